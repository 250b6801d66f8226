/*
 * Lists the PNGs in an external-storage folder named after the app, and turns a photo picked from
 * any content provider into a local file for CropperActivity. onResume rebuilds the grid from disk
 * each time the screen comes back. pickImage asks for an image, and onActivityResult copies the
 * answer into the cache. The cropper is started only after that copy finished without an
 * exception.
 */
package com.lanlevio.cartoonphotoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.GridView;

import com.lanlevio.cartoonphotoeditor.R;
import com.lanlevio.cartoonphotoeditor.adapters.AdapterMyCreation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Start screen: picks a photo to crop and shows the images saved by EditingImaheActivity.
 */
public class StartActivity extends Activity {

    /**
     * Request code checked in onActivityResult to tell this pick apart from other results.
     */
    static final int PICK_IMAGE = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);
    }

    // Refilled on every return, so a newly saved image shows.
    @Override
    protected void onResume() {
        super.onResume();
        ArrayList<String> images = new ArrayList<String>();
        File[] files = new File(Environment.getExternalStorageDirectory(), getString(R.string.app_name)).listFiles();
        // listFiles gives null when the folder does not exist yet, which leaves the grid empty.
        if (files != null)
            for (File file : files)
                if (file.getName().endsWith(".png"))
                    images.add(file.getAbsolutePath());
        ((GridView) findViewById(R.id.creations)).setAdapter(new AdapterMyCreation(this, images));
    }

    public void pickImage(View v) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, PICK_IMAGE);
    }

    /**
     * The picked image is copied into the cache, since CropperActivity decodes and reads EXIF
     * from a file path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != PICK_IMAGE || resultCode != RESULT_OK)
            return;
        // A fixed name, so each new pick overwrites the previous copy.
        File file = new File(getCacheDir(), "picked_image");
        try (InputStream in = getContentResolver().openInputStream(data.getData());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // read returns -1 at end of stream, which ends the loop; each pass writes only the n
            // bytes actually read.
            for (int n; (n = in.read(buffer)) > 0; )
                out.write(buffer, 0, n);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Intent crop = new Intent(this, CropperActivity.class);
        crop.putExtra("IMAGE_PATH", file.getAbsolutePath());
        startActivity(crop);
    }
}
