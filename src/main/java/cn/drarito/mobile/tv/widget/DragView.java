/*
 * Draws a lock bitmap that the user slides horizontally along a drag region, and reports the
 * gesture to a PlaybackCallback. onPlay fires on the first accepted move of a gesture. onPause or
 * onStop fire as the bitmap's right edge crosses the target region's left edge. On release,
 * onReset fires if the edge ends inside the target, and onFullscreenChanged always fires. The drag
 * and target regions must be set before touches arrive, and the listener before any move, because
 * all three are used without null checks.
 */
package cn.drarito.mobile.tv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.drarito.mobile.tv.DrawableResources;

public class  DragView extends View {

	private Rect bitmapBounds;
	private Bitmap lockBitmap;
	private Paint paint;

	private Rect dragRegion;
	private Rect targetRegion;
	/**
	 * Half the bitmap width, subtracted so the finger stays at the bitmap's centre.
	 */
	private int halfWidth;

	/**
	 * Shrinks the touch-down zone and shifts the target's left edge inward.
	 */
	private float edgeMargin = 30;

	PlaybackCallback dragListener;

	boolean dragging = false;
	/**
	 * -1 means no drag is in progress. Both values return to -1 on release.
	 */
	float dragPosition = -1, dragEnd = -1;
	boolean dragStarted = false;

	public DragView(Context context) {
		super(context);
		initBitmap(context);
	}

	public DragView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initBitmap(context);
	}

	public DragView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initBitmap(context);
	}

	/**
	 * Example: halfWidth 40 and pos 140 give p = 100. Positions that leave the bitmap's left edge
	 * outside the drag region, or that do not move it, are ignored.
	 */
	public void dragTo(float pos) {
		float p = pos - halfWidth;
		if (p != dragPosition && p >= dragRegion.left && p <= dragRegion.right) {
			float e = p + bitmapBounds.width();
			// Compares the previous right edge with the new one. With target left 300 and width
			// 80, moving p from 210 (edge 290) to 230 (edge 310) calls onPause. Moving back calls
			// onStop.
			if (dragEnd < targetRegion.left && e >= targetRegion.left) {
				dragListener.onPause();
			} else if (dragEnd >= targetRegion.left && e < targetRegion.left) {
				dragListener.onStop();
			}
			// onPlay fires once per gesture. dragStarted is cleared on ACTION_UP.
			if (!dragStarted) {
				dragListener.onPlay();
				dragStarted = true;
			}
			dragPosition = p;
			dragEnd = e;
			invalidate();
		}

	}

	public void initBitmap(Context context) {
		lockBitmap = BitmapFactory.decodeResource(context.getResources(), DrawableResources.lock_noraml);
		bitmapBounds = new Rect(0, 0, lockBitmap.getWidth(), lockBitmap.getHeight());
		halfWidth = bitmapBounds.right / 2;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (dragging) {
			canvas.drawBitmap(lockBitmap, dragPosition, dragRegion.top, paint);
		} else {
			if (dragRegion != null) {
				canvas.drawBitmap(lockBitmap, dragRegion.left, dragRegion.top, paint);
			} else {
				canvas.drawBitmap(lockBitmap, 0, 0, paint);
			}
		}
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result = true;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			float ox = event.getX();
			// A press is accepted only strictly between the region's left edge and edgeMargin
			// short of the bitmap's right edge. With left 0 and width 80, that means x between 0
			// and 50. Returning false rejects the press, so its moves are not delivered here.
			int r = dragRegion.left + bitmapBounds.right;
			if (ox <= dragRegion.left || ox >= r - edgeMargin) {
				result = false;
			}
			break;
		case MotionEvent.ACTION_UP:
			if (dragging) {
				float v = dragEnd;
				// An overshoot past the target is clamped to its right edge, so it still counts as
				// inside.
				if (dragEnd > targetRegion.right) {
					v = targetRegion.right;
				}
				boolean vr = false;
				if (v >= targetRegion.left && v <= targetRegion.right) {
					dragListener.onReset();
					vr = true;
				}

				dragListener.onFullscreenChanged(vr);
			}
			dragging = false;
			dragStarted = false;
			dragPosition = -1;
			dragEnd = -1;
			invalidate();
			// Dragging state resets even when no drag happened.
			result = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float px = event.getX();
			// Moves at or left of the region's left edge neither start nor continue a drag.
			if (px > dragRegion.left) {
				dragging = true;
				dragTo(px);
			}
			break;
		default:
			result = false;
			break;
		}

		return result;
	}

	public void setDragListener(PlaybackCallback dragListener) {
		this.dragListener = dragListener;
	}

	public void setDragRegion(Rect dragRegion) {
		this.dragRegion = dragRegion;
		// Mutates the caller's Rect, making its height match the bitmap's.
		this.dragRegion.bottom = dragRegion.top + bitmapBounds.bottom;
	}

	public void setTargetRegion(Rect targetRegion) {
		this.targetRegion = targetRegion;
		// Mutates the caller's Rect. Each call shifts its left edge by another 30.
		this.targetRegion.left += edgeMargin;
		invalidate();
	}

}
