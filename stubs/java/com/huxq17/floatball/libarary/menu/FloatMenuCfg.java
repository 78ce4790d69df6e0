/*
 * Stand-in for the float-ball library's FloatMenuCfg (see FloatBallManager): the menu's size in
 * pixels.
 */
package com.huxq17.floatball.libarary.menu;

public class FloatMenuCfg {
    public final int mWidth;
    public final int mHeight;

    public FloatMenuCfg(int width, int height) {
        mWidth = width;
        mHeight = height;
    }
}
