/*
 * Binds search-history entries to a RecyclerView in one of two layouts: a tag mode where every
 * entry is a width-sized chip, and a list mode where position 0 is a title row with a delete-all
 * control and later positions are plain rows. Setters such as setEditMode, setBaseWidth,
 * setExpandable and startDeleteAllAnim store flags and call notifyDataSetChanged, so the visible
 * change happens in the next onBindViewHolder pass, which reads those flags. The title row
 * measures its delete-all layout after layout and stores the result in tagOffset, which
 * setDeleteAllTitle later uses to compute slide distances. Taps and long presses are forwarded to
 * ItemActionListener with the current adapter position and flags.
 */
package com.torviria.widget.searchhistory;

import android.animation.Animator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.TextStyleUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.ScreenUtils;
import com.torviria.core.utils.LayoutDirectionUtils;
import com.torviria.core.utils.TextColorUtils;
import com.torviria.core.utils.LogUtils2;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.FoldableUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.vbaseres.token.ColorType;
import com.torviria.widget.vclickdrawable.ClickDrawable;

import java.util.List;

import historyutil.HistoryTokens;
import searchkit.SearchHistoryStyle;
import app.touch.TouchFeedbackAnimator;
import app.searchhistory.SearchHistoryItemViewHolder;
import app.searchhistory.SearchHistoryTitleViewHolder;
import symbol.SymbolIconHelper;
import historytag.SearchTag;

public class SearchHistoryAdapter extends RecyclerView.Adapter {
    /**
     * These spacing values are static, so every adapter instance shares them and each constructor
     * call overwrites them from its own context.
     */
    private static int deleteIconSpacing;
    private static int itemPadding;
    private static int titleMargin;
    private static int translationDistance;
    /**
     * When true, the next tag bind animates text and delete icon between states instead of
     * snapping; setEditMode turns it on and setBaseWidth turns it off.
     */
    private boolean animateOnChange;
    private boolean animationEnabled;
    /**
     * baseWidth is the caller's width; maxWidth is the cap used when sizing tags and is widened
     * during binding by a font-scale delete span.
     */
    private int baseWidth;
    private Context context;
    public Drawable deleteIcon;
    private boolean deleteVisible = true;
    /**
     * +1 in RTL when direction handling is enabled, -1 otherwise; it multiplies
     * translationDistance for the edit-mode text shift.
     */
    private int directionSign;
    private boolean directionEnabled = true;
    private boolean editMode;
    private boolean expandable;
    private boolean hasDeleteIcon;
    private ItemActionListener listener;
    private List items;
    private int maxWidth;
    private int rowHeight;
    private boolean showCloseIcon;
    /**
     * Set in the title row's global layout callback from the measured delete-all width; it stays 0
     * until that callback has run once.
     */
    private int tagOffset;
    /**
     * -1 means no override; any other value is applied to tag text on each bind.
     */
    private int tagTextColor;
    private boolean tagMode;
    private View titleContainer;
    private String titleText;
    /**
     * Set by setEditMode when leaving edit mode in list mode and consumed once by the next title
     * bind, which slides the delete-all label back.
     */
    private boolean titleAnimPending = false;
    /**
     * While true, every bind replays the hide animation; only setDeleteAllAnimating clears it.
     */
    private boolean deleteAllAnimating = false;
    /**
     * Set by requestLayoutReset only in edit mode and cleared by the title row's next global
     * layout callback after it resizes the title text.
     */
    private boolean layoutResetPending = false;

    /**
     * onItemAction receives editMode true for the list delete icon and for any tag tap made in
     * edit mode; longClick is true only from a tag long press.
     */
    public interface ItemActionListener {
        void onDeleteAll();

        void onItemAction(int position, boolean editMode, boolean longClick);
    }

