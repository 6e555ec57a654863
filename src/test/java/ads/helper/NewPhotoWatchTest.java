package ads.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.brivanix.photo.vault.photovault.GalleryService;
import com.brivanix.photo.vault.photovault.activity.PhotoVaultActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;

/** New photos in the media store show the prompt and the float window. */
@RunWith(RobolectricTestRunner.class)
public class NewPhotoWatchTest {
    private static final Uri IMAGES = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    private Application app;

    @Before
    public void setUp() throws Exception {
        for (String name : new String[]{"overlayView", "bottomOverlayView", "overlayParams",
                "bottomOverlayParams", "windowManager"}) {
            Field field = OverlayManager.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        app = RuntimeEnvironment.getApplication();
        TestMediaProvider.install();
    }

    private List<View> windows() {
        ShadowWindowManagerImpl wm = Shadow.extract(app.getSystemService(Context.WINDOW_SERVICE));
        return wm.getViews();
    }

    private static String text(View window) {
        return ((TextView) ((ViewGroup) window).getChildAt(0)).getText().toString();
    }

    private void addPhoto(String path, long dateAdded) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, path);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        values.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        app.getContentResolver().insert(IMAGES, values);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    private void showBoth() {
        OverlayManager.showOverlay(app, "/sdcard/DCIM/a.jpg");
        OverlayManager.showBottomOverlay(app, "/sdcard/DCIM/a.jpg");
    }

    private void assertVaultOpened() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PhotoVaultActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("from_new_photo", intent.getStringExtra("from"));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(windows().isEmpty());
        assertFalse(OverlayManager.isOverlayShowing() || OverlayManager.isBottomOverlayShowing());
    }

    @Test
    public void newPhotoShowsBothWindowsAndNextPhotoUpdatesThem() {
        Robolectric.buildService(GalleryService.class).create();
        addPhoto("/sdcard/DCIM/IMG_1.jpg", 100);
        List<View> views = windows();
        assertEquals(2, views.size());
        assertTrue(text(views.get(0)).contains("IMG_1.jpg"));
        assertTrue(text(views.get(1)).contains("IMG_1.jpg"));

        addPhoto("/sdcard/DCIM/IMG_2.jpg", 200);
        assertEquals(views, windows());
        assertTrue(text(views.get(0)).contains("IMG_2.jpg"));
        assertTrue(text(views.get(1)).contains("IMG_2.jpg"));

        // Deleting the newest photo (as locking it does) brings no new photo: nothing shows.
        OverlayManager.hideOverlay(app);
        OverlayManager.hideBottomOverlay(app);
        app.getContentResolver().delete(IMAGES, MediaStore.Images.Media.DATA + "=?",
                new String[] {"/sdcard/DCIM/IMG_2.jpg"});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(windows().isEmpty());
    }

    @Test
    public void tapOnEitherWindowOpensVaultAndHidesBoth() {
        showBoth();
        windows().get(0).performClick();
        assertVaultOpened();

        showBoth();
        View floatWindow = windows().get(1);
        touch(floatWindow, MotionEvent.ACTION_DOWN, 10, 10);
        touch(floatWindow, MotionEvent.ACTION_UP, 11, 10);
        assertVaultOpened();
    }

    @Test
    public void touchOutsideHidesOnlyThePrompt() {
        showBoth();
        View prompt = windows().get(0);
        View floatWindow = windows().get(1);
        touch(floatWindow, MotionEvent.ACTION_OUTSIDE, 0, 0);
        assertEquals(2, windows().size());
        touch(prompt, MotionEvent.ACTION_OUTSIDE, 0, 0);
        assertFalse(OverlayManager.isOverlayShowing());
        assertTrue(OverlayManager.isBottomOverlayShowing());
        assertEquals(1, windows().size());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void floatWindowFollowsTheFinger() {
        OverlayManager.showBottomOverlay(app, "/sdcard/DCIM/a.jpg");
        View floatWindow = windows().get(0);
        WindowManager.LayoutParams params =
                (WindowManager.LayoutParams) floatWindow.getLayoutParams();
        int x = params.x;
        int y = params.y;
        touch(floatWindow, MotionEvent.ACTION_DOWN, 50, 50);
        touch(floatWindow, MotionEvent.ACTION_MOVE, 150, 20);
        touch(floatWindow, MotionEvent.ACTION_UP, 150, 20);
        // The window's own copy of the params, which only updateViewLayout changes.
        params = ReflectionHelpers.getField(floatWindow.getParent(), "mWindowAttributes");
        assertEquals(x + 100, params.x);
        assertEquals(y - 30, params.y);
        assertTrue(OverlayManager.isBottomOverlayShowing());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void overlayManagerShowsUpdatesAndHidesOneWindowEach() {
        OverlayManager.hideOverlay(app);
        OverlayManager.hideBottomOverlay(app);
        OverlayManager.updateOverlayText(app, "/x/b.jpg");
        assertFalse(OverlayManager.isOverlayShowing() || OverlayManager.isBottomOverlayShowing());
        assertTrue(windows().isEmpty());

        showBoth();
        showBoth();
        assertTrue(OverlayManager.isOverlayShowing() && OverlayManager.isBottomOverlayShowing());
        assertEquals(2, windows().size());
        assertTrue(text(windows().get(0)).contains("a.jpg"));

        OverlayManager.updateOverlayText(app, "/x/b.jpg");
        OverlayManager.updateBottomOverlayText(app, "/x/c.jpg");
        assertTrue(text(windows().get(0)).contains("b.jpg"));
        assertTrue(text(windows().get(1)).contains("c.jpg"));

        OverlayManager.hideOverlay(app);
        assertFalse(OverlayManager.isOverlayShowing());
        assertEquals(1, windows().size());
        OverlayManager.hideBottomOverlay(app);
        assertFalse(OverlayManager.isBottomOverlayShowing());
        assertTrue(windows().isEmpty());
    }

    @Test
    public void serviceRegistersObserverOnCreateAndUnregistersOnDestroy() {
        ServiceController<GalleryService> service = Robolectric.buildService(GalleryService.class);
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(IMAGES).isEmpty());
        service.create();
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(IMAGES).iterator().next()
                instanceof MediaObserver);
        service.destroy();
        assertTrue(shadowOf(app.getContentResolver()).getContentObservers(IMAGES).isEmpty());
    }
}
