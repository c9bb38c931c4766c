/*
 * A drawer header row that, once resolved, fills two text views with the device manufacturer and
 * model. It reads them from app preferences under the keys "manufacturer" and "model". The context
 * passed to the constructor is kept only for that preference lookup.
 */
package com.melrotra.datamanager.free.drawer;

import android.content.Context;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.utils.AppPref;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;

@Layout(R.layout.drawer_header)
public class DrawerHeader {

    Context context;
    @View(R.id.tv_device_manufacture)
    TextView deviceManufacture;
    @View(R.id.tv_device_name)
    TextView deviceName;

    public DrawerHeader(Context context) {
        this.context = context;
    }


    @Resolve
    private void onResolved() {
        AppPref pref = AppPref.getPref(context);
        // Missing keys fall back to an empty string, so the header shows blank labels rather than
        // failing.
        deviceManufacture.setText(pref.getString("manufacturer", ""));
        deviceName.setText(pref.getString("model",""));
        deviceName.setSelected(true);
    }
}
