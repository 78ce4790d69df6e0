/*
 * Stand-in for the float-ball library's MenuItem (see FloatBallManager): an icon of the menu and
 * what a tap on it does.
 */
package com.huxq17.floatball.libarary.menu;

import android.graphics.drawable.Drawable;

public abstract class MenuItem {
    public final Drawable mDrawable;

    public MenuItem(Drawable drawable) {
        mDrawable = drawable;
    }

    public abstract void action();
}
