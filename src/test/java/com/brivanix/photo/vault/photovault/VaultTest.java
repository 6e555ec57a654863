package com.brivanix.photo.vault.photovault;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Images.Media;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.activity.ImageGalleryActivity;
import com.brivanix.photo.vault.photovault.activity.ListImageActivity;
import com.brivanix.photo.vault.photovault.activity.PhotoVaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

import ads.helper.FileOps;
import ads.helper.HomeFragment;
import ads.helper.ImageGridAdapter;
import ads.helper.LockedFragment;
import ads.helper.PhotoGridAdapter;
import ads.helper.TestMediaProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen, the vault list, locking from the gallery, delete, move out and the
 * second tab, with real image files and media store rows.
 */
@RunWith(RobolectricTestRunner.class)
public class VaultTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File storage;

    @Before
    public void setUp() {
        TestMediaProvider.install();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        storage = Environment.getExternalStorageDirectory();
    }

    @Test
    public void mainScreenShowsTwoTabsStartsServiceAndClosesAd() {
        PhotoVaultActivity a = main();
        TabLayout tabs = a.findViewById(R.id.id_tablayout);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Photos", tabs.getTabAt(1).getText().toString());
        boolean started = false;
        for (Intent i : shadowOf(app).getAllStartedServices()) {
            started |= GalleryService.class.getName().equals(i.getComponent().getClassName());
        }
        assertTrue(started);
        View ad = a.findViewById(R.id.rfl_ad);
        a.findViewById(R.id.iv_close_ad_display).performClick();
        assertEquals(View.VISIBLE, ad.getVisibility());
        idle(600);
        assertEquals(View.GONE, ad.getVisibility());
    }

    @Test
    public void vaultListShowsPhotosNewestFirstAndBannerHidesForGood() throws Exception {
        String old = vaultPhoto(storage + "/DCIM/a.png", 100);
        String recent = vaultPhoto(storage + "/DCIM/b.png", 200);
        PhotoVaultActivity a = main();
        waitGrid(a, 2);
        assertEquals(Arrays.asList(recent, old), adapter(a).getPhotoPaths());
        assertNotNull(((ImageView) item(a, 0).findViewById(R.id.iv_vault_photo)).getDrawable());
        a.findViewById(R.id.imgv_display).performClick();
        assertEquals(View.GONE, a.findViewById(R.id.display_layout).getVisibility());
        assertEquals(View.GONE, main().findViewById(R.id.display_layout).getVisibility());
    }

    @Test
    public void lockFromGallery() throws Exception {
        String a1 = devicePhoto("DCIM/Camera/a.png", 100);
        String a2 = devicePhoto("DCIM/Camera/b.png", 200);
        String other = devicePhoto("Pictures/c.png", 300);
        PhotoVaultActivity a = main();
        a.findViewById(R.id.add).performClick();
        Intent toGallery = shadowOf(a).getNextStartedActivity();
        ImageGalleryActivity gallery = Robolectric.buildActivity(ImageGalleryActivity.class, toGallery).setup().get();
        final GridView folders = gallery.findViewById(R.id.main_grid);
        until(new Callable<Boolean>() {
            public Boolean call() {
                return folders.getAdapter() != null && folders.getAdapter().getCount() == 2;
            }
        });
        int camera = text(folders, 0, R.id.tv_folder_name).equals("Camera") ? 0 : 1;
        assertEquals("2", text(folders, camera, R.id.tv_folder_count));
        shadowOf(folders).performItemClick(camera);
        Intent toList = shadowOf(gallery).getNextStartedActivity();
        final ListImageActivity list = Robolectric.buildActivity(ListImageActivity.class, toList).setup().get();
        assertEquals("Camera (2)", list.getSupportActionBar().getTitle());
        list.findViewById(R.id.select_all).performClick();
        list.findViewById(R.id.select_all).performClick();
        GridView images = list.findViewById(R.id.child_grid);
        assertEquals(0, ((ImageGridAdapter) images.getAdapter()).getSelectedPositions().size());
        list.findViewById(R.id.select_all).performClick();
        list.findViewById(R.id.lock).performClick();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return "Camera (0)".equals(list.getSupportActionBar().getTitle());
            }
        });
        assertTrue(new File(FileOps.getVaultDir(app), FileOps.encodeName(a1)).exists());
        assertFalse(new File(a2).exists());
        assertEquals(Arrays.asList(other), media(Media.DATA));
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        shadowOf(gallery).receiveResult(toList, Activity.RESULT_OK, null);
        shadowOf(a).receiveResult(toGallery, shadowOf(gallery).getResultCode(), null);
        waitGrid(a, 2);
        assertEquals(Arrays.asList(other), secondTab(a));
    }

    @Test
    public void deleteFromVault() throws Exception {
        String gone = vaultPhoto(storage + "/a.png", 200);
        String kept = vaultPhoto(storage + "/b.png", 100);
        PhotoVaultActivity a = main();
        waitGrid(a, 2);
        shadowOf(a).clickMenuItem(R.id.action_edit);
        Dialog before = ShadowDialog.getLatestDialog();
        a.findViewById(R.id.delete).performClick();
        assertSame(before, ShadowDialog.getLatestDialog());
        tap(a, 0);
        a.findViewById(R.id.delete).performClick();
        confirm();
        waitGrid(a, 1);
        assertFalse(new File(gone).exists());
        assertEquals(Arrays.asList(kept), adapter(a).getPhotoPaths());
        assertEquals(View.VISIBLE, a.findViewById(R.id.add).getVisibility());

        // A gallery result that asks for a delete with nothing selected keeps the grid as it is.
        a.findViewById(R.id.add).performClick();
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("action", "delete"));
        final Dialog progress = ShadowDialog.getLatestDialog();
        until(new Callable<Boolean>() {
            public Boolean call() {
                return !progress.isShowing();
            }
        });
        assertEquals(Arrays.asList(kept), adapter(a).getPhotoPaths());
    }

    /**
     * Loads, deletes and moves out change the grid's list only on the main thread, and a task that
     * ends after the screen has closed finishes its work without a crash.
     */
    @Test
    public void tasksChangeTheGridOnTheMainThreadEvenAfterTheScreenCloses() throws Exception {
        for (int kind = 0; kind < 3; kind++) {
            String photo = vaultPhoto(storage + "/DCIM/" + kind + ".png", 100);
            ActivityController<PhotoVaultActivity> c = Robolectric.buildActivity(PhotoVaultActivity.class).setup();
            PhotoVaultActivity a = c.get();
            waitGrid(a, 1);
            shadowOf(a).clickMenuItem(R.id.action_edit);
            tap(a, 0);
            // The tasks the add result, delete and move out start, on the fragment's own workers.
            HomeFragment home = (HomeFragment) a.fragments.get(0);
            ExecutorService tasks = ReflectionHelpers.getField(home, "executor");
            List<String> shown = adapter(a).getPhotoPaths();
            (kind == 0 ? new HomeFragment.LoadTask(home) : kind == 1 ? new HomeFragment.DeleteTask(home)
                    : new HomeFragment.UnlockTask(home)).executeOnExecutor(tasks);
            tasks.shutdown();
            assertTrue(tasks.awaitTermination(5, TimeUnit.SECONDS));
            assertSame(shown, adapter(a).getPhotoPaths());
            c.pause().stop().destroy();
            idle(100);
            assertEquals(kind == 0, new File(photo).exists());
            new File(photo).delete();
        }
    }

    @Test
    public void moveOutOfVault() throws Exception {
        String original = storage + "/DCIM/Camera/m.png";
        vaultPhoto(original, 100);
        // Recreated first, as after a rotation: the handler must reach the restored fragments.
        PhotoVaultActivity a = Robolectric.buildActivity(PhotoVaultActivity.class).setup().recreate().get();
        waitGrid(a, 1);
        shadowOf(a).clickMenuItem(R.id.action_edit);
        tap(a, 0);
        a.findViewById(R.id.unlock).performClick();
        confirm();
        waitGrid(a, 0);
        assertTrue(new File(original).exists());
        assertEquals(Arrays.asList(original), secondTab(a));
        assertEquals(Arrays.asList("image/png"), media(Media.MIME_TYPE));
    }

    @Test
    public void secondTabListsDevicePhotosAndReloads() throws Exception {
        String old = devicePhoto("a.png", 100);
        String recent = devicePhoto("b.png", 200);
        PhotoVaultActivity a = main();
        assertEquals(Arrays.asList(recent, old), secondTab(a));
        app.getContentResolver().delete(Media.EXTERNAL_CONTENT_URI, Media.DATA + "=?", new String[] {recent});
        ((LockedFragment) a.fragments.get(1)).refresh();
        assertEquals(Arrays.asList(old), secondTab(a));
    }

    @Test
    public void newPhotoIntentReloadsAndShowsSecondTab() throws Exception {
        ActivityController<PhotoVaultActivity> c = Robolectric.buildActivity(PhotoVaultActivity.class).setup();
        String fresh = devicePhoto("new.png", 300);
        c.newIntent(new Intent(app, PhotoVaultActivity.class).putExtra("from", "from_new_photo"));
        idle(100);
        assertEquals(Arrays.asList(fresh), secondTab(c.get()));
        assertEquals(1, ((ViewPager) c.get().findViewById(R.id.id_viewpager)).getCurrentItem());
    }

    @Test
    public void selectAllTogglesAndTapsToggleInSelectionModeOnly() throws Exception {
        for (int i = 1; i <= 3; i++) {
            vaultPhoto(storage + "/" + i + ".png", i);
        }
        PhotoVaultActivity a = main();
        waitGrid(a, 3);
        tap(a, 0);
        assertEquals(0, adapter(a).getSelectedPositions().size());
        shadowOf(a).clickMenuItem(R.id.action_edit);
        tap(a, 0);
        selectAll(a, 3);
        tap(a, 1);
        assertEquals(View.GONE, item(a, 1).findViewById(R.id.iv_vault_check).getVisibility());
        assertEquals(View.VISIBLE, item(a, 2).findViewById(R.id.iv_vault_check).getVisibility());
        selectAll(a, 3);
        selectAll(a, 0);
    }

    @Test
    public void staleSelectionIsSkipped() throws Exception {
        String kept = vaultPhoto(storage + "/a.png", 200);
        String removed = vaultPhoto(storage + "/b.png", 100);
        PhotoVaultActivity a = main();
        waitGrid(a, 2);
        shadowOf(a).clickMenuItem(R.id.action_edit);
        selectAll(a, 2);
        assertTrue(new File(removed).delete());
        ((HomeFragment) a.fragments.get(0)).refreshPhotos();
        waitGrid(a, 1);
        a.findViewById(R.id.delete).performClick();
        confirm();
        waitGrid(a, 0);
        assertFalse(new File(kept).exists());
    }

    @Test
    public void namesRoundTripAndFailedMoveStaysInVault() throws Exception {
        String original = storage + "/My Photos/été 1+2=3?.png";
        assertFalse(FileOps.encodeName(original).contains("/"));
        String ok = vaultPhoto(original, 100);
        assertTrue(new File(storage, "blocker").createNewFile());
        String stuck = vaultPhoto(storage + "/blocker/x.png", 200);
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        assertEquals(Arrays.asList(stuck), FileOps.moveOut(activity, Arrays.asList(stuck, ok)));
        assertTrue(new File(original).exists());
        assertEquals(Arrays.asList(original), media(Media.DATA));
    }

    private static PhotoVaultActivity main() {
        PhotoVaultActivity a = Robolectric.buildActivity(PhotoVaultActivity.class).setup().get();
        idle(100);
        return a;
    }

    /** A small PNG file at path, modified at the given second. */
    private static String png(String path, long seconds) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        file.setLastModified(seconds * 1000);
        return path;
    }

    private String vaultPhoto(String original, long seconds) throws Exception {
        return png(new File(FileOps.getVaultDir(app), FileOps.encodeName(original)).getPath(), seconds);
    }

    private String devicePhoto(String relative, long seconds) throws Exception {
        String path = png(storage + "/" + relative, seconds);
        ContentValues values = new ContentValues();
        values.put(Media.DATA, path);
        values.put(Media.MIME_TYPE, "image/png");
        values.put(Media.DATE_ADDED, seconds);
        values.put(Media.DATE_MODIFIED, seconds);
        app.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, values);
        return path;
    }

    /** The column's values in the media store's rows. */
    private List<String> media(String column) {
        List<String> values = new ArrayList<>();
        Cursor c = app.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, new String[] {column}, null, null, null);
        while (c.moveToNext()) {
            values.add(c.getString(0));
        }
        c.close();
        return values;
    }

    private static List<String> secondTab(PhotoVaultActivity a) {
        Adapter adapter = ((GridView) a.findViewById(R.id.locked_grid)).getAdapter();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            paths.add((String) adapter.getItem(i));
        }
        return paths;
    }

    private static String text(GridView grid, int position, int id) {
        View view = grid.getAdapter().getView(position, null, grid);
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static RecyclerView grid(PhotoVaultActivity a) {
        return a.findViewById(R.id.child_grid);
    }

    private static PhotoGridAdapter adapter(PhotoVaultActivity a) {
        return (PhotoGridAdapter) grid(a).getAdapter();
    }

    private static View item(PhotoVaultActivity a, int position) {
        return grid(a).findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits until the vault grid shows n photos. */
    private static void waitGrid(final PhotoVaultActivity a, final int n) throws Exception {
        until(new Callable<Boolean>() {
            public Boolean call() {
                return adapter(a).getItemCount() == n && grid(a).getChildCount() == n;
            }
        });
    }

    /** A tap on a photo, after the grid has been laid out. */
    private static void tap(PhotoVaultActivity a, int position) {
        idle(100);
        item(a, position).performClick();
        idle(100);
    }

    /** Taps select all; then n photos are selected. */
    private static void selectAll(PhotoVaultActivity a, int n) {
        a.findViewById(R.id.select_all).performClick();
        idle(100);
        assertEquals(n, adapter(a).getSelectedPositions().size());
    }

    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void until(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle(20);
            if (done.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }
}
