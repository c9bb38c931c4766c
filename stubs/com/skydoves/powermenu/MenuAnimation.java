// Stand-in for PowerMenu's popup animations (com.skydoves.powermenu.MenuAnimation): the window
// animation style each stands for.
package com.skydoves.powermenu;

public enum MenuAnimation {
    FADE(android.R.style.Animation_Toast);

    final int style;

    MenuAnimation(int style) {
        this.style = style;
    }
}
