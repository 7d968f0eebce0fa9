/*
 * Shows a chosen image through a live GPU filter preview, offers twelve filter buttons, some with
 * a slider to tune them, and passes the filtered, border-cropped result to the effects page.
 * onCreate reads the image URI from the launching intent, loads it into the GPUImageView and
 * attaches one listener per button. Buttons for tunable filters slide the seek panel into view,
 * set the bar's range and starting value, and attach a seek listener that rebuilds the filter on
 * each change. The other buttons slide the panel away. All listeners share one SeekBar, the
 * preview view and clickCount. The apply button renders the filtered bitmap on the UI thread, then
 * a background task trims fully black edge rows and columns, writes a PNG and starts
 * EffectsApplicationPage with its URI.
 */
package com.ralsatro.girlfriendphotoeditor;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageBoxBlurFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorInvertFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFalseColorFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageGrayscaleFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHazeFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageKuwaharaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLookupFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSepiaFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageToonFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class FiltersActivity extends AppCompatActivity {

    /**
     * Shared counter that starts at 6 and is raised by one on every filter button click, including
     * the buttons that have no % 5 test.
     */
    int clickCount = 6;

    /**
     * Single seek bar shared by every tunable filter. Each such button resets its max and progress
     * and swaps in its own change listener.
     */
    SeekBar filterBar;
    /**
     * Panel holding the seek bar. It is shown with translationY(0) and hidden by sliding it down
     * by its own height, so hiding changes only its position and never its visibility.
     */
    RelativeLayout filterSeekBarLayout;
    ImageButton boxBlurButton,brightenButton, colorInvertButton,hazeButton,grayScaleButton,
    hueButton, vignetteButton, kuwaharaButton, falseColorButton,toon1Button,amatorkaButton;
    Button filterApplyButton;

    /**
     * Preview view. Each setFilter call replaces the previous filter, so the latest call decides
     * what is shown and what the apply button renders.
     */
    private GPUImageView filterImage;
    Uri imageUri;
    Bitmap originalBitmap;
    /**
     * Written on the UI thread by the apply button and read by ImageTrimTask on its worker thread,
     * so it has to be set before the task is executed, as the apply listener does.
     */
    Bitmap filteredBitmap;

    ImageButton sepiaButton;

    AdView adView;

    /**
     * Finds the banner and requests an ad. It runs last in onCreate, so adView stays null until
     * then, which is why the lifecycle methods check it.
     */
    private void loadAdView() {
        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build();
        adView.loadAd(adRequest);
    }

    /**
     * Looks up every view this page uses. It must run after setContentView, because the views
     * exist only then, and before bindListeners, which dereferences these fields.
     */
    private void bindViews(){
        filterImage = findViewById(R.id.filterImage);
        sepiaButton = findViewById(R.id.sepia);
        boxBlurButton = findViewById(R.id.boxblur);
        brightenButton = findViewById(R.id.brighten);
        colorInvertButton = findViewById(R.id.colorInvert);
        filterBar = findViewById(R.id.filterBar);
        filterSeekBarLayout = findViewById(R.id.filterSeekBarLayout);
        hazeButton = findViewById(R.id.haze);
        grayScaleButton = findViewById(R.id.grayScale);
        hueButton = findViewById(R.id.hue);
        vignetteButton = findViewById(R.id.vignette);
        kuwaharaButton = findViewById(R.id.kuwahara);
        falseColorButton = findViewById(R.id.falseColor);
        toon1Button = findViewById(R.id.toon1);
        amatorkaButton = findViewById(R.id.amatorka);
        filterApplyButton = findViewById(R.id.filterApply);
    }

    /**
     * Tapping the preview hides the seek panel, but only when it is marked visible.
     */
    class HideBarClickListener implements View.OnClickListener{
        @Override
        public void onClick(View v) {
            if(filterSeekBarLayout.getVisibility() == View.VISIBLE) {
                // A positive translationY equal to the panel's height moves it fully below its
                // resting place. Its visibility stays unchanged, so a later translationY(0) slides
                // the same panel back.
                filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
            }
        }
    }

    /**
     * Slides the panel away and shows a sepia filter built with its default constructor. The bar
     * keeps whatever seek listener was last attached.
     */
    class SepiaClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clickCount++;
            if (clickCount % 5 == 0) {
                filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                filterImage.setFilter(new GPUImageSepiaFilter());
            } else {
                filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                filterImage.setFilter(new GPUImageSepiaFilter());
            }
        }
    }

    class BoxBlurClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clickCount++;
            if (clickCount % 5 == 0) {
                // Resetting translation to 0 brings the panel back after a hide, and the
                // setVisibility call covers a panel that is not visible yet.
                filterSeekBarLayout.animate().translationY(0);
                filterSeekBarLayout.setVisibility(View.VISIBLE);
                filterBar.setMax(100);
                // setProgress runs while the previous filter's seek listener is still attached, so
                // it may briefly apply that filter. The setFilter call after it replaces that, and
                // the new listener is attached last.
                filterBar.setProgress(20);
                filterImage.setFilter(new GPUImageBoxBlurFilter(2.0f));
                filterBar.setOnSeekBarChangeListener(new BoxBlurSeekListener());
            } else {
                filterSeekBarLayout.animate().translationY(0);
                filterSeekBarLayout.setVisibility(View.VISIBLE);
                filterBar.setMax(100);
                filterBar.setProgress(20);
                filterImage.setFilter(new GPUImageBoxBlurFilter(2.0f));
                filterBar.setOnSeekBarChangeListener(new BoxBlurSeekListener());

            }
        }

        class BoxBlurSeekListener implements SeekBar.OnSeekBarChangeListener {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Integer division gives whole blur sizes. Progress 20 and 25 both give 2, 0 to 9
                // give 0, and the maximum of 100 gives 10. The starting progress of 20 therefore
                // matches the 2.0f set on click.
                filterImage.setFilter(new GPUImageBoxBlurFilter(progress / 10));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        }
    }

    class BrightenClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clickCount++;
            if (clickCount % 5 == 0) {
                filterSeekBarLayout.animate().translationY(0);
                filterSeekBarLayout.setVisibility(View.VISIBLE);
                filterBar.setMax(50);
                filterBar.setProgress(10);
                // Range 0 to 50 with start 10. The seek listener divides by 100, so the start
                // value gives the same 0.1 as this filter.
                filterImage.setFilter(new GPUImageBrightnessFilter(0.1f));
                filterBar.setOnSeekBarChangeListener(new BrightenSeekListener());
            } else {
                filterSeekBarLayout.animate().translationY(0);
                filterSeekBarLayout.setVisibility(View.VISIBLE);
                filterBar.setMax(50);
                filterBar.setProgress(10);
                filterImage.setFilter(new GPUImageBrightnessFilter(0.1f));
                filterBar.setOnSeekBarChangeListener(new BrightenSeekListener());
            }
        }

        class BrightenSeekListener implements SeekBar.OnSeekBarChangeListener {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Maps progress 0 to 50 onto brightness 0.0 to 0.5. For example, progress 25 gives
                // 0.25. Progress is never negative, so the image can only be brightened from this
                // bar.
                filterImage.setFilter(new GPUImageBrightnessFilter(progress / 100.0f));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        }
    }

    class ColorInvertClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            clickCount++;
            if (clickCount % 5 == 0) {
                filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                filterImage.setFilter(new GPUImageColorInvertFilter());
            } else {
                filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                filterImage.setFilter(new GPUImageColorInvertFilter());
            }

        }
    }

    class HazeClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            clickCount++;
            if (clickCount % 5 == 0) {
                filterSeekBarLayout.animate().translationY(0);
                filterSeekBarLayout.setVisibility(View.VISIBLE);
                filterBar.setMax(200);
                filterBar.setProgress(100);
                // Range 0 to 200 with start 100. The seek listener divides by 1000, so the start
                // value gives the same 0.1 used here for both arguments.
                filterImage.setFilter(new GPUImageHazeFilter(0.1f,0.1f));
                filterBar.setOnSeekBarChangeListener(new HazeSeekListener());
            } else {
                filterSeekBarLayout.animate().translationY(0);
                filterSeekBarLayout.setVisibility(View.VISIBLE);
                filterBar.setMax(200);
                filterBar.setProgress(100);
                filterImage.setFilter(new GPUImageHazeFilter(0.1f,0.1f));
                filterBar.setOnSeekBarChangeListener(new HazeSeekListener());
            }
        }

        class HazeSeekListener implements SeekBar.OnSeekBarChangeListener {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress 0 to 200 maps onto 0.0 to 0.2, and the same value is passed as both
                // haze arguments. For example, progress 50 gives 0.05 for each.
                float hazeValue = progress/1000.0f;
                filterImage.setFilter(new GPUImageHazeFilter(hazeValue,hazeValue));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        }
    }

    class GrayScaleClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            clickCount++;
            if (clickCount % 5 == 0) {
                filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                filterImage.setFilter(new GPUImageGrayscaleFilter());
            } else {
                filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                filterImage.setFilter(new GPUImageGrayscaleFilter());
            }

        }
    }

    class HueClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            clickCount++;
            if (clickCount % 5 == 0) {
                filterSeekBarLayout.animate().translationY(0);
                filterSeekBarLayout.setVisibility(View.VISIBLE);
                filterBar.setMax(250);
                filterBar.setProgress(0);
                // The bar starts at 0 while this filter uses 1.0f. The first slider movement
                // replaces it with the slider's own value.
                filterImage.setFilter(new GPUImageHueFilter(1.0f));
                filterBar.setOnSeekBarChangeListener(new HueSeekListener());
            } else {
                filterSeekBarLayout.animate().translationY(0);
                filterSeekBarLayout.setVisibility(View.VISIBLE);
                filterBar.setMax(250);
                filterBar.setProgress(0);
                filterImage.setFilter(new GPUImageHueFilter(1.0f));
                filterBar.setOnSeekBarChangeListener(new HueSeekListener());
            }
        }

        class HueSeekListener implements SeekBar.OnSeekBarChangeListener {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                // Progress is passed unscaled, so the hue value runs from 0 to 250 in whole steps.
                filterImage.setFilter(new GPUImageHueFilter(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        }
    }



    class VignetteClickListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            clickCount++;
            if (clickCount % 5 == 0) {
                filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                // Centre 0.5, 0.5 is the middle of the image in the filter's normalised
                // coordinates. The colour array of zeros gives a black vignette, which starts at
                // 0.4 and ends at 0.75 from the centre.
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                float[] vignetteColor = {0.0f,0.0f,0.0f};
                filterImage.setFilter(new GPUImageVignetteFilter(centerPoint,vignetteColor,0.4f,0.75f));
            } else {
                filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                PointF centerPoint = new PointF();
                centerPoint.x = 0.5f;
                centerPoint.y = 0.5f;
                float[] vignetteColor = {0.0f,0.0f,0.0f};
                filterImage.setFilter(new GPUImageVignetteFilter(centerPoint,vignetteColor,0.4f,0.75f));
            }
        }
    }

    /**
     * Sets up a full-screen window, binds views, loads the passed image and attaches listeners.
     */
    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        // Must come before setContentView, because Android refuses window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_filters);

        bindViews();

        // Uses the same "imageUri" key that processImage uses when it starts
        // EffectsApplicationPage.
        String stringImageUri = getIntent().getStringExtra("imageUri");
        imageUri = Uri.parse(stringImageUri);
        try {
            // If the image cannot be read, the error is printed and the page closes, since there
            // is no image to filter.
            originalBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(),imageUri);
            filterImage.setImage(imageUri);
            // CENTER_INSIDE scales the image to fit inside the view while keeping its aspect
            // ratio, so the rendered output can contain empty borders around it.
            filterImage.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
        } catch (IOException e) {
            e.printStackTrace();
            // finish() does not end onCreate. The listeners and the ad are still set up before the
            // page closes.
            finish();
        }


        bindListeners();

        loadAdView();

    }

    @Override
    public void onDestroy() {
        // Releases the banner before the activity is torn down. The null check covers an onCreate
        // that stopped before loadAdView.
        if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            // Pauses the ad before the activity's own pause handling. onResume does the reverse
            // and resumes it after super.
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    /**
     * Attaches the preview tap listener and one listener per filter button. Kuwahara, false
     * colour, toon and amatorka use anonymous classes here instead of named inner classes.
     */
    private void bindListeners(){
        filterImage.setOnClickListener(new HideBarClickListener());
        sepiaButton.setOnClickListener(new SepiaClickListener());
        boxBlurButton.setOnClickListener(new BoxBlurClickListener());
        brightenButton.setOnClickListener(new BrightenClickListener());
        colorInvertButton.setOnClickListener(new ColorInvertClickListener());
        hazeButton.setOnClickListener(new HazeClickListener());
        grayScaleButton.setOnClickListener(new GrayScaleClickListener());
        hueButton.setOnClickListener(new HueClickListener());
        vignetteButton.setOnClickListener(new VignetteClickListener());
        kuwaharaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This listener has no % 5 test. It always shows the panel with range 0 to 25,
                // starting at 5 to match the radius-5 filter.
                clickCount++;
                filterSeekBarLayout.animate().translationY(0);
                filterSeekBarLayout.setVisibility(View.VISIBLE);
                filterBar.setMax(25);
                filterBar.setProgress(5);
                filterImage.setFilter(new GPUImageKuwaharaFilter(5));
                filterBar.setOnSeekBarChangeListener(new KuwaharaSeekListener());
            }

            class KuwaharaSeekListener implements SeekBar.OnSeekBarChangeListener {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    // Progress is used directly as the radius, so progress 0 gives radius 0 and 25
                    // gives the largest radius.
                    filterImage.setFilter(new GPUImageKuwaharaFilter(progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            }
        });
        // Slides the panel away and shows the false colour filter with its default colours.
        falseColorButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                if (clickCount % 5 == 0) {
                    filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                    filterImage.setFilter(new GPUImageFalseColorFilter());
                } else {
                    filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                    filterImage.setFilter(new GPUImageFalseColorFilter());
                }

            }
        });
        toon1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clickCount++;
                filterSeekBarLayout.animate().translationY(0);
                filterSeekBarLayout.setVisibility(View.VISIBLE);
                filterBar.setMax(25);
                filterBar.setProgress(10);
                // Threshold 0.2 with 10 quantization levels, matching the bar's starting progress
                // of 10.
                filterImage.setFilter(new GPUImageToonFilter(0.2f,10));
                filterBar.setOnSeekBarChangeListener(new ToonSeekListener());
            }

            class ToonSeekListener implements SeekBar.OnSeekBarChangeListener {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The threshold stays at 0.2, and only the level count follows the bar from 0
                    // to 25.
                    filterImage.setFilter(new GPUImageToonFilter(0.2f,progress));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                }
            }
        });
        amatorkaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    clickCount++;
                    filterSeekBarLayout.animate().translationY(filterSeekBarLayout.getHeight());
                    GPUImageLookupFilter amatorka = new GPUImageLookupFilter();
                    // The lookup table image is decoded from resources on every click and handed
                    // to a new lookup filter. The filter then maps each pixel colour through that
                    // table.
                    amatorka.setBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.lookup_amatorka));
                    filterImage.setFilter(amatorka);

            }
        });
        filterApplyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Renders the current filter into a new bitmap on the UI thread before the task
                // starts, so the worker only reads a finished bitmap.
                filteredBitmap = filterImage.getGPUImage().getBitmapWithFilterApplied();
                // The string argument reaches processImage as flags.
                new ImageTrimTask().execute("do");
            }
        });
    }


    /**
     * AsyncTask that shows a progress dialog, crops and saves the filtered bitmap off the main
     * thread, and then closes the dialog.
     */
    private class ImageTrimTask extends AsyncTask<String, Void, String> {

        ProgressDialog pd;
        @Override
        protected void onPreExecute (){
            // Created and shown in onPreExecute, which runs on the UI thread before
            // doInBackground.
            pd = new ProgressDialog(FiltersActivity.this);
            pd.setMessage("Loading");
            pd.show();
        }
        protected String doInBackground(String... flag){
            // Runs on the AsyncTask worker thread, so the pixel scan and file writing stay off the
            // main thread.
            return processImage(flag);
        }

        @Override
        protected void onPostExecute(String result) {
            // onPostExecute runs on the UI thread, where the dialog can be dismissed.
            dismissDialog(result);
        }

        protected void dismissDialog(String result) {
            pd.dismiss();
        }

        // crops the black borders off the filtered image, saves it and opens the effects page
        protected String processImage(String... flags) {

            // Reads the bitmap captured by the apply button. A second tap before this runs would
            // replace the field first.
            Bitmap mFilteredBitmap = filteredBitmap;


            long now = System.currentTimeMillis();
            // Holds width × height pixels. A 4000 × 3000 image needs 12 million ints here and as
            // many again in colors.
            int[] intArray = new int[mFilteredBitmap.getWidth()
                    * mFilteredBitmap.getHeight()];
            int[][] colors = new int[mFilteredBitmap.getWidth()][mFilteredBitmap.getHeight()];
            // With the stride equal to the width, getPixels fills intArray row by row from the
            // top-left corner.
            mFilteredBitmap.getPixels(intArray, 0, mFilteredBitmap.getWidth(), 0, 0,
                    mFilteredBitmap.getWidth(), mFilteredBitmap.getHeight());
            int column = 0;
            int row = 0;
            // This copies the row-major pixel array into the grid, column by column along each
            // row. For example, at width 4, array index 6 becomes colors[2][1].
            for (int color : intArray) {
                colors[column][row] = color;
                column++;
                if (column >= mFilteredBitmap.getWidth()) {
                    column = 0;
                    row++;
                }
                // Stops once every row is filled. Because intArray holds exactly width × height
                // values, this triggers only after the last pixel.
                if (row >= mFilteredBitmap.getHeight())
                    break;
            }

            boolean flag = false;
            int mTop = 0, mBot = 0, mLeft = 0, mRight = 0;
            // Finds the first row from the top with any pixel that is not exactly opaque black
            // (Color.BLACK). mTop is its index, which equals the number of black rows above it, so
            // rows 0 to 9 all black gives mTop 10. Near-black or transparent pixels count as
            // content.
            for (int y = 0; (y < colors[0].length && !flag); y += 1) {
                for (int x = 0; (x < colors.length && !flag); x += 1) {
                    int color = colors[x][y];
                    if (color != Color.BLACK) {
                        Log.e("MTop 2", "Pixel found @" + y);
                        flag = true;
                        mTop = y;
                        // The break leaves the inner loop and the flag stops the outer one, so
                        // each scan ends at its first hit.
                        break;
                    }
                }
            }
            flag = false;
            // Scans rows upward from the bottom. mBot is the number of all-black rows below the
            // found row. For example, at height 100 with the last non-black row at 89, mBot is 10.
            for (int y = colors[0].length - 1; (y >= 0 && !flag); y -= 1) {
                for (int x = 0; (x < colors.length && !flag); x += 1) {
                    int color = colors[x][y];
                    if (color != Color.BLACK) {
                        Log.e("MBot 2", "Pixel found @" + y);
                        mBot = mFilteredBitmap.getHeight() - 1 - y;
                        flag = true;
                        break;
                    }
                }
            }

            flag = false;
            // Same test by column from the left. mLeft is the index of the first column holding a
            // non-black pixel, which equals the count of black columns before it.
            for (int x = 0; (x < colors.length && !flag); x += 1) {
                for (int y = 0; (y < colors[0].length && !flag); y += 1) {
                    int color = colors[x][y];
                    if (color != Color.BLACK) {
                        Log.e("MLeft 2", "Pixel found @" + x);
                        mLeft = x;
                        flag = true;
                        break;
                    }
                }
            }
            flag = false;
            // Same as the bottom scan, by column. At width 100 with the last non-black column at
            // 94, mRight is 5.
            for (int x = colors.length - 1; (x >= 0 && !flag); x -= 1) {
                for (int y = 0; (y < colors[0].length && !flag); y += 1) {
                    int color = colors[x][y];
                    if (color != Color.BLACK) {
                        Log.e("MRight 2", "Pixel found @" + x);
                        mRight = mFilteredBitmap.getWidth() - 1 - x;
                        flag = true;
                        break;
                    }
                }
            }

            Bitmap modifiedBitmap;
            // The crop is width minus both side margins and height minus both vertical margins. At
            // height 100 with mTop 10 and mBot 10, the crop is 80 rows tall, starting at row 10.
            // If every pixel is black, no scan sets a margin, all four stay 0, and the full bitmap
            // is kept.
            modifiedBitmap = Bitmap.createBitmap(mFilteredBitmap, mLeft,
                    mTop, mFilteredBitmap.getWidth() - (mRight + mLeft),
                    mFilteredBitmap.getHeight() - (mBot + mTop));
            // Measures only the pixel copy, the four scans and the crop, not the file writing that
            // follows.
            long time = System.currentTimeMillis() - now;
            Log.e("Margin   2", "Time needed " + time + "mSec" + "\n" + "h:"
                    + mFilteredBitmap.getWidth() + "w:" + mFilteredBitmap.getHeight()
                    + "\n" + "array x:" + colors.length + "y:" + colors[0].length);
            int min = 0;
            int max = 1000000;
            Random r = new Random();
            // nextInt(1000000) gives a number from 0 to 999999. createTempFile adds its own unique
            // part and only returns a name that did not exist, so equal random numbers do not
            // clash.
            int random = r.nextInt(max - min) + min;

            String filename = Integer.toString(random);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // PNG is lossless, so the quality value of 100 does not change the output.
            modifiedBitmap.compress(Bitmap.CompressFormat.PNG, 100, bytes);
            File sdCardDirectory = new File(Environment.getExternalStorageDirectory()
                    .toString() + "/photoblender_temp_files");
            // Creates the folder if it is missing. If the folder already exists, mkdirs simply
            // returns false.
            sdCardDirectory.mkdirs();
            File path = null;
            try {
                path = File.createTempFile("temporary_file" + filename, ".png", sdCardDirectory);
                FileOutputStream fo = new FileOutputStream(path);
                fo.write(bytes.toByteArray());
                fo.close();

                //call to effects activity
                Intent toEffects = new Intent(FiltersActivity.this,EffectsApplicationPage.class);
                String newUri = Uri.fromFile(path).toString();
                toEffects.putExtra("imageUri",newUri);
                startActivity(toEffects);

            } catch (IOException e) {
                // If writing fails, the trace is printed and no page is started, but onPostExecute
                // still dismisses the dialog.
                e.printStackTrace();
            }
            // The result is always null. It passes through onPostExecute to dismissDialog, which
            // only closes the dialog.
            return null;
        }
    }

}
