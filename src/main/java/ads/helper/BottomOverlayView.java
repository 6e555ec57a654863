package ads.helper;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.photo.vault.five.R;

import java.io.File;

/**
 * The float window for a new photo. It follows the finger when dragged; a tap opens the vault and
 * hides both windows.
 */
public class BottomOverlayView extends FrameLayout implements View.OnClickListener {
    // window size in px, set by the constructor before OverlayManager reads it
    public static int viewWidth;
    public static int viewHeight;

    private TextView textView;
    private WindowManager.LayoutParams params;
    private int touchSlop;
    // finger and window position at touch down
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    private boolean dragging;

    public BottomOverlayView(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        viewWidth = (int) (200 * density);
        viewHeight = (int) (48 * density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        setBackgroundColor(0xE0FF9800);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setText(text);
        setOnClickListener(this);
    }

    /**
     * The params of this view's window; a drag moves the window by changing them.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * Shows the name of the photo at the given path.
     */
    public void setText(String path) {
        textView.setText(getContext().getString(R.string.watch_lock_photo,
                new File(path).getName()));
    }

    @Override
    public void onClick(View v) {
        OverlayView.openVault(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // Movement within the touch slop still counts as a tap.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    params.x = startX + dx;
                    params.y = startY + dy;
                    OverlayManager.getWindowManager(getContext()).updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (!dragging) {
                    performClick();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
