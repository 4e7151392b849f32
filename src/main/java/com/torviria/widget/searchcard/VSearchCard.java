/*
 * Shows a search flow as a FrameLayout card with three views: a searching panel, an error panel
 * with a tappable retry span, and a generating panel where the result text streams in one
 * character at a time, clipped to showLineLimit lines behind an expand button, with copy, retry
 * and reference sections below it. Callers drive it through setState, which acts only when
 * TransitionValidator accepts the transition, and through appendSearchResult, which queues each
 * new suffix of the cumulative text. A main-looper Handler ticks every 20 ms to call generateText,
 * which reveals the next character, grows the result view and decides when to clip. Most text
 * measuring rebuilds a StaticLayout with the result view's paint at viewWidth minus the generating
 * panel's horizontal padding, so onMeasure must have set viewWidth before the text is measured.
 * Panels change through alpha, blur and spring animations, and listener.onValueChanged reports
 * user actions with codes 0 to 6.
 */
package com.torviria.widget.searchcard;

import com.torviria.widget.privacycompliance.ClickableSpanTextView;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RenderEffect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.DeviceUtils;
import com.torviria.core.utils.DrawableColorUtils;
import com.torviria.core.utils.LayoutDirectionUtils;
import com.torviria.core.utils.LogUtils;
import com.torviria.core.utils.NightModeUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.TextStyleUtils;
import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.ViewOutlineUtils;
import com.torviria.widget.teltano.VLuminTextView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import lighteffect.ViewEffectController;

import animation2.AnimListener;
import animation2.AnimatedFloat;
import animation2.DynamicAnimation;

import animation.Animations;

import callback.ProgressCallback;

import config.CanvasConfig;

import texteffect.TextEffectUtils;

import teltano.task.GenerateEffectAnimateTask;

import calendar.responsive.ResponsiveConfig;
import calendar.responsive.ResponsiveListener;

public class VSearchCard extends FrameLayout implements VThemeIconUtils.ISystemColorRom14, ResponsiveListener {
    private static String TAG = "VSearchCard";
    /**
     * These three are static, so every instance shares them, and each constructor rewrites them in
     * initResources from its own context's density: 12 dp, 8 dp and 12 dp. Other instances built
     * later replace the values for all cards.
     */
    private static int marginLarge;
    private static int marginSmall;
    private static int clipPaddingLarge;
    /**
     * Cubic Bezier with control points (0.25, 0.15) and (0, 1). It drives the 350 ms text height
     * and expand/collapse animations, and it is a separate object from
     * AnimationConstants.standardInterpolator, which changeCardByState uses.
     */
    private static final PathInterpolator standardInterpolator = new PathInterpolator(0.25f, 0.15f, 0.0f, 1.0f);
    private ImageView copyIcon;
    private AnimatorSet cardAnimatorSet;  // The animation for card switch
    private DynamicAnimation cardShowAnimator;  // Card show animator
    private String errorPromptText;
    private Drawable copyIconDrawable;
    private Drawable referenceMoreArrowDrawable;
    private String retryText;
    private AnimatorSet generatingAnimatorSet;  // All animation in generating panel
    private DynamicAnimation searchGeneratingAnimator;  // Search generating panel animator
    private int viewWidth;
    private DynamicAnimation generatingTranslateAnimator; // The translation animator for the generating layout
    private TextViewSelectionHelper textBlockHelper;
    private ValueAnimator heightAnimator; // Text height animator
    /**
     * Exclusive end of the prefix kept before the appended "..." in clippedText. calcClipIndex
     * sets it from a measured StaticLayout; while collapsed text is generating,
     * calcGeneratingTextHeight replaces it with a proportional estimate. The
     * dispatchSearchComplete height measure also slices up to this index.
     */
    private int clippedIndex; // The index of the search result for clipping
    private DynamicAnimation expandAnimator;
    private ViewEffectController cardController;
    private String retryPrompt;
    private int smallSpacing;
    /**
     * Width of "..." in the result paint. It is only measured in prepareExpandState, so it stays 0
     * until state 4 has been entered once. Every available-space formula subtracts it.
     */
    private float ellipsisWidth;  // The width of ellipsis
    private ValueChangeListener listener;
    private VLuminTextView searchResultView;
    private View rootView;
    private VSearchingLayout searchingLayout;
    private float cardRadius;
    private TextView searchingTextView;
    private View referenceLayout;
    private TextView matchingTextView;
    private TextView referenceMoreView;
    private TextView referenceTitleView;
    private View errorLayout;
    private ValueAnimator expandCollapseAnimator;
    private ImageView disclaimerIcon;
    /**
     * Set by onMeasure when the width changes while the generating panel is showing; onLayout
     * consumes it once, re-measures the text for the new width and clears it.
     */
    private boolean needRelayout;
    private TextView disclaimerTitle;
    private View disclaimerLayout;
    private Drawable expandIconDrawable;
    private ClickableSpanTextView errorRetryView;
    private ClickableSpanTextView completedRetryView;
    private View dividerView;
    private View generatingLayout;
    private View operationLayout;
    private FrameLayout referenceInfoContainer;
    private TextView expandBtnText;
    private View expandBtnLayout;
    private AnimatorSet stateAnimatorSet; // State change animator
    private ImageView expandBtnArrow;
    private StaticLayout searchStaticLayout; // The static layout for the search result
    /**
     * Starts at -1 and goes back to -1 when the card starts hiding; showSearchCard turns -1 into 1
     * on the first show. setState switches behaviour on the values 0 to 8.
     */
    private int state = -1;
    /**
     * The state before the last accepted setState. changeCardByState picks its hide/show pair from
     * (previousState, state), startSearchGeneratingAnimation skips restoring the result views when
     * it is 6, and prepareExpandState resumes generation when it is 5.
     */
    private int previousState = 1;
    private boolean isShowExpandBtn = false; // Whether to show the expand button
    /**
     * Index of the next character generateText reveals in searchResult. checkClipAfterGenerate
     * compares it with clippedIndex, so clipping starts only after the reveal has reached the clip
     * point.
     */
    private int generateIndex = 0;   // The index of generated text
    /**
     * fullHeight and clippedHeight are the two endpoints startExpandCollapseAnimation moves
     * between. Which one is the start depends on isExpand.
     */
    private int fullHeight = 0; //  The height of the search result
    private int clippedHeight = 0; // The height of the clipped text
    private boolean isExpand = false; // Whether the search result is expanded
    /**
     * FIFO of suffixes from appendSearchResult. generateNextText and generateText poll at most one
     * chunk per pass into generatedText, so queued text reaches the screen only as ticks consume
     * it.
     */
    private Queue<String> textQueue = new LinkedBlockingQueue<>();
    private boolean firstMeasure = true;
    private boolean isTextEffecting = false; // Whether text effect is playing
    private boolean isGenerating = false; // Whether generating text
    /**
     * Line count of the text as last laid out during generation. generateText compares it with
     * each new layout to detect a new line and a height change.
     */
    private int currentLineNum = 0; // The current line number of the search result
    /**
     * Latest cumulative input with blank lines removed. The copy icon puts this plain string on
     * the clipboard, not the rendered Editable.
     */
    private StringBuilder rawSearchResult = new StringBuilder();
    private boolean isGeneratingPanelShowing = false;
    private boolean enoughShowExpandBtn = true; // Whether there are enough space to show the control button
    /**
     * Target height of searchResultView in pixels. Each generateText tick that adds a line raises
     * it by pendingPadding, and startHeightAnimation, createResultAnimator and onLayout size the
     * view toward it.
     */
    private int currentTextHeight = 0;   //  Current text height
    private boolean cardShown = false; // Whether the search card window is showing
    /**
     * Length of the cumulative input already queued; appendSearchResult queues only the characters
     * past this length.
     */
    private int rawLength = 0;
    /**
     * Set by changeCardByState for its two transitions and kept between calls.
     */
    private View hideView = null;
    private View showView = null;
    /**
     * Lets generateNextText proceed while isGenerating is true; each pass of generateNextText
     * resets it to false.
     */
    private boolean allowRepeatGenerate = false;
    private boolean followSystemRadius = true;
    private int operationMarginTop = 0;
    private boolean customBackground = false;
    private boolean hasReferences = false;   //  Whether there are references
    private boolean showRetryButton = true;
    private boolean focusableInTouchMode = false;
    /**
     * Height change from the latest tick: new prefix layout height minus currentTextHeight. For
     * example, a prefix that now needs 120 px while currentTextHeight is 80 gives 40.
     */
    private int pendingPadding = 0; // The height to be added
    /**
     * 3 lines when DeviceUtils.isPad reports a tablet, otherwise 5; setShowLineNum overrides it.
     */
    private int showLineLimit = DeviceUtils.isPad() ? 3 : 5;
    /**
     * When true, the expand button reports code 6 and returns without toggling, the button uses
     * the check-all text, and calcClipIndex reserves clipPaddingLarge instead of marginSmall.
     */
    private boolean checkAllMode = false;
    /**
     * Becomes true once generateText replaces the collapsed text with clippedText. After that,
     * collapsed generation stops playing per-character effects and generateNextText leaves
     * isGenerating false.
     */
    private boolean textClipped = false;
    private boolean customCopyLogic = false;
    private boolean followSystemNightMode = true;
    /**
     * Set when the expand button is tapped in state 2 and cleared when the expand/collapse
     * animation ends or is cancelled. While it is set in state 2, generateText returns without
     * work so the text does not change under the animation.
     */
    private boolean expandingInProgress = false;
    /**
     * Passed to searchResultView.setTextWithEffect. When the effect reports completion it clears
     * isTextEffecting and, only if no generation is running, finishes the panel for states 2, 3
     * and 8.
     */
    private ProgressCallback generateCallback = new ProgressCallback() {

        @Override
        public void onComplete() {
            // Cleared first so the later state checks here, and updateRetryText, see the effect as
            // finished.
            isTextEffecting = false;
            LogUtils.d(TAG, "onGeneratedTextFinished-state=" + state + ",mQueue=" + textQueue.size() + ",isGenerating=" + isGenerating());
            // If ticks are still revealing characters, nothing else happens; a later completion
            // does the finishing work.
            if (!isGenerating()) {
                if (state == 2) {
                    copyIcon.setAlpha(1.0f);
                    copyIcon.setEnabled(true);
                    startOperationAnimation();
                    decideIfShowBtn();
                    showCopyIconAnimation();
                } else if (state == 3) {
                    startOperationAnimation();
                    // Without the retry span, the completed retry view still fades in here so the
                    // plain prompt appears once text stops.
                    if (!showRetryButton) {
                        startRetryFadeAnimation(true);
                    }
                    decideIfShowBtn();
                    showCopyIconAnimation();
                } else if (state == 8) {
                    startOperationAnimation();
                    decideIfShowBtn();
                }
            }
        }
    };
    /**
     * Height the generating panel's root springs to, computed by createPanelAnimator. The spring
     * callback reads this field on every frame.
     */
    private int panelDestHeight = 0;  // generating layout dest height;
    private Context context;
    private CanvasConfig textGenerator; // The CanvasConfig for text generation
    private SearchTextRenderer searchTextProcessor;
    /**
     * Runs on the main looper, so generation ticks and effect stops happen on the UI thread.
     * resetCard drops all its pending messages.
     */
    private final Handler handler; // The handler for text generating
    private View contentView;
    private Editable searchResult;  // The search result generated so far
    private final StringBuilder generatedText;   //  The stringBuilder for generating the text
    private final Editable clippedText; // The text after clipping
    private Editable fullSearchResult; // The whole search result

