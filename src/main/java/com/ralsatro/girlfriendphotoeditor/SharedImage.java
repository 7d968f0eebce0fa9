/*
 * Plain mutable statics: ShareActivity reads whatever was assigned to them last.
 */
package com.ralsatro.girlfriendphotoeditor;

import android.graphics.Bitmap;

/**
 * Hands the saved image from the editor to ShareActivity: the bitmap and the storage folder it was
 * saved under.
 */
public class SharedImage {

    public static Bitmap bitmap;
    public static String path;
}
