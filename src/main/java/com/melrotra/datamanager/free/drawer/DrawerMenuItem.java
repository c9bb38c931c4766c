/*
 * A drawer row whose label, icon and click action are all chosen from the position the placeholder
 * library injects into mMenuPosition. On resolve, positions 1, 2, 3, 5 and 6 get their text and
 * icon, and any other value throws IndexOutOfBoundsException. On click, the optional ItemClick
 * callback runs first, and the same position then picks the action. The data manager, bubble
 * tracker and data limit rows open their screens only while the static HomeActivity.enabled flag
 * is set; otherwise they show the VPN prompt. About always opens its screen, and the rate row
 * shows the rate dialog.
 */
package com.melrotra.datamanager.free.drawer;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatImageView;
import android.widget.TextView;

import com.melrotra.datamanager.free.R;
import com.melrotra.datamanager.free.activity.AboutActivity;
import com.melrotra.datamanager.free.activity.DataLimitActivity;
import com.melrotra.datamanager.free.activity.DataManagerActivity;
import com.melrotra.datamanager.free.activity.HomeActivity;
import com.melrotra.datamanager.free.bubbletracker.BubbleTrackerActivity;
import com.melrotra.datamanager.free.dialog.DialogEnableVpn;
import com.melrotra.datamanager.free.utils.AppUtils;
import com.mindorks.placeholderview.annotations.Click;
import com.mindorks.placeholderview.annotations.Layout;
import com.mindorks.placeholderview.annotations.Position;
import com.mindorks.placeholderview.annotations.Resolve;
import com.mindorks.placeholderview.annotations.View;

@Layout(R.layout.drawer_item)
public class DrawerMenuItem {
    public static final int DRAWER_MENU_ITEM_DATA_MANAGER = 1;
    public static final int DRAWER_MENU_ITEM_BUBBLE_TRACKER = 2;
    public static final int DRAWER_MENU_ITEM_DATA_LIMIT = 3;
    public static final int DRAWER_MENU_ITEM_ABOUT = 5;
    public static final int DRAWER_MENU_ITEM_RATE = 6;
    /**
     * Filled in by the library with the row's adapter position; the default of 1 applies only
     * until injection.
     */
    @Position
    private int mMenuPosition = 1;
    @View(R.id.item_icon)
    private AppCompatImageView itemIcon;
    @View(R.id.item_name_menu)
    private TextView itemNameMenu;
    private Context mContext;
    private ItemClick itemClick;

    public DrawerMenuItem(Context mContext, ItemClick itemClick) {
        this.mContext = mContext;
        this.itemClick = itemClick;
    }

    @Resolve
    private void onResolved() {
        final int position = mMenuPosition;
        // Position 4 is absent here and falls into the throwing branch.
        if (position == DRAWER_MENU_ITEM_DATA_MANAGER) {
            itemNameMenu.setText(R.string.menu_item_data_manager);
            itemIcon.setBackgroundResource(R.drawable.ic_menu_datamanager);
        } else if (position == DRAWER_MENU_ITEM_BUBBLE_TRACKER) {
            itemNameMenu.setText(R.string.menu_item_bubble_tracker);
            itemIcon.setBackgroundResource(R.drawable.ic_menu_bubbletracker);
        } else if (position == DRAWER_MENU_ITEM_DATA_LIMIT) {
            itemNameMenu.setText(R.string.menu_item_data_limit);
            itemIcon.setBackgroundResource(R.drawable.ic_menu_datalimit);
        } else if (position == DRAWER_MENU_ITEM_ABOUT) {
            itemNameMenu.setText(R.string.menu_item_about);
            itemIcon.setBackgroundResource(R.drawable.ic_menu_aboutus);
        } else if (position == DRAWER_MENU_ITEM_RATE) {
            itemNameMenu.setText(R.string.menu_item_setting);
            itemIcon.setBackgroundResource(R.drawable.ic_menu_rate);
        } else {
            throw new IndexOutOfBoundsException();
        }
    }

    @Click(R.id.menu_item)
    private void onMenuItemClick() {
        // The callback is optional and runs before navigation on every tap, even when the position
        // later throws.
        if (itemClick != null) {
            itemClick.onItemMenuClick();
        }
        final int position = mMenuPosition;
        if (position == DRAWER_MENU_ITEM_DATA_MANAGER) {
            // The flag is read at tap time, so the same row can open its screen or the VPN prompt
            // depending on current state.
            if (HomeActivity.enabled) {
                startActivity(DataManagerActivity.class);
            } else {
                new DialogEnableVpn(mContext).show();
            }

        } else if (position == DRAWER_MENU_ITEM_BUBBLE_TRACKER) {
            if (HomeActivity.enabled) {
                startActivity(BubbleTrackerActivity.class);
            } else {
                new DialogEnableVpn(mContext).show();
            }

        } else if (position == DRAWER_MENU_ITEM_DATA_LIMIT) {
            if (HomeActivity.enabled) {
                startActivity(DataLimitActivity.class);
            } else {
                new DialogEnableVpn(mContext).show();
            }
        } else if (position == DRAWER_MENU_ITEM_ABOUT) {
            startActivity(AboutActivity.class);
        } else if (position == DRAWER_MENU_ITEM_RATE) {
            // This row opens a dialog instead of an activity, so no VPN check applies.
            AppUtils.showRateDialog(mContext);
        } else {
            throw new IndexOutOfBoundsException();
        }

    }

    /**
     * Launches the given activity with the context supplied at construction.
     */
    private void startActivity(Class<?> cls) {
        Intent intent = new Intent(mContext, cls);
        mContext.startActivity(intent);
    }

}
