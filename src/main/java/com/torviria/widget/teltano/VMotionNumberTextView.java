/*
 * A text view that animates from its current text to new text with a NumberChangeTask, using the
 * factory passed in to compare characters. When per-text effects are off, it just sets the text.
 */
package com.torviria.widget.teltano;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.LogUtils2;

import config.ViewSettings;

import teltano.task.NumberChangeTask;

import feature.EffectSwitch;

/**
 * VMotionNumberTextView 数字动效
 */
public class VMotionNumberTextView extends TextView {

  /**
   * Shared default settings; setConfig only affects tasks started afterwards.
   */
  private ViewSettings config = ViewSettings.instance;

  private NumberChangeTask numberTask;

  public VMotionNumberTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public VMotionNumberTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void setNumberText(CharSequence text, NumberChangeTask.EffectFactory factory) {
    if (!EffectSwitch.isPerTextEnabled()){
      setText(text);
      return;
    }
    // The old text is read before the task starts, so each call animates from whatever is shown
    // now. Each call also stores its new task in place of the previous reference.
    numberTask = new NumberChangeTask(this,getText().toString(),text,factory,config) ;
    numberTask.start();
    if (LogUtils2.DEBUG) LogUtils2.info("NumberTest","Start number change task");
  }

  /**
   * 时钟变化的时候，使用此方法设置文本
   */
  public void setClockText(CharSequence text) {
    setNumberText(text, new NumberChangeTask.CharDiffFactory());
  }

  public void setConfig(ViewSettings config) {
    this.config = config;
  }

  /**
   * 倒计时变化的时候，使用此方法设置文本
   */
  public void setCountDownText(CharSequence text) {
    setNumberText(text, new NumberChangeTask.NumericDiffFactory());
  }

}
