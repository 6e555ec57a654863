package com.brivanix.photo.vault.photovault.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ads.helper.PasswordKeypadCallback;
import ads.helper.PasswordValidateListener;
import ads.helper.PatternLockView;

/**
 * A 3x3 grid of cells joined by dragging a finger. The secret is one digit per cell (1-9, row by
 * row) in drawing order; it goes to the validate listener when the finger lifts.
 */
public class ThemeLockPatternView extends View implements PatternLockView, PasswordKeypadCallback {

    public interface PatternListener {
        void onPatternCleared();

        void onPatternCellAdded(List<PatternCell> pattern);

        void onPatternUpdated(List<PatternCell> pattern);

        void onPatternDetected();
    }

    public static class PatternCell {
        public final int row;
        public final int column;

        PatternCell(int row, int column) {
            this.row = row;
            this.column = column;
        }
    }

    public enum DisplayMode {
        Correct, Wrong
    }

    /** How long a wrong pattern stays on screen before it is cleared. */
    private static final long WRONG_DISPLAY_MS = 1000;

    private final List<PatternCell> pattern = new ArrayList<>();
    private final boolean[][] selected = new boolean[3][3];
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Drawable normalDrawable;
    private Drawable selectedDrawable;
    private int pathColor = Color.WHITE;
    private DisplayMode displayMode = DisplayMode.Correct;
    private PatternListener patternListener;
    private PasswordValidateListener validateListener;
    private boolean inStealthMode;
    private boolean drawing;
    private float touchX;
    private float touchY;
    private float cellSize;

    private final Runnable clearRunnable = new Runnable() {
        @Override
        public void run() {
            clearPattern();
        }
    };

    public ThemeLockPatternView(Context context) {
        super(context);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setNormalDrawable(Drawable drawable) {
        normalDrawable = drawable;
        invalidate();
    }

    public void setSelectedDrawable(Drawable drawable) {
        selectedDrawable = drawable;
        invalidate();
    }

    public void setPathColor(int color) {
        pathColor = color;
        invalidate();
    }

    public void setPathSize(int size) {
        pathPaint.setStrokeWidth(size);
        invalidate();
    }

    public void setOnPatternListener(PatternListener listener) {
        patternListener = listener;
    }

    @Override
    public void setOnValidatePasswordListener(PasswordValidateListener listener) {
        validateListener = listener;
    }

    /** In stealth mode the drawn cells and path are not shown. */
    @Override
    public void setInStealthMode(boolean inStealthMode) {
        this.inStealthMode = inStealthMode;
    }

    @Override
    public void setTactileFeedbackEnabled(boolean enabled) {
        setHapticFeedbackEnabled(enabled);
    }

    public void setDisplayMode(DisplayMode mode) {
        displayMode = mode;
        invalidate();
    }

    public void clearPattern() {
        removeCallbacks(clearRunnable);
        pattern.clear();
        for (boolean[] row : selected) {
            Arrays.fill(row, false);
        }
        displayMode = DisplayMode.Correct;
        drawing = false;
        invalidate();
        if (patternListener != null) {
            patternListener.onPatternCleared();
        }
    }

    @Override
    public void onPasswordValid() {
        clearPattern();
    }

    /** A wrong pattern stays shown as wrong for a moment, then is cleared. */
    @Override
    public void onPasswordInvalid() {
        setDisplayMode(DisplayMode.Wrong);
        postDelayed(clearRunnable, WRONG_DISPLAY_MS);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square: as wide as allowed, no taller than allowed.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int side = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? width : Math.min(width, height);
        setMeasuredDimension(side, side);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        cellSize = Math.min(w, h) / 3f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        touchX = event.getX();
        touchY = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                drawing = true;
                addCellAt(touchX, touchY);
                return true;
            case MotionEvent.ACTION_MOVE:
                addCellAt(touchX, touchY);
                if (patternListener != null) {
                    patternListener.onPatternUpdated(pattern);
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                drawing = false;
                invalidate();
                if (!pattern.isEmpty()) {
                    if (patternListener != null) {
                        patternListener.onPatternDetected();
                    }
                    if (validateListener != null) {
                        validateListener.validatePassword(getSecret());
                    }
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                clearPattern();
                return true;
        }
        return false;
    }

    /** Adds the cell under the point when the point is near its centre and it is not used yet. */
    private void addCellAt(float x, float y) {
        int column = (int) (x / cellSize);
        int row = (int) (y / cellSize);
        if (row < 0 || row > 2 || column < 0 || column > 2 || selected[row][column]) {
            return;
        }
        float dx = x - centre(column);
        float dy = y - centre(row);
        if (dx * dx + dy * dy > cellSize * cellSize / 9) {
            return;
        }
        selected[row][column] = true;
        pattern.add(new PatternCell(row, column));
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        if (patternListener != null) {
            patternListener.onPatternCellAdded(pattern);
        }
    }

    private String getSecret() {
        StringBuilder secret = new StringBuilder();
        for (PatternCell cell : pattern) {
            secret.append(cell.row * 3 + cell.column + 1);
        }
        return secret.toString();
    }

    private float centre(int index) {
        return cellSize * index + cellSize / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int inset = (int) (cellSize / 6);
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                Drawable drawable = selected[row][column] && !inStealthMode
                        ? selectedDrawable : normalDrawable;
                if (drawable != null) {
                    drawable.setBounds((int) (cellSize * column) + inset, (int) (cellSize * row) + inset,
                            (int) (cellSize * (column + 1)) - inset, (int) (cellSize * (row + 1)) - inset);
                    drawable.draw(canvas);
                }
            }
        }
        if (inStealthMode || pattern.isEmpty()) {
            return;
        }
        pathPaint.setColor(displayMode == DisplayMode.Wrong ? Color.RED : pathColor);
        for (int i = 1; i < pattern.size(); i++) {
            PatternCell from = pattern.get(i - 1);
            PatternCell to = pattern.get(i);
            canvas.drawLine(centre(from.column), centre(from.row), centre(to.column), centre(to.row), pathPaint);
        }
        if (drawing) {
            PatternCell last = pattern.get(pattern.size() - 1);
            canvas.drawLine(centre(last.column), centre(last.row), touchX, touchY, pathPaint);
        }
    }
}
