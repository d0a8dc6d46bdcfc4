/*
 * Records where a touch went down, and on each click cancels any running ripple and starts a new
 * 0-to-1 animation whose frames store the fraction and redraw. drawRipple runs from onDraw, under
 * the children, or from dispatchDraw, over them, and draws only while the animator field is set.
 * The end listener clears that field, resets the touch point and calls onComplete unless that run
 * was cancelled, so in a quick series of clicks only the last reaches onComplete.
 */
package com.gardeza.countit.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * Container that draws a ripple from the touched point when it is clicked and reports the click to
 * its OnRippleListener once the ripple has run to the end. A long press is reported at once, while
 * long clicks are enabled. Plain click listeners still get the click when it happens.
 */
public class RippleView extends RelativeLayout {

    /**
     * Ripple length in milliseconds, and so the delay between a click and onComplete.
     */
    private static final int RIPPLE_DURATION = 200;
    private static final int RIPPLE_COLOR = Color.argb(0x33, 0, 0, 0);

    /**
     * SIMPLE grows a circle from the touched point; RECTANGLE fills the whole view.
     */
    public enum RippleType {SIMPLE, RECTANGLE}

    public interface OnRippleListener {
        void onComplete(RippleView rippleView);

        void onLongClick(RippleView rippleView);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnRippleListener listener;
    private RippleType rippleType = RippleType.SIMPLE;
    private boolean longClickEnabled = true;
    private boolean rippleContent;
    private ValueAnimator animator;
    /**
     * -1 marks no known touch point, which makes a circle ripple start from the centre.
     */
    private float touchX = -1;
    private float touchY = -1;
    private float fraction;

    public RippleView(Context context) {
        this(context, null);
    }

    public RippleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(RIPPLE_COLOR);
        // A ViewGroup skips onDraw by default; without this the ripple under the children would
        // never be drawn.
        setWillNotDraw(false);
        setClickable(true);
        // Returning true consumes the long press, so no click and no ripple follow when the finger
        // lifts.
        super.setOnLongClickListener(v -> {
            if (!longClickEnabled || listener == null) {
                return false;
            }
            listener.onLongClick(RippleView.this);
            return true;
        });
    }

    public void setOnRippleListener(OnRippleListener listener) {
        this.listener = listener;
    }

    public void setRippleType(RippleType rippleType) {
        this.rippleType = rippleType;
        invalidate();
    }

    public void setLongClickEnabled(boolean enabled) {
        longClickEnabled = enabled;
        setLongClickable(enabled);
    }

    /**
     * True draws the ripple over the children; false draws it under them.
     */
    public void setRippleContent(boolean rippleContent) {
        this.rippleContent = rippleContent;
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the down point is kept; the ripple starts later, from performClick on release.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // Ordinary click listeners run here, before the ripple; the result is true whether or not
        // one is set.
        super.performClick();
        startRipple();
        return true;
    }

    private void startRipple() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(0f, 1f).setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // Per-run flag: cancel is followed by end, and end must not report a ripple that was
            // cut short.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // With no animator drawRipple draws nothing, so this invalidate erases the last
                // frame.
                animator = null;
                touchX = -1;
                touchY = -1;
                invalidate();
                if (!cancelled && listener != null) {
                    listener.onComplete(RippleView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!rippleContent) {
            drawRipple(canvas);
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (rippleContent) {
            drawRipple(canvas);
        }
    }

    private void drawRipple(Canvas canvas) {
        if (animator == null) {
            return;
        }
        if (rippleType == RippleType.RECTANGLE) {
            // Fades from the colour's alpha of 0x33 (51) toward 0: at fraction 0.5 the alpha is
            // (int) 25.5 = 25.
            paint.setAlpha((int) (Color.alpha(RIPPLE_COLOR) * (1 - fraction)));
            canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
        } else {
            // A click without a touch (keyboard, accessibility) ripples from the centre.
            float x = touchX < 0 ? getWidth() / 2f : touchX;
            float y = touchY < 0 ? getHeight() / 2f : touchY;
            // Distance to the farthest corner, so the full circle covers the view: width 100,
            // height 60, touch (20, 10) gives hypot(80, 50), about 94.3.
            float radius = (float) Math.hypot(Math.max(x, getWidth() - x), Math.max(y, getHeight() - y));
            canvas.drawCircle(x, y, radius * fraction, paint);
        }
        // The paint is shared, so the rectangle's faded alpha is reset for the next draw.
        paint.setAlpha(Color.alpha(RIPPLE_COLOR));
    }
}
