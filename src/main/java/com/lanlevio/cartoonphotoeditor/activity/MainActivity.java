/*
 * Shows an editable bitmap above a horizontal strip of effect thumbnails, and a tap on a thumbnail
 * starts an EffectsApply task. The task copies the pixels of original into inPixels on the UI
 * thread, runs them through a chain of native Filters calls and a Snippet blur in the background,
 * then writes the result into bmp, displays it and stores a copy in TransferUtil.onBlend. Every
 * run starts again from original, so one effect replaces the last instead of adding to it.
 */
package com.lanlevio.cartoonphotoeditor.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanlevio.cartoonphotoeditor.R;
import com.lanlevio.cartoonphotoeditor.adapters.FiltersEffectAdapter;
import com.lanlevio.cartoonphotoeditor.adapters.HorizontalListView;
import com.lanlevio.cartoonphotoeditor.effects.Filters;
import com.lanlevio.cartoonphotoeditor.utilities.Snippet;
import com.lanlevio.cartoonphotoeditor.utilities.TransferUtil;

public class MainActivity extends Activity implements OnClickListener,
        OnItemClickListener {

    ProgressDialog mProgressDialog;
    RelativeLayout HrzRelativeLayout;
    HorizontalListView filters_Hrz;
    /**
     * Shared buffer for the current run: onPreExecute fills it, doInBackground replaces it step by
     * step, and onPostExecute writes it into bmp.
     */
    int inPixels[];
    Bitmap original;
    /**
     * Receives each run's result; it has the same size as original, which the buffer sizes below
     * rely on.
     */
    Bitmap bmp;
    protected void onCreate(Bundle savedInstanceState) {
        // requestFeature must come before setContentView.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.copy_activity_main2);
        bindMainActivityView();
    }
    private void bindMainActivityView() {
        HrzRelativeLayout = findViewById(R.id.bottom);
        filters_Hrz = findViewById(R.id.hView);
        // TransferUtil.onBlend must already hold a bitmap when this activity is created, or copy
        // throws; a separate mutable ARGB_8888 bitmap is kept as the source.
        original = TransferUtil.onBlend.copy(Bitmap.Config.ARGB_8888, true);
        bmp = original.copy(Bitmap.Config.ARGB_8888, true);

        ((ImageView) findViewById(R.id.main)).setImageBitmap(original);
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage("Applying Effect:");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setCancelable(false);
        filters_Hrz.setDividerWidth(30);
        filters_Hrz.setAdapter(new FiltersEffectAdapter(this));
        filters_Hrz.setOnItemClickListener(this);
    }
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.image_back:
                finish();
                break;
            default:
                startActivity(new Intent(this, EditingImaheActivity.class));
                break;
        }
    }
    /**
     * Maps a thumbnail position to a filter flag: positions 1 to 6 pass 1, 3, 2, 4, 5 and 6, and
     * position 0 or any other value passes 0. For example, position 2 ('Artistic') runs flag 3,
     * the soft-light branch.
     */
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        switch (position) {
            case 1:
                new EffectsApply().execute(1);
                break;

            case 2:
                new EffectsApply().execute(3);
                break;
            case 3:
                new EffectsApply().execute(2);
                break;
            case 4:
                new EffectsApply().execute(4);
                break;
            case 5:
                new EffectsApply().execute(5);
                break;
            case 6:
                new EffectsApply().execute(6);
                break;
            default:
                new EffectsApply().execute(0);
                break;

        }
    }
    class EffectsApply extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... flag) {
            publishProgress(25);
            publishProgress(35);
            //original copy
            int[] copy = new int[(bmp.getWidth() * bmp.getHeight())];
            System.arraycopy(inPixels, 0, copy, 0, inPixels.length);
            Filters.applySaturation(inPixels);
            publishProgress(45);
            // save to another matrix
            int copySat[] = new int[(bmp.getWidth() * bmp.getHeight())];
            System.arraycopy(inPixels, 0, copySat, 0, inPixels.length);
            Filters.applyInvert(inPixels);
            publishProgress(65);
            inPixels = Snippet.BlurredBitmap(inPixels,19,
                    bmp.getWidth(), bmp.getHeight());
            publishProgress(75);
            inPixels = Filters.applyPencilSketch(copySat, inPixels);
            publishProgress(90);
            // Every flag gets one self-multiply here, and the switch adds more: counting this one,
            // flag 0 gets two, flag 1 three and flag 4 four, while flag 2 keeps only this one.
            inPixels = Filters.applyMultiply(inPixels, inPixels);
            switch (flag[0]) {
                case 0:
                    inPixels = Filters.applyMultiply(inPixels, inPixels);
                    break;
                case 1:
                    inPixels = Filters.applyMultiply(inPixels, inPixels);
                    inPixels = Filters.applyMultiply(inPixels, inPixels);
                    break;
                case 2:
                    break;
                case 3:
                    inPixels = Filters.applySoftLight(inPixels, inPixels);
                    break;
                case 4:
                    inPixels = Filters.applyMultiply(inPixels, inPixels);
                    inPixels = Filters.applyMultiply(inPixels, inPixels);
                    inPixels = Filters.applyMultiply(inPixels, inPixels);
                    break;
                case 5:
                    inPixels = Filters.applyBlock(inPixels);
                    break;
                case 6:
                    inPixels = Filters.applyColor(inPixels, copy);
                    break;
            }
            publishProgress(98);
            // Every flag except 5 ends with a multiply against the unfiltered copy; flag 5 keeps
            // the block result as it is.
            if (flag[0] != 5) {
                inPixels = Filters.applyMultiply(inPixels, copy);
            }
            // Only flag 2 gets a last saturation pass, and it comes after the multiply with copy.
            if (flag[0] == 2) {
                inPixels = Filters.applySaturation(inPixels);
            }
            publishProgress(100);

            return null;
        }
        protected void onPostExecute(Integer result) {
            // Runs on the UI thread; the stride equals the width, so the flat buffer is read row
            // by row.
            bmp.setPixels(inPixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
            TransferUtil.onBlend = bmp.copy(Bitmap.Config.ARGB_8888, true);
            ((ImageView) findViewById(R.id.main)).setImageBitmap(bmp);
            mProgressDialog.dismiss();
        }
        protected void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.show();
            // Runs on the UI thread before the background step; the pixels come from original, not
            // bmp, so a second tap ignores the earlier effect.
            inPixels = new int[(bmp.getWidth() * bmp.getHeight())];
            original.getPixels(inPixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
        }
        protected void onProgressUpdate(Integer... progress) {
            mProgressDialog.setProgress(progress[0]);
        }
    }

    @Override
    public void onBackPressed() {
        finish();

    }
}