    /**
     * tagMode has no setter, so it fixes the view types and layouts for this adapter's life.
     * reqWidth seeds both baseWidth and maxWidth. deleteIcon is loaded only when showDeleteIcon is
     * true and stays null otherwise. titleView is the container whose height adjustTitleHeight
     * sets in list mode.
     */
    public SearchHistoryAdapter(Context context, List items, boolean tagMode, boolean expandable, ItemActionListener itemActionListener, int reqWidth, boolean closeIcon, View titleView, boolean showDeleteIcon) {
        this.tagTextColor = -1;
        this.animationEnabled = false;
        this.context = context;
        this.items = items;
        this.tagMode = tagMode;
        this.editMode = false;
        this.animateOnChange = false;
        this.expandable = expandable;
        this.listener = itemActionListener;
        this.baseWidth = reqWidth;
        this.maxWidth = reqWidth;
        this.showCloseIcon = closeIcon;
        // Computed from the RTL state alone here; setDirectionEnabled recomputes it with the
        // enabled flag included.
        this.directionSign = LayoutDirectionUtils.isRtl() ? 1 : -1;
        itemPadding = HistoryTokens.getValue(context, HistoryTokens.tagTextPadding());
        translationDistance = HistoryTokens.getValue(context, HistoryTokens.deleteTranslation());
        titleMargin = HistoryTokens.getValue(context, HistoryTokens.titleDeleteGap());
        this.rowHeight = HistoryTokens.getValue(context, HistoryTokens.listItemHeight());
        // A fixed 13dp converted to pixels for the display density, subtracted in the
        // setDeleteAllTitle slide distance.
        deleteIconSpacing = DensityUtils.dp2px(context, 13.0f);
        this.titleContainer = titleView;
        this.hasDeleteIcon = showDeleteIcon;
        if (showDeleteIcon) {
            int iconColor = HistoryTokens.getValue(context, HistoryTokens.deleteIconColor());
            // The single Drawable loaded here is set on every tag row that shows a delete icon.
            this.deleteIcon = (Drawable) SymbolIconHelper.getInstance().loadIcon(context, new SymbolIconHelper.Builder().setCode(1048690).setWeight(500).setColor(0, iconColor).setColorType(ColorType.ICON_G5).setFallback(R.drawable.torviria_search_history_list_delete_small_icon));
        }
    }

    public Drawable getDeleteIcon() {
        return this.deleteIcon;
    }

    public boolean isExpandable() {
        return this.expandable;
    }

    public boolean hasDeleteIcon() {
        return this.hasDeleteIcon;
    }

    public boolean isTagMode() {
        return this.tagMode;
    }

    public void setTitleText(String title) {
        this.titleText = title;
    }

    public void setTagTextColor(int color) {
        this.tagTextColor = color;
    }

    /**
     * Outside edit mode this is only a full rebind; in edit mode it also arms the title-width
     * reset applied after the next layout.
     */
    public void requestLayoutReset() {
        if (this.editMode) {
            this.layoutResetPending = true;
        }
        notifyDataSetChanged();
    }

