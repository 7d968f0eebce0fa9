/*
 * Tests the filters screen under Robolectric, using a real PNG written to the cache folder and
 * passed as a file URI. One helper reads the preview view's private filter field by reflection.
 * Another idles the main looper for a second and returns the slider panel's translation as a
 * fraction of its height: 0 means shown and 1 means slid away. The apply helper clicks Apply,
 * polls the looper and started intents until the editor intent appears, then decodes the PNG it
 * points to.
 */
package com.ralsatro.girlfriendphotoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;

@RunWith(RobolectricTestRunner.class)
public class FiltersActivityTest {

    FiltersActivity filters;

    FiltersActivity openFilters(Bitmap photo) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG ignores the quality value and is lossless, so the pixels read back exactly as
            // drawn.
            photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FiltersActivity.class)
                .putExtra("imageUri", Uri.fromFile(file).toString());
        filters = Robolectric.buildActivity(FiltersActivity.class, intent).setup().get();
        return filters;
    }

    /**
     * A black border of the given thickness around a red block. For example, photo(40, 30, 5) is
     * red from 5 to 34 across and 5 to 24 down, a 30 by 20 block; a border of 0 gives all red.
     */
    static Bitmap photo(int width, int height, int border) {
        Bitmap photo = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        for (int x = border; x < width - border; x++) {
            for (int y = border; y < height - border; y++) {
                photo.setPixel(x, y, Color.RED);
            }
        }
        return photo;
    }

    GPUImageFilter shownFilter() {
        // Depends on the preview view's private field being named filter.
        return ReflectionHelpers.getField(filters.findViewById(R.id.filterImage), "filter");
    }

    float panelSlide() {
        // Idling a second lets any running slide animation finish before the translation is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View panel = filters.findViewById(R.id.filterSeekBarLayout);
        // Guards the division below against a zero height.
        assertTrue(panel.getHeight() > 0);
        return panel.getTranslationY() / panel.getHeight();
    }

    @Test
    public void boxBlurShowsTheSliderAndSepiaSlidesItAway() throws Exception {
        openFilters(photo(20, 10, 0));
        View panel = filters.findViewById(R.id.filterSeekBarLayout);
        SeekBar bar = filters.findViewById(R.id.filterBar);

        filters.findViewById(R.id.boxblur).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Box blur is expected to show the panel fully, with a 0 to 100 slider starting at 20 and
        // a blur size of 2.
        assertEquals(0, panelSlide(), 0);
        assertEquals(100, bar.getMax());
        assertEquals(20, bar.getProgress());
        GPUImageFilter first = shownFilter();
        assertEquals(2.0f, (float) ReflectionHelpers.getField(first, "blurSize"), 0);
        bar.setProgress(27);
        // Moving the slider to 27 is expected to install a new filter object, yet the blur size
        // still reads 2.
        assertNotSame(first, shownFilter());
        assertEquals(2.0f, (float) ReflectionHelpers.getField(shownFilter(), "blurSize"), 0);

        filters.findViewById(R.id.sepia).performClick();
        assertTrue(shownFilter() instanceof GPUImageSepiaFilter);
        // Sepia has no slider, so the panel slides fully away. Hue brings it back, and a click on
        // the preview hides it again.
        assertEquals(1, panelSlide(), 0);

        filters.findViewById(R.id.hue).performClick();
        assertEquals(0, panelSlide(), 0);
        filters.findViewById(R.id.filterImage).performClick();
        assertEquals(1, panelSlide(), 0);
    }

    @Test
    public void eachButtonSetsItsFilterAndEachSliderItsMappedValue() throws Exception {
        openFilters(photo(20, 10, 0));
        SeekBar bar = filters.findViewById(R.id.filterBar);
        // Each row holds the button, the slider max, the starting progress, the progress to set,
        // the filter class, the field name and the value expected for that progress; for example,
        // brightness at 30 of 50 should read 0.3.
        Object[][] sliders = {
                {R.id.brighten, 50, 10, 30, GPUImageBrightnessFilter.class, "brightness", 0.3f},
                {R.id.haze, 200, 100, 150, GPUImageHazeFilter.class, "slope", 0.15f},
                {R.id.hue, 250, 0, 120, GPUImageHueFilter.class, "hue", 120f},
                {R.id.kuwahara, 25, 5, 12, GPUImageKuwaharaFilter.class, "radius", 12},
                {R.id.toon1, 25, 10, 4, GPUImageToonFilter.class, "quantizationLevels", 4f},
        };
        for (Object[] slider : sliders) {
            filters.findViewById((Integer) slider[0]).performClick();
            assertEquals(slider[1], bar.getMax());
            assertEquals(slider[2], bar.getProgress());
            bar.setProgress((Integer) slider[3]);
            assertEquals(slider[4], shownFilter().getClass());
            // Compares as Objects, so the boxed type must match as well: Integer 12 for radius and
            // Float for the other rows.
            assertEquals(slider[6], ReflectionHelpers.getField(shownFilter(), (String) slider[5]));
        }

        // Buttons without a slider; only the filter class is checked.
        Object[][] plain = {
                {R.id.colorInvert, GPUImageColorInvertFilter.class},
                {R.id.grayScale, GPUImageGrayscaleFilter.class},
                {R.id.vignette, GPUImageVignetteFilter.class},
                {R.id.falseColor, GPUImageFalseColorFilter.class},
                {R.id.amatorka, GPUImageLookupFilter.class},
        };
        for (Object[] button : plain) {
            filters.findViewById((Integer) button[0]).performClick();
            assertEquals(button[1], shownFilter().getClass());
        }
        // The last button, amatorka, is expected to leave a non-null lookup bitmap in its filter.
        assertNotNull(ReflectionHelpers.getField(shownFilter(), "bitmap"));
    }

    Bitmap apply(Bitmap photo) throws Exception {
        openFilters(photo);
        filters.findViewById(R.id.filterApply).performClick();
        Intent editor = null;
        // Up to 100 rounds of a 50 ms sleep followed by a looper idle, about five seconds in all,
        // waiting for the editor intent.
        for (int wait = 0; editor == null && wait < 100; wait++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            editor = shadowOf(filters).getNextStartedActivity();
        }
        assertEquals(EffectsApplicationPage.class.getName(), editor.getComponent().getClassName());
        File png = new File(Uri.parse(editor.getStringExtra("imageUri")).getPath());
        // The PNG is expected in the photoblender_temp_files folder on external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "photoblender_temp_files"), png.getParentFile());
        assertTrue(png.getName().endsWith(".png"));
        return BitmapFactory.decodeFile(png.getPath());
    }

    @Test
    public void applyTrimsPureBlackBordersAndOpensTheEditorOnThePng() throws Exception {
        // The 5-pixel black frame around the 40 by 30 photo is expected to be trimmed to the 30 by
        // 20 red block, with red in both corners.
        Bitmap trimmed = apply(photo(40, 30, 5));
        assertEquals(30, trimmed.getWidth());
        assertEquals(20, trimmed.getHeight());
        assertEquals(Color.RED, trimmed.getPixel(0, 0));
        assertEquals(Color.RED, trimmed.getPixel(29, 19));

        // With no black border nothing is trimmed.
        Bitmap whole = apply(photo(40, 30, 0));
        assertEquals(40, whole.getWidth());
        assertEquals(30, whole.getHeight());
    }
}
