/*
 * Shows a grid of image paths and lets the user move selected images into the vault directory. The
 * paths come from the "data" intent extra or, if it is absent, from the shared list in
 * ImageGalleryActivity. The toolbar title and count come from extras. The select-all button
 * switches between selecting every cell and clearing the selection. The lock button runs a
 * background task that renames each selected file into the vault and deletes its media store row.
 * The task then drops the moved paths, rebuilds the adapter and recounts. RESULT_OK is set only
 * when at least one file moved.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.res.Resources;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.GridView;

import com.brivanix.photo.vault.photovault.R;

import ads.helper.EventTracker;
import ads.helper.FileOps;
import ads.helper.ImageGridAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListImageActivity extends AppCompatActivity{
    /**
     * Text before the count in the action bar. It defaults to a string resource and is replaced by
     * the "toolbar_name" extra when present.
     */
    private String title;

    /**
     * Count shown in parentheses. At start it is the "toolbar_count" extra, or 0, not the list
     * size. After a lock that moves files it becomes the adapter's count.
     */
    private int itemCount;

    /**
     * Shared by the lock task and onStop. Whichever dismisses it first sets it to null, so the
     * other finds nothing to dismiss.
     */
    private ProgressDialog progressDialog;
    private GridView gridView;
    private ImageGridAdapter adapter;
    /**
     * Without the "data" extra this holds the same list object as ImageGalleryActivity.imagePaths,
     * so the removals in applyResult change that list too.
     */
    private List<String> imagePaths;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_image);
        title = getString(R.string.title_activity_image_gallery);
        itemCount = 0;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (getIntent().hasExtra("toolbar_name")) {
            title = getIntent().getStringExtra("toolbar_name");
        }
        if (getIntent().hasExtra("toolbar_count")) {
            itemCount = getIntent().getIntExtra("toolbar_count", 0);
        }
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Runs before the grid exists, using only the intent values. With title "Camera" and count
        // 12 the bar reads "Camera (12)".
        updateTitle();

        gridView = (GridView) findViewById(R.id.child_grid);

        if (getIntent().hasExtra("data")) {
            imagePaths = getIntent().getStringArrayListExtra("data");
        } else {
            imagePaths = ImageGalleryActivity.imagePaths;
        }


        adapter = new ImageGridAdapter(this, imagePaths, gridView);
        gridView.setAdapter(adapter);

        findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<Integer, Boolean> checkedItems = adapter.getCheckedMap();
                // Everything counts as selected only when the checked map has one entry per cell
                // and every entry is true. With 5 cells and 5 true entries the selection is
                // cleared. With 4 entries, or 5 entries where one is false, every cell is
                // selected.
                if (adapter.getCount() == checkedItems.size()) {
                    boolean isAllSelect = true;
                    for (Map.Entry<Integer, Boolean> entry : checkedItems.entrySet()) {
                        if (!entry.getValue()) {
                            isAllSelect = false;
                            break;
                        }
                    }
                    if (isAllSelect) {
                        adapter.clearSelection();
                        EventTracker.getInstance(ListImageActivity.this).trackEvent("图库", "取消全选");
                    } else {
                        adapter.selectAll();
                        EventTracker.getInstance(ListImageActivity.this).trackEvent("图库", "全选");
                    }
                } else {
                    adapter.selectAll();
                    EventTracker.getInstance(ListImageActivity.this).trackEvent("图库", "全选");
                }

                // Redraws the grid so the new check states show.
                adapter.notifyDataSetChanged();
            }
        });

        findViewById(R.id.lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Positions are captured on the UI thread before the task starts. They are final
                // so the anonymous task can read them.
                final List<Integer> selected = adapter.getSelectedPositions();
                // With nothing selected no task runs, but the tracking event below still fires.
                if(!selected.isEmpty()){
                    new AsyncTask<Void, Void, List<String>>() {
                        @Override
                        protected void onPreExecute() {
                            Resources res = getResources();
                            progressDialog = ProgressDialog.show(ListImageActivity.this,
                                    res.getString(R.string.progress_dlg_title),
                                    res.getString(R.string.progress_dlg_locking));
                        }

                        @Override
                        protected List<String> doInBackground(Void... params) {
                            // Runs off the UI thread. The file moves and media store deletes
                            // happen here, not in onPreExecute or onPostExecute.
                            return removeLockedImages(params);
                        }

                        @Override
                        protected void onPostExecute(List<String> result) {
                            applyResult(result);
                        }

                        protected List<String> removeLockedImages(Void... params) {
                            List<String> movedSuccess = new ArrayList<>();
                            for(Integer position : selected) {
                                // A position past the end of the list is skipped instead of
                                // throwing.
                                if (position < imagePaths.size()) {
                                    String srcPath = imagePaths.get(position);
                                    // The destination is the vault directory plus a name derived
                                    // from the source path by FileOps.encodeName.
                                    String dstName = FileOps.encodeName(srcPath);
                                    File hiddenFolder = FileOps.getVaultDir(ListImageActivity.this);
                                    File dstFile = new File(hiddenFolder, dstName);
                                    File file = new File(srcPath);
                                    // A path with no file on disk is skipped and is not reported
                                    // as moved.
                                    if (file.exists()) {
                                        // renameTo moves without copying and returns false on
                                        // failure. A failed move leaves the file and its media
                                        // store row in place and is left out of the result.
                                        boolean result = file.renameTo(dstFile);
                                        if (result) {
                                            movedSuccess.add(srcPath);
                                            // remove the moved file from the media store.
                                            ContentResolver cr = getContentResolver();
                                            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                                            String selection = MediaStore.Images.Media.DATA + "=?";
                                            String[] selectionArgs = new String[] { srcPath };
                                            // Deletes rows whose DATA column equals the old path,
                                            // so the media store no longer lists a file that is
                                            // gone from that location.
                                            cr.delete(uri, selection, selectionArgs);
                                        }
                                    }
                                }
                            }

                            // Both branches give a list the caller only checks with isEmpty and
                            // iterates.
                            return (!movedSuccess.isEmpty()) ? movedSuccess : Collections.<String>emptyList() ;
                        }

                        protected void applyResult(List<String> result) {
                            // onStop may already have dismissed the dialog and set the field to
                            // null.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                            // If nothing moved, the list, adapter, title and result code stay as
                            // they were.
                            if (!result.isEmpty()) {
                                setResult(Activity.RESULT_OK);
                                for(String removeItem : result){
                                    // Removes by value, not by index. Removing by position would
                                    // shift later indices as each item goes.
                                    imagePaths.remove(removeItem);
                                }
                                // A fresh adapter over the shortened list replaces the old one,
                                // whose positions referred to the longer list.
                                adapter = new ImageGridAdapter(ListImageActivity.this, imagePaths, gridView);
                                gridView.setAdapter(adapter);
                                adapter.notifyDataSetChanged();
                                // For example, 12 images with 3 moved gives a count of 9 and the
                                // title "Camera (9)".
                                itemCount = adapter.getCount();
                                updateTitle();
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // Logged on every press, even when nothing was selected.
                EventTracker.getInstance(ListImageActivity.this).trackEvent("图库", "锁文件");
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.getInstance(this).trackPage("图库");
    }

    @Override
    protected void onStop() {
        // Removes a still-showing dialog when the activity stops, before the task may have
        // finished.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onStop();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up button finishes the activity. The method returns true for every item, so any menu
        // item counts as handled.
        if (item.getItemId() == android.R.id.home) {
            this.finish();
            EventTracker.getInstance(this).trackEvent("图库", "后退");
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        EventTracker.getInstance(this).trackEvent("图库", "后退");
    }

    /**
     * Formats the title as "title (count)". It does nothing when there is no action bar.
     */
    public void updateTitle() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title + " ("+itemCount+")");
        }
    }
}
