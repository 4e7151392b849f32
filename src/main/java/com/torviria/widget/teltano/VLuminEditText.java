/*
 * An editable text view that paints any TextEffectHelper effects before its normal text drawing
 * and forwards progress updates to that helper. With no helper, both do nothing.
 */
package com.torviria.widget.teltano;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.torviria.widget.edittext.VEditText;

import texteffect.TextEffectHelper;

public class VLuminEditText extends VEditText {
  private TextEffectHelper effect;

  public VLuminEditText(Context context, AttributeSet attrs) {
    super(context,attrs);
  }

  public VLuminEditText(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context,attrs,defStyleAttr);
  }


  @Override
  protected void onDraw(Canvas canvas) {
    // Effects are drawn first so the text is painted over them.
    if (effect!=null){
      effect.drawEffects(canvas);
    }
    super.onDraw(canvas);

  }




  public void setPerTextEffectValidStart(int progress) {
    if(effect !=null){
      effect.updateProgress(progress);
    }
  }
}
