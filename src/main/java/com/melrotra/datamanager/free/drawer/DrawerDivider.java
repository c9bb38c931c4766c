/*
 * A non-reusable drawer row that inflates the divider layout and binds its single text view. Its
 * resolve hook does nothing.
 */
package com.melrotra.datamanager.free.drawer;

import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.NonReusable;
import com.mindorks.placeholderview.annotations.Position;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;

@Layout(R.layout.drawer_divider)
@NonReusable
public class DrawerDivider {
    /**
     * Position 4 sits between the data-limit and about entries, and DrawerMenuItem leaves that
     * position unhandled.
     */
    public static final int DRAWER_MENU_ITEM_DIVIDER = 4;
    @Position
    private int mMenuPosition = 1;
    @View(R.id.iten_divider)
    private TextView itemDivider;

    @Resolve
    private void onResolved() {
    }
}