    public void setAnimateOnChange(boolean animate) {
        this.animateOnChange = animate;
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    /**
     * Only tag rows pass expandable to applyThemeColors, so a rebind is needed only in tag mode;
     * in list mode the value is just stored.
     */
    public void setExpandable(boolean expandable) {
        this.expandable = expandable;
        if (this.tagMode) {
            notifyDataSetChanged();
        }
    }

    /**
     * Every call makes the next bind animate. The one-shot title slide is armed only in list mode
     * when leaving edit mode, e.g. setEditMode(false) with tagMode false makes the next title bind
     * call setDeleteAllTitle(false, ...) once; entering edit mode is slid in by the delete-all
     * click instead.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        this.animateOnChange = true;
        this.titleAnimPending = !this.tagMode && !edit;
        notifyDataSetChanged();
    }

    public void setDeleteVisible(boolean visible) {
        this.deleteVisible = visible;
    }

    /**
     * The flag stays on until setDeleteAllAnimating(false), so any rebind in between replays the
     * hide animations.
     */
    public void startDeleteAllAnim() {
        this.deleteAllAnimating = true;
        notifyDataSetChanged();
    }

    public void setDeleteAllAnimating(boolean animating) {
        this.deleteAllAnimating = animating;
    }

    /**
     * The sign is 1 only when the layout is RTL and direction handling is enabled; RTL with it
     * disabled gives -1, the same as LTR.
     */
    public void setDirectionEnabled(boolean enabled) {
        this.directionEnabled = enabled;
        int i = -1;
        if (LayoutDirectionUtils.isRtl() && this.directionEnabled) {
            i = 1;
        }
        this.directionSign = i;
    }

    /**
     * Resetting maxWidth drops any font-scale widening until the next tag bind reapplies it, and
     * clearing animateOnChange makes this rebind snap rather than replay edit transitions.
     */
    public void setBaseWidth(int width) {
        this.maxWidth = width;
        this.animateOnChange = false;
        this.baseWidth = width;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (this.tagMode || position != 0) {
            return 2;
        }
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SearchTag tag = (SearchTag) ArrayUtils.getItem(this.items, position);
        if (tag == null) {
            return;
        }
        if (holder instanceof SearchHistoryTitleViewHolder) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.log("SearchHistoryAdapterbindSearchHistoryTitleHolder_SearchHistoryTagBean : " + tag.toString());
            }
            final SearchHistoryTitleViewHolder titleHolder = (SearchHistoryTitleViewHolder) holder;
            // The label keeps its layout text unless a non-empty title was set.
            if (!TextUtils.isEmpty(this.titleText)) {
                titleHolder.deleteAllText.setText(this.titleText);
            }
            titleHolder.titleText.setText(tag.getText());
            titleHolder.titleText.setFocusable(true);
            titleHolder.titleText.setFocusableInTouchMode(true);
            TextStyleUtils.applyEmphasisStyle(titleHolder.titleText);
            ViewCompatUtils.setAccessibilityButton(titleHolder.deleteAllLayout);
            // Outside edit mode the label is hidden by alpha 0; in edit mode alpha is left to the
            // slide animation.
            if (!this.editMode) {
                ViewCompatUtils.setAlpha(titleHolder.deleteAllText, 0.0f);
            }
            float deleteTextWidth = titleHolder.deleteAllText.getPaint().measureText(titleHolder.deleteAllText.getText().toString());
            float realScreenWidth = ((float) ScreenUtils.getScreenWidth(this.context)) - ((float) (HistoryTokens.getValue(this.context, HistoryTokens.pageMargin()) * 2));
            float titleTextWidth = titleHolder.titleText.getPaint().measureText(titleHolder.titleText.getText().toString());
            // Available width is the screen minus both page margins minus titleMargin. With screen
            // 1080, margin 48 and titleMargin 24: 1080 - 96 - 24 = 960. A label wider than 960, or
            // a title and label both wider than 480, caps the label at 480; otherwise it is
            // unlimited.
            float availableWidth = realScreenWidth - ((float) titleMargin);
            if (deleteTextWidth > availableWidth) {
                titleHolder.deleteAllText.setMaxWidth(((int) availableWidth) / 2);
            } else if (titleTextWidth > availableWidth / 2.0f && deleteTextWidth > availableWidth / 2.0f) {
                titleHolder.deleteAllText.setMaxWidth(((int) availableWidth) / 2);
            } else {
                titleHolder.deleteAllText.setMaxWidth(Integer.MAX_VALUE);
            }
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("SearchHistoryAdapter", "deleteTextWidth = " + deleteTextWidth + " realScreenWidth = " + availableWidth + " titleWidth = " + titleTextWidth);
            }
            // Runs after the next layout pass, when getWidth returns the laid-out width, and
            // removes itself at the end so it acts once per bind; each bind registers a new
            // listener.
            titleHolder.deleteAllLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int pageMargin = HistoryTokens.getValue(SearchHistoryAdapter.this.context, HistoryTokens.pageMargin());
                    int iconBoundWidth = HistoryTokens.getValue(SearchHistoryAdapter.this.context, HistoryTokens.iconBoundWidth());
                    // With a delete icon the offset is width - pageMargin + iconBoundWidth, e.g.
                    // 200 - 48 + 24 = 176; without one it is width - titleMargin, e.g. 200 - 24 =
                    // 176.
                    if (SearchHistoryAdapter.this.hasDeleteIcon) {
                        SearchHistoryAdapter.this.tagOffset = titleHolder.deleteAllLayout.getWidth() - pageMargin + iconBoundWidth;
                    } else {
                        SearchHistoryAdapter.this.tagOffset = titleHolder.deleteAllLayout.getWidth() - titleMargin;
                    }
                    // Outside edit mode the delete-all label is shifted out of view
                    if (!SearchHistoryAdapter.this.editMode) {
                        ViewCompatUtils.setTranslationX(titleHolder.deleteAllLayout, -SearchHistoryAdapter.this.tagOffset);
                    }
                    // Removing START_OF unties the title from the delete-all layout, and an
                    // explicit width keeps it from overlapping. Example: screen 1080, margin 48,
                    // delete-all width 200 and 6dp as 18px give 984 - 200 - 18 = 766.
                    if (SearchHistoryAdapter.this.layoutResetPending) {
                        if (titleHolder.deleteAllLayout == null) {
                            return;
                        }
                        RelativeLayout.LayoutParams textParams = (RelativeLayout.LayoutParams) titleHolder.titleText.getLayoutParams();
                        textParams.removeRule(RelativeLayout.START_OF);
                        int maxWidth = (int) (((float) (ScreenUtils.getScreenWidth(SearchHistoryAdapter.this.context) - (HistoryTokens.getValue(SearchHistoryAdapter.this.context, HistoryTokens.pageMargin()) * 2))) - titleHolder.deleteAllLayout.getWidth() - DensityUtils.dp2px(SearchHistoryAdapter.this.context, 6.0f));
                        textParams.width = maxWidth;
                        titleHolder.titleText.setLayoutParams(textParams);
                        SearchHistoryAdapter.this.layoutResetPending = false;
                    }
                    titleHolder.deleteAllLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
            // The label slides in only when not already in edit mode, but the listener is notified
            // in both modes.
            titleHolder.deleteAllLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SearchHistoryAdapter.this.editMode) {
                        SearchHistoryAdapter.this.setDeleteAllTitle(true, titleHolder.deleteAllLayout, titleHolder.deleteAllText, titleHolder.titleText);
                    }
                    SearchHistoryAdapter.this.listener.onDeleteAll();
                }
            });
            // The title tap is reported as a non-edit, non-long click at the title's current
            // adapter position.
            titleHolder.titleLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHistoryAdapter.this.listener.onItemAction(titleHolder.getAdapterPosition(), false, false);
                }
            });
            // Cleared right after use so later rebinds do not slide the label again.
            if (this.titleAnimPending) {
                setDeleteAllTitle(false, titleHolder.deleteAllLayout, titleHolder.deleteAllText, titleHolder.titleText);
                this.titleAnimPending = false;
            }
            if (this.deleteAllAnimating) {
                // Fades the whole title row out over 350ms; on end alpha returns to 1 and the
                // label slides back, so the row is visible again after the animation. Only the end
                // callback does work.
                TouchFeedbackAnimator.animateAlpha(titleHolder.titleLayout, 1.0f, 0.0f, 350L, TouchFeedbackAnimator.easeInterpolator, new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        titleHolder.titleLayout.setAlpha(1.0f);
                        SearchHistoryAdapter.this.setDeleteAllTitle(false, titleHolder.deleteAllLayout, titleHolder.deleteAllText, titleHolder.titleText);
                    }

                    @Override
                    public void onAnimationStart(Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {
                    }
                });
            }
            if (LogUtils2.debugEnabled) {
                LogUtils2.log("SearchHistoryAdapterbindSearchHistoryTitleHolder_isStartDeleteAllAnim return");
            }
            adjustTitleHeight(titleHolder.titleText);
        }
        bindItemHolder(holder, tag);
    }

    /**
     * List mode only. The post lets getMeasuredHeight return the laid-out title height. Container
     * height is item count times rowHeight plus that height, e.g. 4 items, rowHeight 120 and title
     * 60 give 540; the title entry itself is counted among the 4.
     */
    private void adjustTitleHeight(final TextView titleTextView) {
        if (!this.tagMode) {
            titleTextView.post(new Runnable() {
                @Override
                public void run() {
                    int titleHeight = titleTextView.getMeasuredHeight();
                    ViewCompatUtils.setHeight(SearchHistoryAdapter.this.titleContainer, (ArrayUtils.size(SearchHistoryAdapter.this.items) * SearchHistoryAdapter.this.rowHeight) + titleHeight);
                    if (LogUtils2.debugEnabled) {
                        LogUtils2.info("SearchHistoryAdapter", "list mode height" + (ArrayUtils.size(SearchHistoryAdapter.this.items) * SearchHistoryAdapter.this.rowHeight) + "titleHeight" + titleHeight);
                    }
                }
            });
        }
    }

    /**
     * Does nothing if either delete-all view is null. Distance = (2 × label width - tagOffset -
     * deleteIconSpacing) × sign, where sign is -1 only in an RTL layout with direction enabled;
     * e.g. label 150, tagOffset 176, spacing 39 gives 85. deleteEdit true passes positions 0 then
     * -width and alpha 0 then 1; false passes them reversed. The label width is its current
     * rendered width, 0 before layout.
     */
    public void setDeleteAllTitle(boolean deleteEdit, View deleteAllLayout, TextView deleteAllText, TextView titleTextView) {
        if (deleteAllLayout != null && deleteAllText != null) {
            float textWidth = (float) deleteAllText.getWidth();
            if (LogUtils2.debugEnabled) {
                LogUtils2.debug("SearchHistoryAdapter", "setDeleteAllTitle-----------deleteTextWidth = " + textWidth);
            }
            int sign = 1;
            if (LayoutDirectionUtils.isLayoutRtl(this.context) && this.directionEnabled) {
                sign = -1;
            }
            float width = ((textWidth * 2.0f) - this.tagOffset - deleteIconSpacing) * sign;
            TouchFeedbackAnimator.playTranslationAnimation(deleteAllLayout, deleteAllText, deleteEdit ? 0.0f : -width, deleteEdit ? -width : 0.0f, deleteEdit ? 0.0f : 1.0f, deleteEdit ? 1.0f : 0.0f, 150L);
            // The title offset animation and container height update run only when a title view is
            // given.
            if (titleTextView != null) {
                SearchHistoryStyle.animateTitleOffset(titleTextView, this.tagOffset, deleteEdit);
                adjustTitleHeight(titleTextView);
            }
        }
    }

    /**
     * Tag mode sizes and animates each chip; list mode binds a plain row with a delete icon.
     */
    private void bindItemHolder(RecyclerView.ViewHolder holder, final SearchTag tag) {
        if (!(holder instanceof SearchHistoryItemViewHolder)) {
            if (LogUtils2.debugEnabled) {
                LogUtils2.log("SearchHistoryAdapterbindSearchHistoryItemHolder no instanceof SearchHistoryItemHolder return");
            }
        } else if (this.tagMode) {
            final SearchHistoryItemViewHolder tagHolder = (SearchHistoryItemViewHolder) holder;
            // Extra width added to a chip at large font-scale levels; it stays 0 at other levels.
            int deleteSpan = 0;
            if (this.hasDeleteIcon) {
                tagHolder.deleteIcon.setImageDrawable(this.deleteIcon);
            }
            tagHolder.applyThemeColors(tagHolder, this.showCloseIcon, this.expandable, this.deleteVisible);
            // Larger font scale levels adjust the tag height and the maximum tag width
            int fontLevel = TouchFeedbackAnimator.getFontScaleLevel(this.context);
            // Level 4 on a large-screen foldable sets a taller chip and span; with a delete icon
            // on a foldable the icon span then replaces it, since the later assignment wins. Level
            // 5 changes nothing on non-foldables. Levels 6 and 7 always apply their height and
            // span. maxWidth is a field, so once widened it stays widened for later binds until
            // setBaseWidth resets it.
            if (fontLevel == 4) {
                if (ColorResUtils.isLargeScreen(this.context) && FoldableUtils.isFoldable()) {
                    ViewCompatUtils.setHeight(tagHolder.itemLayout, HistoryTokens.getValue(this.context, HistoryTokens.tagHeightLevel4Large()));
                    deleteSpan = HistoryTokens.getValue(this.context, HistoryTokens.deleteSpanLarge());
                    this.maxWidth = this.baseWidth + deleteSpan;
                }
                if (this.hasDeleteIcon) {
                    if (FoldableUtils.isFoldable()) {
                        deleteSpan = HistoryTokens.getValue(this.context, HistoryTokens.deleteIconSpanLevel4());
                        this.maxWidth = this.baseWidth + deleteSpan;
                    }
                }
            } else if (fontLevel == 5) {
                if (FoldableUtils.isFoldable()) {
                    if (ColorResUtils.isLargeScreen(this.context)) {
                        ViewCompatUtils.setHeight(tagHolder.itemLayout, HistoryTokens.getValue(this.context, HistoryTokens.tagHeightLevel5Large()));
                        deleteSpan = HistoryTokens.getValue(this.context, HistoryTokens.deleteSpanLarge());
                        this.maxWidth = this.baseWidth + deleteSpan;
                    } else {
                        ViewCompatUtils.setHeight(tagHolder.itemLayout, HistoryTokens.getValue(this.context, HistoryTokens.tagHeightLevel5()));
                        deleteSpan = HistoryTokens.getValue(this.context, HistoryTokens.deleteSpanLevel5());
                        this.maxWidth = this.baseWidth + deleteSpan;
                    }
                    if (this.hasDeleteIcon) {
                        deleteSpan = HistoryTokens.getValue(this.context, HistoryTokens.deleteIconSpanLevel5());
                        this.maxWidth = this.baseWidth + deleteSpan;
                    }
                }
            } else if (fontLevel == 6) {
                ViewCompatUtils.setHeight(tagHolder.itemLayout, HistoryTokens.getValue(this.context, HistoryTokens.tagHeightLevel6()));
                deleteSpan = HistoryTokens.getValue(this.context, HistoryTokens.deleteSpanLevel6());
                this.maxWidth = this.baseWidth + deleteSpan;
            } else if (fontLevel == 7) {
                ViewCompatUtils.setHeight(tagHolder.itemLayout, HistoryTokens.getValue(this.context, HistoryTokens.tagHeightLevel7()));
                deleteSpan = HistoryTokens.getValue(this.context, HistoryTokens.deleteSpanLevel7());
                this.maxWidth = this.baseWidth + deleteSpan;
            }
            int textColor = this.tagTextColor;
            if (textColor != -1) {
                TextColorUtils.setTextColor(this.context, tagHolder.itemText, textColor);
            }
            // Leaves itemPadding on each side of the text inside the chip.
            tagHolder.itemText.setMaxWidth(this.maxWidth - (itemPadding * 2));
            tagHolder.itemText.setText(tag.getText());
            TextStyleUtils.applyEmphasisStyle(tagHolder.itemText);
            // Chip width is text width plus both paddings plus deleteSpan, capped at maxWidth:
            // text 180, padding 24, span 0 and maxWidth 300 give 228, while text 400 gives 448,
            // capped to 300.
            int minWidth = Math.min(((int) tagHolder.itemText.getPaint().measureText(tag.getText())) + (itemPadding * 2) + deleteSpan, this.maxWidth);
            ViewCompatUtils.setWidth(tagHolder.itemView, minWidth);
            // 4 is View.INVISIBLE, which keeps the chip's space in the layout; 0 is View.VISIBLE.
            if (!tag.isVisible()) {
                ViewCompatUtils.setVisibility(tagHolder.itemView, 4);
            } else {
                ViewCompatUtils.setVisibility(tagHolder.itemView, 0);
                // During delete-all the icon shows, the text is placed at its edit-mode shift and
                // the hide animation plays; the return skips the rest of the method, including the
                // accessibility delegate and the click listeners below.
                if (this.deleteAllAnimating) {
                    ViewCompatUtils.setVisibility(tagHolder.deleteIcon, 0);
                    tagHolder.itemText.setTranslationX((float) (translationDistance * this.directionSign));
                    TouchFeedbackAnimator.playHideAnimation(tagHolder.itemLayout, this.tagMode);
                    return;
                }
                // Entering edit mode passes shift 0 then translationDistance × directionSign with
                // icon alpha 0 then 1; leaving reverses them. With distance 30 in LTR the end
                // shift is -30.
                if (this.animateOnChange) {
                    ViewCompatUtils.setVisibility(tagHolder.deleteIcon, 0);
                    TextView textView = tagHolder.itemText;
                    ImageView imageView = tagHolder.deleteIcon;
                    boolean editing = this.editMode;
                    TouchFeedbackAnimator.playTranslationAnimation(textView, imageView, editing ? 0.0f : (float) (translationDistance * this.directionSign), editing ? (float) (translationDistance * this.directionSign) : 0.0f, editing ? 0.0f : 1.0f, editing ? 1.0f : 0.0f, 200L);
                } else {
                    // Without animation the final state is set directly, and the icon is GONE
                    // outside edit mode so it takes no space.
                    TextView textView = tagHolder.itemText;
                    boolean editing = this.editMode;
                    textView.setTranslationX(editing ? (float) (translationDistance * this.directionSign) : 0.0f);
                    ViewCompatUtils.setVisibility(tagHolder.deleteIcon, editing ? View.VISIBLE : View.GONE);
                }
                // Chips not mid expand or close-up get full alpha, undoing any alpha left on a
                // reused view.
                if (!tag.isStartExpand() && !tag.isStartCloseUp()) {
                    ViewCompatUtils.setAlpha(tagHolder.itemView, 1.0f);
                }
                // Both expand and close-up flags are one-shot and cleared on this bind whether or
                // not the animation ran, so a later rebind does not replay it; without animation
                // the alpha snaps to the end value.
                if (tag.isStartExpand()) {
                    if (this.animationEnabled) {
                        if (LogUtils2.debugEnabled) {
                            LogUtils2.debug("SearchHistoryAdapter", "isStartExpand isExecuteAnim ");
                        }
                        TouchFeedbackAnimator.fadeOutAndHide(tagHolder.itemView, 0.0f, 1.0f, 200L, TouchFeedbackAnimator.standardInterpolator, false);
                        tag.setStartExpand(false);
                    } else {
                        tagHolder.itemView.setAlpha(1.0f);
                        tag.setStartExpand(false);
                    }
                }
                if (tag.isStartCloseUp()) {
                    if (this.animationEnabled) {
                        if (LogUtils2.debugEnabled) {
                            LogUtils2.debug("SearchHistoryAdapter", "isStartCloseUp isExecuteAnim ");
                        }
                        TouchFeedbackAnimator.fadeOutAndHide(tagHolder.itemView, 1.0f, 0.0f, 200L, TouchFeedbackAnimator.standardInterpolator, true);
                        tag.setStartCloseUp(false);
                    } else {
                        tagHolder.itemView.setAlpha(0.0f);
                        tag.setStartCloseUp(false);
                    }
                }
                // The description is the tag text, plus the delete string in edit mode; the node
                // reports itself as a Button and offers the long-click action only outside edit
                // mode, matching the long-click listener.
                ViewCompat.setAccessibilityDelegate(tagHolder.itemLayout, new AccessibilityDelegateCompat() {
                    @Override
                    public void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat nodeInfo) {
                        super.onInitializeAccessibilityNodeInfo(host, nodeInfo);
                        StringBuilder contentDescription = new StringBuilder();
                        contentDescription.append(tag.getText());
                        if (SearchHistoryAdapter.this.editMode) {
                            contentDescription.append(",");
                            contentDescription.append(ColorResUtils.getString(SearchHistoryAdapter.this.context, R.string.torviria_search_history_delete));
                        }
                        nodeInfo.setContentDescription(contentDescription.toString());
                        nodeInfo.setClassName(Button.class.getName());
                        if (SearchHistoryAdapter.this.editMode) {
                            nodeInfo.setLongClickable(false);
                            nodeInfo.removeAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                            return;
                        }
                        nodeInfo.setLongClickable(true);
                        nodeInfo.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_LONG_CLICK);
                    }
                });
            }
            // Passes the current editMode, so a tap in edit mode reaches the listener flagged as
            // an edit action. getAdapterPosition is read at click time and can be
            // RecyclerView.NO_POSITION while the holder is being removed.
            tagHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHistoryAdapter.this.listener.onItemAction(tagHolder.getAdapterPosition(), SearchHistoryAdapter.this.editMode, false);
                }
            });
            tagHolder.itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Long presses are reported only outside edit mode, where the event is
                    // consumed. Otherwise returning false leaves it unconsumed.
                    if (!SearchHistoryAdapter.this.editMode) {
                        SearchHistoryAdapter.this.listener.onItemAction(tagHolder.getAdapterPosition(), false, true);
                        return true;
                    }
                    return false;
                }
            });
            TouchFeedbackAnimator.enableTouchFeedback(tagHolder.itemLayout);
            // A chip whose layout carries the long-click tag is set back to normal scale on
            // rebind.
            if (StringUtils.isEqual((String) ViewCompatUtils.getTag(tagHolder.itemLayout, R.id.torviria_vsearchhistory_tag_long_click_key), "long_click_tag")) {
                ViewCompatUtils.setScale(tagHolder.itemLayout, 1.0f);
                tagHolder.itemLayout.setScaleY(1.0f);
                tagHolder.itemLayout.setScaleX(1.0f);
            }
        } else {
            // A new ClickDrawable is built each bind; in edit mode the background is null, so the
            // row has no press feedback.
            final SearchHistoryItemViewHolder listHolder = (SearchHistoryItemViewHolder) holder;
            ClickDrawable clickDrawable = new ClickDrawable(this.context);
            listHolder.itemView.setBackground(this.editMode ? null : clickDrawable);
            listHolder.itemText.setVisibility(View.VISIBLE);
            listHolder.itemText.setText(tag.getText());
            listHolder.deleteIcon.setContentDescription(ColorResUtils.getString(this.context, R.string.torviria_search_history_delete));
            TextStyleUtils.applyNormalStyle(listHolder.itemText);
            ViewCompatUtils.setAccessibilityButton(listHolder.deleteIcon);
            // Row taps are ignored in edit mode, while the delete icon always reports editMode
            // true.
            listHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!SearchHistoryAdapter.this.editMode) {
                        SearchHistoryAdapter.this.listener.onItemAction(listHolder.getAdapterPosition(), false, false);
                    }
                }
            });
            listHolder.deleteIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SearchHistoryAdapter.this.listener.onItemAction(listHolder.getAdapterPosition(), true, false);
                }
            });
            // Plays the same delete-all hide animation as tag chips, but list rows continue with
            // their listeners set.
            if (this.deleteAllAnimating) {
                TouchFeedbackAnimator.playHideAnimation(listHolder.itemLayout, this.tagMode);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != 1) {
            int layoutId;
            if (this.tagMode) {
                layoutId = R.layout.torviria_search_history_tag_item_layout;
            } else {
                layoutId = R.layout.torviria_search_history_list_item_layout;
            }
            View contentView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            return new SearchHistoryItemViewHolder(contentView, this);
        }
        View titleView = LayoutInflater.from(parent.getContext()).inflate(R.layout.torviria_search_history_title_item_layout, parent, false);
        return new SearchHistoryTitleViewHolder(titleView, this.hasDeleteIcon);
    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        super.onViewRecycled(holder);
        holder.itemView.clearAnimation();
    }

    public boolean isShowCloseIcon() {
        return this.showCloseIcon;
    }

    public boolean isDeleteVisible() {
        return this.deleteVisible;
    }
}
