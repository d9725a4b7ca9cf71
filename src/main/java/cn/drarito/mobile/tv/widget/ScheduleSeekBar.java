package cn.drarito.mobile.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.drarito.mobile.tv.download.ScreenUtils;
import cn.drarito.device.time.DateFormats;

import java.util.Calendar;
import java.util.Date;

/**
 * A SeekBar that draws a time label above the position of its progress.
 */
public class ScheduleSeekBar extends SeekBar {
	private int topPadding = 0;
	private int labelHeight = 0;
	private Paint paint = null;
	private Drawable labelBackground = null;
	private String timeText = "00:00:00";
	private Calendar c = Calendar.getInstance();

	public ScheduleSeekBar(Context context) {
		super(context);
		init(context);
	}

	public ScheduleSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ScheduleSeekBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private String formatTime(int seconds) {
		c.set(Calendar.HOUR_OF_DAY, Integer.valueOf((String) timeText.subSequence(0, 2)));
		c.set(Calendar.MINUTE, Integer.valueOf((String) timeText.subSequence(3, 5)));
		c.set(Calendar.SECOND, Integer.valueOf((String) timeText.subSequence(6, 8)));
		c.add(Calendar.SECOND, seconds);
		Date d = c.getTime();
		return DateFormats.time().format(d);
	}

	private void positionLabel(int width, Drawable label, float scale, int offset) {
		if (label != null) {
			// Figure out the available width in the view.
			int availableWidth = width - getPaddingLeft() - getPaddingRight();
			// Figure out how big the label is.
			int labelWidth = label.getIntrinsicWidth();
			int labelHeight = label.getIntrinsicHeight();
			// Figure out the offset for the label (this should result in the label
			// always being positioned "over" the position of the thumb on the bar).
			int pos = (int) ((availableWidth * scale) + getThumbOffset());
			// Figure out the positioning of the label
			int top, bottom;
			if (offset == Integer.MIN_VALUE) {
				top = label.getBounds().top;
				bottom = label.getBounds().bottom;
			} else {
				top = offset;
				bottom = offset + labelHeight;
			}
			// Position the label accordingly.
			if (label == labelBackground) {
				label.setBounds(pos - labelWidth, top, pos, bottom);
			}
		}
	}

	private void init(Context context) {
		this.setMax(100);
		topPadding = getPaddingTop();

		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setTextAlign(Paint.Align.CENTER);
		paint.setTextSize(ScreenUtils.getDensity((Activity) context) * 15f);
		paint.setColor(Color.rgb(33, 33, 33));

		this.incrementProgressBy(1);
	}

	private void drawLabel(Canvas canvas, Paint labelPaint, Drawable labelBackground, String timeText, int currentProgress) {
		if (labelBackground != null) {
			// Figure out the scale of the progress (i.e. where on the bar the
			// label should be positioned).
			final float scale = getMax() > 0 ? (float) currentProgress / (float) getMax() : 0;
			// Reposition the label
			positionLabel(getWidth(), labelBackground, scale, 0);
			// And draw it
			labelBackground.draw(canvas);
			// Text dimensions (used to center the text vertically)
			float textHeight = labelPaint.getFontMetrics().top + labelPaint.getFontMetrics().bottom;
			// Draw the text into the background
			canvas.drawText(timeText, labelBackground.getBounds().left + labelBackground.getIntrinsicWidth() / 2,
					labelBackground.getBounds().top + labelBackground.getIntrinsicHeight() / 2 - textHeight / 2, labelPaint);
		}
	}

	private void drawProgressLabel(Canvas canvas) {
		this.drawLabel(canvas, paint, labelBackground, formatTime(this.getProgress()), this.getProgress());
	}

	public void updateLabelPadding() {
		labelHeight = 0;
		if (labelBackground != null) {
			labelHeight = labelBackground.getIntrinsicHeight();
		}
		setPadding(getPaddingLeft(), topPadding + labelHeight, getPaddingRight(), getPaddingBottom());
	}

	public void setTimeText(int progress, String labelText) {
		this.timeText = labelText;
		this.setProgress(progress);
		this.invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas c) {
		super.onDraw(c);
		c.save();
		c.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop() - labelHeight);
		this.drawProgressLabel(c);
		c.restore();
	}

	public void setProgressLabelBackground(Drawable labelBackground) {
		this.labelBackground = labelBackground;
		this.updateLabelPadding();
	}

}
