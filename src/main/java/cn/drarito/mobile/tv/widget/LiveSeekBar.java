package cn.drarito.mobile.tv.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.SeekBar;

import cn.drarito.mobile.tv.download.ScreenUtils;
import cn.drarito.sdk.cache.ConfigCache;
import cn.drarito.device.time.DateFormats;

import java.util.Calendar;
import java.util.Date;

/**
 * A SeekBar that draws time labels above the positions of its progress and
 * its secondary progress.
 *
 * The progress can not move past the secondary progress. The progress label
 * is only drawn when the progress lags behind the secondary progress by more
 * than the configured channel delay.
 *
 * To update the secondary progress and its base time:
 * <code>seekBar.setSecondaryProgressText(progress, timeText);</code>
 *
 * To update the progress (limited to the secondary progress):
 * <code>seekBar.setCurrentProgress(progress);</code>
 */
public class LiveSeekBar extends SeekBar implements SeekBar.OnSeekBarChangeListener {
  private int topPadding = 0;
  private int labelHeight = 0;
  private Paint labelPaint = null;
  private Paint secondaryLabelPaint = null;
  private OnSeekBarChangeListener seekBarListener;
  private String timeText = "00:00:00";
  private Drawable progressLabelBackground = null;
  private Drawable secondaryLabelBackground = null;
  private final int channelDelay = ConfigCache.getIntValue("cn.drarito.api.config.parm.CHANNELDELAY", 120);
  private Calendar c = Calendar.getInstance();

  public LiveSeekBar(Context context) {
    super(context);
    init(context);
  }

  public LiveSeekBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public LiveSeekBar(Context context, AttributeSet attrs, int defStyle) {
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
      if (label == progressLabelBackground) {
        label.setBounds(pos - labelWidth, top, pos, bottom);
      } else if (label == secondaryLabelBackground) {
        label.setBounds(pos, top, labelWidth + pos, bottom);
      }
    }
  }

  private void init(Context context) {
    this.setMax(100);
    topPadding = getPaddingTop();

    labelPaint = new Paint();
    labelPaint.setAntiAlias(true);
    labelPaint.setTextAlign(Paint.Align.CENTER);
    labelPaint.setTextSize(ScreenUtils.getDensity((Activity) context) * 15f);
    Typeface typeFace = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    labelPaint.setTypeface(typeFace);
    labelPaint.setColor(Color.rgb(30, 100, 15));

    secondaryLabelPaint = new Paint(labelPaint);
    secondaryLabelPaint.setColor(Color.rgb(33, 33, 33));

    this.incrementProgressBy(1);
    this.incrementSecondaryProgressBy(1);
    super.setOnSeekBarChangeListener(this);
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
      canvas.drawText(timeText,
          labelBackground.getBounds().left + labelBackground.getIntrinsicWidth() / 2,
          labelBackground.getBounds().top + labelBackground.getIntrinsicHeight() / 2 - textHeight / 2 - 5,
          labelPaint);
    }
  }

  private void drawProgressLabel(Canvas canvas) {
    this.drawLabel(canvas, labelPaint, progressLabelBackground, formatTime(this.getProgress()), this.getProgress());
  }

  public void updateLabelPadding() {
    labelHeight = 0;
    if (progressLabelBackground != null) {
      labelHeight = progressLabelBackground.getIntrinsicHeight();
    }
    if (secondaryLabelBackground != null) {
      if (secondaryLabelBackground.getIntrinsicHeight() > labelHeight) {
        labelHeight = secondaryLabelBackground.getIntrinsicHeight();
      }
    }
    setPadding(getPaddingLeft(), topPadding + labelHeight, getPaddingRight(), getPaddingBottom());
  }

  public void setSecondaryProgressText(int progress, String labelText) {
    this.timeText = labelText;
    this.setSecondaryProgress(progress);
  }

  public void drawSecondaryLabel(Canvas canvas) {
    this.drawLabel(canvas, secondaryLabelPaint, secondaryLabelBackground, formatTime(this.getSecondaryProgress()), this.getSecondaryProgress());
  }

  @Override
  protected synchronized void onDraw(Canvas c) {
    super.onDraw(c);

    c.save();
    c.translate(getPaddingLeft() - getThumbOffset(), getPaddingTop() - labelHeight);

    this.drawSecondaryLabel(c);

    int progress;
    progress = getProgress();
    int secondProgress = getSecondaryProgress();
    if (secondProgress - progress > channelDelay) {
      this.drawProgressLabel(c);
    }
    c.restore();
  }

  @Override
  public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    int totalProgress = getSecondaryProgress();
    if (progress > totalProgress) {
      this.setProgress(totalProgress);
    } else if (seekBarListener != null) {
      seekBarListener.onProgressChanged(seekBar, progress, fromUser);
    }
  }

  @Override
  public void onStartTrackingTouch(SeekBar seekBar) {
    if (seekBarListener != null) {
      seekBarListener.onStartTrackingTouch(seekBar);
    }
  }

  @Override
  public void onStopTrackingTouch(SeekBar seekBar) {
    if (seekBarListener != null) {
      seekBarListener.onStopTrackingTouch(seekBar);
    }
  }

  public void setCurrentProgress(int progress) {
    int totalProgress = getSecondaryProgress();
    if (progress >= totalProgress) {
      this.setProgress(totalProgress);
    } else {
      this.setProgress(progress);
    }
  }

  @Override
  public void setOnSeekBarChangeListener(OnSeekBarChangeListener l) {
    seekBarListener = l;
  }

  public void setProgressLabelBackground(Drawable labelBackground) {
    this.progressLabelBackground = labelBackground;
    this.updateLabelPadding();
  }

  public void setSecondaryProgressLabelBackground(Drawable labelBackground) {
    this.secondaryLabelBackground = labelBackground;
    this.updateLabelPadding();
  }
}
