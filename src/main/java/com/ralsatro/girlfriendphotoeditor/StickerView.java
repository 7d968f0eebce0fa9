/*
 * Wraps an ImageView as the content of an item that starts at 100 by 100. No drawable is set here,
 * so the item shows empty until setImageDrawable is called.
 */
package com.ralsatro.girlfriendphotoeditor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * A sticker placed on the editor's canvas: its drawable inside the frame and handles of
 * StickerItemView.
 */
public class StickerView extends StickerItemView {

    private final ImageView image;

    public StickerView(Context context) {
        super(context, 100, 100);
        image = new ImageView(context);
        addContent(image);
    }

    public void setImageDrawable(Drawable drawable) {
        image.setImageDrawable(drawable);
    }
}
