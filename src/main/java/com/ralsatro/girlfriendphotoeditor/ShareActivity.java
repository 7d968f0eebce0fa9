/*
 * Displays the bitmap left in SharedImage and, on Share, writes it to a fixed file name in
 * SharedImage.path. It then starts a chooser holding an ACTION_SEND intent that carries that
 * file's URI. onCreate reads the bitmap, and Share needs both statics set, so they must be filled
 * before this activity starts. Each share overwrites the same file.
 */
package com.ralsatro.girlfriendphotoeditor;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the image the editor saved (SharedImage.bitmap). Share writes it as a JPEG under
 * SharedImage.path and offers it to other apps through a chooser.
 */
public class ShareActivity extends AppCompatActivity {

    class ShareClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            File file = new File(SharedImage.path, "girlfriendphoto_share.jpg");
            try {
                FileOutputStream fOut = new FileOutputStream(file);
                // JPEG at quality 90 of 100. The stream is closed before the intent is built, so
                // the file is complete when another app opens it.
                SharedImage.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);
                fOut.close();

                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(send, "Share image"));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        ((ImageView) findViewById(R.id.shareImage)).setImageBitmap(SharedImage.bitmap);
        findViewById(R.id.shareButton).setOnClickListener(new ShareClickListener());
    }
}
