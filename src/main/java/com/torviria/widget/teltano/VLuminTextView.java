/*
 * A text view that shows text through TextEffectHelper animations; setTextWithEffect creates the
 * helper on first use. Config id 2 starts a per-character animation and any other id queues a
 * whole-text task. Either path falls back to plain setText when EffectSwitch disables it.
 * runEffect asks the helper to finish its task, and onDraw paints the effects under the text.
 */
package com.torviria.widget.teltano;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.TextView;

import com.torviria.core.utils.LogUtils2;

import config.CanvasConfig;

import texteffect.TextEffectHelper;

import teltano.task.GenerateEffectAnimateTask;
import teltano.task.PerTextGenerateEffectAnimateTask;

import callback.ProgressCallback;

import feature.EffectSwitch;

public class VLuminTextView extends TextView {
  private TextEffectHelper effect;


  public VLuminTextView(Context context, AttributeSet attrs) {
    super(context,attrs);
  }

  public VLuminTextView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context,attrs,defStyleAttr);
  }



  /**
   * Returns false before any helper exists. With lumin disabled, it reports completion at once
   * with the full text length and returns true.
   */
  public boolean runEffect(GenerateEffectAnimateTask.EndListener endListener,boolean checkCallback) {
    if (effect==null) return false;
    if (!EffectSwitch.isLuminEnabled()){
      endListener.onFinished(getText().length());
      return true;
    }
    return effect.completeTask(endListener,checkCallback);
  }

  public void setTextWithEffect(CharSequence text, CanvasConfig canvasConfig, ProgressCallback progressCallback) {
    if (effect==null){
       effect = new TextEffectHelper(this);
    }
    // 2 表示逐字动效
    if (canvasConfig.getId()== 2)
    {
      if (!EffectSwitch.isPerTextEnabled()){
        LogUtils2.debug("VLuminText","PerText effect disabled");
        setText(text);
        return;
      }
      effect.startEffect(new PerTextGenerateEffectAnimateTask(text,canvasConfig,this,progressCallback));
    }else
    {
      if (!EffectSwitch.isLuminEnabled()){
        LogUtils2.debug("VLuminText","Lumin effect disabled");
        setText(text);
        return;
      }
      // Queued with addTask rather than started directly, unlike the per-character path.
      effect.addTask(new GenerateEffectAnimateTask(
        1,
        text,
        canvasConfig,
        this,
        progressCallback));
    }
  }


  @Override
  protected void onDraw(Canvas canvas) {
    if(effect!=null){
      effect.drawEffects(canvas);
    }
    super.onDraw(canvas);
  }

  public void setPerTextEffectValidStart(int progress) {
    if(effect!=null){
      effect.updateProgress(progress);
    }
  }
}
