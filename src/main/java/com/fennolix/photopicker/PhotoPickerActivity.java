/*
 * Builds its whole UI in code. onCreate walks external storage recursively on the main thread to
 * collect picture paths and shows them in a three-column grid of Picasso thumbnails. A tap
 * finishes the activity with RESULT_OK; leaving without a tap returns the default RESULT_CANCELED
 * with no data.
 */
package com.fennolix.photopicker;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists the pictures (.jpg, .jpeg, .png) on the device's external storage in a grid. Tapping one
 * returns its path, as a one-element list, under picker_result. The callers use the single-pick
 * mode (select_mode 0, max_num 1), which is the only mode here.
 */
public class PhotoPickerActivity extends AppCompatActivity {
    public static final String KEY_RESULT = "picker_result";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final ArrayList<String> photos = new ArrayList<String>();
        // The list is final because the click listener reads it. Its order follows listFiles,
        // which is not sorted.
        findPictures(Environment.getExternalStorageDirectory(), photos);

        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        // Resource id 0 is never inflated, because getView is overridden to build the ImageViews
        // itself.
        grid.setAdapter(new ArrayAdapter<String>(this, 0, photos) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView thumb = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                // Each cell is 300 px tall at column width. fit() makes Picasso decode to that
                // size and centerCrop fills the cell, so large photos are not loaded at full
                // resolution.
                thumb.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                Picasso.with(getContext()).load(new File(getItem(position))).fit().centerCrop().into(thumb);
                return thumb;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<String> picked = new ArrayList<String>();
                picked.add(photos.get(position));
                setResult(RESULT_OK, new Intent().putStringArrayListExtra(KEY_RESULT, picked));
                finish();
            }
        });
        setContentView(grid);
    }

    private static void findPictures(File dir, ArrayList<String> photos) {
        File[] files = dir.listFiles();
        // listFiles gives null for an unreadable directory or on an I/O error; that branch is then
        // skipped instead of failing.
        if (files == null) {
            return;
        }
        for (File f : files) {
            // Lower-casing the name makes the extension match case-insensitive, so IMG.JPG is
            // found too.
            String name = f.getName().toLowerCase();
            if (f.isDirectory()) {
                findPictures(f, photos);
            } else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
                photos.add(f.getPath());
            }
        }
    }
}
