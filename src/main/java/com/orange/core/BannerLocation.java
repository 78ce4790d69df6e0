package com.orange.core;

/**
 * Where ViooAdManager.showBanner places the banner, one container of banner_layout each.
 */
public enum BannerLocation {
    Top,
    Bottom,
    Lacdscape_left_top,
    Lacdscape_center_top,
    Lacdscape_right_top,
    Lacdscape_left_bottom,
    Lacdscape_center_bottom,
    Lacdscape_right_bottom
}
