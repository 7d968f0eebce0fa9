/*
 * An Android screen that shows a photo read from the intent's "imageUri" extra, lets the user
 * stack sticker images and coloured text on a FrameLayout canvas, and saves the composed image
 * layout as a JPEG. onCreate binds the views, attaches five click listeners, sets up the
 * interstitial ad and decodes the photo, halving it when the "scale" extra is true. Stickers and
 * text go into twenty fixed fields each: the add methods fill these in a set order, and
 * hideControls walks all forty before a capture. Opening either dialog and picking a text colour
 * all advance one static counter, and showInterstitialAd uses that counter to decide whether to
 * show the interstitial.
 */
package com.ralsatro.girlfriendphotoeditor;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class EffectsApplicationPage extends AppCompatActivity {

    /**
     * Sticker slots, where null means free. addSticker fills them in the order 16, 2, 9 to 15, 17
     * to 20, 1, then 3 to 8. Nothing in this class sets a slot back to null, so once all twenty
     * are used every later add only shows a toast.
     */
    StickerView stickerSlot1, stickerSlot2, stickerSlot3, stickerSlot4, stickerSlot5, stickerSlot6,
            stickerSlot7, stickerSlot8, stickerSlot9, stickerSlot10, stickerSlot11, stickerSlot12,
            stickerSlot13, stickerSlot14, stickerSlot15, stickerSlot16, stickerSlot17, stickerSlot18,
            stickerSlot19, stickerSlot20;
    /**
     * Text slots, filled by addText in the order 1, 12, 14 to 20, 2 to 11, then 13. Any new slot
     * must also be added to hideControls, which lists each field by hand.
     */
    StickerTextView textSlot1, textSlot2, textSlot3, textSlot4, textSlot5, textSlot6, textSlot7,
            textSlot8, textSlot9, textSlot10, textSlot11, textSlot12, textSlot13, textSlot14,
            textSlot15, textSlot16, textSlot17, textSlot18, textSlot19, textSlot20;
    TextView saveButton;
    ImageButton effectButton;
    ImageButton effectOnPhotoButton;
    ImageButton textButton;
    ImageView mainImageView;
    /**
     * Set to the text dialog's EditText each time that dialog opens. Several colour listeners read
     * this field when clicked rather than their captured local, so they act on the EditText of the
     * most recently opened dialog.
     */
    EditText textInput;
    /**
     * The layout whose drawing cache becomes the saved image, so only what is drawn inside it ends
     * up in the file.
     */
    RelativeLayout imageLayout;
    /**
     * Parent for every added sticker and text view; a FrameLayout draws later children above
     * earlier ones, so the newest item is on top.
     */
    FrameLayout canvasView;
    /**
     * Parsed from the "imageUri" string extra in onCreate, and passed on to FiltersActivity as a
     * string under the same key.
     */
    Uri imageUri;
    /**
     * sourceBitmap is the decoded photo, possibly halved; resultBitmap holds the capture made on
     * each save and is replaced by the next save.
     */
    Bitmap sourceBitmap, resultBitmap;
    /**
     * Colour given to each new text item; it starts as colorPrimary, changes only when a swatch is
     * tapped, and is not reset when the dialog is cancelled or reopened.
     */
    int textColor;
    /**
     * Read from the "scale" extra with a default of false; when true, onCreate halves both
     * dimensions of the decoded photo.
     */
    boolean scaleImage = false;

    /**
     * Created in every onCreate so that isLoaded and show always have an object to call; an ad
     * unit and a load request are only set up when AdSettings.enabled is true.
     */
    private InterstitialAd interstitialAd;
    AdView bannerAdView;

    /**
     * Static, so one count is shared by every instance of this activity and carries over when the
     * activity is recreated in the same process. Only showInterstitialAd changes it.
     */
    public static int adShowCounter = 0;

    /**
     * Requests a new interstitial. It runs once from onCreate and again from onAdClosed, so after
     * an ad is dismissed the next one begins loading.
     */
    private void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * Looks up the banner and requests an ad. This runs at the very end of onCreate, which is why
     * the lifecycle overrides check bannerAdView for null first.
     */
    private void loadBannerAd() {
        // Banner Add
        bannerAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_TEST_DEVICE_ID")
                .build();
        bannerAdView.loadAd(adRequest);
    }

    /**
     * Opens FiltersActivity on the current photo URI. It shows the interstitial directly when one
     * is loaded, without going through showInterstitialAd, so it neither reads nor advances
     * adShowCounter.
     */
    class FiltersClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(EffectsApplicationPage.this, FiltersActivity.class);
            intent.putExtra("imageUri", imageUri.toString());
            startActivity(intent);
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            }
        }
    }

    /**
     * A tap on the canvas itself, rather than on a sticker, sets every slot's control items
     * hidden.
     */
    class CanvasClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            hideControls();
        }
    }

    class SaveClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Every slot's controls are set hidden before the layout is captured, so the saved
            // picture reflects that hidden state.
            hideControls();
            int min = 0;
            int max = 1000000;
            Random r = new Random();
            // nextInt(1000000 - 0) + 0 yields 0 to 999999; a draw of 42, for example, gives the
            // file name girlfriendphoto42.jpg. Names are random, not sequential, so two saves can
            // pick the same name.
            int random = r.nextInt(max - min) + min;

            // The drawing cache must be enabled before getDrawingCache has content to return, and
            // the bitmap is built from it before the cache is switched off again below.
            imageLayout.setDrawingCacheEnabled(true);
            resultBitmap = Bitmap.createBitmap(imageLayout.getDrawingCache());

            // The capture is published through SharedImage before any file I/O, so it is set even
            // when writing the file fails.
            SharedImage.bitmap = resultBitmap;

            imageLayout.setDrawingCacheEnabled(false);

            // Files go into a "Girlfriend Photo Editor" folder under the external storage root,
            // and that root path is also stored in SharedImage.path.
            String path = Environment.getExternalStorageDirectory().toString();
            SharedImage.path = path;
            FileOutputStream fOut;
            File directory = new File(path + "/Girlfriend Photo Editor");
            // mkdirs creates any missing parent folders, and its result is ignored, so a folder
            // that already exists is not an error.
            directory.mkdirs();
            File file = new File(directory, "girlfriendphoto" + random + ".jpg");
            // When the random name matches an existing file, that file is deleted first so the new
            // image replaces it.
            if (file.exists()) file.delete();
            try {

                fOut = new FileOutputStream(file);
                // JPEG at quality 90; compress writes the encoded data to fOut, which is then
                // flushed and closed.
                resultBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fOut);

                fOut.flush();
                fOut.close();

                // Asks the media scanner to index the new file as image/jpeg so gallery apps can
                // list it; passing null means no completion callback is used.
                MediaScannerConnection.scanFile(EffectsApplicationPage.this, new String[]{file.getPath()}, new String[]{
                        "image/jpeg"}, null);
                Toast.makeText(EffectsApplicationPage.this, "File saved to " + path + "/Girlfriend Photo Editor", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Starts ShareActivity whether or not the file was written; the capture was already
            // placed in SharedImage.
            startActivity(new Intent(getApplicationContext(), ShareActivity.class));

        }
    }

    /**
     * Builds the text dialog from text_dialog. Twelve swatch buttons each set the preview colour
     * and textColor and then call showInterstitialAd; Done adds the text and Cancel only closes
     * the dialog.
     */
    class TextDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(EffectsApplicationPage.this);
            dialog.setContentView(R.layout.text_dialog);
            // Not cancelable, so the back key and taps outside the dialog do not close it; only
            // Done or Cancel dismiss it.
            dialog.setCancelable(false);
            final EditText editText = dialog.findViewById(R.id.textInputEditText);
            Button done = dialog.findViewById(R.id.textInputDone);
            Button cancel = dialog.findViewById(R.id.textInputCancel);
            ImageButton FF660000 = dialog.findViewById(R.id.FF660000);
            FF660000.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The colour is shown on the dialog's EditText and also stored in the activity
                    // field textColor, which addText reads when Done is tapped.
                    editText.setTextColor(getResources().getColor(R.color.FF660000));
                    textColor = getResources().getColor(R.color.FF660000);
                    showInterstitialAd();
                }
            });
            ImageButton FFFF0000 = dialog.findViewById(R.id.FFFF0000);
            FFFF0000.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setTextColor(getResources().getColor(R.color.FFFF0000));
                    textColor = getResources().getColor(R.color.FFFF0000);
                    showInterstitialAd();
                }
            });
            ImageButton FFFF6600 = dialog.findViewById(R.id.FFFF6600);
            FFFF6600.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setTextColor(getResources().getColor(R.color.FFFF6600));
                    textColor = getResources().getColor(R.color.FFFF6600);
                    showInterstitialAd();
                }
            });
            ImageButton FFFFCC00 = dialog.findViewById(R.id.FFFFCC00);
            FFFFCC00.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setTextColor(getResources().getColor(R.color.FFFFCC00));
                    textColor = getResources().getColor(R.color.FFFFCC00);
                    showInterstitialAd();
                }
            });
            // The same assignment is repeated before several swatches; each sets textInput to this
            // dialog's EditText, which the following listeners read when clicked.
            textInput = editText;
            ImageButton FF009900 = dialog.findViewById(R.id.FF009900);
            FF009900.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textInput.setTextColor(getResources().getColor(R.color.FF009900));
                    textColor = getResources().getColor(R.color.FF009900);
                    showInterstitialAd();
                }
            });
            textInput = editText;
            ImageButton FF009999 = dialog.findViewById(R.id.FF009999);
            FF009999.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textInput.setTextColor(getResources().getColor(R.color.FF009999));
                    textColor = getResources().getColor(R.color.FF009999);
                    showInterstitialAd();
                }
            });
            textInput = editText;
            ImageButton FF0000FF = dialog.findViewById(R.id.FF0000FF);
            FF0000FF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textInput.setTextColor(getResources().getColor(R.color.FF0000FF));
                    textColor = getResources().getColor(R.color.FF0000FF);
                    showInterstitialAd();
                }
            });
            textInput = editText;
            ImageButton FF990099 = dialog.findViewById(R.id.FF990099);
            FF990099.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textInput.setTextColor(getResources().getColor(R.color.FF990099));
                    textColor = getResources().getColor(R.color.FF990099);
                    showInterstitialAd();
                }
            });
            textInput = editText;
            ImageButton FFFF6666 = dialog.findViewById(R.id.FFFF6666);
            FFFF6666.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textInput.setTextColor(getResources().getColor(R.color.FFFF6666));
                    textColor = getResources().getColor(R.color.FFFF6666);
                    showInterstitialAd();
                }
            });
            textInput = editText;
            ImageButton FFFFFFFF = dialog.findViewById(R.id.FFFFFFFF);
            FFFFFFFF.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    textInput.setTextColor(getResources().getColor(R.color.FFFFFFFF));
                    textColor = getResources().getColor(R.color.FFFFFFFF);
                    showInterstitialAd();
                }
            });
            ImageButton FF787878 = dialog.findViewById(R.id.FF787878);
            FF787878.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setTextColor(getResources().getColor(R.color.FF787878));
                    textColor = getResources().getColor(R.color.FF787878);
                    showInterstitialAd();
                }
            });
            ImageButton FF000000 = dialog.findViewById(R.id.FF000000);
            FF000000.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    editText.setTextColor(getResources().getColor(R.color.FF000000));
                    textColor = getResources().getColor(R.color.FF000000);
                    showInterstitialAd();
                }
            });
            // Done adds the text and then always dismisses the dialog.
            done.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String text = editText.getText().toString();

                    // Only the exact strings "" and " " are rejected, with no trimming, so two
                    // spaces or text with leading spaces still create a text item.
                    if (!text.equals("") && !text.equals(" ")) {
                        addText(text);
                    }
                    dialog.dismiss();
                }
            });
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            // Opening the dialog counts as one showInterstitialAd call, and each swatch tap counts
            // as another.
            dialog.show();
            showInterstitialAd();
        }
    }

    /**
     * Checks the slots in a fixed order and fills the first null one with a new StickerView that
     * shows the drawable, then adds it to canvasView. The order of the checks only decides which
     * field holds the view; what appears on top depends on the order in which views were added.
     */
    public void addSticker(Drawable drawable) {
        if (stickerSlot16 == null) {
            stickerSlot16 = new StickerView(EffectsApplicationPage.this);
            stickerSlot16.setImageDrawable(drawable);
            canvasView.addView(stickerSlot16);
        } else if (stickerSlot2 == null) {
            stickerSlot2 = new StickerView(EffectsApplicationPage.this);
            stickerSlot2.setImageDrawable(drawable);
            canvasView.addView(stickerSlot2);
        } else if (stickerSlot9 == null) {
            stickerSlot9 = new StickerView(EffectsApplicationPage.this);
            stickerSlot9.setImageDrawable(drawable);
            canvasView.addView(stickerSlot9);
        } else if (stickerSlot10 == null) {
            stickerSlot10 = new StickerView(EffectsApplicationPage.this);
            stickerSlot10.setImageDrawable(drawable);
            canvasView.addView(stickerSlot10);
        } else if (stickerSlot11 == null) {
            stickerSlot11 = new StickerView(EffectsApplicationPage.this);
            stickerSlot11.setImageDrawable(drawable);
            canvasView.addView(stickerSlot11);
        } else if (stickerSlot12 == null) {
            stickerSlot12 = new StickerView(EffectsApplicationPage.this);
            stickerSlot12.setImageDrawable(drawable);
            canvasView.addView(stickerSlot12);
        } else if (stickerSlot13 == null) {
            stickerSlot13 = new StickerView(EffectsApplicationPage.this);
            stickerSlot13.setImageDrawable(drawable);
            canvasView.addView(stickerSlot13);
        } else if (stickerSlot14 == null) {
            stickerSlot14 = new StickerView(EffectsApplicationPage.this);
            stickerSlot14.setImageDrawable(drawable);
            canvasView.addView(stickerSlot14);
        } else if (stickerSlot15 == null) {
            stickerSlot15 = new StickerView(EffectsApplicationPage.this);
            stickerSlot15.setImageDrawable(drawable);
            canvasView.addView(stickerSlot15);
        } else if (stickerSlot17 == null) {
            stickerSlot17 = new StickerView(EffectsApplicationPage.this);
            stickerSlot17.setImageDrawable(drawable);
            canvasView.addView(stickerSlot17);
        } else if (stickerSlot18 == null) {
            stickerSlot18 = new StickerView(EffectsApplicationPage.this);
            stickerSlot18.setImageDrawable(drawable);
            canvasView.addView(stickerSlot18);
        } else if (stickerSlot19 == null) {
            stickerSlot19 = new StickerView(EffectsApplicationPage.this);
            stickerSlot19.setImageDrawable(drawable);
            canvasView.addView(stickerSlot19);
        } else if (stickerSlot20 == null) {
            stickerSlot20 = new StickerView(EffectsApplicationPage.this);
            stickerSlot20.setImageDrawable(drawable);
            canvasView.addView(stickerSlot20);
        } else if (stickerSlot1 == null) {
            stickerSlot1 = new StickerView(EffectsApplicationPage.this);
            stickerSlot1.setImageDrawable(drawable);
            canvasView.addView(stickerSlot1);
        } else if (stickerSlot3 == null) {
            stickerSlot3 = new StickerView(EffectsApplicationPage.this);
            stickerSlot3.setImageDrawable(drawable);
            canvasView.addView(stickerSlot3);
        } else if (stickerSlot4 == null) {
            stickerSlot4 = new StickerView(EffectsApplicationPage.this);
            stickerSlot4.setImageDrawable(drawable);
            canvasView.addView(stickerSlot4);
        } else if (stickerSlot5 == null) {
            stickerSlot5 = new StickerView(EffectsApplicationPage.this);
            stickerSlot5.setImageDrawable(drawable);
            canvasView.addView(stickerSlot5);
        } else if (stickerSlot6 == null) {
            stickerSlot6 = new StickerView(EffectsApplicationPage.this);
            stickerSlot6.setImageDrawable(drawable);
            canvasView.addView(stickerSlot6);
        } else if (stickerSlot7 == null) {
            stickerSlot7 = new StickerView(EffectsApplicationPage.this);
            stickerSlot7.setImageDrawable(drawable);
            canvasView.addView(stickerSlot7);
        } else if (stickerSlot8 == null) {
            stickerSlot8 = new StickerView(EffectsApplicationPage.this);
            stickerSlot8.setImageDrawable(drawable);
            canvasView.addView(stickerSlot8);
        } else {
            Toast.makeText(EffectsApplicationPage.this, "Maximum number of stickers reached", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same scheme as addSticker, using StickerTextView, the given text and the textColor current
     * at that moment. Changing textColor later does not recolour items already added.
     */
    public void addText(String text) {
        if (textSlot1 == null) {
            textSlot1 = new StickerTextView(EffectsApplicationPage.this);
            textSlot1.setText(text);
            textSlot1.setTextColor(textColor);
            canvasView.addView(textSlot1);
        } else if (textSlot12 == null) {
            textSlot12 = new StickerTextView(EffectsApplicationPage.this);
            textSlot12.setText(text);
            textSlot12.setTextColor(textColor);
            canvasView.addView(textSlot12);
        } else if (textSlot14 == null) {
            textSlot14 = new StickerTextView(EffectsApplicationPage.this);
            textSlot14.setText(text);
            textSlot14.setTextColor(textColor);
            canvasView.addView(textSlot14);
        } else if (textSlot15 == null) {
            textSlot15 = new StickerTextView(EffectsApplicationPage.this);
            textSlot15.setText(text);
            textSlot15.setTextColor(textColor);
            canvasView.addView(textSlot15);
        } else if (textSlot16 == null) {
            textSlot16 = new StickerTextView(EffectsApplicationPage.this);
            textSlot16.setText(text);
            textSlot16.setTextColor(textColor);
            canvasView.addView(textSlot16);
        } else if (textSlot17 == null) {
            textSlot17 = new StickerTextView(EffectsApplicationPage.this);
            textSlot17.setText(text);
            textSlot17.setTextColor(textColor);
            canvasView.addView(textSlot17);
        } else if (textSlot18 == null) {
            textSlot18 = new StickerTextView(EffectsApplicationPage.this);
            textSlot18.setText(text);
            textSlot18.setTextColor(textColor);
            canvasView.addView(textSlot18);
        } else if (textSlot19 == null) {
            textSlot19 = new StickerTextView(EffectsApplicationPage.this);
            textSlot19.setText(text);
            textSlot19.setTextColor(textColor);
            canvasView.addView(textSlot19);
        } else if (textSlot20 == null) {
            textSlot20 = new StickerTextView(EffectsApplicationPage.this);
            textSlot20.setText(text);
            textSlot20.setTextColor(textColor);
            canvasView.addView(textSlot20);
        } else if (textSlot2 == null) {
            textSlot2 = new StickerTextView(EffectsApplicationPage.this);
            textSlot2.setText(text);
            textSlot2.setTextColor(textColor);
            canvasView.addView(textSlot2);
        } else if (textSlot3 == null) {
            textSlot3 = new StickerTextView(EffectsApplicationPage.this);
            textSlot3.setText(text);
            textSlot3.setTextColor(textColor);
            canvasView.addView(textSlot3);
        } else if (textSlot4 == null) {
            textSlot4 = new StickerTextView(EffectsApplicationPage.this);
            textSlot4.setText(text);
            textSlot4.setTextColor(textColor);
            canvasView.addView(textSlot4);
        } else if (textSlot5 == null) {
            textSlot5 = new StickerTextView(EffectsApplicationPage.this);
            textSlot5.setText(text);
            textSlot5.setTextColor(textColor);
            canvasView.addView(textSlot5);
        } else if (textSlot6 == null) {
            textSlot6 = new StickerTextView(EffectsApplicationPage.this);
            textSlot6.setText(text);
            textSlot6.setTextColor(textColor);
            canvasView.addView(textSlot6);
        } else if (textSlot7 == null) {
            textSlot7 = new StickerTextView(EffectsApplicationPage.this);
            textSlot7.setText(text);
            textSlot7.setTextColor(textColor);
            canvasView.addView(textSlot7);
        } else if (textSlot8 == null) {
            textSlot8 = new StickerTextView(EffectsApplicationPage.this);
            textSlot8.setText(text);
            textSlot8.setTextColor(textColor);
            canvasView.addView(textSlot8);
        } else if (textSlot9 == null) {
            textSlot9 = new StickerTextView(EffectsApplicationPage.this);
            textSlot9.setText(text);
            textSlot9.setTextColor(textColor);
            canvasView.addView(textSlot9);
        } else if (textSlot10 == null) {
            textSlot10 = new StickerTextView(EffectsApplicationPage.this);
            textSlot10.setText(text);
            textSlot10.setTextColor(textColor);
            canvasView.addView(textSlot10);
        } else if (textSlot11 == null) {
            textSlot11 = new StickerTextView(EffectsApplicationPage.this);
            textSlot11.setText(text);
            textSlot11.setTextColor(textColor);
            canvasView.addView(textSlot11);
        } else if (textSlot13 == null) {
            textSlot13 = new StickerTextView(EffectsApplicationPage.this);
            textSlot13.setText(text);
            textSlot13.setTextColor(textColor);
            canvasView.addView(textSlot13);
        } else {
            Toast.makeText(EffectsApplicationPage.this, "Maximum number of stickers reached", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Shows a grid of thumbnails from ThumbnailAdapter. Grid position i applies effect i + 1, so
     * the fifth thumbnail (i = 4) calls applyEffect(5) and adds obj_5. Picking an item both counts
     * toward the ad counter and closes the dialog.
     */
    class EffectDialogClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(EffectsApplicationPage.this);
            dialog.setContentView(R.layout.effect_dialog);
            GridView gridView = dialog.findViewById(R.id.EffectDialogGridView);
            gridView.setAdapter(new ThumbnailAdapter(EffectsApplicationPage.this));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    applyEffect(i + 1);
                    showInterstitialAd();
                    dialog.dismiss();
                }
            });
            dialog.show();
            // Opening the effect dialog advances the ad counter once, and picking an item advances
            // it again.
            showInterstitialAd();
        }
    }

    /**
     * Maps 1 to 18 onto the drawables obj_1 to obj_18 and passes each to addSticker. Any other
     * value matches no case and does nothing. The numbering must stay in step with thumbIds,
     * because grid position i shows thumb_obj_(i+1) and applies obj_(i+1).
     */
    public void applyEffect(int effect) {
        switch (effect) {
            case 1: {
                addSticker(getResources().getDrawable(R.drawable.obj_1));
            }
            break;
            case 2: {
                addSticker(getResources().getDrawable(R.drawable.obj_2));
            }
            break;
            case 3: {
                addSticker(getResources().getDrawable(R.drawable.obj_3));
            }
            break;
            case 4: {
                addSticker(getResources().getDrawable(R.drawable.obj_4));
            }
            break;
            case 5: {
                addSticker(getResources().getDrawable(R.drawable.obj_5));
            }
            break;
            case 6: {
                addSticker(getResources().getDrawable(R.drawable.obj_6));
            }
            break;
            case 7: {
                addSticker(getResources().getDrawable(R.drawable.obj_7));
            }
            break;
            case 8: {
                addSticker(getResources().getDrawable(R.drawable.obj_8));
            }
            break;
            case 9: {
                addSticker(getResources().getDrawable(R.drawable.obj_9));
            }
            break;
            case 10: {
                addSticker(getResources().getDrawable(R.drawable.obj_10));
            }
            break;
            case 11: {
                addSticker(getResources().getDrawable(R.drawable.obj_11));
            }
            break;
            case 12: {
                addSticker(getResources().getDrawable(R.drawable.obj_12));
            }
            break;
            case 13: {
                addSticker(getResources().getDrawable(R.drawable.obj_13));
            }
            break;
            case 14: {
                addSticker(getResources().getDrawable(R.drawable.obj_14));
            }
            break;
            case 15: {
                addSticker(getResources().getDrawable(R.drawable.obj_15));
            }
            break;
            case 16: {
                addSticker(getResources().getDrawable(R.drawable.obj_16));
            }
            break;
            case 17: {
                addSticker(getResources().getDrawable(R.drawable.obj_17));
            }
            break;
            case 18: {
                addSticker(getResources().getDrawable(R.drawable.obj_18));
            }
            break;
        }
    }

    /**
     * Eighteen thumbnails, and their count sets the grid size through getCount. A thumbnail added
     * here without a matching applyEffect case would show in the grid but add nothing when tapped.
     */
    Integer[] thumbIds = {
            R.drawable.thumb_obj_1, R.drawable.thumb_obj_2, R.drawable.thumb_obj_3, R.drawable.thumb_obj_4,
            R.drawable.thumb_obj_5, R.drawable.thumb_obj_6, R.drawable.thumb_obj_7, R.drawable.thumb_obj_8,
            R.drawable.thumb_obj_9, R.drawable.thumb_obj_10, R.drawable.thumb_obj_11, R.drawable.thumb_obj_12,
            R.drawable.thumb_obj_13, R.drawable.thumb_obj_14, R.drawable.thumb_obj_15, R.drawable.thumb_obj_16,
            R.drawable.thumb_obj_17, R.drawable.thumb_obj_18};

    /**
     * The counter is incremented first. Calls that bring it to 1 to 7 show nothing, and at exactly
     * 4 the method returns early with the same result. From 8 upward a loaded ad is shown on every
     * call and the counter keeps climbing. When no ad is loaded the counter also climbs until it
     * reaches 11, then drops to 3. For example, at 10 with no ad, the next call sets it to 11 and
     * then 3; the following four calls reach 4 to 7, and the fifth reaches 8 and checks for an ad
     * again.
     */
    public void showInterstitialAd() {

        adShowCounter++;
        Log.e("count", "..." + adShowCounter);

        if (adShowCounter == 4) {
            return;
        }

        if (adShowCounter >= 8) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                if (adShowCounter >= 11) {
                    adShowCounter = 3;
                }

            }
        }
    }

    /**
     * Grid adapter over thumbIds. Items and ids are just their positions, which the effect
     * dialog's click handler turns into effect numbers.
     */
    public class ThumbnailAdapter extends BaseAdapter {

        /**
         * Context used to create new ImageViews; EffectDialogClickListener passes in this
         * activity.
         */
        private Context context;

        public ThumbnailAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return thumbIds.length;
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A recycled view is cast to ImageView, which is valid because this adapter only ever
            // creates ImageViews.
            ImageView imageView = null;
            if (view == null) {
                imageView = new ImageView(context);
                // FIT_XY stretches each thumbnail to fill its cell, and the padding is 5 pixels on
                // each side.
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setPadding(5, 5, 5, 5);
            } else {
                imageView = (ImageView) view;
            }
            // The image is set on every call, because a recycled view still shows the thumbnail
            // from its previous position.
            imageView.setImageResource(thumbIds[i]);
            return imageView;
        }
    }

    /**
     * Must run after setContentView, because findViewById searches the inflated activity_master
     * layout. setClickListeners relies on these fields, so it must run after this method.
     */
    public void bindViews() {
        effectButton = findViewById(R.id.effectbtn);
        saveButton = findViewById(R.id.savebtn);
        effectOnPhotoButton = findViewById(R.id.effectonphoto);
        textButton = findViewById(R.id.textbtn);
        canvasView = findViewById(R.id.canvasView);
        mainImageView = findViewById(R.id.effectsApplicationMainImageView);
        imageLayout = findViewById(R.id.effectsApplicationImageLayout);
    }

    public void setClickListeners() {
        canvasView.setOnClickListener(new CanvasClickListener());
        effectOnPhotoButton.setOnClickListener(new FiltersClickListener());
        effectButton.setOnClickListener(new EffectDialogClickListener());
        saveButton.setOnClickListener(new SaveClickListener());
        textButton.setOnClickListener(new TextDialogClickListener());
    }

    /**
     * Calls setControlItemsHidden(true) on each non-null sticker and text field, covering all
     * forty. It runs before each save and when the canvas is tapped.
     */
    public void hideControls() {
        if (stickerSlot16 != null) {
            stickerSlot16.setControlItemsHidden(true);
        }
        if (stickerSlot2 != null) {
            stickerSlot2.setControlItemsHidden(true);
        }
        if (stickerSlot9 != null) {
            stickerSlot9.setControlItemsHidden(true);
        }
        if (stickerSlot10 != null) {
            stickerSlot10.setControlItemsHidden(true);
        }
        if (stickerSlot11 != null) {
            stickerSlot11.setControlItemsHidden(true);
        }
        if (stickerSlot12 != null) {
            stickerSlot12.setControlItemsHidden(true);
        }
        if (stickerSlot13 != null) {
            stickerSlot13.setControlItemsHidden(true);
        }
        if (stickerSlot14 != null) {
            stickerSlot14.setControlItemsHidden(true);
        }
        if (stickerSlot15 != null) {
            stickerSlot15.setControlItemsHidden(true);
        }
        if (stickerSlot17 != null) {
            stickerSlot17.setControlItemsHidden(true);
        }
        if (stickerSlot18 != null) {
            stickerSlot18.setControlItemsHidden(true);
        }
        if (stickerSlot19 != null) {
            stickerSlot19.setControlItemsHidden(true);
        }
        if (stickerSlot20 != null) {
            stickerSlot20.setControlItemsHidden(true);
        }
        if (stickerSlot1 != null) {
            stickerSlot1.setControlItemsHidden(true);
        }
        if (stickerSlot3 != null) {
            stickerSlot3.setControlItemsHidden(true);
        }
        if (stickerSlot4 != null) {
            stickerSlot4.setControlItemsHidden(true);
        }
        if (stickerSlot5 != null) {
            stickerSlot5.setControlItemsHidden(true);
        }
        if (stickerSlot6 != null) {
            stickerSlot6.setControlItemsHidden(true);
        }
        if (stickerSlot7 != null) {
            stickerSlot7.setControlItemsHidden(true);
        }
        if (stickerSlot8 != null) {
            stickerSlot8.setControlItemsHidden(true);
        }
        if (textSlot1 != null) {
            textSlot1.setControlItemsHidden(true);
        }
        if (textSlot12 != null) {
            textSlot12.setControlItemsHidden(true);
        }
        if (textSlot14 != null) {
            textSlot14.setControlItemsHidden(true);
        }
        if (textSlot16 != null) {
            textSlot16.setControlItemsHidden(true);
        }
        if (textSlot17 != null) {
            textSlot17.setControlItemsHidden(true);
        }
        if (textSlot15 != null) {
            textSlot15.setControlItemsHidden(true);
        }
        if (textSlot18 != null) {
            textSlot18.setControlItemsHidden(true);
        }
        if (textSlot19 != null) {
            textSlot19.setControlItemsHidden(true);
        }
        if (textSlot20 != null) {
            textSlot20.setControlItemsHidden(true);
        }
        if (textSlot2 != null) {
            textSlot2.setControlItemsHidden(true);
        }
        if (textSlot3 != null) {
            textSlot3.setControlItemsHidden(true);
        }
        if (textSlot4 != null) {
            textSlot4.setControlItemsHidden(true);
        }
        if (textSlot5 != null) {
            textSlot5.setControlItemsHidden(true);
        }
        if (textSlot6 != null) {
            textSlot6.setControlItemsHidden(true);
        }
        if (textSlot7 != null) {
            textSlot7.setControlItemsHidden(true);
        }
        if (textSlot8 != null) {
            textSlot8.setControlItemsHidden(true);
        }
        if (textSlot9 != null) {
            textSlot9.setControlItemsHidden(true);
        }
        if (textSlot10 != null) {
            textSlot10.setControlItemsHidden(true);
        }
        if (textSlot11 != null) {
            textSlot11.setControlItemsHidden(true);
        }
        if (textSlot13 != null) {
            textSlot13.setControlItemsHidden(true);
        }
    }

    /**
     * super.onBackPressed closes this activity, and HomeActivity is then started explicitly.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this, HomeActivity.class));
    }

    /**
     * Order matters here: the fullscreen flag is set before the content view is inflated, views
     * are bound before listeners are attached, and the interstitial object exists before any
     * listener can call isLoaded or show.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_master);

        bindViews();
        setClickListeners();

        interstitialAd = new InterstitialAd(this);

        // Any exception while setting up the ad is caught and ignored, so ad setup cannot stop the
        // screen from opening.
        if (AdSettings.enabled)
        {
            try {
                interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                    }

                    @Override
                    public void onAdClosed() {
                        loadInterstitialAd();
                    }
                });
                loadInterstitialAd();
            }catch (Exception e){}

        }


        // Default colour for text added before any swatch is tapped.
        textColor = getResources().getColor(R.color.colorPrimary);

        imageUri = Uri.parse(getIntent().getStringExtra("imageUri"));
        scaleImage = getIntent().getBooleanExtra("scale", false);

        try {
            if (scaleImage) {
                Bitmap temp = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
                // Each dimension is multiplied by 0.5 and truncated to int, so a 1001x750 photo
                // becomes 500x375. The true flag turns on filtering while scaling.
                sourceBitmap = Bitmap.createScaledBitmap(temp, (int) (temp.getWidth() * 0.5), (int) (temp.getHeight() * 0.5), true);
            } else {
                sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), imageUri);
            }
            mainImageView.setImageBitmap(sourceBitmap);

        } catch (IOException e) {
            e.printStackTrace();
        }

        // The banner is requested whatever the value of AdSettings.enabled.
        loadBannerAd();
    }

    @Override
    public void onDestroy() {
        if (bannerAdView != null) {
            bannerAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (bannerAdView != null) {
            bannerAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAdView != null) {
            bannerAdView.resume();
        }
    }
}
