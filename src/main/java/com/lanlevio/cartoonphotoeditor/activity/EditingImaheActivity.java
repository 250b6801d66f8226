/*
 * Hosts a photo adjustment screen where brightness, contrast and sharpening are previewed on a
 * working bitmap and then committed with an Apply button. Each preview is rebuilt from bmp, the
 * last committed image, into temp, and Apply copies temp into both bmp and outPut. Seekbars slide
 * in and out one at a time: a seekbar queued in tempSeekbar is shown only after the open one
 * finishes sliding down. Saving runs in SaveImage, which writes outPut as a PNG. The shared id
 * field then tells the interstitial's close handler whether to open the share screen or just
 * finish.
 */
package com.lanlevio.cartoonphotoeditor.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.lanlevio.cartoonphotoeditor.R;
import com.lanlevio.cartoonphotoeditor.effects.Filters;
import com.lanlevio.cartoonphotoeditor.utilities.Snippet;
import com.lanlevio.cartoonphotoeditor.utilities.TransferUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as its own listener for seekbar changes, clicks and animation ends, so one instance
 * coordinates the preview, the panel toggling and the slide animations.
 */
public class EditingImaheActivity extends Activity implements SeekBar.OnSeekBarChangeListener, View.OnClickListener,
        Animation.AnimationListener {
    /**
     * Set on the background thread in SaveImage, then read on the UI thread by onPostExecute and
     * by onAdClosed when passing the saved path to the share screen.
     */
    String fileName = null;

    SeekBar contrast_seekbar, brightness_seekbar, sharpness_seekbar;
    /**
     * Seekbar to reveal after the current one slides down; null means close without opening
     * another.
     */
    SeekBar tempSeekbar;
    /**
     * Latest uncommitted preview; it only becomes part of bmp and outPut when Apply is pressed.
     */
    Bitmap temp;
    Animation slideDown, slideUp;
    LinearLayout adjustment;
    /**
     * Base image for every preview, so dragging a seekbar repeatedly never stacks effects until
     * Apply copies temp into it.
     */
    Bitmap bmp;
    /**
     * Image that SaveImage writes; like bmp, it changes only on Apply.
     */
    Bitmap outPut;
    private InterstitialAd interstitial;
    /**
     * Set to R.id.toolbar_back or R.id.image_next just before an interstitial may be shown, so
     * onAdClosed can resume the action that was interrupted.
     */
    private int id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // Android requires window features to be requested before content is set, so this must
        // stay ahead of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editing);
        bindEditActivityView();
        loadAd();

    }

    // /////////////bind View in laout/////////////////
    private void bindEditActivityView() {
        // Two separate mutable copies of the incoming image are made, so previews built from bmp
        // never alter outPut before Apply.
        bmp = TransferUtil.onBlend.copy(Bitmap.Config.ARGB_8888, true);
        outPut = TransferUtil.onBlend.copy(Bitmap.Config.ARGB_8888, true);
        ((ImageView) findViewById(R.id.ediiting_main)).setImageBitmap(bmp);
        brightness_seekbar = findViewById(R.id.brightness_seekbar);
        brightness_seekbar.setOnSeekBarChangeListener(this);
        contrast_seekbar = findViewById(R.id.contrast_seekbar);
        contrast_seekbar.setOnSeekBarChangeListener(this);
        sharpness_seekbar = findViewById(R.id.sharpening_seekbar);
        sharpness_seekbar.setOnSeekBarChangeListener(this);
        adjustment = findViewById(R.id.bottom_adjustment);
        slideUp = AnimationUtils.loadAnimation(this, R.anim.slide_up);
        slideDown = AnimationUtils.loadAnimation(this, R.anim.slide_down);
        slideDown.setAnimationListener(this);
        slideUp.setAnimationListener(this);
    }

    // ////////////////Edit Functions///////////////////
    public static Bitmap imageBrightness(Bitmap bmpOriginal, int
            progress) {
        // A new output bitmap is drawn through a colour filter, leaving the source unchanged.
        Bitmap bmOut = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        // Progress is centred on 50, so 50 gives an offset of 0 (no change) and 80 adds 30 to each
        // of R, G and B, with alpha untouched.
        float brightness = progress - 50;

        ColorMatrix cmB = new ColorMatrix();
        cmB.set(new float[]{1, 0, 0, 0, brightness, 0, 1, 0, 0, brightness, 0, 0, 1, 0, brightness, 0, 0, 0, 1, 0});

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmB));
        Canvas canvas = new Canvas(bmOut);
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);
        return bmOut;
    }

    public static Bitmap imageContrast(Bitmap bmpOriginal, int
            progress) {
        Bitmap bmOut = Bitmap.createBitmap(bmpOriginal.getWidth(), bmpOriginal.getHeight(), Bitmap.Config.ARGB_8888);
        // Progress is centred on 50 and mapped to a scale around 128. Progress 50 gives 128/128 =
        // 1.0 (no change), 100 gives 178/128 ≈ 1.39 and 0 gives 78/128 ≈ 0.61, each multiplying R,
        // G and B with no offset.
        progress = progress - 50;
        progress = progress + 128;
        float scale = progress / 128.0F;

        ColorMatrix cmB = new ColorMatrix();
        cmB.set(new float[]{scale, 0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0, scale, 0, 0, 0, 0, 0, 1, 0});

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cmB));

        Canvas canvas = new Canvas(bmOut);
        canvas.drawBitmap(bmpOriginal, 0, 0, paint);

        return bmOut;
    }

    /**
     * Reads the pixels into two separate arrays, blurs one with the given radius, and passes the
     * blurred pixels and the untouched copy to Filters.applySharpening. The returned pixels are
     * written into a fresh ARGB_8888 bitmap of the same size.
     */
    Bitmap effectSharpening(Bitmap bitmap, int radius) {

        int[] pix = new int[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        int[] backup = new int[bitmap.getWidth() * bitmap.getHeight()];

        bitmap.getPixels(backup, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        // radius is the sharpness seekbar's progress, used as the blur radius.
        pix = Filters.applySharpening(Snippet.BlurredBitmap(pix, radius, bitmap.getWidth(), bitmap.getHeight()), backup);

        Bitmap newImage = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Config.ARGB_8888);

        newImage.setPixels(pix, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());

        return newImage;
    }

    // ////////////////////////////////Animation
    // Listner///////////////////////////////////
    @Override
    public void onAnimationEnd(Animation animation) {
        // Seekbars are hidden only when the slide-down animation ends, so the animation stays
        // visible. A slideUp end does nothing here.
        if (animation == slideDown) {
            // hide the first visible seekbar, then show the one queued in tempSeekbar
            SeekBar visibleSeekbar = null;
            if (contrast_seekbar.getVisibility() == View.VISIBLE)
                visibleSeekbar = contrast_seekbar;
            else if (brightness_seekbar.getVisibility() == View.VISIBLE)
                visibleSeekbar = brightness_seekbar;
            else if (sharpness_seekbar.getVisibility() == View.VISIBLE)
                visibleSeekbar = sharpness_seekbar;
            // If no seekbar is visible, the queued tempSeekbar is not shown either.
            if (visibleSeekbar != null) {
                visibleSeekbar.setVisibility(View.INVISIBLE);
                if (tempSeekbar != null) {
                    // Queued seekbars are reset before showing: brightness and contrast go to the
                    // neutral 50, sharpening goes to 0. setProgress fires onProgressChanged when
                    // the value changes, which rebuilds temp from bmp at that neutral value.
                    if (tempSeekbar.equals(brightness_seekbar))
                        tempSeekbar.setProgress(50);
                    else if (tempSeekbar.equals(contrast_seekbar))
                        tempSeekbar.setProgress(50);
                    else
                        tempSeekbar.setProgress(0);

                    tempSeekbar.setVisibility(View.VISIBLE);
                    tempSeekbar.startAnimation(slideUp);
                }
            }
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onBackPressed() {
        // With a seekbar open, Back only closes it. tempSeekbar is cleared so no other seekbar
        // slides up afterwards, and the pending Apply panel is swapped back for the save arrow.
        if (contrast_seekbar.getVisibility() == View.VISIBLE || brightness_seekbar.getVisibility() == View.VISIBLE
                || sharpness_seekbar.getVisibility() == View.VISIBLE) {
            tempSeekbar = null;
            if (contrast_seekbar.getVisibility() == View.VISIBLE)
                contrast_seekbar.startAnimation(slideDown);
            else if (brightness_seekbar.getVisibility() == View.VISIBLE)
                brightness_seekbar.startAnimation(slideDown);
            else
                sharpness_seekbar.startAnimation(slideDown);

            findViewById(R.id.apply_btnRL).setVisibility(View.INVISIBLE);
            findViewById(R.id.save_ImageViewRL).setVisibility(View.VISIBLE);

        } else {


            // Recording toolbar_back lets onAdClosed finish the activity once the ad is dismissed;
            // without a loaded ad the activity finishes at once.
            id = R.id.toolbar_back;
            if (interstitial != null && interstitial.isLoaded()) {

                interstitial.show();
            } else {
                finish();
            }

        }
    }

    @Override
    public void onClick(View v) {
        RelativeLayout apply_btn = findViewById(R.id.apply_btnRL);
        RelativeLayout arrow = findViewById(R.id.save_ImageViewRL);
        // The brightness, sharpening and contrast branches follow the same pattern. If another
        // seekbar is open, slide it down and queue the requested one. If the requested one is
        // already open, slide it down with nothing queued. Otherwise reset it and slide it up. In
        // every case a pending Apply panel is hidden, so an unapplied preview stays on screen but
        // is not committed.
        switch (v.getId()) {

            case R.id.apply_btn:
                findViewById(R.id.apply_btnRL).setVisibility(View.INVISIBLE);
                findViewById(R.id.save_ImageViewRL).setVisibility(View.VISIBLE);
                // Commits the preview: later previews start from this image and saving writes it.
                bmp = temp.copy(Bitmap.Config.ARGB_8888, true);
                outPut = temp.copy(Bitmap.Config.ARGB_8888, true);
                break;
            case R.id.sharpening:
                if (apply_btn.getVisibility() == View.VISIBLE) {
                    apply_btn.setVisibility(View.INVISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                }
                if (contrast_seekbar.getVisibility() == View.VISIBLE
                        || brightness_seekbar.getVisibility() == View.VISIBLE) {
                    if (contrast_seekbar.getVisibility() == View.VISIBLE)
                        contrast_seekbar.startAnimation(slideDown);
                    else
                        brightness_seekbar.startAnimation(slideDown);
                    tempSeekbar = sharpness_seekbar;
                    findViewById(R.id.apply_btnRL).setVisibility(View.INVISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    if (sharpness_seekbar.getVisibility() == View.VISIBLE) {
                        sharpness_seekbar.startAnimation(slideDown);
                        findViewById(R.id.apply_btnRL).setVisibility(View.INVISIBLE);
                        arrow.setVisibility(View.VISIBLE);
                        tempSeekbar = null;
                    } else {
                        // Opening directly skips onAnimationEnd, so the reset to 0 is done here
                        // instead.
                        sharpness_seekbar.setProgress(0);
                        sharpness_seekbar.setVisibility(View.VISIBLE);
                        sharpness_seekbar.startAnimation(slideUp);
                    }
                }
                break;
            case R.id.brightness:
                if (apply_btn.getVisibility() == View.VISIBLE) {
                    apply_btn.setVisibility(View.INVISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                }
                if (contrast_seekbar.getVisibility() == View.VISIBLE
                        || sharpness_seekbar.getVisibility() == View.VISIBLE) {
                    if (contrast_seekbar.getVisibility() == View.VISIBLE)
                        contrast_seekbar.startAnimation(slideDown);
                    else
                        sharpness_seekbar.startAnimation(slideDown);
                    tempSeekbar = brightness_seekbar;
                    findViewById(R.id.apply_btnRL).setVisibility(View.INVISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                } else {
                    if (brightness_seekbar.getVisibility() == View.VISIBLE) {
                        brightness_seekbar.startAnimation(slideDown);
                        findViewById(R.id.apply_btnRL).setVisibility(View.INVISIBLE);
                        arrow.setVisibility(View.VISIBLE);

                        tempSeekbar = null;
                    } else {
                        brightness_seekbar.setProgress(50);
                        brightness_seekbar.setVisibility(View.VISIBLE);
                        brightness_seekbar.startAnimation(slideUp);
                    }
                }
                break;

            case R.id.toolbar_back:
                id = R.id.toolbar_back;
                if (interstitial != null && interstitial.isLoaded()) {

                    interstitial.show();
                } else {
                    finish();
                }

                break;
            case R.id.image_next:
                // Saving always uses outPut, so a preview that was never applied is not saved.
                new SaveImage(true).execute();
                break;
            // Any other clicked id is handled as the contrast control.
            default:
                // contrast
                if (apply_btn.getVisibility() == View.VISIBLE) {
                    apply_btn.setVisibility(View.INVISIBLE);
                    arrow.setVisibility(View.VISIBLE);

                }


                if (brightness_seekbar.getVisibility() == View.VISIBLE
                        || sharpness_seekbar.getVisibility() == View.VISIBLE) {
                    if (brightness_seekbar.getVisibility() == View.VISIBLE)
                        brightness_seekbar.startAnimation(slideDown);
                    else
                        sharpness_seekbar.startAnimation(slideDown);
                    findViewById(R.id.apply_btnRL).setVisibility(View.INVISIBLE);
                    arrow.setVisibility(View.VISIBLE);
                    tempSeekbar = contrast_seekbar;
                } else {
                    if (contrast_seekbar.getVisibility() == View.VISIBLE) {
                        contrast_seekbar.startAnimation(slideDown);
                        findViewById(R.id.apply_btnRL).setVisibility(View.INVISIBLE);
                        arrow.setVisibility(View.VISIBLE);
                        tempSeekbar = null;
                    } else {
                        contrast_seekbar.setProgress(50);
                        contrast_seekbar.setVisibility(View.VISIBLE);
                        contrast_seekbar.startAnimation(slideUp);
                    }
                }

                break;
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        // Only brightness and contrast are recomputed on every progress change. Sharpening is
        // handled in onStopTrackingTouch, once per drag.
        if (seekBar.getId() == R.id.brightness_seekbar) {
            temp = imageBrightness(bmp.copy(Config.ARGB_8888, true), progress);
            ((ImageView) findViewById(R.id.ediiting_main)).setImageBitmap(temp);
        }
        if (seekBar.getId() == R.id.contrast_seekbar) {
            temp = imageContrast(bmp.copy(Config.ARGB_8888, true), progress);
            ((ImageView) findViewById(R.id.ediiting_main)).setImageBitmap(temp);
        }

    }

    @Override
    protected void onResume() {

        super.onResume();
    }

    @Override
    public void onStart() {

        super.onStart();

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

        // Touching any seekbar marks the image as having a pending change by showing Apply and
        // hiding the save arrow.
        findViewById(R.id.apply_btnRL).setVisibility(View.VISIBLE);
        findViewById(R.id.save_ImageViewRL).setVisibility(View.INVISIBLE);

    }

    @Override
    public void onStop() {

        super.onStop();

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        // Sharpening uses the final progress as the blur radius and, like the other previews,
        // starts from a copy of bmp.
        if (seekBar.getId() == R.id.sharpening_seekbar) {
            temp = effectSharpening(bmp.copy(Config.ARGB_8888, true), seekBar.getProgress());
            ((ImageView) findViewById(R.id.ediiting_main)).setImageBitmap(temp);

        }
    }

    /**
     * The ad starts loading when the activity is created, so it may be ready by the time Back or
     * Save is used. Until isLoaded is true, callers navigate directly instead.
     */
    private void loadAd() {
        // Prepare the Interstitial Ad
        interstitial = new InterstitialAd(EditingImaheActivity.this);
        // Insert the Ad Unit ID

        interstitial.setAdUnitId(getString(R.string.admob_inter));
        interstitial.loadAd(new AdRequest.Builder().build());

        // Prepare an Interstitial Ad Listener
        interstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Resumes the action recorded in id. Any other value leaves the screen open.
                switch (id) {
                    case R.id.image_next:
                        Intent n = new Intent(EditingImaheActivity.this, ImageShareActivity.class);
                        n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        n.putExtra("Image_path", fileName);
                        EditingImaheActivity.this.startActivity(n);
                        finish();

                        break;
                    case R.id.toolbar_back:
                        finish();
                        break;
                    default:
                        break;
                }

                // A shown interstitial cannot be shown again, so a new one is loaded after each
                // close.
                requestNewInterstitial();

            }
        });
    }

    private void requestNewInterstitial() {
        interstitial.loadAd(new AdRequest.Builder().build());

    }

    /**
     * Shows a progress dialog, writes outPut to external storage on a worker thread, and then
     * either shows the interstitial or opens ImageShareActivity with the saved path.
     */
    class SaveImage extends AsyncTask<Void, Void, Void> {

        ProgressDialog pd;
        /**
         * This field hides the activity's bmp inside the task, so references here mean the bitmap
         * captured for saving.
         */
        Bitmap bmp = null;
        boolean isSaved = false, isShare = false;

        public SaveImage(boolean isShare) {
            this.isShare = isShare;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd = new ProgressDialog(EditingImaheActivity.this);
            pd.setMessage("Image Saved !!");
            pd.setTitle("Please Wait.....");
            pd.show();
            try {
                // outPut is captured on the UI thread before the background work starts, so the
                // task writes the image as committed at the moment Save was pressed.
                bmp = outPut;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        @SuppressLint("SimpleDateFormat")
        protected Void doInBackground(Void... params) {
            // Images go into a folder named after the app under external storage, created with any
            // missing parents on first use.
            File folder = new File(Environment.getExternalStorageDirectory().toString() + "/"
                    + getResources().getString(R.string.app_name));
            if (!folder.exists())
                folder.mkdirs();
            try {
                // The name has one-second resolution, for example 2 saves within the same second
                // share a path and the later write replaces the earlier file.
                fileName = folder.getAbsolutePath() + "/" + new SimpleDateFormat("yyyy_MM_dd_HH_mm_ss").format(new Date()) + ".png";
            } catch (Exception e) {
            }
            FileOutputStream outputStream = null;
            try {
                outputStream = new FileOutputStream(fileName);
                // PNG is lossless, so the quality argument of 90 has no effect. isSaved reflects
                // whether compress reported success.
                isSaved = bmp.compress(CompressFormat.PNG, 90, outputStream);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    outputStream.close();
                } catch (Throwable ignored) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            pd.dismiss();
            // On failure the possibly partial file is deleted and the user stays on this screen.
            if (!isSaved) {
                new File(fileName).delete();
                Toast.makeText(EditingImaheActivity.this, "Image not saved", Toast.LENGTH_SHORT).show();
                return;
            }
            // Setting id before show lets onAdClosed continue to the share screen. With no loaded
            // ad, the same intent is started directly.
            id = R.id.image_next;
            if (interstitial != null && interstitial.isLoaded()) {

                interstitial.show();
            } else {
                Intent n = new Intent(EditingImaheActivity.this, ImageShareActivity.class);
                n.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                n.putExtra("Image_path", fileName);
                startActivity(n);
                finish();

            }
        }

    }

}
