/*
 * Stand-in for it.sephiroth.android.library.xtooltip.Tooltip (xtooltip library, not served by any
 * registry): a text bubble shown next to an anchor view or at a screen point, with an optional
 * arrow towards the anchor, closed by its ClosePolicy (touch inside / outside) or after its show
 * duration.
 */
package it.sephiroth.android.library.xtooltip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.text.HtmlCompat;

public class Tooltip {

    /**
     * The library's Gravity also has LEFT, RIGHT and CENTER, while this stub can place the bubble
     * only above or below its anchor.
     */
    public enum Gravity { TOP, BOTTOM }

    /** A floating animation: the bubble fades in over the given time in ms. */
    public static class Animation {
        /**
         * In the library an Animation also carries a radius and a direction and keeps the bubble
         * floating back and forth while it shows, while this stub only fades the bubble in once
         * over duration.
         */
        public static final Animation DEFAULT = new Animation(400);
        public final long duration;

        public Animation(long duration) {
            this.duration = duration;
        }
    }

    public static class Builder {
        private final Context context;
        private View anchorView;
        private Point point = new Point(0, 0);
        private boolean followAnchor;
        private CharSequence text;
        private int styleId;
        private Integer maxWidth;
        private boolean showArrow = true;
        private boolean overlay = true;
        private ClosePolicy closePolicy = ClosePolicy.DEFAULT;
        private long showDuration;
        private Animation floatingAnimation;

        public Builder(Context context) {
            this.context = context;
        }

        /** Anchors the tooltip at a point on the screen. */
        public Builder anchor(int x, int y) {
            anchorView = null;
            point = new Point(x, y);
            return this;
        }

        /** Anchors the tooltip at a view, offset by (xoff, yoff); follow keeps it on the view when it moves. */
        public Builder anchor(View view, int xoff, int yoff, boolean follow) {
            anchorView = view;
            point = new Point(xoff, yoff);
            followAnchor = follow;
            return this;
        }

        public Builder text(CharSequence text) {
            this.text = text;
            return this;
        }

        public Builder styleId(int styleId) {
            this.styleId = styleId;
            return this;
        }

        public Builder maxWidth(int maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder arrow(boolean show) {
            showArrow = show;
            return this;
        }

        public Builder overlay(boolean overlay) {
            this.overlay = overlay;
            return this;
        }

        public Builder closePolicy(ClosePolicy policy) {
            closePolicy = policy;
            return this;
        }

        /** Closes the tooltip after this many ms; 0 keeps it until the close policy closes it. */
        public Builder showDuration(long ms) {
            showDuration = ms;
            return this;
        }

        public Builder floatingAnimation(Animation animation) {
            floatingAnimation = animation;
            return this;
        }

        public Tooltip create() {
            return new Tooltip(this);
        }
    }

    private final Builder b;
    private PopupWindow window;
    private View.OnLayoutChangeListener follower;

    private Tooltip(Builder builder) {
        b = builder;
    }

    public boolean isShowing() {
        return window != null && window.isShowing();
    }

    public void dismiss() {
        if (window != null) window.dismiss();
    }

    /** Shows the tooltip on parent's window, below (BOTTOM) or above (TOP) its anchor. */
    public void show(View parent, Gravity gravity, boolean fitToScreen) {
        Context context = b.context;
        TextView textView = b.styleId != 0 ? new TextView(context, null, 0, b.styleId) : new TextView(context);
        // as the library does, a String text is read as HTML ("<br>" breaks the line)
        textView.setText(b.text instanceof String ? HtmlCompat.fromHtml((String) b.text, HtmlCompat.FROM_HTML_MODE_LEGACY) : b.text);
        if (b.styleId == 0) {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xEE333333);
            bg.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
            textView.setBackground(bg);
            textView.setTextColor(0xFFFFFFFF);
            int pad = (int) (8 * context.getResources().getDisplayMetrics().density);
            textView.setPadding(pad, pad, pad, pad);
        }
        if (b.maxWidth != null) textView.setMaxWidth(b.maxWidth);
        LinearLayout bubble = new LinearLayout(context);
        bubble.setOrientation(LinearLayout.VERTICAL);
        bubble.setGravity(android.view.Gravity.CENTER_HORIZONTAL);
        int arrowSize = (int) (8 * context.getResources().getDisplayMetrics().density);
        ArrowView arrow = new ArrowView(context, gravity == Gravity.BOTTOM);
        if (b.showArrow && gravity == Gravity.BOTTOM) bubble.addView(arrow, new LinearLayout.LayoutParams(arrowSize * 2, arrowSize));
        bubble.addView(textView);
        if (b.showArrow && gravity == Gravity.TOP) bubble.addView(arrow, new LinearLayout.LayoutParams(arrowSize * 2, arrowSize));

