// Stand-in for PowerMenu's item (com.skydoves.powermenu.PowerMenuItem): a title. The stand-in shows
// no item as selected (the app selects none).
package com.skydoves.powermenu;

public class PowerMenuItem {
    final String title;

    public PowerMenuItem(String title, boolean isSelected) {
        this.title = title;
    }
}
