package ads.helper;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

/**
 * Overlay manager deals with overlay view management
 * including show and hide.
 *
 */
public class OverlayManager {
    // top overlay view
    private static OverlayView overlayView;

    // bottom overlay view
    private static BottomOverlayView bottomOverlayView;

    // overlay layout parameters
    private static WindowManager.LayoutParams overlayParams;

    // bottom overlay layout parameters
    private static WindowManager.LayoutParams bottomOverlayParams;
    // window manager
    private static WindowManager windowManager;

    /**
     * Show top overlay.
     * @param context
     *            the context
     * @param text
     *            the text to be shown
     */
    public static void showOverlay(Context context, String text) {
        // The window manager is cached from the first context passed in, so later calls reuse that
        // one.
        WindowManager wmManager = getWindowManager(context);
        int wmHeight = wmManager.getDefaultDisplay().getHeight();
        int wmWidth = wmManager.getDefaultDisplay().getWidth();
        // Only one top overlay exists at a time; while it is showing, later calls do nothing and
        // their text is not used.
        if (overlayView == null) {
            overlayView = new OverlayView(context, text);
            // The layout params are built once and kept after a hide, so the position is worked
            // out from the display size at the first show only.
            if (overlayParams == null) {
                overlayParams = new WindowManager.LayoutParams();
                // A toast-type window that never takes focus, so touches and keys outside it still
                // reach the app underneath.
                overlayParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                overlayParams.format = PixelFormat.RGBA_8888;
                overlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                // With START|TOP gravity, x and y are offsets from the top-left corner of the
                // screen.
                overlayParams.gravity = Gravity.START | Gravity.TOP;
                overlayParams.width = OverlayView.viewWidth;
                overlayParams.height = OverlayView.viewHeight;
                // Centres the view horizontally. For example, a 1080-wide display and a 600-wide
                // view give x = 540 - 300 = 240.
                overlayParams.x = wmWidth / 2 - OverlayView.viewWidth / 2;
                // Places the view a ninth of the way down. For example, a 1920-high display gives
                // y = 213.
                overlayParams.y = wmHeight / 9;
            }
            // The view gets the same params object that is added, so changes it makes to them
            // apply to this window.
            overlayView.setParams(overlayParams);
            wmManager.addView(overlayView, overlayParams);
        }
    }

    /**
     * Hide top overlay.
     * @param context
     *            the context
     */
    public static void hideOverlay(Context context) {
        // Calling hide when nothing is shown is a no-op. Clearing the field lets the next show
        // build a new view.
        if (overlayView != null) {
            WindowManager wmManager = getWindowManager(context);
            wmManager.removeView(overlayView);
            overlayView = null;
        }
    }

    /**
     * Show bottom overlay.
     * @param context
     *            the context
     * @param text
     *            the text to be shown
     */
    public static void showBottomOverlay(Context context, String text) {
        WindowManager wmManager = getWindowManager(context);
        int wmHeight = wmManager.getDefaultDisplay().getHeight();
        // Only one bottom overlay exists at a time; while it is showing, later calls do nothing
        // and their text is not used.
        if (bottomOverlayView == null) {
            bottomOverlayView = new BottomOverlayView(context, text);
            // Built once and reused after a hide, so y keeps the display height seen at the first
            // show.
            if (bottomOverlayParams == null) {
                bottomOverlayParams = new WindowManager.LayoutParams();
                bottomOverlayParams.type = WindowManager.LayoutParams.TYPE_TOAST;
                bottomOverlayParams.format = PixelFormat.RGBA_8888;
                bottomOverlayParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                bottomOverlayParams.gravity = Gravity.START | Gravity.TOP;
                bottomOverlayParams.width = BottomOverlayView.viewWidth;
                bottomOverlayParams.height = BottomOverlayView.viewHeight;
                bottomOverlayParams.x = 0;
                // A quarter of the way down, at the left edge. For example, a 1920-high display
                // gives y = 480.
                bottomOverlayParams.y = wmHeight / 4;
            }
            bottomOverlayView.setParams(bottomOverlayParams);
            wmManager.addView(bottomOverlayView, bottomOverlayParams);
        }
    }

    /**
     * Hide bottom overlay.
     * @param context
     *            the context
     */
    public static void hideBottomOverlay(Context context) {
        if (bottomOverlayView != null) {
            WindowManager wmManager = getWindowManager(context);
            wmManager.removeView(bottomOverlayView);
            bottomOverlayView = null;
        }
    }

    /**
     * Update the text shown in top overlay.
     * @param context
     *            the context
     * @param text
     *            the text to be updated in the overlay.
     */
    public static void updateOverlayText(Context context, String text) {
        // Nothing happens when the overlay is not showing; the text is not stored for a later
        // show.
        if (overlayView != null) {
            overlayView.setText(text);
        }
    }

    /**
     * check if the overlay is showing.
     * @return
     *            the overlay is showing or not.
     */
    public static boolean isOverlayShowing() {
        // Needs a live view that is also shown; after a hide the field is null, so this returns
        // false.
        return overlayView != null ? overlayView.isShown() : false;
    }

    /**
     * Update the text shown in bottom overlay.
     * @param context
     *            the context
     * @param text
     *            the text to be updated in the overlay.
     */
    public static void updateBottomOverlayText(Context context, String text) {
        if (bottomOverlayView != null) {
            bottomOverlayView.setText(text);
        }
    }

    /**
     * check if the bottom overlay is showing.
     * @return
     *            the bottom overlay is showing or not.
     */
    public static boolean isBottomOverlayShowing() {
        return bottomOverlayView != null ? bottomOverlayView.isShown() : false;
    }

    /**
     * Lazily fetched once and shared by all overlays for the life of the process.
     */
    public static WindowManager getWindowManager(Context context) {
        if (windowManager == null) {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        return windowManager;
    }
}
