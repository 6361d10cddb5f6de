/*
 * Stand-in for the loading-button library's CircularProgressButton (no registry serves it): a button
 * with rounded corners that, between startAnimation and revertAnimation, hides its text, ignores
 * clicks and spins a progress arc.
 */
package br.com.simplepass.loading_button_lib.customViews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * startAnimation here leaves the button's shape and size alone: it only hides the text, blocks
 * clicks and draws a spinning arc inside the button. The library instead shrinks the button into a
 * circle that holds the progress arc, and revertAnimation morphs it back.
 */
public class CircularProgressButton extends AppCompatButton {
    private final GradientDrawable background = new GradientDrawable();
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private CharSequence savedText;
    private boolean progressing;
    private float sweepStart;

    public CircularProgressButton(Context context) {
        this(context, null);
    }

    public CircularProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        arcPaint.setColor(getCurrentTextColor());
        background.setColor(0xFF3F1F6B);
        setBackground(background);
    }

    public void setInitialCornerRadius(float radius) {
        background.setCornerRadius(radius);
    }

    /** Keeps the rounded shape: the colour goes to the button's own background. */
    @Override
    public void setBackgroundColor(int color) {
        background.setColor(color);
        setBackground(background);
    }

    public void startAnimation() {
        if (progressing) {
            return;
        }
        progressing = true;
        savedText = getText();
        setText("");
        setClickable(false);
        invalidate();
    }

    public void revertAnimation() {
        if (!progressing) {
            return;
        }
        progressing = false;
        setText(savedText);
        setClickable(true);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (progressing) {
            float size = Math.min(getWidth(), getHeight()) * 0.6f;
            float left = (getWidth() - size) / 2f;
            float top = (getHeight() - size) / 2f;
            arcBounds.set(left, top, left + size, top + size);
            canvas.drawArc(arcBounds, sweepStart, 270, false, arcPaint);
            sweepStart = (sweepStart + 12) % 360;
            postInvalidateDelayed(16);
        }
    }
}
