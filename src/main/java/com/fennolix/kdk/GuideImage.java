/*
 * Shows one drawable picked at runtime by the name in the "filename" intent extra, and closes on
 * the action bar's home button by acting as Back.
 */
package com.fennolix.kdk;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;

public class GuideImage extends AppCompatActivity {
	
	ImageView imageGuide;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.guide_image);
		setTitle(getResources().getString(R.string.app_name));
		
		String imgName = getIntent().getStringExtra("filename");
		// getIdentifier looks the name up among this package's drawables and returns 0 when
		// nothing matches.
		int resID = getResources().getIdentifier(imgName, "drawable", getPackageName());
		
		if (imageGuide != null) {
			
			BitmapDrawable bitmapDrawable = (BitmapDrawable) imageGuide.getDrawable();
			Bitmap bitmap = bitmapDrawable.getBitmap();
			bitmap.recycle();
			
			imageGuide = (ImageView) findViewById(R.id.iv_guide);
			imageGuide.setImageResource(resID);
			
		} else {
			imageGuide = (ImageView) findViewById(R.id.iv_guide);
			imageGuide.setImageResource(resID);
		}
		

	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case android.R.id.home:
			// The action bar's home button is handled like the system Back button.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

}
