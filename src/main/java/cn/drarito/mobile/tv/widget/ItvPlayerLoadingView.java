/*
 * Builds a loading indicator in code: a bold label, then an icon sized from the screen density
 * that rotates endlessly. Every constructor runs initViews, which resolves the density, builds the
 * animation and adds the two children, label first. Attach, detach and visibility callbacks start
 * or stop the spin through two guarded helpers, so repeated calls do not restart it.
 */
package cn.drarito.mobile.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.drarito.mobile.tv.ColorRes;
import cn.drarito.mobile.tv.DrawableResources;
import cn.drarito.mobile.tv.StringResources;
import cn.drarito.mobile.tv.download.ScreenUtils;

/**
 * Loading view that shows a text label next to a spinning icon.
 * The icon spins while the view is attached and visible.
 */
public class ItvPlayerLoadingView extends LinearLayout {

    private ImageView loadingImage;
    private TextView loadingText;
    private Animation spinAnimation;
    /**
     * Starts at the -1 sentinel, so initViews asks ScreenUtils only while no density has been set.
     */
    private float density = -1.0f;

    public ItvPlayerLoadingView(Context context) {
        super(context, null);
        initViews();
    }

    public ItvPlayerLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public ItvPlayerLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    private void initViews() {
        setBackgroundColor(Color.TRANSPARENT);

        if (density == -1.0f) {
            // Casts the context to Activity, so the view must be built with an Activity context or
            // this throws ClassCastException.
            density = ScreenUtils.getDensity((Activity) this.getContext());
        }
        // Fall back to 1 when the density is not a positive number
        if (!(density > 0)) {
            density = 1.0f;
        }

        // Turns from 0 to 359 degrees around the view's own centre, which is 0.5 of its width and
        // height.
        spinAnimation = new RotateAnimation(
                0.0f, 359.0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // One full turn per second, repeated forever at constant speed.
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());

        loadingImage = new ImageView(this.getContext());
        // A 40 dp square; the int cast truncates, so at density 2.0 the icon is 80 px wide and at
        // 1.33 it is 53 px.
        LayoutParams iconParams = new LayoutParams(
                (int) (40 * density),
                (int) (40 * density),
                Gravity.CENTER);
        loadingImage.setLayoutParams(iconParams);
        loadingImage.setImageResource(DrawableResources.player_loading);

        loadingText = new TextView(this.getContext());
        loadingText.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        loadingText.setTextColor(this.getContext().getResources()
                .getColor(ColorRes.player_loading_txt_color));
        loadingText.setTypeface(Typeface.DEFAULT_BOLD);
        loadingText.setTextSize(15.0f);
        // 10 pixels of right padding separate the label from the icon that follows it.
        loadingText.setPadding(0, 0, 10, 0);
        loadingText.setText(this.getResources()
                .getString(StringResources.player_loading_text));

        this.addView(loadingText);
        this.addView(loadingImage);
    }

    private void startSpinner() {
        // Checking getAnimation first keeps a running spin from restarting at 0 degrees when
        // several callbacks fire.
        if (loadingImage != null && loadingImage.getAnimation() == null) {
            loadingImage.startAnimation(spinAnimation);
        }
    }

    private void stopSpinner() {
        // Clears the animation only when one is set, so a repeated stop does nothing.
        if (loadingImage != null && loadingImage.getAnimation() != null) {
            loadingImage.clearAnimation();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpinner();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopSpinner();
    }

    /**
     * onVisibilityChanged also fires when an ancestor's visibility changes, which setVisibility
     * alone would not catch.
     */
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (visibility == VISIBLE) {
            startSpinner();
        } else {
            stopSpinner();
        }
    }

    /**
     * Direct calls on this view start or stop the spin at once, matching the new visibility.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startSpinner();
        } else {
            stopSpinner();
        }
    }
}
