/*
 * Shows a recipe photo from the public Documents directory and lets the user turn it in 90-degree
 * steps. loadImage decodes the file and displays it turned 90 degrees; it finishes the activity if
 * the file is missing or fails to load. rotateImage rotates the last decoded bitmap on a worker
 * thread and overwrites the file. It then reloads the image on the UI thread and hides the
 * progress dialog.
 */
package com.jalmetra.einkaufszettelmitspracheingabepro;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.MenuItemCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class Rezept_img_Activity extends AppCompatActivity{
	/**
	 * Last bitmap decoded by loadImage; rotateImage rotates this one, so it must be loaded before
	 * any rotation.
	 */
	public Bitmap bitmap;
	public String imagePath;
	/**
	 * Running sum of the requested rotations, in degrees.
	 */
	public float rotationAngle = 0;
	public ProgressDialog progress;
	public SharedPreferences preferences;
	public TouchImageView image;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.rezept_img_activity);

		/*
		 * Load picture file
		 */

		// Retrieve transferred recipe name

		Intent intent = getIntent();
		String rezept = intent.getStringExtra("rezept");

		// The path is Documents/<setting_rezept string>/<recipe name>.jpg under public external
		// storage.
		imagePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS) + "/" + getResources().getString(R.string.setting_rezept) + "/" + rezept + ".jpg";
		getSupportActionBar().setTitle(rezept);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		preferences = PreferenceManager.getDefaultSharedPreferences(Rezept_img_Activity.this);
		progress = new ProgressDialog(this);
		progress.setMessage(getResources().getString(R.string.img_rotate));

		//orientation
		if (preferences.getBoolean("einstellungen_rotate", true)) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		}

		image = findViewById(R.id.rezept_img);

		loadImage();
	}

	/*
	 * Click listeners for the Menu Bar
	 */

	public MenuItem.OnMenuItemClickListener rotateLeftListener = new MenuItem.OnMenuItemClickListener()
	{
		public boolean onMenuItemClick(MenuItem item) {
			rotateImage(-90);
			return false;
		}
	};

	public MenuItem.OnMenuItemClickListener rotateRightListener = new MenuItem.OnMenuItemClickListener()
	{
		public boolean onMenuItemClick(MenuItem item) {
			rotateImage(90);
			return false;
		}
	};

	/*
	 * Load or refresh image
	 */

	public void loadImage()
	{
		// Load Picture into ImageView

		Log.d("cam", "load picture from: "+ imagePath);
		File imgFile = new  File(imagePath);

		if(imgFile.exists()){

			try{
				bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());

				// rotate picture
				Matrix matrix = new Matrix();
				// The display adds a fixed 90 degrees on top of the file's own orientation; the
				// file itself is not changed here.
				matrix.postRotate(90);
				image.setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));

			} catch (Exception e) {
				// decodeFile returns null on failure, the resulting exception lands here, and the
				// activity closes.
				Log.i("DEBUG", e.getMessage().toString());
				finish();
			}

		} else {
			finish();
		}
	}

	/*
	 * Rotate image by provided angle
	 */

	public void rotateImage(final float angle) {
		progress.show();
		// The sum is reset only when it stands at exactly 360 or -360 before adding: after 270 and
		// 360, the next right turn gives 90.
		if (rotationAngle == 360 || rotationAngle == -360) {
			rotationAngle = 0;
		}
		rotationAngle = rotationAngle + angle;
		// Rotating and encoding run off the UI thread; the progress dialog shown above stays until
		// the UI-thread callback dismisses it.
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				Bitmap b = bitmap;
				// bitmap holds the file as last written, so only this step's angle is added.
				Matrix matrix = new Matrix();
				matrix.postRotate(angle);
				Bitmap rotatedBitmap = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), matrix, true);
				FileOutputStream out = null;
				try {
					out = new FileOutputStream(imagePath);
					// PNG is lossless, so the quality value 100 has no effect; the rotated image
					// overwrites the file at imagePath.
					rotatedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					try {
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				// Views may only be touched on the UI thread; reloading decodes the new file, so
				// the next rotation starts from it.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						loadImage();
						progress.dismiss();
					}
				});
			}
		});
		thread.start();
	}

	/*
	 * Create menu
	 */

	public boolean onCreateOptionsMenu(Menu menu) {
		// Left turns by -90 degrees and right by +90, both always shown in the toolbar.
		MenuItem rotateL = menu.add("turn left");
		rotateL.setIcon(R.drawable.turn_l);
		rotateL.setOnMenuItemClickListener(rotateLeftListener);
		MenuItemCompat.setShowAsAction(rotateL, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		MenuItem rotateR = menu.add("turn right");
		rotateR.setIcon(R.drawable.turn_r);
		rotateR.setOnMenuItemClickListener(rotateRightListener);
		MenuItemCompat.setShowAsAction(rotateR, MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
}
