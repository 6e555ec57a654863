package ads.helper;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivanix.photo.vault.five.R;
import com.brivanix.photo.vault.photovault.activity.PhotoVaultActivity;

import java.io.File;

/**
 * The prompt at the top of the screen that tells of a new photo. A tap opens the vault and hides
 * both windows; a touch outside the prompt hides it.
 */
public class OverlayView extends FrameLayout implements View.OnClickListener {
    // window size in px, set by the constructor before OverlayManager reads it
    public static int viewWidth;
    public static int viewHeight;

    private TextView textView;
    private WindowManager.LayoutParams params;

    public OverlayView(Context context, String text) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        viewWidth = (int) (300 * density);
        viewHeight = (int) (64 * density);
        setBackgroundColor(0xE0263238);
        textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        addView(textView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        setText(text);
        setOnClickListener(this);
    }

    /**
     * The params of this view's window; the prompt does not move, so they are only kept.
     */
    public void setParams(WindowManager.LayoutParams params) {
        this.params = params;
    }

    /**
     * Shows the name of the photo at the given path.
     */
    public void setText(String path) {
        textView.setText(getContext().getString(R.string.watch_new_photo,
                new File(path).getName()));
    }

    @Override
    public void onClick(View v) {
        openVault(getContext());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Delivered because the window watches outside touches.
        if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            OverlayManager.hideOverlay(getContext());
            return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Opens the vault's main screen for the new photo and hides both windows.
     */
    static void openVault(Context context) {
        Intent intent = new Intent(context, PhotoVaultActivity.class);
        intent.putExtra("from", "from_new_photo");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        OverlayManager.hideOverlay(context);
        OverlayManager.hideBottomOverlay(context);
    }
}
