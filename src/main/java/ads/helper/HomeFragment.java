/*
 * Shows the vault's photos in a three-column grid and lets the user add, select, delete or move
 * photos out of it. Loading, deleting and moving out run as AsyncTasks on the fragment's
 * two-thread executor. Each task shows the shared progress dialog before it starts, builds a new
 * path list in the background, and then, on the main thread, gives that list to the adapter and
 * dismisses the dialog. Delete and move-out act on whatever positions the adapter holds as
 * selected, so the selection made in edit mode feeds those tasks, and the shared result step
 * leaves edit mode afterwards. The options menu also carries an ad item whose shaking action view
 * opens an ad dialog.
 */
package ads.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brivanix.photo.vault.five.R;
import com.brivanix.photo.vault.photovault.activity.ImageGalleryActivity;
import com.brivanix.photo.vault.photovault.activity.PhotoVaultActivity;
import com.brivanix.photo.vault.photovault.activity.SettingActivity;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HomeFragment extends Fragment {
    private RecyclerView gridView;
    private MenuItem editItem;
    private MenuItem adItem;
    private View rootView;
    /**
     * Set in onActivityCreated; the background tasks read it to scan and move files, so no task
     * may start before that.
     */
    private Activity activity;
    /**
     * Stored in onAttach and used for package checks, the ad dialog and the shake animation.
     */
    private Context context;
    private Menu optionsMenu;
    /**
     * Shared by all tasks: BaseTask creates it before each run, and the result step or onStop
     * dismisses it and sets it back to null.
     */
    private ProgressDialog progressDialog;
    /**
     * Only ever set to an empty list in initViews; the adapter keeps its own list, which the tasks
     * replace through setPhotos.
     */
    private List<String> photoPaths;
    private PhotoGridAdapter photoAdapter;
    private LinearLayout displayLayout;
    private ImageView displayImage;
    private HomeListener listener;
    /**
     * Read from the "flag" argument in onActivityCreated.
     */
    private int launchFlag = 0;
    private GridLayoutManager gridLayoutManager = null;
    private AdDialog adDialog;
    /**
     * Two worker threads, so at most two tasks run at once and further ones wait in the queue. It
     * is shut down in onDestroy, after which new executions are rejected.
     */
    private ExecutorService executor = Executors.newFixedThreadPool(2);
    /**
     * Created with the fragment, so its runnables run on the looper of the thread that constructs
     * the fragment.
     */
    private Handler handler = new Handler();

    public void setListener(HomeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The ad item exists only once onCreateOptionsMenu has run. If it has, after one second it
        // gets the animated action view; if not, nothing happens and the item keeps its plain menu
        // look.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adItem != null) {
                    showAdItem(adItem);
                }
            }
        }, 1000);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        activity = getActivity();
        // The arguments must hold an Integer under "flag"; a missing bundle or value fails here
        // with a null pointer when unboxing.
        launchFlag = (Integer) getArguments().get("flag");
        // initViews must run before loadPhotos and setupClickListeners, because both use the
        // adapter it creates and the views found in rootView.
        initViews();
        loadPhotos();
        setupClickListeners();
    }

    private void setupClickListeners() {
        Button addButton = (Button) rootView.findViewById(R.id.add);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ImageGalleryActivity.class);
                // Request code 111 is the one onActivityResult checks when the gallery screen
                // returns.
                startActivityForResult(intent, 111);
            }
        });

        rootView.findViewById(R.id.select_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HashMap<Integer, Boolean> map = photoAdapter.getSelectionMap();
                // Select-all works as a toggle: it clears only when the selection map has an entry
                // for every item and every entry is true. For example, with 5 photos and a map of
                // 5 true entries the selection is cleared, while a map of 3 entries, or of 5 with
                // one false, selects all.
                if (photoAdapter.getItemCount() == map.size()) {
                    boolean selected = true;

                    for (Map.Entry<Integer, Boolean> entry : map.entrySet()) {
                        if (!entry.getValue()) {
                            selected = false;
                            break;
                        }
                    }

                    if (selected) {
                        photoAdapter.clearSelection();
                    } else {
                        photoAdapter.selectAll();
                    }
                } else {
                    photoAdapter.selectAll();
                }
                // Redraws all cells so the check marks match the new selection.
                photoAdapter.notifyDataSetChanged();
            }
        });

        rootView.findViewById(R.id.delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> positions = photoAdapter.getSelectedPositions();
                // With nothing selected the button does nothing and no dialog appears.
                if (!positions.isEmpty()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
                    dialog.setTitle(R.string.delete).setMessage(R.string.delete_alert);
                    dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The task reads the selected positions again in its background step,
                            // so it deletes what is selected when it runs, not what was selected
                            // when the dialog opened.
                            new DeleteTask(HomeFragment.this).executeOnExecutor(executor);
                        }
                    });
                    dialog.show();
                }
            }
        });

        rootView.findViewById(R.id.unlock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<Integer> positions = photoAdapter.getSelectedPositions();
                if (!positions.isEmpty()) {
                    AlertDialog.Builder dialog = new AlertDialog.Builder(v.getContext(), R.style.DialogStyle);
                    dialog.setTitle(R.string.move_out).setMessage(R.string.move_out_multi);
                    dialog.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    });
                    dialog.setPositiveButton(R.string.done, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Same flow as delete: a confirmation, then a task that moves out the
                            // positions selected when it runs.
                            new UnlockTask(HomeFragment.this).executeOnExecutor(executor);
                        }
                    });
                    dialog.show();
                }
            }
        });
    }

    private void loadPhotos() {
        // Starts the first scan; its result replaces the adapter's list.
        new LoadTask(this).executeOnExecutor(executor);
    }

    private void initViews() {
        // The adapter starts on an empty list so the grid can render at once; LoadTask fills it
        // when the scan finishes.
        photoPaths = Collections.emptyList();
        gridView = (RecyclerView) rootView.findViewById(R.id.child_grid);
        gridLayoutManager = new GridLayoutManager(activity, 3);
        gridView.setLayoutManager(gridLayoutManager);
        photoAdapter = new PhotoGridAdapter(this, photoPaths);
        // Selection mode starts off; toggleEditMode turns it on.
        photoAdapter.setSelectionMode(false);
        gridView.setAdapter(photoAdapter);
        gridView.setItemAnimator(new PhotoItemAnimator());
        displayLayout = (LinearLayout) rootView.findViewById(R.id.display_layout);
        // The "display_warring" preference defaults to true, so the notice stays visible until the
        // user taps its image once. That tap hides the notice and stores false, and later launches
        // hide it at once in the else branch.
        if (PrefsStore.getInstance(activity).getBoolean("display_warring", true)) {
            displayImage = (ImageView) rootView.findViewById(R.id.imgv_display);
            displayImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    displayLayout.setVisibility(View.GONE);
                    PrefsStore.getInstance(activity).putBoolean("display_warring", false);
                }
            });
        } else {
            displayLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        activity.getMenuInflater().inflate(R.menu.menu_photo_vault, menu);
        optionsMenu = menu;
        editItem = menu.findItem(R.id.action_edit);

        // If the menu is rebuilt while the old ad item still has its animated view, that animation
        // would keep running, so it is cleared before the item reference is replaced.
        if (adItem != null) {
            removeAdItemView(adItem);
        }
        adItem = menu.findItem(R.id.action_ad);
        // The ad item is shown only when PackageUtils reports that the named package is not
        // installed.
        boolean appInstalled = PackageUtils.isAppInstalled(context, "com.best.applock");
        if (appInstalled) {
            adItem.setVisible(false);
        } else {
            adItem.setVisible(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every item, handled or not, is reported as consumed by the final return of true.
        super.onOptionsItemSelected(item);
        int id = item.getItemId();
        if (id == android.R.id.home) {
            activity.finish();
        } else if (id == R.id.action_edit) {
            toggleEditMode();
        } else if (id == R.id.action_setting) {
            Intent intent = new Intent(context, SettingActivity.class);
            startActivity(intent);
        } else if (id == R.id.action_ad) {
            // The shaking view is removed first, so the plain item shows once the dialog opens.
            removeAdItemView(adItem);
            showAd();
        }
        return true;
    }

    /**
     * Replaces the item's action view with an inflated ImageView that repeats the slow shake
     * forever in reverse. Tapping the view clears it and opens the ad, the same as choosing the
     * item from the menu.
     */
    private void showAdItem(final MenuItem item) {
        // Any earlier action view is cleared first so its animation stops before the new view
        // takes over.
        removeAdItemView(item);
        ImageView imageView = (ImageView) activity.getLayoutInflater().inflate(R.layout.action_view, null);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeAdItemView(item);
                showAd();
            }
        });
        imageView.setImageResource(R.drawable.ic_ad);
        item.setActionView(imageView);
        Animation animation = AnimationUtils.loadAnimation(context, R.anim.slow_shake);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setRepeatCount(Animation.INFINITE);
        imageView.startAnimation(animation);
    }

    private void removeAdItemView(MenuItem item) {
        // Does nothing if the item or its action view is missing; otherwise it stops the animation
        // and drops the view.
        if (item != null) {
            View actionView = item.getActionView();
            if (actionView != null) {
                actionView.clearAnimation();
                item.setActionView(null);
            }
        }
    }

    private void showAd() {
        // Checked again at tap time, so nothing is shown or tracked if the package was installed
        // after the menu was built.
        boolean appInstalled = PackageUtils.isAppInstalled(context, "com.best.applock");
        if (!appInstalled) {
            // One dialog is created lazily and reused for later taps; onStop dismisses it.
            if (adDialog == null) {
                adDialog = new AdDialog(context);
            }
            adDialog.show();
            AdTracker.getInstance(context).trackEvent("广告按钮", "推荐AppLock");
        }
    }

    private void toggleEditMode() {
        // If the "Add Photos" button is VISIBLE, the edit mode is NOT on
        View addButton = rootView.findViewById(R.id.add);
        View menuContainer = rootView.findViewById(R.id.toolbar_menu_container);
        // The toolbar takes the add button's visibility before that button flips. Entering edit
        // mode (add VISIBLE) shows the toolbar and leaving it (add INVISIBLE) hides it, so the two
        // always end up opposite.
        menuContainer.setVisibility(addButton.getVisibility());
        if (addButton.getVisibility() == View.VISIBLE) {
            addButton.setVisibility(View.INVISIBLE);
            editItem.setIcon(R.drawable.ic_check_24dp);
            photoAdapter.setSelectionMode(true);
        } else {
            addButton.setVisibility(View.VISIBLE);
            editItem.setIcon(R.drawable.ic_mode_edit_24dp);
            photoAdapter.setSelectionMode(false);
            // Leaving edit mode also drops every selection, so a later delete or move-out starts
            // from an empty selection.
            photoAdapter.clearSelection();
        }
        photoAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
        // Dismissed here so the dialog does not outlive the stopped screen; setting it to null
        // lets a task's result step skip it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

        if (adDialog != null) {
            adDialog.dismiss();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Running or queued tasks are not cancelled; shutdown only stops new ones from being
        // accepted.
        executor.shutdown();
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Handles only a successful return from the gallery screen started with code 111.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 111) {
                if (data != null) {
                    String action = data.getStringExtra("action");
                    String photoPath = data.getStringExtra("data");
                    // An "action" extra of "delete" or "unlock" removes that one path from the
                    // adapter and then starts the matching task, which works on the adapter's
                    // current selection.
                    if ("delete".equals(action)) {
                        photoAdapter.removePhoto(photoPath);
                        new DeleteTask(this).executeOnExecutor(executor);
                    } else if ("unlock".equals(action)) {
                        photoAdapter.removePhoto(photoPath);
                        new UnlockTask(this).executeOnExecutor(executor);
                        ((PhotoVaultActivity) getActivity()).handler.sendEmptyMessage(2);
                    }
                } else {
                    // With no intent data, the whole list is rescanned.
                    new LoadTask(this).executeOnExecutor(executor);
                    ((PhotoVaultActivity) getActivity()).handler.sendEmptyMessage(2);
                }
            }
        }
    }

    /**
     * Public way to rescan the vault from outside the fragment; it does the same as loadPhotos.
     */
    public void refreshPhotos() {
        new LoadTask(this).executeOnExecutor(executor);
    }

    /**
     * Rescans the vault in the background and replaces the adapter's list. Unlike the other tasks
     * it does not call BaseTask.onResult, so the selection and edit mode stay as they are.
     */
    static public class LoadTask extends BaseTask {

        public LoadTask(HomeFragment owner) {
            super(owner);
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            // Runs on a worker thread and calls the onListLoaded hook there before handing the
            // list back.
            List<String> photos = FileOps.scanPhotos(owner.activity);
            onListLoaded(photos);
            return photos;
        }

        @Override
        protected void onResult(List<String> photos) {
            // The adapter list is replaced on the main thread, just before the grid is refreshed.
            owner.photoAdapter.setPhotos(photos);
            if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
            }
            owner.photoAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Deletes the files at the adapter's selected positions and makes the files that remain the
     * new grid list.
     */
    static public class DeleteTask extends BaseTask {

        public DeleteTask(HomeFragment owner) {
            super(owner);
        }

        protected List<String> deletePhotos(Void... params) {
            List<Integer> positions = owner.photoAdapter.getSelectedPositions();

            if (!positions.isEmpty()) {
                List<String> toDelete = new ArrayList<>();
                for (Integer i : positions) {
                    // Positions at or beyond the current list size are skipped; for example, with
                    // 4 paths a selected position 4 is dropped while 0 to 3 are kept.
                    if (i < owner.photoAdapter.getPhotoPaths().size()) {
                        toDelete.add(owner.photoAdapter.getPhotoPaths().get(i));
                    }
                }

                // deleteFiles returns the paths that remain, and onResult makes these the adapter's
                // new list.
                List<String> remaining = FileOps.deleteFiles(toDelete);
                onListLoaded(remaining);
                return remaining;
            } else {
                // With no selection, the task returns the current list without touching any files.
                return owner.photoAdapter.getPhotoPaths();
            }
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return deletePhotos(params);
        }

        @Override
        protected void onResult(List<String> photos) {
            // The returned list is set on the main thread before the shared clean-up runs.
            owner.photoAdapter.setPhotos(photos);
            // The base step then dismisses the dialog and leaves edit mode.
            super.onResult(photos);
        }
    }

    /**
     * Moves the selected photos out of the vault. On completion it gives the remaining list to the
     * adapter and sends a message to the host PhotoVaultActivity.
     */
    static public class UnlockTask extends BaseTask {

        public UnlockTask(HomeFragment owner) {
            super(owner);
        }

        protected List<String> unlockPhotos(Void... params) {
            List<Integer> positions = owner.photoAdapter.getSelectedPositions();

            if (!positions.isEmpty()) {
                List<String> toUnlock = new ArrayList<>();
                for (Integer position : positions) {
                    // Same bounds check as in deletePhotos, so positions past the end of the list
                    // are ignored.
                    if (position < owner.photoAdapter.getPhotoPaths().size()) {
                        toUnlock.add(owner.photoAdapter.getPhotoPaths().get(position));
                    }
                }
                // moveOut returns the paths still in the vault, and onResult makes these the
                // adapter's list.
                List<String> remaining = FileOps.moveOut(owner.activity, toUnlock);
                onListLoaded(remaining);
                return remaining;
            } else {
                return owner.photoAdapter.getPhotoPaths();
            }
        }

        @Override
        protected List<String> doInBackground(Void... params) {
            return unlockPhotos(params);
        }

        @Override
        protected void onResult(List<String> photos) {
            owner.photoAdapter.setPhotos(photos);
            // Runs the shared steps: dismissing the dialog and resetting edit mode.
            super.onResult(owner.photoPaths);
            // The activity is null once the fragment is detached, and then no message is sent.
            if (owner.getActivity() != null) {
                ((PhotoVaultActivity) owner.getActivity()).handler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * Common frame for the vault tasks. It holds a strong reference to the fragment, shows the
     * progress dialog before the background step, and routes onPostExecute to an overridable
     * onResult that subclasses extend.
     */
    static public abstract class BaseTask extends AsyncTask<Void, Void, List<String>> {
        protected HomeFragment owner;

        public BaseTask(HomeFragment owner) {
            super();
            this.owner = owner;
        }

        public void onListLoaded(List<String> entries) {
            // Called on the background thread with the current list; does nothing by default.
        }

        @Override
        protected void onPreExecute() {
            // Fragment.getResources throws IllegalStateException when the fragment is not
            // attached. In that case no dialog is shown and the error is only logged, while the
            // task still runs.
            try {
                owner.progressDialog = ProgressDialog.show(
                        owner.activity,
                        owner.getResources().getString(R.string.progress_dlg_title),
                        owner.getResources().getString(R.string.progress_dlg_loading));
            } catch (IllegalStateException e) {
                Crashlytics.logException(e);
            }
        }

        @Override
        protected void onPostExecute(List<String> photos) {
            // Main-thread result handling lives in onResult so that subclasses can set the list
            // before the shared steps, or in place of them.
            onResult(photos);
        }

        protected void onResult(List<String> photos) {
            if (owner.progressDialog != null && owner.progressDialog.isShowing()) {
                owner.progressDialog.dismiss();
                owner.progressDialog = null;
            }
            // The screen may have closed while the task ran; then there is no grid to refresh.
            if (owner.getView() == null) {
                return;
            }
            View addButton = owner.getView().findViewById(R.id.add);
            // A visible add button means edit mode is off, so only the selection is reset.
            // Otherwise toggleEditMode switches edit mode off, which also hides the toolbar,
            // clears the selection and redraws.
            if (addButton.getVisibility() == View.VISIBLE) {
                owner.photoAdapter.setSelectionMode(false);
                owner.photoAdapter.clearSelection();
                owner.photoAdapter.notifyDataSetChanged();
            } else {
                owner.toggleEditMode();
            }
        }
    }

    /**
     * Declares no methods; setListener only stores an instance.
     */
    public interface HomeListener {
    }
}