    public VSearchCard(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public VSearchCard(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.context = context;
        this.textGenerator = new CanvasConfig(2);
        this.searchTextProcessor = SearchTextRenderer.getInstance(this.context);
        // Message 1 runs one generateText tick. Message 2, sent by scheduleRetry 1 s after effect
        // 1002 starts, stops the card effects. Any other code is ignored.
        this.handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                super.handleMessage(message);
                int what = message.what;
                if (what != 1) {
                    if (what == 2) {
                        cardController.stopEffects();
                    }
                } else {
                    generateText();
                }
            }
        };
        // Inflating with this view as root attaches the layout to the card, and inflate then
        // returns the root, so contentView is this card itself.
        this.contentView = LayoutInflater.from(this.context).inflate(R.layout.torviria_vsearch_card_view, this);
        this.searchResult = new SpannableStringBuilder();
        this.generatedText = new StringBuilder();
        this.clippedText = new SpannableStringBuilder();
        this.fullSearchResult = new SpannableStringBuilder();
        // Order matters: initViews calls buildClickableText, which needs retryText and
        // errorPromptText from initResources, and initListeners needs the views that initViews
        // finds.
        initResources();
        initViews();
        initListeners();
    }

    /**
     * Draws the drawable, turned 180 degrees about its centre, into a bitmap of its intrinsic size
     * and wraps the bitmap in a BitmapDrawable. This mirrors the reference-more arrow for
     * right-to-left layouts. Bitmap.createBitmap throws on a zero or negative size, so the
     * drawable needs positive intrinsic dimensions.
     */
    private Drawable rotateDrawable(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.rotate(180.0f, drawable.getIntrinsicWidth() / 2.0f, drawable.getIntrinsicHeight() / 2.0f);
        // Drawable.draw paints into its bounds, so the bounds must match the bitmap before
        // drawing.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        drawable.draw(canvas);
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * With showRetryButton false the prompt is returned as plain text. Otherwise " · " and
     * retryText are appended and only the retry part is clickable. A tap, unless
     * SearchCardUtils.isFastClick(1000L) reports a fast click, requests state 1 and then reports
     * type to the listener: 0 from the error panel, 1 from the completed retry view.
     */
    private CharSequence buildClickableText(String text, int type) {
        if (!showRetryButton) {
            return text;
        }
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        builder.append(" \u00b7 ");
        builder.append(retryText);
        // Example: a 13-character prompt plus the 3-character separator puts retryText at index
        // 16, and the span covers 16 up to 16 plus its length.
        int indexOf = builder.toString().indexOf(retryText);
        builder.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                if (SearchCardUtils.isFastClick(1000L)) {
                    return;
                }
                // setState runs before the listener call, so the card has already moved toward
                // state 1 when the listener hears the type.
                setState(1);
                if (listener != null) {
                    listener.onValueChanged(type);
                }
            }

            @Override
            public void updateDrawState(TextPaint paint) {
                // Leaves the span's colour to the default handling but drops the link underline.
                paint.setUnderlineText(false);
            }
        }, indexOf, retryText.length() + indexOf, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }

    /**
     * Lays out text as searchResultView would, with the same paint, line spacing, font padding and
     * fallback spacing, at the generating panel's inner width. The width is floored at 0, so a
     * card that has not been measured yet still builds a layout.
     */
    private StaticLayout buildStaticLayout(CharSequence text, TextView textView) {
        TextPaint paint = textView.getPaint();
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint,
                Math.max(0, viewWidth - getSearchGeneratingLayoutPaddingStartEnd())).setAlignment(Layout.Alignment.ALIGN_NORMAL)
                .setLineSpacing(textView.getLineSpacingExtra(), textView.getLineSpacingMultiplier())
                .setIncludePad(textView.getIncludeFontPadding()).setUseLineSpacingFromFallbacks(true).build();
    }

    /**
     * In check-all mode only code 6 is reported. Otherwise isExpand flips and the listener hears 3
     * for expand or 4 for collapse. In state 4, expanding re-renders the generated text with its
     * effect and grows the view. Otherwise the text swaps at once, and a posted runnable measures
     * both heights and animates between them.
     */
    private void handleExpandClickEvent() {
        if (checkAllMode) {
            if (listener != null) {
                listener.onValueChanged(6);
            }
            return;
        }
        // The flipped value is captured here, so the listener reports the new state.
        boolean expanded = isExpand = !isExpand;
        if (state == 2) {
            // Pauses generateText ticks in state 2 until the expand/collapse animation finishes.
            expandingInProgress = true;
        }
        if (listener != null) {
            listener.onValueChanged(expanded ? 3 : 4);
        }
        // A running character effect is restarted through runEffect, and isTextEffecting becomes
        // the opposite of runEffect's result.
        if (isTextEffecting) {
            isTextEffecting = !startTextEffect();
        }
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancelAll();
        }
        LogUtils.i(TAG, "handleExpandClickEvent-mIsExpand=" + isExpand + ",mState=" + state);
        if (isExpand) {
            if (state == 4) {
                // Remove blank lines before rendering
                Editable editable = searchResult = searchTextProcessor.render(generatedText.toString().replaceAll("(?m)^\\s*$\\r?\\n", ""));
                textGenerator.setMode(editable.length() - 1);
                searchResultView.setTextWithEffect(searchResult, textGenerator, generateCallback);
                // startHeightAnimation moves to currentTextHeight. The button is hidden because
                // generation in state 4 keeps running below it.
                startHeightAnimation();
                expandBtnLayout.setVisibility(GONE);
                return;
            }
            searchResult = fullSearchResult;
        } else {
            if (expandCollapseAnimator != null && expandCollapseAnimator.isRunning()) {
                expandCollapseAnimator.cancel();
            }
        }
        // The text changes at once; the heights are measured in a posted runnable so the view has
        // taken the new text before the measuring.
        searchResultView.setText(isExpand ? fullSearchResult : clippedText);
        searchResultView.post(new Runnable() {
            @Override
            public void run() {
                StaticLayout layout = buildStaticLayout(fullSearchResult, searchResultView);
                float lineWidth = layout.getLineWidth(layout.getLineCount() - 1);
                expandBtnText.setText(ColorResUtils.getString(context,
                        isExpand ? R.string.torviria_vsearch_card_collapse_text_rom16_0
                        : R.string.torviria_vsearch_card_expand_text_rom16_0));
                // Checks the expanded width on purpose. The collapse button must fit beside the
                // last line of the full text, otherwise it takes its own row and fullHeight adds
                // the button height.
                enoughShowExpandBtn = isEnoughShowExpandBtn(lineWidth, true);
                int expandBtnHeight = getExpandBtnHeight();
                // Example: a clipped height of 200 and a full layout height of 320, with the
                // button fitting, gives 200 and 320. If the button does not fit, fullHeight is 320
                // plus the button height.
                clippedHeight = buildStaticLayout(clippedText, searchResultView).getHeight();
                fullHeight = enoughShowExpandBtn ? layout.getHeight() : expandBtnHeight + layout.getHeight();
                if (!isExpand) {
                    // When collapsing, fullHeight is capped at the height on screen so the shrink
                    // starts from where the view already is.
                    fullHeight = Math.min(fullHeight, searchResultView.getMeasuredHeight());
                }
                LogUtils.d(TAG,
                        "mFullSearchResultHeight=" + fullHeight + ",mClippedSearchResultHeight="
                        + clippedHeight + ",state=" + state + ",mEnoughShowExpandBtn="
                        + enoughShowExpandBtn + ",staticLayout.getHeight() =" + layout.getHeight());
                // State 4 resizes through startHeightAnimation instead, and equal heights need no
                // animation.
                if (state != 4 && fullHeight != clippedHeight) {
                    startExpandCollapseAnimation();
                }
            }
        });
    }

    private void initListeners() {
        expandBtnLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ViewCompatUtils.isFastDoubleClick filters repeated taps before the toggle runs.
                if (ViewCompatUtils.isFastDoubleClick()) {
                    return;
                }
                handleExpandClickEvent();
            }
        });
        copyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (SearchCardUtils.isFastClick(-1L)) {
                    LogUtils.i(TAG, "click copy icon too fast!");
                    return;
                }
                // The listener hears code 2 before the custom-logic check, so a host that copies
                // on its own still gets the event.
                if (listener != null) {
                    listener.onValueChanged(2);
                }
                if (customCopyLogic) {
                    LogUtils.i(TAG, "use custom copy logic");
                    return;
                }
                LogUtils.i(TAG, "[copy event] state=" + state + ",isGenerating = " + isGenerating());
                // The text is copied only outside states 4 and 5 and after ticks have stopped;
                // otherwise the copy-error toast shows.
                if (state != 4 && state != 5 && !isGenerating()) {
                    ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
                            .setPrimaryClip(ClipData.newPlainText("vsearch_card_label", rawSearchResult));
                    Toast.makeText(context,
                            ColorResUtils.getString(context, R.string.torviria_vsearch_card_copy_finish_prompt_text_rom16_0),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                Toast.makeText(context,
                        ColorResUtils.getString(context, R.string.torviria_vsearch_card_copy_error_prompt_text_rom16_0),
                        Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void initResources() {
        // Pixel values are derived from dp with the constructing context's density. cardRadius
        // uses followSystemRadius, which is still its initial true here; setFollowSystemRadius
        // recomputes the radius later.
        smallSpacing = DensityUtils.dp2Px(context, 8.0f);
        marginLarge = DensityUtils.dp2Px(context, 12.0f);
        marginSmall = DensityUtils.dp2Px(context, 8.0f);
        clipPaddingLarge = DensityUtils.dp2Px(context, 12.0f);
        cardRadius = VThemeIconUtils.getSystemRadius(context, 100, followSystemRadius);
        errorPromptText = ColorResUtils.getString(context, R.string.torviria_vsearch_card_error_prompt_text_rom16_0);
        retryText = ColorResUtils.getString(context, R.string.torviria_vsearch_card_error_retry_text_rom16_0);
        expandIconDrawable = ColorResUtils.getDrawable(context, R.drawable.torviria_vsearch_card_expand_icon_rom16_0);
        copyIconDrawable = ColorResUtils.getDrawable(context, R.drawable.torviria_vsearch_card_copy_icon_rom16_0);
        referenceMoreArrowDrawable = ColorResUtils.getDrawable(context, R.drawable.torviria_vsearch_card_reference_more_arrow_rom16_0);
        operationMarginTop = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vsearch_card_default_spacing_rom16_0);
    }

    private void initViews() {
        rootView = contentView.findViewById(R.id.search_card_root_view);
        // Calls a setViewFrameRate method through reflection with 60 and a reason string. If the
        // method is missing or the call fails, the exception is swallowed and nothing changes.
        setViewFrameRate(rootView, 60, "AdaptiveUiPlugin|PowerConsumption|limit txmeeting frame rate");
        errorLayout = contentView.findViewById(R.id.search_error_layout);
        searchingLayout = (VSearchingLayout) contentView.findViewById(R.id.searching_layout);
        searchingTextView = (TextView) searchingLayout.findViewById(R.id.searching_view);
        matchingTextView = (TextView) searchingLayout.findViewById(R.id.matching_view);
        // The effect controller is bound to rootView. scheduleRetry, setupGeneratingView,
        // showSearchCard and onConfigurationChanged configure and play its effects.
        cardController = ViewEffectController.create(rootView);
        cardController.setEffectDrawOrder(0, 1);
        generatingLayout = contentView.findViewById(R.id.search_generating_layout);
        referenceLayout = contentView.findViewById(R.id.reference_layout);
        disclaimerIcon = (ImageView) contentView.findViewById(R.id.disclaimer_icon);
        disclaimerTitle = (TextView) contentView.findViewById(R.id.disclaimer_title);
        disclaimerLayout = contentView.findViewById(R.id.disclaimer_layout);
        // Screen readers then hear the disclaimer row and the reference title as not clickable.
        setNonClickableAccessibility(disclaimerLayout);
        errorRetryView = (ClickableSpanTextView) contentView.findViewById(R.id.search_error_retry_view);
        // Type 0 marks a retry from the error panel; the completed retry view below uses type 1.
        errorRetryView.setText(buildClickableText(errorPromptText, 0));
        searchResultView = (VLuminTextView) contentView.findViewById(R.id.search_result);
        SearchCardUtils.disableFLayout(searchResultView);
        textBlockHelper = new TextViewSelectionHelper(searchResultView);
        NightModeUtils.setNightMode(searchResultView, 0);
        expandBtnText = (TextView) contentView.findViewById(R.id.expand_btn);
        TextStyleUtils.applyTextStyle(expandBtnText);
        expandBtnLayout = contentView.findViewById(R.id.expand_btn_layout);
        ViewCompatUtils.setButtonAccessibility(expandBtnLayout);
        expandBtnArrow = (ImageView) contentView.findViewById(R.id.expand_btn_arrow);
        operationLayout = contentView.findViewById(R.id.operation_layout);
        referenceInfoContainer = (FrameLayout) rootView.findViewById(R.id.reference_info);
        copyIcon = (ImageView) contentView.findViewById(R.id.copy_icon);
        NightModeUtils.setNightMode(copyIcon, 0);
        referenceTitleView = (TextView) rootView.findViewById(R.id.reference_title);
        TextStyleUtils.applyTextStyle(referenceTitleView);
        setNonClickableAccessibility(referenceTitleView);
        referenceMoreView = (TextView) rootView.findViewById(R.id.reference_more);
        TextStyleUtils.applyTextStyle(referenceMoreView);
        ViewCompatUtils.setButtonAccessibility(referenceMoreView);
        referenceMoreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onValueChanged(5);
                }
            }
        });
        // The copy icon starts disabled at 30 % alpha. Completion paths enable it at full alpha,
        // and resetCard returns it to this state.
        copyIcon.setEnabled(false);
        copyIcon.setAlpha(0.3f);
        ViewCompatUtils.setButtonAccessibility(copyIcon);
        completedRetryView = (ClickableSpanTextView) contentView.findViewById(R.id.search_completed_retry_text_view);
        completedRetryView.setText(buildClickableText(errorPromptText, 1));
        TextStyleUtils.applyTextStyle(completedRetryView);
        dividerView = findViewById(R.id.divider);
        NightModeUtils.setNightMode(dividerView, 0);
        // Applies the left/right anchoring rules and the arrow direction for the current layout
        // direction once, at construction.
        updateLayoutDirection();
    }

    private void updateRetryText() {
        // A prompt set by setRetryPrompt takes priority over the default error prompt.
        this.completedRetryView.setText(buildClickableText(retryPrompt != null ? retryPrompt : errorPromptText, 1));
        // Fades the retry row in only when the operation row is showing and the retry view is
        // still gone.
        if (operationLayout.getVisibility() == VISIBLE && this.completedRetryView.getVisibility() == GONE) {
            if (!showRetryButton) {
                boolean clipped = textClipped;
                // Without the retry span, this waits while the visible text is still changing.
                // Traced: unclipped text returns while an effect runs; clipped expanded text
                // returns while an effect runs; clipped collapsed text returns while ticks are
                // still generating. Any other combination falls through to the fade.
                if ((clipped || isTextEffecting) && (!clipped || isExpand || isGenerating)
                        && (!clipped || !isExpand || isTextEffecting)) {
                    return;
                }
            }
            startRetryFadeAnimation(true);
        }
    }

    /**
     * Asks the result view to run its effect with an empty end listener and returns runEffect's
     * result, which callers store, or negate, into isTextEffecting.
     */
    private boolean startTextEffect() {
        return searchResultView.runEffect(new GenerateEffectAnimateTask.EndListener() {
            @Override
            public void onFinished(int index) {}
        }, true);
    }

    private boolean checkExpandBtnFit(float textWidth) {
        return isEnoughShowExpandBtn(textWidth, this.isExpand);
    }

    /**
     * Example: viewWidth 1000, button width 150, horizontal padding 80, ellipsis 30 and
     * marginSmall 24 leave 716 px, so a last line up to 716 px wide keeps the button beside it.
     */
    private boolean isEnoughShowExpandBtn(float textWidth, boolean expanded) {
        int expandBtnWidth = getExpandBtnWidthForState(expanded);
        int availableSpace = (int) (viewWidth - expandBtnWidth - getSearchGeneratingLayoutPaddingStartEnd() - ellipsisWidth - marginSmall);
        LogUtils.d(TAG, "isEnoughShowExpandBtn-textWidth=" + textWidth + ",availableSpace=" + availableSpace + ",mWidth=" + this.viewWidth + ",expandBtnWidth=" + expandBtnWidth);
        return textWidth <= availableSpace;
    }

    private void scheduleRetry(boolean searching) {
        // An earlier delayed stop is dropped so it cannot end the effect started here.
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        // With true, it picks colour mode 302 in night mode or 301 otherwise and plays effect 1001
        // at 30 fps. With false, and only while the card is shown, it plays effect 1002 with
        // surface style 350 and stops all effects 1 s later through message 2.
        if (searching) {
            if (VThemeIconUtils.isNightMode(this.context)) {
                cardController.setColorMode(302);
            } else {
                cardController.setColorMode(301);
            }
            cardController.setFps(30).playEffects(1001);
        } else if (this.cardShown) {
            this.cardController.setFps(30).setSurfaceStyle(350).playEffects(1002);
            this.handler.sendEmptyMessageDelayed(2, 1000L);
        }
    }

    private void rotateExpandArrow(boolean expanded) {
        expandBtnArrow.setRotation(expanded ? 180.0f : 0.0f);
    }

    /**
     * Re-applies clipping and heights for the full text after a width change when no ticks are
     * running. Text within showLineLimit shows whole; longer text is clipped on its last visible
     * line and an expand button is placed. In state 4 it instead records the layout height and
     * resumes generation.
     */
    private void refreshLayout(StaticLayout layout) {
        int lineCount = layout.getLineCount();
        int showLineCount = showLineLimit;
        // Lines shown: all of them when the text fits or is expanded, otherwise showLineLimit. For
        // example, 8 lines with a limit of 5 show 5 when collapsed and 8 when expanded.
        if (lineCount <= showLineCount || isExpand) {
            showLineCount = lineCount;
        }
        LogUtils.d(TAG, "refreshLayout-state=" + state + ",lineCount=" + lineCount);
        boolean enoughSpace;
        if (lineCount <= showLineLimit) {
            this.isShowExpandBtn = false;
            // In state 4 the text is not replaced; the height is recorded as the new target and
            // generateNextText continues the ticks.
            if (state == 4) {
                textClipped = false;
                this.currentTextHeight = layout.getHeight();
                generateNextText();
            } else {
                setEditableText(fullSearchResult);
                setTextIsSelectable(true);
            }
            enoughSpace = true;
        } else {
            this.isShowExpandBtn = true;
            int expandBtnWidth = getExpandBtnWidth();
            int lineStart = layout.getLineStart(showLineLimit - 1);
            int lineEnd = layout.getLineEnd(showLineLimit - 1);
            int availableSpace = (int) (viewWidth - getSearchGeneratingLayoutPaddingStartEnd() - ellipsisWidth - expandBtnWidth - marginSmall);
            this.clippedIndex = calcClipIndex(lineStart, lineEnd, layout.getLineWidth(showLineLimit - 1));
            this.clippedText.clear();
            this.clippedText.append(this.fullSearchResult.subSequence(0, this.clippedIndex)).append("...");
            if (this.isExpand) {
                setEditableText(this.fullSearchResult);
                // Expanded text keeps the collapse button beside its last line only if that line
                // is narrower than the space left after the button, padding, ellipsis and
                // marginSmall.
                enoughSpace = availableSpace > layout.getLineWidth(layout.getLineCount() - 1);
                setTextIsSelectable(true);
            } else {
                setEditableText(this.clippedText);
                setTextIsSelectable(false);
                enoughSpace = true;
            }
            LogUtils.d(TAG, "availableSpace=" + availableSpace + ",enoughShowExpandBtn=" + enoughSpace + ",mClippedIndex=" + this.clippedIndex + ",lineStart=" + lineStart + ",lineEnd=" + lineEnd);
        }
        LogUtils.d(TAG, "onLayout-mIsShowExpandBtn=" + this.isShowExpandBtn + ",isExpand=" + isExpand);
        int expandBtnHeight = getExpandBtnHeight();
        int lastLine = showLineCount - 1;
        int expandBtnTop = layout.getLineBottom(lastLine);
        int marginTop = getOperationMarginTop();
        int textHeight;
        // If the button fits, the text height ends at the bottom of the last shown line and the
        // button top is aligned to that line by getExpandBtnTop. If it does not fit, the button
        // takes its own row and its height is added. Without a button, the height is just the
        // bottom of the last line.
        if (isShowExpandBtn) {
            if (enoughSpace) {
                textHeight = expandBtnTop;
                expandBtnTop = getExpandBtnTop(layout, lastLine);
            } else {
                textHeight = expandBtnHeight + expandBtnTop;
            }
        } else {
            textHeight = expandBtnTop;
        }
        LogUtils.d(TAG, "expandBtnTop=" + expandBtnTop + ",enoughShowExpandBtn=" + enoughSpace);
        ViewCompatUtils.setMarginTop(operationLayout, marginTop);
        ValueAnimator valueAnimator = this.expandCollapseAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.expandCollapseAnimator.cancel();
        }
        // Expanded text in state 4 keeps the button that handleExpandClickEvent hid.
        if (!isExpand || state != 4) {
            expandBtnLayout.setVisibility(isShowExpandBtn ? VISIBLE : GONE);
            expandBtnText.setText(getExpandBtnText());
            ViewCompatUtils.setMarginTop(expandBtnLayout, expandBtnTop);
        }
        // In state 4 the height belongs to the generation animations, so it is not forced here.
        if (state != 4) {
            ViewCompatUtils.setHeight(searchResultView, textHeight);
        }
    }

    /**
     * While ticks run, generateText owns the text, so outside replacements are dropped.
     */
    private void setEditableText(Editable editable) {
        if (!isGenerating()) {
            searchResultView.setText(editable);
        }
    }

    /**
     * Turning selection on also clears focusable-in-touch-mode and installs
     * SearchCardMovementMethod; turning it off only clears the selectable flag and leaves the
     * movement method in place.
     */
    private void setTextSelectableMode(boolean selectable) {
        if (selectable) {
            searchResultView.setTextIsSelectable(true);
            searchResultView.setFocusableInTouchMode(false);
            searchResultView.setMovementMethod(SearchCardMovementMethod.getInstance());
        } else {
            searchResultView.setTextIsSelectable(false);
        }
    }

    /**
     * Does nothing for a null view. Otherwise the node is reported as not clickable and loses its
     * click action.
     */
    private void setNonClickableAccessibility(View view) {
        if (view == null) {
            return;
        }
        ViewCompat.setAccessibilityDelegate(view, new AccessibilityDelegateCompat() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
                super.onInitializeAccessibilityNodeInfo(host, info);
                info.setClickable(false);
                info.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK);
            }
        });
    }

    /**
     * Only records focusableInTouchMode and sets it on the result view. When refreshEffect is
     * true, it first restarts the text effect and stores runEffect's result in isTextEffecting.
     */
    private void setTextIsSelectableInternal(boolean selectable, boolean refreshEffect) {
        LogUtils.i(TAG, "setTextIsSelectable=" + selectable);
        if (refreshEffect) {
            this.isTextEffecting = startTextEffect();
        }
        this.focusableInTouchMode = selectable;
        searchResultView.setFocusableInTouchMode(selectable);
    }

    private void setViewFrameRate(View view, int frameRate, String reason) {
        // ViewGroup or View is chosen by the runtime type, and getDeclaredMethod looks only on
        // that exact class.
        Class<?> clz = view instanceof ViewGroup
            ? ViewGroup.class : View.class;
        try {
            Method setViewFrameRate = clz.getDeclaredMethod("setViewFrameRate",
                    int.class, String.class);
            setViewFrameRate.setAccessible(true);
            setViewFrameRate.invoke(view, frameRate, reason);
        } catch (Exception ignored) {}
    }

    /**
     * Height of the collapsed text during generation after a width change. Text within the limit,
     * or expanded text, keeps its full layout height. Longer collapsed text is cut on its last
     * visible line by a proportional estimate rather than by per-character measuring, and its
     * height is taken from the clipped layout.
     */
    private int calcGeneratingTextHeight(StaticLayout layout) {
        int expandBtnWidth = getExpandBtnWidth();
        int availableSpace = (int) (viewWidth - getSearchGeneratingLayoutPaddingStartEnd() - ellipsisWidth - expandBtnWidth - marginSmall);
        int lineCount = layout.getLineCount();
        int height;
        if (lineCount <= showLineLimit) {
            height = layout.getHeight();
            currentLineNum = lineCount;
        } else if (isExpand) {
            height = layout.getHeight();
            currentLineNum = lineCount;
        } else {
            int lineStart = layout.getLineStart(showLineLimit - 1);
            // Estimate the clip index from the share of the line width that stays available
            clippedIndex = (int) (lineStart + (layout.getLineEnd(showLineLimit - 1) - lineStart)
                    * ((float) availableSpace / (viewWidth - getSearchGeneratingLayoutPaddingStartEnd())));
            clippedText.clear();
            clippedText.append(searchResult.subSequence(0, clippedIndex)).append("...");
            currentLineNum = showLineLimit;
            StaticLayout clippedLayout = buildStaticLayout(clippedText, searchResultView);
            height = clippedLayout.getHeight();
            currentLineNum = clippedLayout.getLineCount();
        }
        return height;
    }

    private void showCopyIconAnimation() {
        // Skipped in state 8 and when the icon is already visible, so it runs at most once per
        // appearance.
        if (state != 8 && copyIcon.getVisibility() != VISIBLE) {
            ValueAnimator blurAnimator = ValueAnimator.ofFloat(50.0f, 0.0f);
            blurAnimator.setDuration(AnimationConstants.durationMid);
            blurAnimator.setInterpolator(AnimationConstants.sharpInterpolator);
            blurAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    SearchCardUtils.applyBlur(copyIcon, value, value, Shader.TileMode.CLAMP);
                }
            });
            ValueAnimator scaleAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
            scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (Float) animation.getAnimatedValue();
                    copyIcon.setScaleY(value);
                    copyIcon.setScaleX(value);
                }
            });
            scaleAnimator.setDuration(AnimationConstants.durationMid);
            scaleAnimator.setInterpolator(AnimationConstants.easeInInterpolator);
            AnimatorSet set = new AnimatorSet();
            set.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    copyIcon.setScaleY(0.0f);
                    copyIcon.setScaleX(0.0f);
                    copyIcon.setVisibility(VISIBLE);
                }
            });
            set.playTogether(scaleAnimator, blurAnimator);
            set.start();
        }
    }

    /**
     * 8 dp in state 3, where a retry row sits in the operation area, else 12 dp. The result is
     * also cached in operationMarginTop for startOperationAnimation.
     */
    private int getOperationMarginTop() {
        int marginTop;
        if (state == 3) {
            marginTop = smallSpacing;
        } else {
            marginTop = marginLarge;
        }
        operationMarginTop = marginTop;
        return marginTop;
    }

    /**
     * Animates from the height on screen to currentTextHeight over 350 ms. currentTextHeight is
     * read on every frame, so a target raised while the animation runs is still reached. Example:
     * from 100 to 160, half-way through the fraction gives 130.
     */
    private void startHeightAnimation() {
        ValueAnimator valueAnimator = heightAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            heightAnimator.cancel();
        }
        int startHeight = searchResultView.getMeasuredHeight();
        heightAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        heightAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                int height = startHeight + (int) ((currentTextHeight - startHeight) * fraction);
                ViewCompatUtils.setHeight(searchResultView, height);
            }
        });
        heightAnimator.setDuration(350L);
        heightAnimator.setInterpolator(standardInterpolator);
        heightAnimator.start();
    }

    /**
     * Reapplies the card radius and the current night mode to the effect controller;
     * updateCardRadius calls it.
     */
    private void setupGeneratingView() {
        cardController.setShapeType(2).resetEffects().setEffectParams(2, 3, 0, 0).setLoop(false)
            .setCornerRadius(this.cardRadius).setup(VThemeIconUtils.isNightMode(this.context), false, 7000);
    }

    /**
     * Height and expand-button margin move by the same delta, so the button stays at the text's
     * end. Example: clipped 200, full 320, starting margin 150; expanding half-way gives height
     * 260 and margin 210. The arrow turns 0 to 180 degrees on expand and back on collapse.
     */
    private void startExpandCollapseAnimation() {
        expandCollapseAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        int startMarginTop = SearchCardUtils.getTopMargin(expandBtnLayout);
        int startHeight = isExpand ? clippedHeight : fullHeight;
        int endHeight = isExpand ? fullHeight : clippedHeight;
        LogUtils.d(TAG, "startExpandCollapseAnimation-startHeight=" + startHeight + ",endHeight=" + endHeight);
        ValueAnimator rotationAnimator = ValueAnimator.ofFloat(isExpand ? 0.0f : 180.0f, isExpand ? 180.0f : 0.0f);
        rotationAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                expandBtnArrow.setRotation(value);
            }
        });
        expandCollapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                int height = (int) ((endHeight - startHeight) * fraction) + startHeight;
                int marginTop = (int) (startMarginTop + fraction * (endHeight - startHeight));
                ViewCompatUtils.setMarginTop(expandBtnLayout, marginTop);
                ViewCompatUtils.setHeight(searchResultView, height);
                LogUtils.d(TAG, "expand height=" + height + ",expandBtnMarginTop=" + marginTop);
            }
        });
        expandCollapseAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                expandingInProgress = false;
                setTextIsSelectable(isExpand);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                expandingInProgress = false;
                setTextIsSelectable(isExpand);
            }

            @Override
            public void onAnimationStart(Animator animation) {}
        });
        AnimatorSet set = new AnimatorSet();
        set.setDuration(350L);
        set.setInterpolator(standardInterpolator);
        set.playTogether(expandCollapseAnimator, rotationAnimator);
        set.start();
    }

    /**
     * Measures the reference section at the inner width with an unspecified height. Outside state
     * 6 it counts two 12 dp margins and the divider, adds the info container and a margin when
     * that container is visible, then adds the title row, where the title and the more link sit
     * side by side and the taller one counts.
     */
    private int getActualReferenceLayoutHeight() {
        referenceLayout.measure(View.MeasureSpec.makeMeasureSpec(viewWidth - getSearchGeneratingLayoutPaddingStartEnd(), View.MeasureSpec.EXACTLY), 0);
        int height;
        if (state == 6) {
            height = 0;
        } else {
            height = marginLarge * 2 + dividerView.getMeasuredHeight();
        }
        if (referenceInfoContainer.getVisibility() == VISIBLE) {
            height = height + referenceInfoContainer.getMeasuredHeight() + marginLarge;
        }
        boolean moreVisible = referenceMoreView.getVisibility() == VISIBLE;
        int width = viewWidth - getSearchGeneratingLayoutPaddingStartEnd();
        // The title gets the width left by the more link, so a long title wraps instead of running
        // under it.
        int titleWidth = moreVisible ? width - referenceMoreView.getMeasuredWidth() : width;
        referenceTitleView.measure(View.MeasureSpec.makeMeasureSpec(titleWidth, View.MeasureSpec.EXACTLY), 0);
        LogUtils.i(TAG,
                "more height = " + referenceMoreView.getMeasuredHeight() + ",title height = " + referenceTitleView.getMeasuredHeight()
                + ",more width = " + referenceMoreView.getMeasuredWidth() + ",isReferenceMoreVisible = " + moreVisible);
        int titleHeight = referenceTitleView.getMeasuredHeight();
        return height + (moreVisible ? Math.max(referenceTitleView.getMeasuredHeight(), referenceMoreView.getMeasuredHeight()) : titleHeight);
    }

    /**
     * Loads the arrow for the current mode, check-details or expand, stores it as
     * expandIconDrawable (which the width math uses) and shows it.
     */
    private void getExpandBtnArrow() {
        Drawable drawable = expandIconDrawable = ColorResUtils.getDrawable(context,
                checkAllMode ? R.drawable.torviria_vsearch_card_check_details_arrow_rom16_0
                : R.drawable.torviria_vsearch_card_expand_icon_rom16_0);
        expandBtnArrow.setImageDrawable(drawable);
    }

    private int getExpandBtnHeight() {
        // Both specs are 0, which is MeasureSpec.UNSPECIFIED, so the height is the button's
        // natural height.
        expandBtnLayout.measure(0, 0);
        return expandBtnLayout.getMeasuredHeight();
    }

    private String getExpandBtnText() {
        return getExpandBtnTextForState(isExpand);
    }

    private int getExpandBtnWidth() {
        return getExpandBtnWidthForState(isExpand);
    }

    /**
     * Springs generatingLayout's Y to 0. startSearchGeneratingAnimation first sets Y to 100, so
     * the panel slides up into place.
     */
    private DynamicAnimation getGeneratingLayoutTranslationWrapper() {
        DynamicAnimation animation = Animations.of(generatingLayout);
        Property<View, Float> property = View.Y;
        return animation.animateToFinalPosition(property, 0f, 0.6f, 0.2f);
    }

    /** Springs the top margin of referenceLayout from 100 to 0. */
    private DynamicAnimation getReferenceLayoutTranslationWrapper() {
        AnimatedFloat animatedFloat = new AnimatedFloat();
        animatedFloat.setValue(100.0f);
        return Animations.of(animatedFloat)
            .animateToFinalPosition(null, 0.0f, 0.6f, 0.2f)
            
            .addUpdateListener(null, new AnimListener.UpdateCallback() {
                @Override
                public void onAnimationUpdate(AnimListener animation, float value, float velocity) {
                    ViewCompatUtils.setMarginTop(referenceLayout, (int) value);
                }
            });
    }

    /**
     * Returns 0 before the generating layout exists, so width math run that early uses the full
     * viewWidth.
     */
    private int getSearchGeneratingLayoutPaddingStartEnd() {
        View view = this.generatingLayout;
        int paddingEnd = view != null ? view.getPaddingEnd() + view.getPaddingStart() : 0;
        LogUtils.d(TAG, "getSearchGeneratingLayoutPaddingStartEnd=" + paddingEnd);
        return paddingEnd;
    }

    private int getSearchGeneratingLayoutPaddingTopBottom() {
        View view = this.generatingLayout;
        int paddingBottom = view != null ? view.getPaddingBottom() + view.getPaddingTop() : 0;
        LogUtils.d(TAG, "getSearchGeneratingLayoutPaddingTopBottom=" + paddingBottom);
        return paddingBottom;
    }

    /**
     * If the plain height animation is running, the target rises and the animation restarts from
     * the current height. If the expand spring is running, its final position moves to the new
     * target. Otherwise a new spring from the old target is created and started.
     */
    private void applyHeightDelta(int delta) {
        ValueAnimator valueAnimator = this.heightAnimator;
        if (valueAnimator != null && valueAnimator.isRunning()) {
            this.currentTextHeight += delta;
            startHeightAnimation();
            return;
        }
        DynamicAnimation dynamicAnimation = this.expandAnimator;
        if (dynamicAnimation != null && dynamicAnimation.isRunning()) {
            int newHeight = this.currentTextHeight += delta;
            this.expandAnimator.animateToFinalPosition(null, newHeight, 0.6f, 0.2f).updateValues();
        } else {
            this.expandAnimator = createResultAnimator(delta);
            this.expandAnimator.updateValues();
        }
    }

    /**
     * States 2, 3, 4 and 8 accept appended text and advance generation ticks; other states stop
     * both.
     */
    private boolean isInGeneratingState() {
        int currentState = state;
        return currentState == 4 || currentState == 3 || currentState == 2 || currentState == 8;
    }

    /**
     * Runs only while the operation row is hidden and references exist. The row slides up from its
     * margin plus 100 px and fades in with a 50-to-0 blur, while the reference section's top
     * margin grows with the row. At the end, the reference section is anchored below the row, so
     * the final position no longer depends on the animated margin.
     */
    private void startOperationAnimation() {
        LogUtils.d(TAG, "startOperationLayoutAnimation=" + operationLayout.getVisibility() + ",mHasReferences=" + hasReferences);
        if (operationLayout.getVisibility() != VISIBLE && hasReferences) {
            getOperationMarginTop();

            // Example: in state 3 the margin is 8 dp, so at 3x density the row starts 24 + 100 =
            // 124 px lower.
            int startOffset = operationMarginTop + 100;
            ViewCompatUtils.setTranslationYOffset(operationLayout, startOffset);

            AnimatedFloat animatedFloat = new AnimatedFloat();
            animatedFloat.setValue(startOffset);

            DynamicAnimation animHolder = Animations.of(animatedFloat)
                .animateToFinalPosition(null, 0, 0.6f, 0.2f)
                
                .addUpdateListener(null, new AnimListener.UpdateCallback() {
                    @Override
                    public void onAnimationUpdate(AnimListener animation, float value, float velocity) {
                        ViewCompatUtils.setTranslationY(operationLayout, value);
                    }
                });

            int startTop = SearchCardUtils.getTopMargin(referenceLayout);

            ValueAnimator blurAnimator = ValueAnimator.ofFloat(50f, 0f);
            blurAnimator.setDuration(AnimationConstants.durationMid);
            blurAnimator.setInterpolator(AnimationConstants.sharpInterpolator);

            blurAnimator.addUpdateListener(anim -> {
                float radius = (Float) anim.getAnimatedValue();
                float fraction = anim.getAnimatedFraction();

                applyBlurToOperation(radius);

                // Move referenceLayout down along with the appearing operation layout
                int destTop = (int) (startTop + fraction
                    * (operationLayout.getMeasuredHeight() + DensityUtils.dp2Px(VSearchCard.this.context, 12.0f)));

                ViewCompatUtils.setMarginTop(referenceLayout, destTop);
            });

            ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1f);
            alphaAnimator.addUpdateListener(animation -> {
                float value = (Float) animation.getAnimatedValue();
                operationLayout.setAlpha(value);

                if (state == 3) {
                    completedRetryView.setAlpha(value);
                }
            });
            alphaAnimator.setDuration(AnimationConstants.durationMid);
            alphaAnimator.setInterpolator(AnimationConstants.easeInInterpolator);

            AnimatorSet operationAnim = new AnimatorSet();
            operationAnim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    operationLayout.setAlpha(0f);
                    operationLayout.setVisibility(VISIBLE);
                    // In state 3 the completed retry view fades in together with the row.
                    if (state == 3) {
                        completedRetryView.setAlpha(0f);
                        completedRetryView.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The BELOW rule replaces the animated margin, and setReferenceLayoutBelow
                    // resets the margin to 0.
                    setReferenceLayoutBelow(R.id.operation_layout);
                    if (state == 3) {
                        copyIcon.setAlpha(1.0f);
                        copyIcon.setEnabled(true);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    setReferenceLayoutBelow(R.id.operation_layout);
                    if (state == 3) {
                        copyIcon.setAlpha(1.0f);
                        copyIcon.setEnabled(true);
                    }
                }
            });

            operationAnim.playTogether(alphaAnimator, blurAnimator);
            operationAnim.start();

            animHolder.updateValues();
        }
    }

    private void applyBlurToOperation(float radius) {
        SearchCardUtils.applyBlur(operationLayout, radius, radius, Shader.TileMode.CLAMP);
    }

    /**
     * Cross-fades between the searching and error panels. State 0 after 1 or 7 hides searching and
     * shows error; state 1 after 0 resets searching and shows it. The hide side fades over 500 ms
     * with a 0-to-20 blur in 250 ms; the show side starts 180 ms later, fading over 500 ms while
     * its blur drops from 50 to 0 in 430 ms.
     */
    private void changeCardByState() {
        LogUtils.d(TAG, "changeCardByState");
        // Cancelling runs the old set's cancel listener, so its hidden view is set gone before the
        // new pair is chosen.
        if (stateAnimatorSet != null && stateAnimatorSet.isRunning()) {
            stateAnimatorSet.cancel();
        }
        if ((previousState == 1 || previousState == 7) && state == 0) {
            hideView = searchingLayout;
            showView = errorLayout;
        } else if (previousState == 0 && state == 1) {
            searchingLayout.reset();
            hideView = errorLayout;
            showView = searchingLayout;
        }
        if (hideView != null && showView != null) {
            ObjectAnimator hideAlphaAnimator = ObjectAnimator.ofFloat(hideView, "alpha", 1f, 0f);
            hideAlphaAnimator.setDuration(500);
            hideAlphaAnimator.setInterpolator(AnimationConstants.standardInterpolator);

            ValueAnimator hideBlurAnimator = ValueAnimator.ofFloat(0f, 20f);
            hideBlurAnimator.setDuration(250);
            hideBlurAnimator.setInterpolator(AnimationConstants.emphasizedInterpolator);
            hideBlurAnimator.addUpdateListener(
                valueAnimator -> {
                    float blurValue = (Float) valueAnimator.getAnimatedValue();
                    SearchCardUtils.applyBlur(hideView, blurValue, blurValue, Shader.TileMode.CLAMP);
                });

            ObjectAnimator showAlphaAnimator = ObjectAnimator.ofFloat(showView, "alpha", 0f, 1f);
            showAlphaAnimator.setDuration(500);
            showAlphaAnimator.setInterpolator(AnimationConstants.standardInterpolator);
            showAlphaAnimator.setStartDelay(180);

            ValueAnimator showBlurAnimator = ValueAnimator.ofFloat(50f, 0f);
            showBlurAnimator.setDuration(430);
            showBlurAnimator.setInterpolator(AnimationConstants.standardInterpolator);
            showBlurAnimator.setStartDelay(180);
            showBlurAnimator.addUpdateListener(
                valueAnimator -> {
                    float blurValue = (Float) valueAnimator.getAnimatedValue();
                    SearchCardUtils.applyBlur(showView, blurValue, blurValue, Shader.TileMode.CLAMP);
                });

            stateAnimatorSet = new AnimatorSet();
            stateAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The incoming view is made visible at alpha 0 only when the set starts, so
                    // the 180 ms delay does not show it early.
                    showView.setAlpha(0f);
                    showView.setVisibility(VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    hideView.setVisibility(GONE);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    hideView.setVisibility(GONE);
                }
            });
            stateAnimatorSet.playTogether(hideAlphaAnimator, hideBlurAnimator, showAlphaAnimator, showBlurAnimator);
            stateAnimatorSet.start();
        }
    }

    /**
     * Does nothing if the section is already visible or holds no reference views. Otherwise its
     * height grows from 0 to the measured height with the blur's progress while it fades in, and
     * at end or cancel the height returns to wrap content (-2).
     */
    private void showReferenceLayout() {
        if (referenceLayout.getVisibility() == VISIBLE || referenceInfoContainer.getChildCount() == 0) {
            return;
        }
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(referenceLayout, "alpha", 0f, 1f);
        alphaAnimator.setDuration(AnimationConstants.durationMid);
        alphaAnimator.setInterpolator(AnimationConstants.easeInInterpolator);

        // The height is measured first, and then set to 0 so the section starts collapsed.
        int startHeight = getActualReferenceLayoutHeight();
        ViewCompatUtils.setHeight(referenceLayout, 0);

        ValueAnimator blurAnim = ValueAnimator.ofFloat(50f, 0f);
        blurAnim.setDuration(AnimationConstants.durationMid);
        blurAnim.setInterpolator(AnimationConstants.sharpInterpolator);
        blurAnim.addUpdateListener(anim -> {
            float radius = (Float) anim.getAnimatedValue();
            SearchCardUtils.applyBlur(referenceLayout, radius, radius, Shader.TileMode.CLAMP);
            // Grow the height from 0 to the measured height with the progress
            ViewCompatUtils.setHeight(referenceLayout, (int) (anim.getAnimatedFraction() * startHeight));
        });

        ValueAnimator alphaAnim = ValueAnimator.ofFloat(0f, 1f);
        alphaAnim.addUpdateListener(animation -> referenceLayout.setAlpha((Float) animation.getAnimatedValue()));
        alphaAnim.setDuration(AnimationConstants.durationMid);
        alphaAnim.setInterpolator(AnimationConstants.easeInInterpolator);

        AnimatorSet current = new AnimatorSet();
        current.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                referenceLayout.setAlpha(0f);
                referenceLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                ViewCompatUtils.setHeight(referenceLayout, -2);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                ViewCompatUtils.setHeight(referenceLayout, -2);
            }
        });
        current.playTogether(alphaAnim, blurAnim);
        current.start();
    }

    /**
     * Anchors the searching and matching labels to the correct side of the loading view and puts
     * the reference-more arrow at the start edge, mirrored, for right-to-left text, or at the end
     * edge otherwise.
     */
    private void updateLayoutDirection() {
        RelativeLayout.LayoutParams searchingParams = (RelativeLayout.LayoutParams) searchingTextView.getLayoutParams();
        RelativeLayout.LayoutParams matchingParams = (RelativeLayout.LayoutParams) matchingTextView.getLayoutParams();
        Drawable arrowDrawable = ColorResUtils.getDrawable(context, R.drawable.torviria_vsearch_card_reference_more_arrow_rom16_0);
        if (LayoutDirectionUtils.isRtl()) {
            searchingParams.removeRule(RelativeLayout.RIGHT_OF);
            int searchingLoading = R.id.searching_loading;
            searchingParams.addRule(RelativeLayout.LEFT_OF, searchingLoading);
            matchingParams.removeRule(RelativeLayout.RIGHT_OF);
            matchingParams.addRule(RelativeLayout.LEFT_OF, searchingLoading);
            referenceMoreView.setCompoundDrawablesWithIntrinsicBounds(rotateDrawable(arrowDrawable), null, null, null);
        } else {
            searchingParams.removeRule(RelativeLayout.LEFT_OF);
            int searchingLoading = R.id.searching_loading;
            searchingParams.addRule(RelativeLayout.RIGHT_OF, searchingLoading);
            matchingParams.removeRule(RelativeLayout.LEFT_OF);
            matchingParams.addRule(RelativeLayout.RIGHT_OF, searchingLoading);
            referenceMoreView.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDrawable, null);
        }
    }

    /**
     * With true, the searching or error panel fades out and blurs while the generating panel fades
     * in, slides up and the root height springs to fit it. With false, the reverse plays, and at
     * end or cancel the card resets without dismissing and the generating panel is hidden. State 6
     * turns the reference title into the no-results prompt and hides the result, divider and
     * disclaimer.
     */
    private void startSearchGeneratingAnimation(boolean show) {
        LogUtils.i(TAG, "startSearchGeneratingAnimation-show=" + show);
        isGeneratingPanelShowing = show;
        setTextSelectableMode(show);
        if (generatingAnimatorSet != null && generatingAnimatorSet.isRunning()) {
            generatingAnimatorSet.cancel();
        }
        if (searchGeneratingAnimator != null && searchGeneratingAnimator.isRunning()) {
            searchGeneratingAnimator.cancelAll();
        }
        if (state == 6) {
            referenceLayout.setVisibility(VISIBLE);
            int noResultsPrompt = R.string.torviria_vsearch_card_no_results_prompt_rom16_0;
            referenceTitleView.setText(ColorResUtils.getString(context, noResultsPrompt));
            referenceTitleView.setContentDescription(ColorResUtils.getString(context, noResultsPrompt));
            searchResultView.setVisibility(GONE);
            dividerView.setVisibility(GONE);
            disclaimerLayout.setVisibility(GONE);
        } else if (previousState != 6) {
            int referenceTitle = R.string.torviria_vsearch_reference_title_rom16_0;
            referenceTitleView.setText(ColorResUtils.getString(context, referenceTitle));
            referenceTitleView.setContentDescription(ColorResUtils.getString(context, referenceTitle));
            // With references, the divider shows; without them, the operation row shows at once
            // because startOperationAnimation will not run.
            if (hasReferences) {
                dividerView.setVisibility(VISIBLE);
            } else {
                operationLayout.setVisibility(VISIBLE);
            }
            searchResultView.setVisibility(VISIBLE);
            disclaimerLayout.setVisibility(VISIBLE);
        }
        // The panel being replaced: error in state 0, searching for every other state.
        View stateView;
        if (state == 0) {
            stateView = errorLayout;
        } else {
            stateView = searchingLayout;
        }
        if (cardAnimatorSet != null && cardAnimatorSet.isRunning()) {
            cardAnimatorSet.cancel();
        }
        ValueAnimator stateAlphaAnimator = ObjectAnimator.ofFloat(stateView, "alpha", 1.0f, 0.0f);
        stateAlphaAnimator.setDuration(AnimationConstants.durationFast);
        stateAlphaAnimator.setInterpolator(AnimationConstants.easeInInterpolator);
        // Runs 0 to 1 and is scaled to a blur radius, so 0.4 means a radius of 20.
        ValueAnimator stateBlurAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        stateBlurAnimator.setDuration(AnimationConstants.durationSlow);
        stateBlurAnimator.setInterpolator(AnimationConstants.smoothInterpolator);
        stateBlurAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float blur = value * 50.0f;
                SearchCardUtils.applyBlur(stateView, blur, blur, Shader.TileMode.CLAMP);
            }
        });
        ValueAnimator generatingAlphaAnimator = ObjectAnimator.ofFloat(generatingLayout, "alpha", 0.0f, 1.0f);
        generatingAlphaAnimator.setDuration(AnimationConstants.durationMid);
        generatingAlphaAnimator.setStartDelay(20L);
        generatingAlphaAnimator.setInterpolator(AnimationConstants.easeInInterpolator);
        ValueAnimator generatingBlurAnimator = ValueAnimator.ofFloat(50.0f, 0.0f);
        generatingBlurAnimator.setStartDelay(20L);
        generatingBlurAnimator.setDuration(AnimationConstants.durationMid);
        generatingBlurAnimator.setInterpolator(AnimationConstants.easeInInterpolator);
        generatingBlurAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                SearchCardUtils.applyBlur(generatingLayout, value, value, Shader.TileMode.CLAMP);
            }
        });
        generatingAnimatorSet = new AnimatorSet();
        generatingAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (show) {
                    stateView.setVisibility(GONE);
                } else {
                    resetCard(false);
                    ViewCompatUtils.setViewVisibility(generatingLayout, GONE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (show) {
                    stateView.setVisibility(GONE);
                } else {
                    resetCard(false);
                    ViewCompatUtils.setViewVisibility(generatingLayout, GONE);
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    // Showing the panel also switches the card effect to the non-searching one
                    // through scheduleRetry(false).
                    scheduleRetry(false);
                    generatingLayout.setAlpha(0.0f);
                } else {
                    // Hiding clears hasReferences, so the resetCard at the end also removes the
                    // reference views.
                    hasReferences = false;
                    stateView.setAlpha(0.0f);
                    stateView.setVisibility(VISIBLE);
                    setTextIsSelectable(false);
                    if (state == 1) {
                        searchingLayout.reset();
                    }
                }
            }
        });
        generatingLayout.setVisibility(VISIBLE);
        // createPanelAnimator returns null when the root is already taller than needed; the null
        // check at the end covers that.
        searchGeneratingAnimator = createPanelAnimator(show);
        generatingTranslateAnimator = getGeneratingLayoutTranslationWrapper();
        generatingAnimatorSet.playTogether(generatingAlphaAnimator, generatingBlurAnimator, stateAlphaAnimator, stateBlurAnimator);
        // The same animators serve both directions, so the values set earlier are overwritten here
        // for the requested direction.
        if (show) {
            stateAlphaAnimator.setFloatValues(1.0f, 0.0f);
            stateBlurAnimator.setFloatValues(0.0f, 1.0f);
            generatingAlphaAnimator.setFloatValues(0.0f, 1.0f);
            generatingBlurAnimator.setFloatValues(50.0f, 0.0f);
            generatingLayout.setY(100.0f);
            generatingTranslateAnimator.updateValues();
        } else {
            stateAlphaAnimator.setFloatValues(0.0f, 1.0f);
            stateBlurAnimator.setFloatValues(1.0f, 0.0f);
            generatingAlphaAnimator.setFloatValues(1.0f, 0.0f);
            generatingBlurAnimator.setFloatValues(0.0f, 50.0f);
        }
        generatingAnimatorSet.start();
        if (searchGeneratingAnimator != null) {
            searchGeneratingAnimator.updateValues();
        }
    }

    /**
     * Anchors the reference section below the given view and zeroes its top margin, so any margin
     * left by an animation no longer applies.
     */
    private void setReferenceLayoutBelow(int id) {
        RelativeLayout.LayoutParams ll = (RelativeLayout.LayoutParams) referenceLayout.getLayoutParams();
        ll.addRule(RelativeLayout.BELOW, id);
        ll.topMargin = 0;
        referenceLayout.setLayoutParams(ll);
    }

    /**
     * Returns at once when the retry view is already visible. Otherwise it fades in from alpha 0
     * over 250 ms on a linear curve, blurs from 60 to 0 on API 35 and above, and enables the copy
     * icon at the end or on cancel.
     */
    private void startRetryFadeAnimation(boolean show) {
        if (completedRetryView.getVisibility() == VISIBLE) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat();
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                completedRetryView.setAlpha(value);
                if (Build.VERSION.SDK_INT >= 35) {
                    float blur = 60.0f - value * 60.0f;
                    RenderEffect effect = RenderEffect.createBlurEffect(blur, blur, Shader.TileMode.CLAMP);
                    completedRetryView.setRenderEffect(effect);
                }
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (!show) {
                    completedRetryView.setVisibility(GONE);
                } else if (Build.VERSION.SDK_INT >= 35) {
                    RenderEffect effect = RenderEffect.createBlurEffect(0.0f, 0.0f, Shader.TileMode.CLAMP);
                    completedRetryView.setRenderEffect(effect);
                }
                copyIcon.setEnabled(true);
                copyIcon.setAlpha(1.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    completedRetryView.setVisibility(GONE);
                } else {
                    if (Build.VERSION.SDK_INT >= 35) {
                        RenderEffect effect = RenderEffect.createBlurEffect(0.0f, 0.0f, Shader.TileMode.CLAMP);
                        completedRetryView.setRenderEffect(effect);
                    }
                    copyIcon.setEnabled(true);
                    copyIcon.setAlpha(1.0f);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    completedRetryView.setAlpha(0.0f);
                    completedRetryView.setVisibility(VISIBLE);
                    // Matches the 8 dp that getOperationMarginTop gives state 3, so the row sits
                    // close under the retry text.
                    operationMarginTop = smallSpacing;
                    ViewCompatUtils.setMarginTop(operationLayout, smallSpacing);
                }
            }
        });
        animator.setDuration(250L);
        animator.setInterpolator(new LinearInterpolator());
        if (show) {
            animator.setFloatValues(0.0f, 1.0f);
        } else {
            animator.setFloatValues(1.0f, 0.0f);
        }
        animator.start();
    }

    /**
     * Reapplies cardRadius to the effect controller and the root outline; setRadius alone only
     * stores the value until this runs.
     */
    private void updateCardRadius() {
        setupGeneratingView();
        ViewOutlineUtils.setCornerRadius(rootView, cardRadius);
    }

    /**
     * Check if the text is clipped after generating text, if the text is clipped, then show expand button
     * @param showLineStaticLayout The layout of the full search result
     * @param resultStaticLayout The layout of the text generated so far
     * @return Whether the text has been clipped
     */
    private boolean checkClipAfterGenerate(StaticLayout showLineStaticLayout, StaticLayout resultStaticLayout) {
        LogUtils.d(TAG, "mIsExpand=" + isExpand);
        boolean clipped = textClipped;
        // Once clipped, or while expanded, the stored flag is returned unchanged.
        if (!isExpand && !clipped) {
            int fullLineCount = showLineStaticLayout.getLineCount();
            int lineCount = resultStaticLayout.getLineCount();
            LogUtils.d(TAG, "fullLineCount=" + fullLineCount + ",curLineCount=" + lineCount);
            int lineLimit = showLineLimit;
            // Clipping needs the full text to exceed the limit and the revealed text to have
            // reached the limit line.
            if (fullLineCount > lineLimit && lineCount >= lineLimit) {
                int lineStart = showLineStaticLayout.getLineStart(lineLimit - 1);
                int lineEnd = showLineStaticLayout.getLineEnd(showLineLimit - 1);
                float lineWidth = showLineStaticLayout.getLineWidth(showLineLimit - 1);
                clippedText.clear();
                clippedIndex = calcClipIndex(lineStart, lineEnd, lineWidth);
                LogUtils.d(TAG, "mPerTextGenerateIndex=" + generateIndex + ",mClippedIndex=" + clippedIndex);
                // Clipping waits until the reveal has passed the clip point. For example, with
                // clippedIndex 180, generateIndex 175 keeps generating and 180 clips.
                if (generateIndex >= clippedIndex) {
                    clippedText.append(fullSearchResult.subSequence(0, clippedIndex)).append("...");
                    isShowExpandBtn = true;
                    expandBtnText.setText(getExpandBtnText());
                    int expandBtnTop = getExpandBtnTop(resultStaticLayout, showLineLimit - 1);
                    ViewCompatUtils.setMarginTop(expandBtnLayout, expandBtnTop);
                    rotateExpandArrow(false);
                    expandBtnLayout.setVisibility(VISIBLE);
                    if (state == 2) {
                        copyIcon.setAlpha(1.0f);
                    }
                    if (state != 6) {
                        showCopyIconAnimation();
                    }
                    copyIcon.setEnabled(true);
                    return true;
                }
            }
        }
        return clipped;
    }

    /**
     * When the text is clipped, expanded and the button is still hidden, shows the collapse button
     * beside the last line if it fits, or grows the result view by the button height and sets
     * fullHeight to match. Then it sets focusable-in-touch-mode on the result view according to
     * whether the text fits or is expanded.
     */
    private void decideIfShowBtn() {
        LogUtils.d(TAG, "decideIfShowBtn-mIsShowExpandBtn=" + isShowExpandBtn + ",mIsExpand=" + isExpand);
        StaticLayout layout = buildStaticLayout(searchResult, searchResultView);
        if (isShowExpandBtn && isExpand && expandBtnLayout.getVisibility() == GONE) {
            expandBtnLayout.setVisibility(VISIBLE);
            rotateExpandArrow(true);
            expandBtnText.setText(ColorResUtils.getString(context, R.string.torviria_vsearch_card_collapse_text_rom16_0));
            int lineCount = layout.getLineCount();
            int marginTop = layout.getHeight();
            int expandBtnHeight = getExpandBtnHeight();
            enoughShowExpandBtn = checkExpandBtnFit(layout.getLineWidth(layout.getLineCount() - 1));
            LogUtils.d(TAG, "decideIfShowBtn-mEnoughShowExpandBtn=" + enoughShowExpandBtn + ",search result =" + searchResult);
            // Uses the larger of the on-screen height and the layout height, so a taller view does
            // not shrink here.
            int maxHeight = Math.max(searchResultView.getMeasuredHeight(), layout.getHeight());
            if (enoughShowExpandBtn) {
                marginTop = getExpandBtnTop(layout, lineCount - 1);
            } else {
                ViewCompatUtils.setHeight(searchResultView, maxHeight + expandBtnHeight);
            }
            fullHeight = !enoughShowExpandBtn ? maxHeight + expandBtnHeight : maxHeight;
            LogUtils.d(TAG,
                    "marginTop=" + marginTop + ",expandBtnHeight=" + expandBtnHeight + ",staticLayoutHeight = "
                    + layout.getHeight() + ",text height = " + searchResultView.getHeight() + ",lc = " + layout.getLineCount());
            ViewCompatUtils.setMarginTop(expandBtnLayout, marginTop);
        }
        setTextIsSelectableInternal(layout.getLineCount() <= showLineLimit || isExpand, false);
    }

    /**
     * Measures the ellipsis width that the clip math needs. With no generating panel it stops any
     * panel animation. With the panel up and the card coming back from state 5, it resumes the
     * ticks that generateNextText skipped in state 5.
     */
    private void prepareExpandState() {
        this.ellipsisWidth = searchResultView.getPaint().measureText("...");
        if (!isGeneratingPanelShowing) {
            AnimatorSet generatingAnimator = this.generatingAnimatorSet;
            if (generatingAnimator != null && generatingAnimator.isRunning()) {
                this.generatingAnimatorSet.cancel();
            }
        } else if (previousState == 5) {
            generateNextText();
        }
    }

    /**
     * Runs on entering state 2, and only once ticks and effects have stopped. It shows the expand
     * button if clipping marked it but it is still hidden, sets its fit and both heights, enables
     * copying, and allows selection when the full text fits or is expanded.
     */
    private void dispatchSearchComplete() {
        LogUtils.d(TAG, "dispatchSearchComplete-mIsShowExpandBtn=" + this.isShowExpandBtn + ",isGenerating=" + isGenerating() + ",mIsTextEffecting=" + this.isTextEffecting);
        if (!isGenerating() && !isTextEffecting) {
            StaticLayout resultLayout = buildStaticLayout(this.searchResult, searchResultView);
            StaticLayout fullLayout = buildStaticLayout(this.fullSearchResult, searchResultView);
            if (this.isShowExpandBtn && this.expandBtnLayout.getVisibility() == GONE) {
                int lastLine = resultLayout.getLineCount() - 1;
                this.enoughShowExpandBtn = checkExpandBtnFit(resultLayout.getLineWidth(lastLine));
                this.fullHeight = this.enoughShowExpandBtn ? resultLayout.getHeight() : resultLayout.getHeight() + getExpandBtnHeight();
                // Measured over the prefix up to clippedIndex, without the "...", at the inner
                // width.
                this.clippedHeight = SearchCardUtils.measureTextHeight(searchResultView, this.searchResult.subSequence(0, this.clippedIndex), viewWidth - getSearchGeneratingLayoutPaddingStartEnd());
                int expandBtnTop = getExpandBtnTop(resultLayout, lastLine);
                int marginTop = !this.enoughShowExpandBtn ? resultLayout.getHeight() : expandBtnTop;
                ViewCompatUtils.setMarginTop(this.expandBtnLayout, marginTop);
                rotateExpandArrow(this.isExpand);
                this.expandBtnLayout.setVisibility(VISIBLE);
                setTextIsSelectable(this.isExpand);
            }
            this.copyIcon.setAlpha(1.0f);
            this.copyIcon.setEnabled(true);
            setTextIsSelectable(fullLayout.getLineCount() <= showLineLimit || this.isExpand);
        }
    }

    /**
     * Does nothing in states 5 and 6, and while ticks already run unless allowRepeatGenerate is
     * set. Otherwise it moves one queued chunk into generatedText and schedules a tick.
     */
    private void generateNextText() {
        int currentState = state;
        if (currentState != 5 && currentState != 6) {
            if (isGenerating() && !allowRepeatGenerate) {
                LogUtils.d(TAG, "not allow generate text repeatly");
                return;
            }
            if (!this.textQueue.isEmpty()) {
                this.generatedText.append(this.textQueue.poll());
            }
            this.allowRepeatGenerate = false;
            // Collapsed clipped text leaves isGenerating false even though ticks continue, so
            // isGenerating does not block copying or further calls in that case.
            this.isGenerating = !this.textClipped || this.isExpand;
            scheduleNextGenerate();
            return;
        }
        LogUtils.d(TAG, "generate text paused or no results");
    }

    private void scheduleNextGenerate() {
        Message message = Message.obtain();
        message.what = 1;
        // One tick every 20 ms. Each tick usually reveals one character, so 100 characters take
        // about 2 s plus effect time.
        handler.sendMessageDelayed(message, 20L);
    }

    private void setTextIsSelectable(boolean selectable) {
        setTextIsSelectableInternal(selectable, true);
    }

    /**
     * Generate text
     */
    private void generateText() {
        // One generation tick. It re-renders all generated text, reveals the prefix up to
        // generateIndex, checks clipping, grows the view when a line is added, pulls more queued
        // text when idle and schedules the next tick. When nothing is left to reveal and the queue
        // is empty, it stops and clears isGenerating.
        try {
            if (this.expandingInProgress && this.state == 2) {
                return;
            }
            // Remove blank lines before rendering
            this.searchResult = searchTextProcessor.render(this.generatedText.toString().replaceAll("(?m)^\\s*$\\r?\\n", ""));
            LogUtils.d(TAG,
                    "mSearchResult=" + this.searchResult + ",mPerTextGenerateIndex=" + this.generateIndex + ",mSearchResult.length=" + this.searchResult.length()
                    + ",canGenerate=" + isInGeneratingState() + ",mIsClipped=" + this.textClipped);
            if (generateIndex < searchResult.length() && isInGeneratingState()) {
                // Effects play unless the collapsed text is clipped and the line count has already
                // reached the limit.
                isTextEffecting = !textClipped || isExpand || currentLineNum < showLineLimit;
                LogUtils.d(TAG, "mIsClipped=" + this.textClipped + ",mIsExpand=" + this.isExpand + ",AAB=" + (this.currentLineNum < this.showLineLimit));
                textGenerator.setWidth(TextEffectUtils.calculate(searchResultView.getTextSize(), 20L));
                textGenerator.setMode(generateIndex);
                // Prefix including the character at generateIndex; for generateIndex 9 that is the
                // first 10 characters.
                CharSequence tempStr = this.searchResult.subSequence(0, generateIndex + 1);
                this.searchStaticLayout = buildStaticLayout(tempStr, searchResultView);
                boolean clipped = checkClipAfterGenerate(buildStaticLayout(fullSearchResult, searchResultView), searchStaticLayout);
                // First time the clip is confirmed while collapsed, the view switches to
                // clippedText, isGenerating clears and the operation row appears, but ticks keep
                // running to consume the queue.
                if (this.isShowExpandBtn && !this.isExpand && clipped && !this.textClipped) {
                    this.textClipped = true;
                    this.isGenerating = false;
                    tempStr = this.clippedText;
                    this.searchResult.clear();
                    this.searchResult.append(tempStr);
                    startOperationAnimation();
                    if (!this.textQueue.isEmpty()) {
                        this.generatedText.append(this.textQueue.poll());
                    }
                    scheduleNextGenerate();
                } else {
                    int lastLine = searchStaticLayout.getLineCount() - 1;
                    int lineStart = searchStaticLayout.getLineStart(lastLine);
                    int lineEnd = searchStaticLayout.getLineEnd(lastLine);
                    this.pendingPadding = searchStaticLayout.getHeight() - this.currentTextHeight;
                    // No new line and no height change, or an empty last line, leaves the height
                    // alone; the queue is fed only when no effect is playing.
                    if (this.currentLineNum >= searchStaticLayout.getLineCount() && this.pendingPadding == 0 || lineStart == lineEnd) {
                        if (!this.isTextEffecting && !this.textQueue.isEmpty()) {
                            this.generatedText.append(this.textQueue.poll());
                        }
                    } else {
                        this.currentLineNum = searchStaticLayout.getLineCount();
                        if (this.isTextEffecting) {
                            // The first added line opens the generating panel at the new height;
                            // later lines animate through applyHeightDelta after stopping the
                            // panel spring.
                            if (!isGeneratingPanelShowing()) {
                                this.currentTextHeight += this.pendingPadding;
                                ViewCompatUtils.setHeight(searchResultView, this.currentTextHeight);
                                startSearchGeneratingAnimation(true);
                            } else {
                                DynamicAnimation dynamicAnimation = this.searchGeneratingAnimator;
                                if (dynamicAnimation != null && dynamicAnimation.isRunning()) {
                                    this.searchGeneratingAnimator.cancelAll();
                                }
                                applyHeightDelta(this.pendingPadding);
                            }
                        } else {
                            this.currentTextHeight += this.pendingPadding;
                            if (!this.textQueue.isEmpty()) {
                                this.generatedText.append(this.textQueue.poll());
                            }
                        }
                    }
                    scheduleNextGenerate();
                }
                // generateIndex advances by one after both branches, so each tick here reveals
                // exactly one more character.
                this.generateIndex++;
                LogUtils.d(TAG, "tempStr=" + tempStr + ",index = " + this.generateIndex + ",length=" + tempStr.length() + ",mIsTextEffecting=" + this.isTextEffecting);
                if (this.isTextEffecting) {
                    searchResultView.setTextWithEffect(tempStr, textGenerator, generateCallback);
                }
            } else {
                LogUtils.d(TAG, "queue size=" + this.textQueue.size() + ",clipped=" + this.textClipped + ",mIsExpand=" + this.isExpand);
                if (!this.textQueue.isEmpty()) {
                    this.generatedText.append(this.textQueue.poll());
                    scheduleNextGenerate();
                } else {
                    this.isGenerating = false;
                    if (!this.showRetryButton && state == 3 && !this.isExpand && this.textClipped) {
                        startRetryFadeAnimation(true);
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.e(TAG, "generate text error=", e);
        }
    }

    private int calcClipIndex(int lineStart, int lineEnd, float lineWidth) {
        int expandBtnWidth = getExpandBtnWidth();
        float space = viewWidth - expandBtnWidth - getSearchGeneratingLayoutPaddingStartEnd() - ellipsisWidth;
        int padding = checkAllMode ? clipPaddingLarge : marginSmall;
        int lastIndex = lineEnd - 1;
        float availableWidth = (int) (space - padding);
        if (availableWidth < lineWidth) {
            int next;
            for (int index = lineStart; index < lineEnd; index = next) {
                CharSequence fullText = fullSearchResult;
                next = index + 1;
                if (buildStaticLayout(fullText.subSequence(lineStart, next), searchResultView).getLineWidth(0) > availableWidth) {
                    index--;
                    return Math.max(0, index);
                }
            }
            return lastIndex;
        }
        return lastIndex;
    }

    /**
     * Check-all mode uses its own text in both directions; otherwise collapse text when expanded
     * and expand text when collapsed.
     */
    private String getExpandBtnTextForState(boolean isExpand) {
        int textRes = isExpand ? R.string.torviria_vsearch_card_collapse_text_rom16_0 : R.string.torviria_vsearch_card_expand_text_rom16_0;
        int res = this.checkAllMode ? R.string.torviria_vsearch_card_check_all_rom16_0 : textRes;
        return ColorResUtils.getString(this.context, res);
    }

    private int getExpandBtnTop(StaticLayout staticLayout, int textLineNum) {
        Layout layout = searchResultView.getLayout();
        int expandBtnHeight = getExpandBtnHeight();
        int expandBtnTop = staticLayout.getHeight() - expandBtnHeight;
        if (layout != null) {
            try {
                Paint paint = expandBtnText.getPaint();
                int lineBaseline = layout.getLineBaseline(textLineNum);
                int lineTop = layout.getLineTop(textLineNum);
                int lineBottom = layout.getLineBottom(textLineNum);
                int lineDescent = layout.getLineDescent(textLineNum);
                int descent = paint.getFontMetricsInt().descent;
                int ascent = paint.getFontMetricsInt().ascent;
                int fontTop = paint.getFontMetricsInt().top;
                // Offset between the button text center and the line center
                int offset = (descent + lineBaseline + lineBaseline + ascent) / 2 - (lineTop + lineBottom) / 2;
                expandBtnTop = lineBottom - (lineDescent + Math.abs(fontTop) + offset);
            } catch (Exception e) {
                LogUtils.e(TAG, "getExpandBtnTopError", e);
            }
        }
        return expandBtnTop;
    }

    /**
     * Button width is the text width in the button paint, plus the arrow's intrinsic width, plus a
     * 4 dp gap.
     */
    private int getExpandBtnWidthForState(boolean isExpand) {
        return (int) (expandBtnText.getPaint().measureText(getExpandBtnTextForState(isExpand))
                + (this.expandIconDrawable.getIntrinsicWidth() + DensityUtils.dp2Px(this.context, 4.0f)));
    }

    /**
     * Computes panelDestHeight and returns a spring that moves rootView's height from its current
     * measured height toward it, or null when showing and the root is already taller. Showing
     * counts the vertical padding, the result height, the operation row with any retry row, and
     * the references; hiding targets the searching panel's height.
     */
    private DynamicAnimation createPanelAnimator(boolean show) {
        int startHeight = rootView.getMeasuredHeight();
        View layout = generatingLayout;
        int widthSpec = View.MeasureSpec.makeMeasureSpec(viewWidth - getSearchGeneratingLayoutPaddingStartEnd(), View.MeasureSpec.EXACTLY);
        int disclaimerHeight = 0;
        layout.measure(widthSpec, 0);
        this.panelDestHeight = 0;
        if (show) {
            int paddingTopBottom = this.panelDestHeight = getSearchGeneratingLayoutPaddingTopBottom();
            if (state != 6) {
                this.panelDestHeight = paddingTopBottom + searchResultView.getMeasuredHeight();
                if (operationLayout.getVisibility() == VISIBLE) {
                    // The disclaimer title width leaves 20 dp and 18 dp beside it, and also the
                    // copy icon's width when the icon shows.
                    int width = viewWidth - getSearchGeneratingLayoutPaddingStartEnd() - DensityUtils.dp2Px(this.context, 20.0f) - DensityUtils.dp2Px(this.context, 18.0f);
                    disclaimerHeight = copyIcon.getMeasuredHeight();
                    boolean copyIconVisible = copyIcon.getVisibility() == VISIBLE;
                    LogUtils.i(TAG, "isCopyIconVisible=" + copyIconVisible + ",copy icon = " + copyIcon.getMeasuredHeight());
                    int titleWidth = copyIconVisible ? width - disclaimerHeight : width;
                    disclaimerTitle.measure(View.MeasureSpec.makeMeasureSpec(titleWidth, View.MeasureSpec.EXACTLY), 0);
                    int max = Math.max(disclaimerTitle.getMeasuredHeight(), disclaimerIcon.getMeasuredHeight());
                    // The row height ends as the taller of the visible copy icon and the
                    // disclaimer title or icon.
                    if (!copyIconVisible || disclaimerHeight <= max) {
                        disclaimerHeight = max;
                    }
                    this.panelDestHeight = this.panelDestHeight + disclaimerHeight + marginLarge;
                    if (completedRetryView.getVisibility() == VISIBLE) {
                        this.panelDestHeight = this.panelDestHeight + completedRetryView.getMeasuredHeight() + smallSpacing;
                    }
                }
            }
        } else {
            this.panelDestHeight = searchingLayout.getMeasuredHeight();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append("before-mPanelDestHeight=");
        sb2.append(this.panelDestHeight);
        sb2.append(",show=");
        sb2.append(show);
        sb2.append(",mHasReferences=");
        sb2.append(hasReferences);
        sb2.append(",startHeight=");
        sb2.append(startHeight);
        sb2.append(",search result height=");
        sb2.append(searchResultView.getMeasuredHeight());
        sb2.append(",mState=");
        sb2.append(state);
        sb2.append(",generating layout padding top=");
        sb2.append(generatingLayout.getPaddingTop());
        sb2.append(",generating layout padding bottom=");
        sb2.append(generatingLayout.getPaddingBottom());
        sb2.append("copy icon height=");
        sb2.append(copyIcon.getMeasuredHeight());
        sb2.append(",disclaimerTitleHeight= ");
        sb2.append(disclaimerHeight);
        sb2.append(",disclaimerIcon height=");
        sb2.append(disclaimerIcon.getMeasuredHeight());
        LogUtils.i(TAG, sb2.toString());
        if (show && hasReferences) {
            int actualReferenceLayoutHeight = getActualReferenceLayoutHeight();
            this.panelDestHeight += actualReferenceLayoutHeight;
            LogUtils.i(TAG, "actualReferenceLayoutHeight=" + actualReferenceLayoutHeight + ",final mPanelDestHeight=" + this.panelDestHeight);
        }
        if (show && startHeight > this.panelDestHeight) {
            // -2 is WRAP_CONTENT, so the root sizes to its content without an animation.
            ViewCompatUtils.setHeight(rootView, -2);
            return null;
        }
        AnimatedFloat animatedFloat = new AnimatedFloat();
        animatedFloat.setValue(0.0f);
        return Animations.of(animatedFloat).animateToFinalPosition(null, 1.0f, 0.6f, 0.2f)
            .addUpdateListener(null, new AnimListener.UpdateCallback() {
                @Override
                public void onAnimationUpdate(AnimListener animation, float value, float velocity) {
                    // The spring can overshoot past 1, so the value is capped at 1. Example: start
                    // 200, target 500, value 1.05 gives 500.
                    int height = (int) (startHeight + (panelDestHeight - startHeight) * Math.min(value, 1.0f));
                    ViewCompatUtils.setHeight(rootView, height);
                }
            }).addEndListener(null, new AnimListener.AnimCallback() {
                @Override
                public void onAnimationEnd(AnimListener animation, boolean canceled, float value, float velocity) {
                    // The fixed height is released to wrap content once the spring ends, so later
                    // content changes resize the card.
                    ViewCompatUtils.setHeight(rootView, -2);
                }
            });
    }

    /**
     * Raises currentTextHeight by delta at once and springs the view height from the old value to
     * the new one. Example: 80 with delta 40 springs 80 to 120.
     */
    private DynamicAnimation createResultAnimator(int delta) {
        int startHeight = this.currentTextHeight;
        this.currentTextHeight = delta + startHeight;
        AnimatedFloat animatedFloat = new AnimatedFloat();
        animatedFloat.setValue(startHeight);
        return Animations.of(animatedFloat).animateToFinalPosition(null, this.currentTextHeight, 0.6f, 0.2f)
            .addUpdateListener(null, new AnimListener.UpdateCallback() {
                @Override
                public void onAnimationUpdate(AnimListener animation, float value, float velocity) {
                    ViewCompatUtils.setHeight(searchResultView, (int) value);
                }
            }).addEndListener(null, new AnimListener.AnimCallback() {
                @Override
                public void onAnimationEnd(AnimListener animation, boolean canceled, float value, float velocity) {
                }
            });
    }

    public int getCardPadding(boolean value) {
        return SearchCardUtils.getRadius(context, value);
    }

    public void hideReferenceLayout() {
        LogUtils.i(TAG, "hideReferenceInfo");
        referenceLayout.setVisibility(GONE);
    }

    public boolean isGenerating() {
        return isGenerating;
    }

    public boolean isGeneratingPanelShowing() {
        return this.isGeneratingPanelShowing;
    }

    public boolean isCardShowing() {
        return this.cardShown;
    }

    /**
     * Returns the card to its empty starting content: stops pending ticks and effect stops, clears
     * all text buffers and the queue, collapses and hides the expand, copy, operation, retry and
     * reference views, and zeroes the result height. With dismissCard it also hides every panel,
     * removes effects and marks the card as not shown.
     */
    public void resetCard(boolean dismissCard) {
        LogUtils.i(TAG, "resetCard-dismissCard=" + dismissCard + ",mIsGeneratingPanelShowing=" + isGeneratingPanelShowing);
        if (dismissCard) {
            generatingLayout.setVisibility(GONE);
            errorLayout.setVisibility(GONE);
            rootView.setVisibility(GONE);
            searchingLayout.setVisibility(GONE);
            cardController.removeEffects();
            setVisibility(GONE);
            this.cardShown = false;
            SearchCardUtils.applyBlur(searchingTextView, 0.0f, 0.0f, Shader.TileMode.CLAMP);
        }
        searchingLayout.reset();
        showRetryButton = true;
        DynamicAnimation dynamicAnimation = this.expandAnimator;
        if (dynamicAnimation != null && dynamicAnimation.isRunning()) {
            this.expandAnimator.cancelAll();
        }
        copyIcon.setVisibility(GONE);
        referenceLayout.setVisibility(GONE);
        this.expandAnimator = null;
        // A null token removes every pending message, so generation ticks and the delayed effect
        // stop both end here.
        handler.removeCallbacksAndMessages(null);
        textClipped = false;
        currentLineNum = 0;
        rotateExpandArrow(false);
        expandBtnLayout.setVisibility(GONE);
        setReferenceLayoutBelow(R.id.search_result);
        operationLayout.setVisibility(GONE);
        this.searchResultView.setText("");
        this.currentTextHeight = 0;
        this.completedRetryView.setVisibility(GONE);
        this.isGenerating = false;
        this.isExpand = false;
        this.isShowExpandBtn = false;
        this.generateIndex = 0;
        this.searchResult.clear();
        this.clippedText.clear();
        this.fullSearchResult.clear();
        this.generatedText.setLength(0);
        // Reference views survive a reset while hasReferences is true; both hide paths clear that
        // flag before they reset.
        if (!this.hasReferences) {
            referenceInfoContainer.removeAllViews();
            referenceInfoContainer.setVisibility(GONE);
            this.referenceMoreView.setVisibility(GONE);
        }
        this.copyIcon.setEnabled(false);
        this.copyIcon.setAlpha(0.3f);
        ViewCompatUtils.setMarginTop(this.operationLayout, marginLarge);
        ViewCompatUtils.setHeight(this.searchResultView, 0);
        this.rawLength = 0;
        this.textQueue.clear();
    }

    /**
     * Replaces any earlier reference view and marks references present. While the panel shows with
     * its operation row visible, the section animates in below that row; otherwise it simply
     * becomes visible, and the copy icon shows except in states 6 and 8.
     */
    public void setReferenceInfosWithParams(View view, FrameLayout.LayoutParams frameLayoutParams) {
        LogUtils.i(TAG, "setReferenceInfos=" + view + ",mIsGeneratingPanelShowing=" + isGeneratingPanelShowing);
        referenceInfoContainer.removeAllViews();
        hasReferences = true;
        // A null view still sets hasReferences, but leaves the container empty and untouched.
        if (view != null) {
            referenceInfoContainer.setVisibility(VISIBLE);
            referenceInfoContainer.addView(view, frameLayoutParams);
        }
        if (isGeneratingPanelShowing && operationLayout.getVisibility() == VISIBLE) {
            dividerView.setVisibility(VISIBLE);
            setReferenceLayoutBelow(R.id.operation_layout);
            showReferenceLayout();
        } else {
            referenceLayout.setVisibility(VISIBLE);
            if (state != 8 && state != 6) {
                copyIcon.setVisibility(VISIBLE);
            }
        }
    }

    /**
     * The prompt is applied when updateRetryText next runs on entering state 3; showRetry decides
     * whether a clickable retry suffix is built then.
     */
    public void setRetryPrompt(String prompt, boolean showRetry) {
        this.retryPrompt = prompt;
        this.showRetryButton = showRetry;
    }

    public void setReferenceMoreOption(boolean show, int num) {
        setReferenceMoreOptionWithText(show, num, true);
    }

    public void setReferenceMoreOptionWithText(boolean show, int num, boolean showText) {
        LogUtils.i(TAG, "setShowReferenceMoreOption-num=" + num + ",show=" + show);
        if (showText) {
            // A count of 0 uses the plain more text; any other count fills the formatted text with
            // the number.
            String text = num != 0 ? ColorResUtils.getFormattedString(this.context, R.string.torviria_vsearch_reference_more_v2_rom16_0, Integer.valueOf(num)) : ColorResUtils.getString(this.context, R.string.torviria_vsearch_reference_more_rom16_0);
            this.referenceMoreView.setText(text);
        } else {
            this.referenceMoreView.setText("");
        }
        this.referenceMoreView.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Fades the root between alpha 0 and 1 over 300 ms, blurs from 80 to 0 on API 31 and above,
     * and springs its scale between 0.9 and 1. Showing makes the card and the current state panel
     * visible and starts the effect for state 1. Hiding sets state to -1 at the start and
     * dismisses through resetCard(true) at the end or on cancel.
     */
    public void showSearchCard(boolean show) {
        LogUtils.i(TAG, "showSearchCard-show=" + show + ",state=" + state);
        if (!show) {
            // Hiding clears isGeneratingPanelShowing even when the card is already hidden.
            isGeneratingPanelShowing = false;
        }
        // No change when the card is already in the requested state.
        if (cardShown == show) {
            return;
        }
        // The first show starts in state 1; later shows keep the current state and reset the
        // effect position.
        if (state == -1) {
            state = 1;
        } else if (show) {
            cardController.setProgress(0.0f).setPosition(0, 0);
        }
        updateCardRadius();
        if (cardAnimatorSet != null && cardAnimatorSet.isRunning()) {
            cardAnimatorSet.cancel();
        }
        if (cardShowAnimator != null && cardShowAnimator.isRunning()) {
            cardShowAnimator.cancelAll();
        }
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat();
        alphaAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                rootView.setAlpha(value);
                if (Build.VERSION.SDK_INT >= 31) {
                    float blur = 80.0f - value * 80.0f;
                    SearchCardUtils.applyBlur(rootView, blur, blur, Shader.TileMode.DECAL);
                }
            }
        });
        float startScale = show ? 0.9f : 1.0f;
        float endScale = show ? 1.0f : 0.9f;
        AnimatedFloat animatedFloat = new AnimatedFloat();
        animatedFloat.setValue(startScale);
        cardShowAnimator = Animations.of(animatedFloat).animateToFinalPosition(null, endScale, 1.0f, 0.5f)
            .addUpdateListener(null, new AnimListener.UpdateCallback() {
                @Override
                public void onAnimationUpdate(AnimListener animation, float value, float velocity) {
                    rootView.setScaleX(value);
                    rootView.setScaleY(value);
                }
            });
        if (show) {
            alphaAnimator.setFloatValues(0.0f, 1.0f);
        } else {
            alphaAnimator.setFloatValues(1.0f, 0.0f);
        }
        // Panel shown with the card: searching for state 1, error for any other state.
        View stateView = state == 1 ? searchingLayout : errorLayout;
        cardAnimatorSet = new AnimatorSet();
        cardAnimatorSet.setDuration(300L);
        cardAnimatorSet.setInterpolator(AnimationConstants.emphasizedAltInterpolator);
        cardAnimatorSet.removeAllListeners();
        cardAnimatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationCancel(Animator animation) {
                if (!show) {
                    resetCard(true);
                }
                if (Build.VERSION.SDK_INT >= 31) {
                    float blur = show ? 0.0f : 80.0f;
                    SearchCardUtils.applyBlur(rootView, blur, blur, Shader.TileMode.DECAL);
                }
                rootView.setAlpha(show ? 1.0f : 0.0f);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    resetCard(true);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    VSearchCard.this.setVisibility(VISIBLE);
                    rootView.setVisibility(VISIBLE);
                    stateView.setVisibility(VISIBLE);
                    stateView.setAlpha(1.0f);
                    cardController.setEffectMode(1);
                    if (state == 1) {
                        scheduleRetry(true);
                    } else {
                        cardController.setProgress(0.0f).setPosition(0, 0);
                        cardController.stopEffects();
                    }
                    SearchCardUtils.applyBlur(stateView, 0.0f, 0.0f, Shader.TileMode.CLAMP);
                } else {
                    hasReferences = false;
                    // State becomes -1 as the hide starts, so setState calls during the fade-out
                    // are checked against -1.
                    state = -1;
                    setTextIsSelectable(false);
                    setTextSelectableMode(false);
                }
                // cardShown changes when the animation starts, so isCardShowing, and the setState
                // gate that reads it, switch straight away.
                cardShown = show;
            }
        });
        cardAnimatorSet.play(alphaAnimator);
        cardAnimatorSet.start();
        // Starts the scale spring alongside the alpha set.
        cardShowAnimator.updateValues();
    }

    public Editable getFullSearchResult() {
        return this.fullSearchResult;
    }

    public View getSearchCardRootView() {
        return this.rootView;
    }

    public int getState() {
        return this.state;
    }

    /**
     * Expects the whole text so far on every call and queues only the new suffix. Calls are
     * ignored outside states 2, 3, 4 and 8, and for empty text. The full result and the copy text
     * are rebuilt from the whole input, and ticks start if none are running.
     */
    public void appendSearchResult(String text) {
        if (!isInGeneratingState() || StringUtils.isEmpty(text)) {
            LogUtils.d(TAG, "appendSearchResult-completed");
            return;
        }
        // Remove blank lines from the input
        String input = text.replaceAll("(?m)^\\s*$\\r?\\n", "");
        // Example: 10 characters already queued and a 16-character input queue its last 6. An
        // input no longer than before queues nothing and returns.
        String incremental = this.rawLength < input.length() ? input.substring(this.rawLength) : "";
        if (StringUtils.isEmpty(incremental)) {
            LogUtils.d(TAG, "incremental str is null");
            return;
        }
        this.rawLength = input.length();
        this.textQueue.add(incremental);
        this.fullSearchResult.clear();
        Editable rendered = this.searchTextProcessor.render(input);
        this.fullSearchResult.append(rendered);
        this.rawSearchResult.setLength(0);
        this.rawSearchResult.append(input);
        LogUtils.d(TAG, "incrementalStr=" + incremental + ",startIndex=" + this.rawLength + ",fullSearchResult=" + this.fullSearchResult + ",input=" + input);
        if (!isGenerating()) {
            generateNextText();
        }
    }

    @Override
    public android.app.Activity getResponsiveSubject() {
        // Returns the context as the Activity when it is one, otherwise null.
        return context instanceof android.app.Activity ? (android.app.Activity) context : null;
    }

    // The card lays itself out again in onConfigurationChanged; a responsive change adds nothing.
    @Override
    public void onResponsiveLayout(Configuration newConfig, ResponsiveConfig config, boolean dpChanged) {
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (followSystemNightMode) {
            searchResultView.setTextColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_generate_text_color_rom16_0));
            errorRetryView.setTextColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_search_error_prompt_text_color_rom16_0));
            completedRetryView.setTextColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_search_error_prompt_text_color_rom16_0));
            disclaimerTitle.setTextColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_disclaimer_text_color_rom16_0));
            expandBtnText.setTextColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_expand_btn_text_color_rom16_0));
            referenceTitleView.setTextColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_reference_title_color_rom16_0));
            referenceMoreView.setTextColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_reference_more_text_color_rom16_0));
            dividerView.setBackgroundColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_divider_color_rom16_0));
            if (!customBackground) {
                rootView.setBackgroundColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_background_color_rom16_0));
            }
            HashMap<String, Integer> copyIconColorMap = new HashMap<>();
            // Both copy icon paths get the same colour through DrawableColorUtils.setPathColors.
            copyIconColorMap.put("highlight_path_1", Integer.valueOf(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_copy_icon_color_rom16_0)));
            copyIconColorMap.put("highlight_path_2", Integer.valueOf(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_copy_icon_color_rom16_0)));
            DrawableColorUtils.setPathColors(this.copyIconDrawable, copyIconColorMap);
            copyIcon.setImageDrawable(this.copyIconDrawable);

            Drawable drawable = ViewCompatUtils.tintDrawable(this.expandIconDrawable, ColorStateList.valueOf(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_expand_arrow_color_rom16_0)));
            this.expandIconDrawable = drawable;
            expandBtnArrow.setImageDrawable(drawable);
            rotateExpandArrow(isExpand);
            searchingTextView.setTextColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_searching_text_color_rom16_0));
            matchingTextView.setTextColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_searching_text_color_rom16_0));
            errorRetryView.setTextColor(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_search_error_prompt_text_color_rom16_0));
            HashMap<String, Integer> referenceMoreArrowMap = new HashMap<>();
            referenceMoreArrowMap.put("highlight_path", Integer.valueOf(ColorResUtils.getColor(this.context, R.color.torviria_vsearch_card_reference_more_arrow_color_rom16_0)));
            DrawableColorUtils.setPathColors(this.referenceMoreArrowDrawable, referenceMoreArrowMap);
            boolean rtl = LayoutDirectionUtils.isRtl();
            referenceMoreView.setCompoundDrawablesWithIntrinsicBounds(rtl ? rotateDrawable(this.referenceMoreArrowDrawable) : null,
                    null, rtl ? null : this.referenceMoreArrowDrawable, null);
        }
        if (VThemeIconUtils.isNightMode(this.context)) {
            cardController.setColorMode(302);
        } else {
            cardController.setColorMode(301);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needRelayout && isGeneratingPanelShowing()) {
            StaticLayout fullLayout = buildStaticLayout(fullSearchResult, searchResultView);
            LogUtils.d(TAG, "mFullSearchResult=" + fullSearchResult + ",mWidth=" + viewWidth + ",isGenerating=" + isGenerating());
            StaticLayout resultLayout = buildStaticLayout(searchResult, searchResultView);
            if (!isGenerating()) {
                refreshLayout(fullLayout);
            } else {
                currentLineNum = resultLayout.getLineCount();
                int height = resultLayout.getHeight();
                if (!isExpand) {
                    height = calcGeneratingTextHeight(resultLayout);
                }
                LogUtils.d(TAG,
                        "search result=" + searchResult + ",textHeight=" + height + ",mCurLineNum=" + currentLineNum + ",clip=" + clippedHeight + ",index="
                        + generateIndex);
                currentTextHeight = height;
                if (expandAnimator != null && expandAnimator.isRunning()) {
                    expandAnimator.cancelAll();
                }
                ViewCompatUtils.setHeight(searchResultView, height);
            }
            needRelayout = false;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int size = View.MeasureSpec.getSize(widthMeasureSpec);
        if (size != viewWidth) {
            viewWidth = size;
            if (!firstMeasure && isGeneratingPanelShowing()) {
                needRelayout = true;
            }
            firstMeasure = false;
        }
    }

    @Override
    public void setBackground(Drawable background) {
        this.customBackground = true;
        this.rootView.setBackground(background);
    }

    @Override
    public void setBackgroundColor(int color) {
        this.customBackground = true;
        this.rootView.setBackgroundColor(color);
    }

    /**
     * Passes the distance to the selection helper's setVerticalOffset, if the helper exists.
     */
    public void setBlockDistance(int distance) {
        TextViewSelectionHelper textViewSelectionHelper = this.textBlockHelper;
        if (textViewSelectionHelper != null) {
            textViewSelectionHelper.setVerticalOffset(distance);
        }
    }

    /**
     * Passes the value to the selection helper's setHorizontalOffset, if the helper exists.
     */
    public void setBlockHeight(int height) {
        TextViewSelectionHelper textViewSelectionHelper = this.textBlockHelper;
        if (textViewSelectionHelper != null) {
            textViewSelectionHelper.setHorizontalOffset(height);
        }
    }

    @Deprecated
    public void setCardMaxHeight(int maxHeight) {
    }

    public void setDisclaimerIcon(Drawable drawable) {
        this.disclaimerIcon.setImageDrawable(drawable);
    }

    public void setDisclaimerTitle(String title) {
        this.disclaimerTitle.setText(title);
        // 设置无障碍描述
        this.disclaimerLayout.setContentDescription(title);
    }

    public void setDividerColor(int color) {
        this.dividerView.setBackgroundColor(color);
    }

    public void setDividerColorRes(int colorRes) {
        this.dividerView.setBackgroundColor(ColorResUtils.getColor(this.context, colorRes));
    }

    @Deprecated
    public void setFitMaxHeight(boolean fitMaxHeight) {
    }

    public void setFollowSystemNightMode(boolean follow) {
        this.followSystemNightMode = follow;
    }

    /**
     * Recomputes the radius with the new flag and applies it at once through updateCardRadius.
     */
    public void setFollowSystemRadius(boolean follow) {
        this.followSystemRadius = follow;
        this.cardRadius = VThemeIconUtils.getSystemRadius(context, 100, follow);
        updateCardRadius();
    }

    public void setListener(ValueChangeListener valueChangeListener) {
        this.listener = valueChangeListener;
    }

    public interface OnTextGenerateListener {
    }

    public void setOnTextGenerateListener(OnTextGenerateListener onTextGenerateListener) {
    }

    /**
     * Only stores the radius; it reaches the card at the next updateCardRadius, run by
     * showSearchCard or setFollowSystemRadius.
     */
    public void setRadius(float radius) {
        this.cardRadius = radius;
    }

    public void setReferenceInfos(View view) {
        LogUtils.i(TAG, "setReferenceInfos");
        setReferenceInfosWithParams(view, new FrameLayout.LayoutParams(-1, -2));
    }

    public void setSearchErrorPrompt(String prompt) {
        this.errorRetryView.setText(buildClickableText(prompt, 0));
    }

    public void setSearchResultErrorPrompt(String prompt) {
        setRetryPrompt(prompt, true);
    }

    /**
     * Used by the next layout pass and generation tick; text already clipped is not re-clipped
     * here.
     */
    public void setShowLineNum(int lineNum) {
        this.showLineLimit = lineNum;
    }

    public void setShowReferenceMoreOption(boolean show) {
        setReferenceMoreOption(show, 0);
    }

    /**
     * Ignores transitions that TransitionValidator.isValidTransition rejects. An accepted state is
     * recorded even while the card is hidden, but its visuals run only while the card is shown.
     * States 0 and 1 switch effects and either leave the generating panel or cross-fade panels. 2
     * finishes a completed result, 3 posts updateRetryText, 4 prepares the expanded view, 6 opens
     * the generating panel, 7 toggles the searching panel and 8 hides the copy icon.
     */
    public void setState(int newState) {
        LogUtils.i(TAG, "new state=" + newState + ",old state=" + this.state + ",checkState=" + TransitionValidator.isValidTransition(newState, this.state));
        if (!TransitionValidator.isValidTransition(newState, this.state)) {
            return;
        }
        this.previousState = this.state;
        this.state = newState;
        if (!isCardShowing()) {
            return;
        }
        switch (newState) {
            // State 0 with the panel up plays the reverse panel animation; otherwise it
            // cross-fades from the searching panel.
            case 0:
                scheduleRetry(false);
                if (this.isGeneratingPanelShowing) {
                    startSearchGeneratingAnimation(false);
                    break;
                }
                changeCardByState();
                break;
            case 1:
                scheduleRetry(true);
                if (isGeneratingPanelShowing) {
                    startSearchGeneratingAnimation(false);
                    break;
                }
                changeCardByState();
                break;
            case 2:
                dispatchSearchComplete();
                break;
            case 3:
                // Posted so the retry check runs after the current layout pass has applied recent
                // changes.
                post(new Runnable() {
                    @Override
                    public void run() {
                        updateRetryText();
                    }
                });
                break;
            case 4:
                prepareExpandState();
                break;
            case 6:
                scheduleRetry(false);
                if (!isGeneratingPanelShowing) {
                    startSearchGeneratingAnimation(true);
                }
                break;
            case 7:
                // State 7 only toggles the searching panel; changeCardByState later accepts 7 as a
                // starting point for the cross-fade to 0.
                searchingLayout.toggleState();
                break;
            case 8:
                copyIcon.setVisibility(GONE);
                break;
            default:
                break;
        }
    }

    /**
     * With true, a copy tap only reports code 2 to the listener, and nothing is put on the
     * clipboard here.
     */
    public void setUseCustomCopyLogic(boolean useCustomCopyLogic) {
        this.customCopyLogic = useCustomCopyLogic;
    }
}
