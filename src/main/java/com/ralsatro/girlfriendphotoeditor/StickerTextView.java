/*
 * Places a centred, auto-sized text view as the content of an item that starts at 200 by 60.
 * setText and setTextColor only forward to that view, so they work at any time after construction.
 */
package com.ralsatro.girlfriendphotoeditor;

import android.content.Context;
import android.support.v4.widget.TextViewCompat;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;

/**
 * A text item placed on the editor's canvas: its text in its colour inside the frame and handles of
 * StickerItemView. The text is sized to fill the item, so that resizing the item resizes the text.
 */
public class StickerTextView extends StickerItemView {

    private final AppCompatTextView textView;

    public StickerTextView(Context context) {
        super(context, 200, 60);
        textView = new AppCompatTextView(context);
        textView.setGravity(Gravity.CENTER);
        // The compat helper turns on uniform auto-size through AppCompatTextView, including on
        // older platform versions.
        TextViewCompat.setAutoSizeTextTypeWithDefaults(textView, TextViewCompat.AUTO_SIZE_TEXT_TYPE_UNIFORM);
        addContent(textView);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public void setTextColor(int color) {
        textView.setTextColor(color);
    }
}
