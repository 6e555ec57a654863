/*
 * Lists the folders of the external image store as a grid and opens a folder's images in
 * ListImageActivity. loadImages queries the store on a background thread and groups existing file
 * paths by parent folder name into folderImages, then sends message 1. loadHandler turns that map
 * into FolderInfo entries and sets the adapter. Tapping a folder passes its name, count and paths
 * on. A RESULT_OK return empties the map, reloads it and passes RESULT_OK back to this activity's
 * own caller.
 */
package com.brivanix.photo.vault.photovault.activity;

import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.brivanix.photo.vault.photovault.R;
import com.crashlytics.android.Crashlytics;

import ads.helper.EventTracker;
import ads.helper.FolderAdapter;
import ads.helper.FolderInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageGalleryActivity extends AppCompatActivity {
    /**
     * Static list that the click handler's catch block fills with the tapped folder's paths, so
     * they remain reachable when putting them in the intent throws.
     */
    public static ArrayList<String> imagePaths = new ArrayList<String>();
	private GridView gridView;
    private ProgressDialog progressDialog;
	/**
	 * Keyed by parent folder name only, so two directories with the same name in different
	 * locations share one entry.
	 */
	private HashMap<String, List<String>> folderImages = new HashMap<String, List<String>>();
	/**
	 * Built from HashMap iteration, so the grid follows the map's order. Click positions index
	 * into this list.
	 */
	private List<FolderInfo> folders = new ArrayList<FolderInfo>();
	private FolderAdapter adapter;
	/**
	 * Message 1 means loading has ended, either because the query returned no rows or after the
	 * scan. The handler dismisses the dialog and rebuilds the grid.
	 */
	private Handler loadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				folders = buildFolderList(folderImages);
				adapter = new FolderAdapter(ImageGalleryActivity.this, folders, gridView);
				gridView.setAdapter(adapter);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_gallery);

		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ActionBar actionBar = getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeButtonEnabled(true);
		}

		// Load folders with images inside
		gridView = (GridView) findViewById(R.id.main_grid);

		// Begin loading
		loadImages();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				List<String> images = folderImages.get(folders.get(position)
						.getName());
				Intent intent = new Intent(view.getContext(), ListImageActivity.class);
				intent.putExtra("toolbar_name",
						folders.get(position).getName());
				intent.putExtra("toolbar_count",
						folders.get(position).getCount());
				
				try {
					intent.putStringArrayListExtra("data",
							(ArrayList<String>) images);
					startActivityForResult(intent, 0);
				} catch (Exception e) {
					if (imagePaths != null) {
						imagePaths.clear();
					}
					imagePaths.addAll(images);
					startActivityForResult(intent, 0);

					Crashlytics.logException(e);
				}

				EventTracker.getInstance(ImageGalleryActivity.this).trackEvent("图库", "打开图片");
			}
		});
	}

	private void loadImages() {
		// When sdcard in phone ready
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
            // The dialog is shown only when storage is mounted. Otherwise nothing is loaded and
            // the grid stays empty.
            progressDialog = ProgressDialog.show(this, getResources().getString(R.string.progress_dlg_title), getResources().getString(R.string.progress_dlg_loading));
			new Thread(new Runnable() {
				public void run() {
					Uri contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
					ContentResolver cr = getContentResolver();
					// Matches any of the four MIME types, with rows sorted by DATE_MODIFIED in
					// ascending order.
					Cursor cursor = cr.query(contentUri, null,
							MediaStore.Images.Media.MIME_TYPE + "=? or "
									+ MediaStore.Images.Media.MIME_TYPE
									+ "=? or " + MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?",
							new String[] { "image/jpeg", "image/png", "image/jpg", "image/gif" },
							MediaStore.Images.Media.DATE_MODIFIED);

					// A missing or empty cursor still sends message 1, so the progress dialog is
					// always dismissed.
					if (cursor == null || cursor.getColumnCount() == 0 || cursor.getCount() <= 0) {
						if (cursor != null) {
							cursor.close();
						}
						loadHandler.sendEmptyMessage(1);
						return;
					}

					// Starting at the last row and moving backward walks from the newest
					// modification date to the oldest. As a result, the first path in each
					// folder's list is its newest image.
					cursor.moveToLast();
					try {
						// The loop ends at a row with a null DATA value, or when moveToPrevious
						// fails past the first row.
						while (!cursor.isNull(cursor.getColumnIndex(MediaStore.Images.Media.DATA))) {
							String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
							if (path != null) {
								File file = new File(path);
								if (file.exists() && file.getParentFile() != null) {
									String folder = file.getParentFile().getName();
									if (!folderImages.containsKey(folder)) {
										List<String> list = new ArrayList<String>();
										list.add(path);
										folderImages.put(folder, list);
									} else {
										folderImages.get(folder).add(path);
									}
								} else {
									// Rows whose file no longer exists are deleted from the media
									// store by their path.
									cr.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media.DATA + "=?", new String[] {path});
								}
							}
							
							if (!cursor.moveToPrevious()) {
								break;
							}
						}
					} catch (IllegalStateException e) {
						// After logging, execution falls through, so the cursor is still closed
						// and message 1 is still sent.
						Crashlytics.logException(e);
					}
					
					if (!cursor.isClosed()) {
						cursor.close();
					}
					loadHandler.sendEmptyMessage(1);
				}

			}).start();
		}
	}

	/**
	 * Build folder list where has images inside
	 *
	 * @param folderImages
	 *            Map that contain all folder
	 * @return List a folder object which contain all attribute of a folder
	 */
	private List<FolderInfo> buildFolderList(HashMap<String, List<String>> folderImages) {
		// Returns null, not an empty list, when no folder was found.
		if (folderImages.size() == 0) {
			return null;
		} else {
			List<FolderInfo> folders = new ArrayList<FolderInfo>();
			for (Map.Entry<String, List<String>> entry : folderImages.entrySet()) {
				FolderInfo folder = new FolderInfo();
				String folderName = entry.getKey();
				List<String> images = entry.getValue();
				folder.setName(folderName);
				folder.setCount(images.size());
				// Each list gets its first path when it is created, so index 0 exists. Because of
				// the scan order it is the folder's newest image, which becomes the cover.
				folder.setCover(images.get(0));
				folders.add(folder);
			}
			return folders;
		}
	}

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // The reload fills a fresh map, so folders deleted in the child activity do not
            // linger.
            folderImages = new HashMap<String, List<String>>();
            loadImages();
            // Passes the change on to whichever activity opened the gallery.
            setResult(RESULT_OK);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:

			finish();

			EventTracker.getInstance(this).trackEvent("图库", "后退");
		}
		return true;
	}


	@Override
	public void onBackPressed() {
		super.onBackPressed();

		EventTracker.getInstance(this).trackEvent("图库", "后退");
	}

	@Override
	protected void onResume() {
		super.onResume();

		EventTracker.getInstance(this).sendScreenView("图库");
	}

	@Override
	protected void onStop() {
        // Dismissing on stop keeps the dialog from staying attached to a stopped activity. When
        // the loader's message arrives later, progressDialog is null and the dismiss step is
        // skipped.
        if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
            progressDialog = null;
        }
		super.onStop();
	}
}
