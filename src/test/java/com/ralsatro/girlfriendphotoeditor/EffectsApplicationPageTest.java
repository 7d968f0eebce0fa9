/*
 * Drives the editor activity under Robolectric through its buttons and dialogs, and checks what
 * lands on the canvas, on disk and in started intents. The helpers open the editor with a photo
 * URI and a scale flag, pick stickers from the latest dialog's grid, fill in the text dialog, find
 * handles by content description and send touch events. The ad tests read the editor's private ad
 * field by reflection and wrap its listener to count closes in adsClosed. The @Before method
 * resets the static ad counter and switch, so every test starts from the same static state.
 */
package com.ralsatro.girlfriendphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class EffectsApplicationPageTest {

    /**
     * Only a URI string. The first test gives Robolectric's bitmap decoder a size for it, so no
     * real file is needed there.
     */
    static final String PHOTO = "file:///sdcard/DCIM/photo.jpg";

    EffectsApplicationPage page;
    ViewGroup canvas;
    /**
     * An array so that anonymous listeners can increment it. JUnit builds a fresh test instance
     * per test, so it starts at zero each time.
     */
    int[] adsClosed = {0};

    @Before
    public void resetAds() {
        EffectsApplicationPage.adShowCounter = 0;
        AdSettings.enabled = true;
    }

    EffectsApplicationPage openEditor(boolean scale) {
        // The intent carries the photo URI and the scale flag. setup runs create, start and
        // resume, so the layout exists before the views are looked up.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EffectsApplicationPage.class)
                .putExtra("imageUri", PHOTO).putExtra("scale", scale);
        page = Robolectric.buildActivity(EffectsApplicationPage.class, intent).setup().get();
        canvas = page.findViewById(R.id.canvasView);
        return page;
    }

    /**
     * Opens the sticker dialog and clicks the grid cell at the given position. The item id
     * argument is just the position again.
     */
    void pickSticker(int position) {
        page.findViewById(R.id.effectbtn).performClick();
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.EffectDialogGridView);
        // performItemClick needs a view, so the adapter builds one for that position.
        grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
    }

    /**
     * Leaves the dialog open, so the caller chooses Done or Cancel. A colorButton of 0 skips the
     * colour click, and the tests expect the colour picked earlier to carry over.
     */
    Dialog enterText(String text, int colorButton) {
        page.findViewById(R.id.textbtn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.textInputEditText)).setText(text);
        if (colorButton != 0) {
            dialog.findViewById(colorButton).performClick();
        }
        return dialog;
    }

    /**
     * Returns the first descendant whose content description matches, relying on the Delete and
     * Resize descriptions. get(0) throws IndexOutOfBoundsException if nothing matches.
     */
    static View handle(View item, String description) {
        ArrayList<View> found = new ArrayList<>();
        item.findViewsWithText(found, description, View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return found.get(0);
    }

    static void touch(View view, int action, float x, float y) {
        // Down time 0 and no meta state. The move and resize checks depend only on the differences
        // between the coordinates of successive calls.
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    /** Counts the interstitials shown, and passes each close on to the editor's own listener. */
    InterstitialAd watchInterstitial() {
        // Reads private fields by name, so renaming interstitialAd in the editor or adListener in
        // the ad class breaks these helpers.
        InterstitialAd ad = ReflectionHelpers.getField(page, "interstitialAd");
        final AdListener editorListener = ReflectionHelpers.getField(ad, "adListener");
        // The wrapper chains to the editor's listener, so the editor still reacts to each close
        // while the test counts it.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adsClosed[0]++;
                editorListener.onAdClosed();
            }
        });
        return ad;
    }

    @Test
    public void opensThePhotoAndHalvesItWithScale() {
        // Robolectric decodes no pixels here; the hint makes this URI decode as 4000 by 3000.
        ShadowBitmapFactory.provideWidthAndHeightHints(Uri.parse(PHOTO), 4000, 3000);
        // Checks both flags in one test. With scale the shown bitmap is expected at half size, so
        // 4000 by 3000 becomes 2000 by 1500.
        for (boolean scale : new boolean[]{false, true}) {
            ImageView photo = openEditor(scale).findViewById(R.id.effectsApplicationMainImageView);
            Bitmap shown = ((BitmapDrawable) photo.getDrawable()).getBitmap();
            assertEquals(scale ? 2000 : 4000, shown.getWidth());
            assertEquals(scale ? 1500 : 3000, shown.getHeight());
        }
    }

    @Test
    public void stickerGridAddsThePickedStickerUpToTwenty() {
        openEditor(false);
        pickSticker(0);
        // Position 17 is the eighteenth cell, so its thumbnail and placed sticker are expected to
        // be the _18 resources, while position 0 gives obj_1.
        pickSticker(17);
        GridView grid = ShadowDialog.getLatestDialog().findViewById(R.id.EffectDialogGridView);
        assertEquals(18, grid.getAdapter().getCount());
        assertEquals(R.drawable.thumb_obj_18, shadowOf(((ImageView) grid.getAdapter().getView(17, null, grid))
                .getDrawable()).getCreatedFromResId());
        assertEquals(2, canvas.getChildCount());
        // Child 0 of each item is its content image, because addContent inserts at index 0.
        assertEquals(R.drawable.obj_1, shadowOf(((ImageView) ((ViewGroup) canvas.getChildAt(0)).getChildAt(0))
                .getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.obj_18, shadowOf(((ImageView) ((ViewGroup) canvas.getChildAt(1)).getChildAt(0))
                .getDrawable()).getCreatedFromResId());

        // Eighteen more picks reach 20 items. The next pick is refused with a toast and the count
        // stays at 20.
        for (int i = 2; i < 20; i++) {
            pickSticker(3);
        }
        assertEquals(20, canvas.getChildCount());
        pickSticker(3);
        assertEquals(20, canvas.getChildCount());
        assertEquals("Maximum number of stickers reached", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void textDialogAddsTextInThePickedColourUpToTwenty() {
        openEditor(false);
        // Colour chosen on the first dialog only.
        Dialog dialog = enterText("Hello", R.id.FF0000FF);
        dialog.findViewById(R.id.textInputDone).performClick();
        assertFalse(dialog.isShowing());
        enterText("Again", 0).findViewById(R.id.textInputDone).performClick();
        // Empty and whitespace-only text are expected to add nothing, and so is Cancel, which
        // leaves two items.
        enterText("", 0).findViewById(R.id.textInputDone).performClick();
        enterText(" ", 0).findViewById(R.id.textInputDone).performClick();
        dialog = enterText("Not this", R.id.FF009900);
        dialog.findViewById(R.id.textInputCancel).performClick();
        assertFalse(dialog.isShowing());

        assertEquals(2, canvas.getChildCount());
        TextView first = (TextView) ((ViewGroup) canvas.getChildAt(0)).getChildAt(0);
        TextView second = (TextView) ((ViewGroup) canvas.getChildAt(1)).getChildAt(0);
        assertEquals("Hello", first.getText().toString());
        assertEquals(0xFF0000FF, first.getCurrentTextColor());
        assertEquals("Again", second.getText().toString());
        // The second item, made without a colour click, still has the first colour.
        assertEquals(0xFF0000FF, second.getCurrentTextColor());

        // i runs from 2 to 20, so 19 more attempts are made on top of 2 items. Only 18 fit, so the
        // last attempt is refused with a toast.
        for (int i = 2; i < 21; i++) {
            enterText("Item " + i, 0).findViewById(R.id.textInputDone).performClick();
        }
        assertEquals(20, canvas.getChildCount());
        assertEquals("Maximum number of stickers reached", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placedItemsShowHideMoveResizeAndDelete() {
        openEditor(false);
        pickSticker(0);
        enterText("Hi", 0).findViewById(R.id.textInputDone).performClick();
        View sticker = canvas.getChildAt(0);
        View text = canvas.getChildAt(1);
        View delete = handle(sticker, "Delete");
        View resize = handle(sticker, "Resize");
        View textDelete = handle(text, "Delete");

        // Clicking the empty canvas is expected to hide the controls of every item.
        canvas.performClick();
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertEquals(View.INVISIBLE, resize.getVisibility());
        assertEquals(View.INVISIBLE, textDelete.getVisibility());

        float x = sticker.getX();
        float y = sticker.getY();
        // A down at 60,60 shows only this sticker's controls; the text item's controls stay
        // hidden.
        touch(sticker, MotionEvent.ACTION_DOWN, 60, 60);
        assertEquals(View.VISIBLE, resize.getVisibility());
        assertEquals(View.INVISIBLE, textDelete.getVisibility());
        touch(sticker, MotionEvent.ACTION_MOVE, 90, 80);
        touch(sticker, MotionEvent.ACTION_UP, 90, 80);
        // The move to 90,80 gives deltas of 30 and 20, and the up adds nothing.
        assertEquals(x + 30, sticker.getX(), 0.01);
        assertEquals(y + 20, sticker.getY(), 0.01);

        int width = sticker.getLayoutParams().width;
        int height = sticker.getLayoutParams().height;
        // The handle's down resets the shared last point to 5,5, so the move to 45,25 grows the
        // sticker by 40 by 20, well above the two-handle minimum.
        touch(resize, MotionEvent.ACTION_DOWN, 5, 5);
        touch(resize, MotionEvent.ACTION_MOVE, 45, 25);
        assertEquals(width + 40, sticker.getLayoutParams().width);
        assertEquals(height + 20, sticker.getLayoutParams().height);

        // Deleting the sticker shifts the text item to index 0.
        delete.performClick();
        assertEquals(1, canvas.getChildCount());
        assertEquals(text, canvas.getChildAt(0));
    }

    @Test
    public void saveWritesTheCaptureWithoutControlsAndOpensShare() {
        openEditor(false);
        pickSticker(0);
        View delete = handle(canvas.getChildAt(0), "Delete");
        // Saving is expected to hide the controls and write one JPEG named girlfriendphoto plus
        // digits into the app folder on external storage, at the image layout's size. It should
        // then toast that folder and start ShareActivity.
        page.findViewById(R.id.savebtn).performClick();

        assertEquals(View.INVISIBLE, delete.getVisibility());
        File folder = new File(Environment.getExternalStorageDirectory(), "Girlfriend Photo Editor");
        File[] saved = folder.listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().matches("girlfriendphoto\\d+\\.jpg"));
        Bitmap jpeg = BitmapFactory.decodeFile(saved[0].getPath());
        View imageLayout = page.findViewById(R.id.effectsApplicationImageLayout);
        // Guards against a zero-size layout, which would leave the size comparisons meaningless.
        assertTrue(imageLayout.getWidth() > 0);
        assertEquals(imageLayout.getWidth(), jpeg.getWidth());
        assertEquals(imageLayout.getHeight(), jpeg.getHeight());
        assertEquals("File saved to " + Environment.getExternalStorageDirectory() + "/Girlfriend Photo Editor",
                ShadowToast.getTextOfLatestToast());
        assertEquals(ShareActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void filtersOpenOnTheSamePhotoAndShowALoadedInterstitial() {
        openEditor(false);
        InterstitialAd ad = watchInterstitial();
        // Opening the filters is expected to pass the same photo URI, show the loaded ad once, and
        // leave an ad loaded afterwards.
        page.findViewById(R.id.effectonphoto).performClick();
        Intent filters = shadowOf(page).getNextStartedActivity();
        assertEquals(FiltersActivity.class.getName(), filters.getComponent().getClassName());
        assertEquals(PHOTO, filters.getStringExtra("imageUri"));
        assertEquals(1, adsClosed[0]);
        assertTrue(ad.isLoaded());
    }

    @Test
    public void interstitialIsPacedByItsCounter() {
        openEditor(false);
        InterstitialAd ad = ReflectionHelpers.getField(page, "interstitialAd");
        // This listener does not chain to the editor's, so closes are counted without the editor's
        // follow-up.
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adsClosed[0]++;
            }
        });
        // Expected pacing: seven calls show nothing and the eighth shows one ad. Two more calls
        // bring the counter to 10, and the next sets it to 3 without showing anything.
        for (int call = 1; call <= 7; call++) {
            page.showInterstitialAd();
        }
        assertEquals(0, adsClosed[0]);
        page.showInterstitialAd();
        assertEquals(1, adsClosed[0]);
        page.showInterstitialAd();
        page.showInterstitialAd();
        assertEquals(10, EffectsApplicationPage.adShowCounter);
        page.showInterstitialAd();
        assertEquals(3, EffectsApplicationPage.adShowCounter);
        assertEquals(1, adsClosed[0]);
    }

    @Test
    public void interstitialStaysUnloadedWhenAdsAreOff() {
        // Switched off before the activity is created, so no ad is loaded. The filters screen
        // still opens without one.
        AdSettings.enabled = false;
        openEditor(false);
        InterstitialAd ad = ReflectionHelpers.getField(page, "interstitialAd");
        assertFalse(ad.isLoaded());
        page.findViewById(R.id.effectonphoto).performClick();
        assertEquals(FiltersActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void backClosesTheEditorAndOpensHome() {
        openEditor(false);
        // Back is expected to finish the editor and also start HomeActivity.
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(HomeActivity.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}
