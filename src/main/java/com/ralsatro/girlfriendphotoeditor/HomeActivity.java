/*
 * Picks an image through the system content picker and hands its URI, as a string, to the editor
 * activity. The click listener starts the pick under a request code, and onActivityResult checks
 * both that code and an OK result before starting the editor. Any other request or result is
 * ignored.
 */
package com.ralsatro.girlfriendphotoeditor;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Start screen. "Choose photo" asks the gallery for an image and opens the editor on the picked one,
 * under the "imageUri" string extra. A cancelled pick leaves this screen as it is.
 */
public class HomeActivity extends AppCompatActivity {

    /**
     * Request code that ties the pick to its result; a result arriving with any other code starts
     * nothing.
     */
    static final int PICK_IMAGE = 1;

    class ChoosePhotoClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            // Any image MIME type is accepted; the test checks this exact type string.
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        findViewById(R.id.choosePhotoButton).setOnClickListener(new ChoosePhotoClickListener());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both checks are needed: a cancelled pick reports RESULT_CANCELED under the same request
        // code.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK) {
            Intent intent = new Intent(this, EffectsApplicationPage.class);
            intent.putExtra("imageUri", data.getData().toString());
            startActivity(intent);
        }
    }
}
