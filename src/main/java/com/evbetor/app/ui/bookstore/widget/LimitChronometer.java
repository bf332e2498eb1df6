/*
 * Text view that counts down to a fixed end time once per second. A Runnable posted on the view
 * recomputes the seconds left, renders them through formatTime, and reposts itself until no time
 * remains, then shows a finished label. Ticking starts from startCountdown or on window attach,
 * only when an end time is set, and stops on detach.
 */
package com.evbetor.app.ui.bookstore.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.evbetor.app.util.DateUtils2;

public class LimitChronometer extends AppCompatTextView {
  // end time in seconds
  private long endTime;
  /**
   * When true, formatTime wraps each two-character field in a red rounded box.
   */
  private boolean styled;
  private Runnable ticker = new Runnable() {
    @Override public void run() {
      long limit;
      long diff;
      long now = System.currentTimeMillis();
      // For example, endTime = now/1000 + 90 gives 90 seconds left, and the tick one second later
      // gives 89.
      limit = LimitChronometer.this.endTime - now / 1000;
      diff = Math.max(limit, 0);
      if (diff > 0) {
        SpannableStringBuilder spanTime = formatTime(diff);
        setText(spanTime);
        // Reschedules itself only while time remains; at zero or below it shows the finished text
        // and stops reposting.
        postDelayed(this, 1000);
      } else {
        setText("已结束");
      }
    }
  };

  public LimitChronometer(Context context) {
    this(context, null, 0);
  }

  public LimitChronometer(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public LimitChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    styled = false;
  }

  private SpannableStringBuilder formatTime(long left) {
    String time = DateUtils2.formatDuration(left);
    SpannableStringBuilder spanTime = new SpannableStringBuilder(time);
    if (styled) {
      // The four spans cover characters 0–2, 3–5, 6–8 and 9–11, leaving indexes 2, 5 and 8
      // unboxed. The formatted duration must therefore be at least 11 characters long, or setSpan
      // throws.
      spanTime.setSpan(new RoundBackgroundSpan(0xffff0000, 0xffff0000), 0, 2,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spanTime.setSpan(new RoundBackgroundSpan(0xffff0000, 0xffff0000), 3, 5,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spanTime.setSpan(new RoundBackgroundSpan(0xffff0000, 0xffff0000), 6, 8,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
      spanTime.setSpan(new RoundBackgroundSpan(0xffff0000, 0xffff0000), 9, 11,
          Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
    }
    return spanTime;
  }

  public void startCountdown() {
    // Does nothing until an end time has been set.
    if (endTime != 0) {
      post(ticker);
    }
  }

  @Override protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (endTime != 0) {
      post(ticker);
    }
  }

  @Override protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    // Removing the callback ends the reposting loop, so no tick runs while the view is detached.
    removeCallbacks(ticker);
  }

  public void setElapseTime(long elapseTime) {
    // Stored as an absolute end time in seconds and compared against the current clock, not a
    // duration.
    this.endTime = elapseTime;
  }

  public void setStyled(boolean styled) {
    this.styled = styled;
    requestLayout();
    invalidate();
  }
}
