/*
 * Seeds SharedImage with a blank 40 by 30 bitmap and the external storage folder, then opens
 * ShareActivity. It checks that the same bitmap object is shown and that Share starts a chooser
 * wrapping an ACTION_SEND of a JPEG. The streamed file is then decoded from disk to confirm it
 * sits in SharedImage.path and keeps the bitmap's size.
 */
package com.ralsatro.girlfriendphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShareActivityTest {

    @Test
    public void showsTheSavedBitmapAndSharesItAsAJpeg() {
        // Set before the activity is built, because onCreate and Share read them.
        SharedImage.bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        SharedImage.path = Environment.getExternalStorageDirectory().toString();
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class).setup().get();
        ImageView image = share.findViewById(R.id.shareImage);
        assertSame(SharedImage.bitmap, ((BitmapDrawable) image.getDrawable()).getBitmap());

        share.findViewById(R.id.shareButton).performClick();
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the actual send intent as its EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(SharedImage.path, new java.io.File(stream.getPath()).getParent());
        Bitmap written = BitmapFactory.decodeFile(stream.getPath());
        assertEquals(40, written.getWidth());
        assertEquals(30, written.getHeight());
    }
}
