/*
 * Callback DrawerMenuItem fires on every row tap, before navigating.
 */
package com.melrotra.datamanager.free.drawer;

public interface ItemClick {
    void onItemMenuClick();
}
