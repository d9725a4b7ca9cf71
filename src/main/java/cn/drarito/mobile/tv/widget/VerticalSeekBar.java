/*
 * Draws a vertical seek bar from a thumb drawable and a progress drawable, with full progress
 * placing the thumb at the top. Progress stays within 0 to max. A touch sets it from the touched
 * height, and the d-pad up and down keys step it by keyIncrement. Both paths go through
 * setProgressInternal, which clamps the value, notifies the listener and schedules a redraw.
 * Drawable bounds are recomputed on every onDraw from size, padding and progress, so a progress
 * change needs no layout pass.
 */
package cn.drarito.mobile.tv.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical seek bar view. Progress can be changed by touch and by the
 * d-pad up/down keys.
 * 
 */
public class VerticalSeekBar extends View {
	private int progress = 0;
	private int max = 100;
	/**
	 * Step used by the d-pad keys; setKeyProgressIncrement clamps it to between 1 and max.
	 */
	private int keyIncrement = 5;
	private Drawable thumb;
	private Drawable progressDrawable;
	private ProgressListener progressListener = null;

	public int getMax() {
		return max;
	}

	public int getProgress() {
		return progress;
	}

	public VerticalSeekBar(Context context) {
		super(context);
		this.initFocus();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.initFocus();
	}

	public VerticalSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.initFocus();
	}

	/**
	 * Focusable, including in touch mode, so the view can receive the d-pad key events handled in
	 * onKeyDown.
	 */
	private void initFocus() {
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
	}

	@Override
	protected void onDraw(Canvas c) {
		super.onDraw(c);

		c.save();
		// Drawable bounds are relative to the padded content area, so the canvas is shifted by the
		// padding first.
		c.translate(getPaddingLeft(), getPaddingTop());
		layoutDrawables();
		if (progressDrawable != null) {
			progressDrawable.draw(c);
		}
		if (thumb != null) {
			thumb.draw(c);
		}
		c.restore();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;

		if (isEnabled()) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
				// The guard checks the unclamped progress, and setProgressInternal clamps the
				// result: with max 100 and step 5, progress 98 goes to 100, not 103.
				if (progress < getMax()) {
					setProgressInternal(getProgress() + keyIncrement, true);
					result = true;
				}
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (progress > 0) {
					setProgressInternal(getProgress() - keyIncrement, true);
					result = true;
				}
				break;
			default:
				break;
			}
		}
		// Unhandled keys, including up at max and down at 0, go to View's default handling.
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@SuppressLint("NewApi")
	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		if (thumb != null) {
			width = thumb.getIntrinsicWidth();
			height = thumb.getIntrinsicHeight();
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		// The wanted size is the thumb's intrinsic size plus padding, or just the padding when
		// there is no thumb; resolveSizeAndState fits it to the parent's spec.
		setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0), resolveSizeAndState(height, heightMeasureSpec, 0));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (isEnabled()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				setPressed(true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setPressed(false);
				break;
			}

			updateProgressFromTouch(event);
		}
		// Returns true even when disabled, so the touch is always consumed here.
		return true;
	}

	public void setKeyProgressIncrement(int value) {
		// With max 100, a value of 0 becomes 1 and a value of 500 becomes 100.
		keyIncrement = Math.min(max, Math.max(1, value));
	}

	public void setMax(int value) {
		// Kept at least 1 so the division by max in layoutDrawables cannot divide by zero;
		// progress is not re-clamped here.
		max = Math.max(1, value);
		this.postInvalidate();
	}

	public void setOnProgressListener(ProgressListener listener) {
		this.progressListener = listener;
	}

	public void setProgress(int value) {
		setProgressInternal(value, false);
	}

	public void setProgressDrawable(Drawable drawable) {
		progressDrawable = drawable;
		this.postInvalidate();
	}

	public void setThumb(Drawable drawable) {
		thumb = drawable;
		this.postInvalidate();
	}

	private void setProgressInternal(int value, boolean fromUser) {
		// Clamps to the range 0 to max: with max 100, -3 becomes 0 and 103 becomes 100.
		progress = Math.min(max, Math.max(0, value));
		if (progressListener != null) {
			progressListener.onProgress(progress, true);
		}
		this.postInvalidate();
	}

	private void updateProgressFromTouch(MotionEvent event) {
		// Limits the touch y to the padded track, then makes it relative to the track's top.
		final float y = Math.min(getHeight() - getPaddingBottom(), Math.max(getPaddingTop(), event.getY())) - getPaddingTop();
		int trackHeight = getHeight() - (getPaddingBottom() + getPaddingTop());
		float progressRatio = y / trackHeight;
		// Inverts the ratio so the top means max: on a 200 px track with max 100, y 50 gives ratio
		// 0.25 and a value of 75.
		float val = max - (progressRatio * max);
		// Truncates the value; if it is unchanged, the view only redraws so the pressed state
		// shows, and the listener is not called.
		if ((int) val != progress) {
			setProgressInternal((int) val, true);
		} else {
			this.invalidate();
		}
	}

	private void layoutDrawables() {
		// Both drawables must be set; if either is missing, neither gets new bounds.
		if (thumb != null && progressDrawable != null) {
			if (thumb.isStateful()) {
				thumb.setState(getDrawableState());
			}
			int trackHeight = getHeight() - (getPaddingBottom() + getPaddingTop());
			int trackWidth = getWidth() - (getPaddingLeft() + getPaddingRight());
			// Distance of the thumb centre from the track top: max 100, progress 75 and track 200
			// give (25/100)*200 = 50.
			int thumbY = (int) ((float) (max - progress) / max * trackHeight);

			int tw = thumb.getIntrinsicWidth();
			int th = thumb.getIntrinsicHeight();
			int pw = progressDrawable.getIntrinsicWidth();

			int dty = (int) (thumbY - th / 2);
			int thumbOffset = 12;
			int dtx = trackWidth / 2 - tw / 2;
			// The thumb is centred across the width and drawn thumbOffset pixels above its
			// computed position.
			thumb.setBounds(dtx, dty - thumbOffset, dtx + tw, dty + th - thumbOffset);

			// The progress bar starts at the unshifted thumb centre and runs down to the track
			// bottom, centred across the width at its intrinsic width.
			int y = dty + th / 2;
			int x = trackWidth / 2 - pw / 2;
			progressDrawable.setBounds(x, y, x + pw, trackHeight);
		}
	}
}
