/*
 * A single mutable static flag; tests set it before building the editor.
 */
package com.ralsatro.girlfriendphotoeditor;

/**
 * Switches the editor's interstitial ads. The banners load whether or not it is set.
 */
public class AdSettings {

    public static boolean enabled = true;
}