        View content = bubble;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT, height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // In the library the overlay is an animated ring drawn at the anchor, while this stub dims
        // the whole window behind the bubble and makes the popup fill it.
        if (b.overlay) {
            // a dimmed full-window layer behind the bubble
            FrameLayout layer = new FrameLayout(context);
            layer.setBackgroundColor(0x55000000);
            layer.addView(bubble, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            content = layer;
            width = ViewGroup.LayoutParams.MATCH_PARENT;
            height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        window = new PopupWindow(content, width, height, false);
        window.setBackgroundDrawable(new ColorDrawable(0));
        // Here fitToScreen only turns on clipping, while the library tries its other gravities in
        // turn when the bubble does not fit with the one asked for.
        window.setClippingEnabled(fitToScreen);
        ClosePolicy policy = b.closePolicy;
        window.setOutsideTouchable(policy.isOutside());
        window.setTouchInterceptor((v, event) -> {
            if (event.getActionMasked() == MotionEvent.ACTION_OUTSIDE) {
                if (policy.isOutside()) dismiss();
                return policy.isConsume();
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                int[] at = new int[2];
                bubble.getLocationOnScreen(at);
                boolean inside = event.getRawX() >= at[0] && event.getRawX() <= at[0] + bubble.getWidth()
                        && event.getRawY() >= at[1] && event.getRawY() <= at[1] + bubble.getHeight();
                if (inside ? policy.isInside() : policy.isOutside()) dismiss();
                return policy.isConsume();
            }
            return false;
        });

        bubble.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        Point at = position(gravity, bubble.getMeasuredWidth(), bubble.getMeasuredHeight());
        if (b.overlay) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) bubble.getLayoutParams();
            lp.leftMargin = at.x;
            lp.topMargin = at.y;
            window.showAtLocation(parent, android.view.Gravity.NO_GRAVITY, 0, 0);
        } else {
            window.showAtLocation(parent, android.view.Gravity.NO_GRAVITY, at.x, at.y);
        }
        if (b.floatingAnimation != null) {
            AlphaAnimation fade = new AlphaAnimation(0f, 1f);
            fade.setDuration(b.floatingAnimation.duration);
            bubble.startAnimation(fade);
        }
        if (b.followAnchor && b.anchorView != null && !b.overlay) {
            follower = (v, l, t, r, bt, ol, ot, or, ob) -> {
                if (isShowing()) {
                    Point p = position(gravity, bubble.getWidth(), bubble.getHeight());
                    window.update(p.x, p.y, -1, -1);
                }
            };
            b.anchorView.addOnLayoutChangeListener(follower);
            window.setOnDismissListener(() -> b.anchorView.removeOnLayoutChangeListener(follower));
        }
        if (b.showDuration > 0) parent.postDelayed(this::dismiss, b.showDuration);
    }

    /** Top-left corner of the bubble on the screen. */
    private Point position(Gravity gravity, int w, int h) {
        int x = b.point.x, y = b.point.y;
        int anchorHeight = 0;
        if (b.anchorView != null) {
            int[] loc = new int[2];
            b.anchorView.getLocationOnScreen(loc);
            x += loc[0] + b.anchorView.getWidth() / 2;
            y += loc[1];
            anchorHeight = b.anchorView.getHeight();
        }
        return gravity == Gravity.BOTTOM ? new Point(x - w / 2, y + anchorHeight) : new Point(x - w / 2, y - h);
    }

    /** The small triangle that points from the bubble to its anchor. */
    private static final class ArrowView extends View {
        private final boolean pointsUp;
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ArrowView(Context context, boolean pointsUp) {
            super(context);
            this.pointsUp = pointsUp;
            paint.setColor(0xEE333333);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Path p = new Path();
            float w = getWidth(), h = getHeight();
            if (pointsUp) {
                p.moveTo(w / 2, 0);
                p.lineTo(w, h);
                p.lineTo(0, h);
            } else {
                p.moveTo(0, 0);
                p.lineTo(w, 0);
                p.lineTo(w / 2, h);
            }
            p.close();
            canvas.drawPath(p, paint);
        }
    }
}
