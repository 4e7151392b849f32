/*
 * Frame layout that inflates a guide card holding a text line and a VButton, configures it from
 * XML attributes or setters, and clips itself to a rounded outline. The constructor reads the
 * attributes first, so operationType is known when updateButtonColors picks the button style, and
 * only then computes the radius and installs the outline. A click on the button hands the current
 * operation type to the registered callback, and a shared flag keeps a caller's background across
 * configuration changes.
 */
package com.torviria.widget.searchcard;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.widget.button.VButton;

public class VSearchGuideCard extends FrameLayout {

    private Context context;
    private View guideView;
    private RelativeLayout rootLayout;
    private TextView guideTextView;
    private VButton operationBtn;
    private String guideText;
    private String operationText;
    /**
     * Read at click time, so setState changes the value later callbacks receive; it stays 0, and
     * thus gets the interrupt style, when no attribute set is given.
     */
    private int operationType;
    private OperationCallback callback;
    /**
     * Initialized before the constructor body runs, so the first radius lookup follows the system
     * radius.
     */
    private boolean followSystemRadius = true;
    private float radius;
    /**
     * Set by either background setter and never cleared, after which configuration changes keep
     * the caller's background.
     */
    private boolean backgroundOverridden = false;

    public interface OperationCallback {
        void onOperate(int type);
    }

    public VSearchGuideCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchGuideCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Without an attribute set both texts stay null, so neither view's text is replaced.
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.VSearchGuideCard);
            guideText = array.getString(R.styleable.VSearchGuideCard_guideText);
            operationText = array.getString(R.styleable.VSearchGuideCard_operationText);
            // Defaults to 1, the operation style, when the attribute is absent.
            operationType = array.getInt(R.styleable.VSearchGuideCard_operationType, 1);
            array.recycle();
        }
        // Passing this as root attaches the inflated views to the card and returns the card
        // itself, so the lookups below search its children.
        guideView = LayoutInflater.from(context).inflate(R.layout.torviria_search_guide_card_rom16_0, this);
        guideTextView = guideView.findViewById(R.id.guide_text_view);
        if (!StringUtils.isEmpty(guideText)) {
            guideTextView.setText(guideText);
        }
        operationBtn = guideView.findViewById(R.id.operation_btn);
        if (!StringUtils.isEmpty(operationText)) {
            operationBtn.setText(operationText);
        }
        rootLayout = guideView.findViewById(R.id.root_view);
        updateButtonColors();
        radius = VThemeIconUtils.getCornerRadius(this.context, 100, followSystemRadius);
        updateOutline();
    }

    /**
     * The provider reads the radius field when the outline is computed; installing a new provider
     * makes the view recompute it, and clipping cuts children to the rounded rectangle.
     */
    private void updateOutline() {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    // Type 1 uses the theme's operation style; any other type uses the interrupt style
    private void updateButtonColors() {
        if (operationType == 1) {
            operationBtn.setTextColor(ColorResUtils.getColor(context, R.color.torviria_vsearch_guide_card_operation_button_text_color_rom16_0));
            operationBtn.setFillColor(VThemeIconUtils.getThemeColor(context));
        } else {
            operationBtn.setTextColor(ColorResUtils.getColor(context, R.color.torviria_vsearch_guide_card_interrupt_button_text_color_rom16_0));
            operationBtn.setFillColor(ColorResUtils.getColor(context, R.color.torviria_vsearch_guide_card_interrupt_button_background_color_rom16_0));
        }
        operationBtn.refreshColors();
    }

    @Override
    public View getRootView() {
        return this.rootLayout;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Colors are resolved again here so a configuration change that alters color resources
        // reaches the text and, unless overridden, the background.
        guideTextView.setTextColor(ColorResUtils.getColor(context, R.color.torviria_vsearch_guide_card_text_color_rom16_0));
        if (!backgroundOverridden) {
            rootLayout.setBackgroundColor(ColorResUtils.getColor(context, R.color.torviria_vsearch_guide_card_background_color_rom16_0));
        }
    }

    @Override
    public void setBackgroundColor(int color) {
        rootLayout.setBackgroundColor(color);
        backgroundOverridden = true;
    }

    @Override
    public void setBackgroundResource(int resid) {
        rootLayout.setBackgroundResource(resid);
        backgroundOverridden = true;
    }

    /**
     * The listener tests and calls the parameter, not the field, and each call replaces the
     * previous listener; passing null leaves a listener that does nothing.
     */
    public void setCallback(OperationCallback callback) {
        this.callback = callback;
        operationBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onOperate(operationType);
                }
            }
        });
    }

    /**
     * Recomputes the radius, discarding any value given to setRadius.
     */
    public void setFollowSystemRadius(boolean followSystemRadius) {
        this.followSystemRadius = followSystemRadius;
        radius = VThemeIconUtils.getCornerRadius(context, 100, followSystemRadius);
        updateOutline();
    }

    /**
     * Unlike the constructor, sets the text even when it is null or empty.
     */
    public void setGuideText(String guideText) {
        guideTextView.setText(guideText);
        this.guideText = guideText;
    }

    public void setOperationBtn(String operationText) {
        operationBtn.setText(operationText);
        this.operationText = operationText;
    }

    /**
     * Holds only until setFollowSystemRadius recomputes the radius.
     */
    public void setRadius(float radius) {
        this.radius = radius;
        updateOutline();
    }

    public void setState(int operationType) {
        this.operationType = operationType;
        updateButtonColors();
    }

}
