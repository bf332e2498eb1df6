/*
 * Picker screen for boxing: onCreate reads boxing's config from the intent, loads the image list
 * synchronously from the media store, then shows either a message or a three-column grid whose
 * adapter reads the same list. A grid tap returns that single image under boxing's result key; the
 * home button returns a cancel.
 */
package com.evbetor.app.ui.accountcenter.userinfo;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bilibili.boxing.Boxing;
import com.bilibili.boxing.BoxingMediaLoader;
import com.bilibili.boxing.model.config.BoxingConfig;
import com.bilibili.boxing.model.entity.BaseMedia;
import com.bilibili.boxing.model.entity.impl.ImageMedia;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The gallery picker that boxing starts for the avatar: a grid of the device's images, newest
 * first; a tap answers with the picked image (boxing's result extra). Nothing picked: cancelled.
 */
public class ImageBoxingActivity extends AppCompatActivity {
    private static final int COLUMNS = 3;

    private final List<ImageMedia> images = new ArrayList<>();
    private BoxingConfig config;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // May be null; the adapter checks before using it for a placeholder.
        config = Boxing.getConfig(getIntent());
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle("选择图片");
        }
        loadImages();
        if (images.isEmpty()) {
            TextView empty = new TextView(this);
            empty.setGravity(Gravity.CENTER);
            empty.setText("没有可选的图片");
            setContentView(empty);
            return;
        }
        GridView grid = new GridView(this);
        grid.setNumColumns(COLUMNS);
        grid.setAdapter(new ImageAdapter());
        grid.setOnItemClickListener((parent, view, position, id) -> pick(images.get(position)));
        setContentView(grid);
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        // Sorted newest-modified first; try-with-resources closes the cursor on every exit,
        // including the early return on null.
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC")) {
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                // Column 1 is DATA and column 0 is _ID, in the projection's order.
                String path = cursor.getString(1);
                // Rows whose path is missing or no longer names a file are skipped, so every
                // listed image points at an existing file.
                if (path != null && new File(path).isFile()) {
                    images.add(new ImageMedia(cursor.getString(0), path));
                }
            }
        } catch (SecurityException e) {
            // no permission to read the images: an empty picker
            e.printStackTrace();
        }
    }

    private void pick(ImageMedia media) {
        ArrayList<BaseMedia> result = new ArrayList<>(1);
        result.add(media);
        // Boxing reads the picked media as a list, so the one image goes in a list of one.
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(Boxing.EXTRA_RESULT, result));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            setResult(RESULT_CANCELED);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return images.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, as the list does not change once loaded.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            // Each cell is a square a third of the grid's width; before the grid is laid out the
            // width is 0, so the height falls back to wrap content.
            int size = parent.getWidth() / COLUMNS;
            if (imageView == null) {
                imageView = new ImageView(ImageBoxingActivity.this);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // Only new views get layout params, so a recycled view keeps the height it was
                // first given.
                imageView.setLayoutParams(new AbsListView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, size > 0 ? size : ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            // Setting the placeholder first keeps a recycled view from showing its previous image
            // until the thumbnail arrives.
            if (config != null && config.getMediaPlaceHolderRes() != 0) {
                imageView.setImageResource(config.getMediaPlaceHolderRes());
            }
            BoxingMediaLoader.getInstance().displayThumbnail(imageView, images.get(position).getPath(), size, size);
            return imageView;
        }
    }
}
