/*
 * Lists the .jpg files in DCIM's Celebrity Face Morph folder, sorted by last-modified time with
 * the newest first, and shows them in a grid through an anonymous BaseAdapter. The list is read
 * once in onCreate, so pictures saved later appear only when the activity is created again. A
 * missing folder gives an empty list, and the grid then shows its empty view.
 */
package com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.SplashExit.activities;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dalvodex.faceapp.age.changer.looklike.celebrityfacedetector.makemeold.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Shows the pictures the share screen saved in its DCIM folder, newest first; with none, says so.
 */
public class MyCreationActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_creation);
        final List<File> pictures = savedPictures();
        GridView grid = findViewById(R.id.creations);
        // setEmptyView makes the grid hide itself and show no_creations whenever the adapter's
        // count is 0.
        grid.setEmptyView(findViewById(R.id.no_creations));
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return pictures.size();
            }

            @Override
            public Object getItem(int position) {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each cell's height is half the grid's width, for example 540 px in a 1080 px
                // grid. Before layout the width is 0, so the 300 px fallback below is used
                // instead.
                int size = parent.getWidth() / 2;
                ImageView image = (ImageView) convertView;
                if (image == null) {
                    image = new ImageView(MyCreationActivity.this);
                    image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
                }
                // A reused view keeps its own LayoutParams: the grid marks them to attach the view to the window.
                image.getLayoutParams().height = size > 0 ? size : 300;
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(MyCreationActivity.this).load(pictures.get(position)).into(image);
                return image;
            }
        });
    }

    private static List<File> savedPictures() {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "/Celebrity Face Morph");
        // listFiles returns null when the folder does not exist or cannot be read. The filter
        // lowercases the name first, so "A.JPG" also matches.
        File[] files = dir.listFiles((folder, name) -> name.toLowerCase().endsWith(".jpg"));
        List<File> pictures = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(pictures, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                // The arguments are swapped so that larger timestamps sort first, putting the
                // newest picture at position 0.
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });
        return pictures;
    }
}
