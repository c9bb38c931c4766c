/*
 * Shows the enable-VPN layout through BaseDialog; its OK button only hides the dialog and passes
 * nothing back.
 */
package com.melrotra.datamanager.free.dialog;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.base.BaseDialog;

public class DialogEnableVpn extends BaseDialog {

    public DialogEnableVpn(Context context) {
        super(context);
    }

    @Override
    protected View getView() {
        View v = View.inflate(getContext(), R.layout.dialog_enable_vpn, null);
        TextView btnOk = (TextView) v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(v1 -> hide());
        return v;
    }
}
