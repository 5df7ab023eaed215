/*
 * Hosts the virtual fan picker. On first creation it places a VirtualFanFragment carousel in the
 * fan layout and styles the toolbar. It then waits for a page to call setReturnData, which packs
 * the chosen image, title and description into a RESULT_OK intent and finishes.
 */
package com.fennolix.kdk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import java.io.ByteArrayOutputStream;

public class VirtualFanActivity extends AppCompatActivity{

	Context context;
	private Toolbar mToolbar;

	public static final  String KEY_RESULT = "picker_result";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getApplicationContext();
		// On recreation the fragment manager restores the carousel fragment itself, so adding it
		// again would stack a second copy.
		if (savedInstanceState == null) {
			// commit only schedules the transaction, so it runs after setContentView below has
			// created frame_container_fan.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_container_fan, new VirtualFanFragment())
					.commit();
		}
		setContentView(R.layout.activity_fan);
		initActionBar();
	}



	public void initActionBar(){
		mToolbar = (Toolbar) findViewById(R.id.toolbar_fan_picker);
		setTitle(getResources().getString(R.string.fans));
		mToolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.color_white));
        mToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                // Returning true marks action_select as handled; any other item returns false.
                if (id == R.id.action_select) {
                    return true;
                }
                return false;

            }
        });

	}

	public void setReturnData(Bitmap image, String title,
			String description) {
		Intent resultData = new Intent();
		// With a null image no picker_result extra is added, while title and description are
		// always sent.
		if (image != null) {
			// Send the picked image back as PNG bytes
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
	        // PNG is lossless, so the quality value of 100 does not change the bytes.
	        image.compress(Bitmap.CompressFormat.PNG, 100, bos);
	        byte[] array = bos.toByteArray();
	        resultData.putExtra(KEY_RESULT, array);
		}
        resultData.putExtra("title", title);
        resultData.putExtra("description", description);
        setResult(RESULT_OK, resultData);
        finish();
    }

	public void backToPrevious(View v){
		// No setResult is called here, so the caller receives RESULT_CANCELED with no data.
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
