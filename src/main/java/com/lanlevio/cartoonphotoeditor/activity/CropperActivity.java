package com.lanlevio.cartoonphotoeditor.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanlevio.cartoonphotoeditor.R;
import com.lanlevio.cartoonphotoeditor.utilities.TransferUtil;
import com.edmodo.cropper.CropImageView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;

/**
 * Activity for show cropper image view to crop image
 * and give rotate action on image
 */
public class CropperActivity extends Activity {

	// Declaring views
	CropImageView cropImageView;
	ImageView clockwise, anticlockwise, flipVert, flipHoz;
	ImageView back;
	TextView done;

	Bitmap mainBmp;
	private int id;
	private InterstitialAd interstitial;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The no-title feature must be requested before setContentView adds content, or the window
		// rejects the request.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop);

		bindCropperActivityView();

		loadAd();
	}

	/**
	 * Bind views and crop image view bitmap
	 */
	private void bindCropperActivityView() {
		cropImageView = findViewById(R.id.CropImageView);

		back = findViewById(R.id.toolbar_back);
		done = findViewById(R.id.toolbar_done);

		clockwise = findViewById(R.id.btn_clockWise);
		anticlockwise = findViewById(R.id.btn_anticlockWise);
		flipHoz = findViewById(R.id.btn_horizontal);
		flipVert = findViewById(R.id.btn_vertical);

		// Click listener on views
		clockwise.setOnClickListener(new Listeners_ImageView());
		anticlockwise.setOnClickListener(new Listeners_ImageView());
		flipHoz.setOnClickListener(new Listeners_ImageView());
		flipVert.setOnClickListener(new Listeners_ImageView());
		back.setOnClickListener(new Listeners_ImageView());
		done.setOnClickListener(new Listeners_ImageView());

		cropImageView.setImageBitmap(CustomizeBitmap(getIntent().getStringExtra("IMAGE_PATH")));
		cropImageView.setFixedAspectRatio(false);

	}

	/**
	 * Calculate the power-of-two sample size that keeps the decoded bitmap
	 * larger than the requested width and height
	 *
	 * @param options
	 * @param reqWidth
	 * @param reqHeight
	 * @return
	 */
	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Doubling stops as soon as either halved dimension would no longer exceed its
			// requested size, so both decoded sides stay at least the requested size. For example,
			// 4000x3000 with 1024x768 halves to 2000x1500. A sample size of 2 passes, but 1000 is
			// not above 1024, so the result is 2 and the decode is 2000x1500.
			while ((halfHeight / inSampleSize) > reqHeight && (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}

		return inSampleSize;
	}

	/**
	 * Resize and angle the bitmap according to image orientation
	 * find the orientation of image
	 *
	 * @param path
	 * @return bitmap
	 */
	public Bitmap CustomizeBitmap(String path) {
		int angle = 0;
		// If the EXIF data cannot be read, the angle stays 0 and the image is shown as stored.
		try {
			File imageFile = new File(path);

			ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

			// Only the three pure rotations are handled. Normal, flipped or unknown orientations
			// leave the angle at 0.
			switch (orientation) {
				case ExifInterface.ORIENTATION_ROTATE_90:
					angle = 90;
					break;
				case ExifInterface.ORIENTATION_ROTATE_180:
					angle = 180;
					break;
				case ExifInterface.ORIENTATION_ROTATE_270:
					angle = 270;
					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		Matrix mat = new Matrix();
		mat.postRotate(angle);

		// BitmapFactory.Options to resize a bitmap to a specific width and height.
		// While decoding the bitmap, we set the below inJustDecodeBounds value to true.
		// This means the Bitmap won't be created, and instead, in the outWidth and outHeight you
		// will find out what the original Bitmap's size is(width and height of image).
		// so that we can calculate inSampleSize values and finally we decode the bitmap.
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;

		// Fixed baseline size of the resize.
		int reqWidth = 1024;
		int reqHeight = 768;

		// Resize the bitmap according to the baseline size
		// The calculated inSampleSize can be used to decode a bitmap thats
		// down sampled from the original,to save memory
		// for opening large bitmap from camera or gallery.
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

		options.inJustDecodeBounds = false;
		Bitmap bmp = BitmapFactory.decodeFile(path, options);

		// The EXIF rotation is baked into the pixels so the crop view starts upright.
		Bitmap bmp2 = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), mat, false);
		// Make main copy bitmap
		mainBmp = bmp2.copy(Bitmap.Config.ARGB_8888, true);
		return bmp2;
	}

	class Listeners_ImageView implements View.OnClickListener {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {

				//OnClick on Crop button. Crop done according to selected area
				case R.id.toolbar_done:
					Intent intent = new Intent(CropperActivity.this, MainActivity.class);
					// The cropped bitmap is handed to MainActivity through a static field, which
					// must be set before the activity starts.
					TransferUtil.onBlend = cropImageView.getCroppedImage();
					startActivity(intent);
					finish();
					break;

				//Flip image left to right
				case R.id.btn_horizontal:
					Matrix flip = new Matrix();
					flip.preScale(-1.0f, 1.0f);
					// The flip replaces the view's image with mainBmp. This is why rotations done
					// in the view are also applied to mainBmp.
					cropImageView.setImageBitmap(mainBmp = Bitmap.createBitmap(mainBmp, 0, 0, mainBmp.getWidth(), mainBmp.getHeight(), flip, false));
					break;

				//Flip image up to down
				case R.id.btn_vertical:
					Matrix flipvertical = new Matrix();
					flipvertical.preScale(1.0f, -1.0f);
					cropImageView.setImageBitmap(mainBmp = Bitmap.createBitmap(mainBmp, 0, 0, mainBmp.getWidth(), mainBmp.getHeight(), flipvertical, false));
					break;

				//Roatate bitmap clock wise 90 degree (also for any other view)
				default:
					Matrix cwRotate = new Matrix();
					cropImageView.rotateImage(90);
					cwRotate.postRotate(90);
					mainBmp = Bitmap.createBitmap(mainBmp, 0, 0, mainBmp.getWidth(), mainBmp.getHeight(), cwRotate, false);
					break;

				//Rotate bitmap anti clock wise 90 degree
				case R.id.btn_anticlockWise:
					Matrix antiCwRotate = new Matrix();
					cropImageView.rotateImage(-90);
					antiCwRotate.postRotate(-90);
					mainBmp = Bitmap.createBitmap(mainBmp, 0, 0, mainBmp.getWidth(), mainBmp.getHeight(), antiCwRotate, false);
					break;

				//On Back click. Show the ad if loaded, otherwise close
				case R.id.toolbar_back:
					// Recording the back action lets onAdClosed finish the activity once the ad is
					// dismissed.
					id = R.id.toolbar_back;
					if (interstitial != null && interstitial.isLoaded()) {
						interstitial.show();
					} else {
						finish();
					}
					break;
			}
		}
	}
	@Override
	public void onBackPressed() {
		// Back goes through the same ad-then-finish path as the toolbar back button.
		id = R.id.toolbar_back;
		if (interstitial != null && interstitial.isLoaded()) {
			interstitial.show();
		} else {
			finish();
		}
	}

	private void loadAd() {
		interstitial = new InterstitialAd(this);
		interstitial.setAdUnitId(getString(R.string.admob_inter));
		interstitial.loadAd(new AdRequest.Builder().build());

		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
				switch (id) {
					case R.id.toolbar_back:
						finish();
						break;
				}
				// A new ad is loaded so a later back press has one ready to show.
				requestNewInterstitial();
			}
		});
	}

	private void requestNewInterstitial() {
		interstitial.loadAd(new AdRequest.Builder().build());
	}
}
