/*
 * Decodes the file named by the "Image_path" extra into the share_image view and keeps that path
 * in a field. A later click on the share control wraps the same file in an ACTION_SEND intent and
 * shows it through a chooser, so onCreate must have run before shareImage.
 */
package com.lanlevio.cartoonphotoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanlevio.cartoonphotoeditor.R;

import java.io.File;

/**
 * Shows the image that EditingImaheActivity saved (extra "Image_path") and sends it to other apps.
 */
public class ImageShareActivity extends Activity {

    String path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        path = getIntent().getStringExtra("Image_path");
        ((ImageView) findViewById(R.id.share_image)).setImageBitmap(BitmapFactory.decodeFile(path));
    }

    public void shareImage(View v) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/png");
        share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
        startActivity(Intent.createChooser(share, "Share Image"));
    }
}
