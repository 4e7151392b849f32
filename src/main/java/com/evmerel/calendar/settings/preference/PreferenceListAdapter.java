/*
 * Fills a RecyclerView with rows built from a list of PreferenceData records, one row per record.
 * getItemViewType returns each record's viewType, onCreateViewHolder builds the matching view for
 * types 0 to 7, and onBindViewHolder copies the record's texts, targets and listeners onto that
 * view. After the type-specific step, each bind may attach a row click callback and accessibility
 * labels, then applies the one-time highlight and the enabled flag. The PreferenceStore passed to
 * the constructor goes into every preference view the adapter creates, and a Handler delays
 * checkbox updates until releaseHandler clears it.
 */
package com.evmerel.calendar.settings.preference;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.view.CalendarListHeading;
import com.torviria.widget.components.switches.VLoadingMoveBoolButton;
import com.torviria.widget.listitem.VListContent;
import com.torviria.widget.listitem.VListHeading;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;
import highlight.HighlightHelper;
import app.listener.SwitchListener;

import java.util.List;

public class PreferenceListAdapter extends RecyclerView.Adapter {
    private boolean accessibilityMode;
    /**
     * Read once in the constructor, so rows bound later follow the card-style setting as it was
     * then, not any later change to it.
     */
    private boolean cardStyle;
    /**
     * Starts true; the checkbox switch listener overwrites it each time a bound checkbox starts
     * changing, and outside code can read or set it.
     */
    private boolean checkedState;
    private Context context;
    private Handler handler;
    private HighlightHelper highlightHelper;
    /**
     * -1 means no row is highlighted; set it through setHighlightPosition before the rows are
     * bound.
     */
    private int highlightPosition;
    /**
     * Set after the first highlight and never cleared here, so at most one highlight runs per
     * adapter instance.
     */
    private boolean highlighted;
    private OnItemBoundListener itemListener;
    /**
     * Raw list whose elements are cast to PreferenceData; it stays null until setPreferences, and
     * getItemCount and getItemViewType treat null as an empty list.
     */
    private List preferences;
    private PreferenceStore store;

    /**
     * Creates the Handler on the calling thread's Looper, so the adapter must be built on a thread
     * that has one, normally the main thread.
     */
    public PreferenceListAdapter(Context context, PreferenceStore store) {
        this.highlightPosition = -1;
        this.highlighted = false;
        this.cardStyle = CommonUtils.isCardStyleEnabled();
        this.handler = null;
        this.checkedState = true;
        this.store = store;
        this.context = context;
        this.highlightHelper = new HighlightHelper(context);
        this.handler = new Handler();
    }

    /**
     * Highlights the row at highlightPosition once. In card style the shape follows the card
     * position: first gives type 2, end gives 3 and single gives 1; middle rows, unknown card
     * types and every row outside card style use 4. Example: in card style with highlightPosition
     * 5, binding row 5 with cardType 4 calls highlight with 1, and later binds of row 5 do
     * nothing.
     */
    private void applyHighlight(View view, int position, int cardType) {
        if (position == this.highlightPosition && this.highlightPosition >= 0) {
            if (this.highlightHelper == null) {
                return;
            }
            if (this.highlighted) {
                return;
            }
            int highlightType = 4;
            if (this.cardStyle) {
                if (cardType == PreferenceData.CARD_TYPE_FIRST) {
                    highlightType = 2;
                } else if (cardType == PreferenceData.CARD_TYPE_END) {
                    highlightType = 3;
                } else if (cardType == PreferenceData.CARD_TYPE_SINGLE) {
                    highlightType = 1;
                }
            }

            this.highlightHelper.highlight(view, highlightType);
            this.highlighted = true;
        }

    }

    /**
     * Outside card style this only adds the plain click background, and only when clickBackground
     * is true, so checkbox rows get none. In card style, cardType 1 to 4 sets exactly one of the
     * first, middle, end or single flags, in that order; any other cardType leaves the background
     * as it was.
     */
    private void applyCardStyle(VListContent content, int cardType, boolean clickBackground, boolean showDivider) {
        if (!this.cardStyle) {
            if (clickBackground) {
                Utils.applyClickBackground(this.context, content);
            }

        } else {
            if (cardType == 1) {
                CardBackgroundUtils.applyCardListItem(content, true, false, false, false, showDivider);
            } else if (cardType == 2) {
                CardBackgroundUtils.applyCardListItem(content, false, true, false, false, showDivider);
            } else if (cardType == PreferenceData.CARD_TYPE_END) {
                CardBackgroundUtils.applyCardListItem(content, false, false, true, false, showDivider);
            } else if (cardType == PreferenceData.CARD_TYPE_SINGLE) {
                CardBackgroundUtils.applyCardListItem(content, false, false, false, true, showDivider);
            }

        }
    }

    /**
     * Acts only in card style: it hides the divider and replaces all padding, with the top padding
     * taken from the dimension for type 8, 12 or 16. Any other paddingType keeps the view's
     * current top padding; left, right and bottom become 0 in every case.
     */
    private void applyItemPadding(View view, int paddingType) {
        if (this.cardStyle) {
            view.findViewById(R.id.divider).setVisibility(View.GONE);
            int paddingTop = view.getPaddingTop();
            if (paddingType != PreferenceData.CARD_ITEM_PADDING_TYPE_8) {
                if (paddingType != PreferenceData.CARD_ITEM_PADDING_TYPE_12) {
                    if (paddingType == PreferenceData.CARD_ITEM_PADDING_TYPE_16) {
                        paddingTop = this.context.getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin);
                    }
                } else {
                    paddingTop = this.context.getResources().getDimensionPixelSize(R.dimen.event_info_top_margin);
                }
            } else {
                paddingTop = this.context.getResources().getDimensionPixelSize(R.dimen.reminder_base_top_margin_2);
            }

            view.setPadding(0, paddingTop, 0, 0);
        }
    }

    /**
     * Only stores the reference; the caller must notify the adapter before the RecyclerView
     * redraws, and later edits to the same list appear on the next bind.
     */
    public void setPreferences(List preferences) {
        this.preferences = preferences;
    }

    /**
     * Returns null for a position outside 0 to size - 1 rather than throwing; setPreferences must
     * have been called first.
     */
    public Object getItem(int position) {
        Object item;
        if (position < this.preferences.size() && position >= 0) {
            item = this.preferences.get(position);
        } else {
            item = null;
        }

        return item;
    }

    @Override
    public int getItemCount() {
        return this.preferences == null ? 0 : this.preferences.size();
    }

    /**
     * A null list or a null entry gives type 0, the heading row.
     */
    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        if (this.preferences == null) {
            return 0;
        }
        PreferenceData data = (PreferenceData) this.preferences.get(position);
        if (data != null) {
            viewType = data.viewType;
        }

        return viewType;
    }

    public List getPreferences() {
        return this.preferences;
    }

    public boolean isAccessibilityMode() {
        return this.accessibilityMode;
    }

    public void setAccessibilityMode(boolean accessibilityMode) {
        this.accessibilityMode = accessibilityMode;
    }

    public boolean isCheckedState() {
        return this.checkedState;
    }

    /**
     * Each holder cast below matches the view onCreateViewHolder built, because both are chosen by
     * the record's viewType, which getItemViewType returned for this position.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final PreferenceData data = (PreferenceData) this.preferences.get(position);
        String subTitle = data.subTitle;
        String summary = data.summary;
        Intent intent = data.intent;
        Bundle bundle = data.bundle;
        Class activityCls = data.activityCls;
        Class fragmentCls = data.fragmentCls;
        String value = data.value;
        String dialogTitle = data.dialogTitle;
        String title = data.title;
        String key = data.key;
        int widgetType = data.widgetType;
        boolean enable = data.enable;
        CalPreference.OnClickCallback clickListener = data.onPreferenceClickListener;
        CalPreference.OnChangeCallback changeListener = data.onPreferenceChangeListener;
        switch (data.viewType) {
            // Heading row: sets the title and removes accessibility actions; in card style it also
            // gets the settings start and end margin.
            case 0:
                HeadingViewHolder headingHolder = (HeadingViewHolder) holder;
                headingHolder.heading.setTitle(title);
                AccessibilityDelegateUtils.disableAccessibilityAction(headingHolder.heading);
                if (this.cardStyle) {
                    headingHolder.heading.setMarginStartAndEnd(
                            this.context.getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end));
                }
                break;
            case 1:
                PreferenceViewHolder preferenceHolder = (PreferenceViewHolder) holder;
                preferenceHolder.preference.setKey(key);
                preferenceHolder.preference.setTitle(title);
                // Holders are reused for other rows, so an empty subtitle or summary is written as
                // "" to clear the text left from a previous row.
                if (!TextUtils.isEmpty(subTitle)) {
                    preferenceHolder.preference.setSubtitle(subTitle);
                } else {
                    preferenceHolder.preference.setSubtitle("");
                }

                if (!TextUtils.isEmpty(summary)) {
                    preferenceHolder.preference.setSummary(summary);
                } else {
                    preferenceHolder.preference.setSummary("");
                }

                preferenceHolder.preference.setWidgetType(data.widgetType);
                preferenceHolder.preference.setIntent(intent);
                preferenceHolder.preference.setBundle(bundle);
                preferenceHolder.preference.setActivityCls(activityCls);
                preferenceHolder.preference.setFragmentCls(fragmentCls);
                if (clickListener != null) {
                    preferenceHolder.preference.setOnPreferenceClickListener(clickListener);
                }

                if (changeListener != null) {
                    preferenceHolder.preference.setOnPreferenceChangeListener(changeListener);
                }

                preferenceHolder.preference.setPreferenceData(data);
                // Plain preference rows get the click background outside card style and a divider
                // in card style.
                this.applyCardStyle(preferenceHolder.preference, data.cardType, true, true);
                break;
            case 2:
                ListViewHolder listHolder = (ListViewHolder) holder;
                listHolder.preference.setKey(key);
                listHolder.preference.setTitle(title);
                if (!TextUtils.isEmpty(summary)) {
                    listHolder.preference.setSummary(summary);
                } else {
                    listHolder.preference.setSummary("");
                }

                // Unlike type 1, the subtitle is passed as it is, even when empty or null.
                listHolder.preference.setSubtitle(subTitle);
                listHolder.preference.setWidgetType(widgetType);
                if (!TextUtils.isEmpty(value)) {
                    listHolder.preference.setValue(value);
                }

                if (!TextUtils.isEmpty(dialogTitle)) {
                    listHolder.preference.setDialogTitle(dialogTitle);
                }

                if (changeListener != null) {
                    listHolder.preference.setOnPreferenceChangeListener(changeListener);
                }

                if (clickListener != null) {
                    listHolder.preference.setOnPreferenceClickListener(clickListener);
                }

                listHolder.preference.setPreferenceData(data);
                this.applyCardStyle(listHolder.preference, data.cardType, true, true);
                break;
            case 3:
                // Checkbox row: the switch accessibility helper gets a listener that records the
                // changing state in checkedState and applies the final state after a delay.
                CheckBoxViewHolder checkBoxHolder = (CheckBoxViewHolder) holder;
                final CalCheckBoxPreference checkBoxPreference = checkBoxHolder.checkBoxPreference;
                checkBoxPreference.setKey(key);
                checkBoxPreference.setTitle(title);
                checkBoxPreference.setSubtitle(subTitle);
                VLoadingMoveBoolButton checkButton = checkBoxPreference.getCheckButton();
                AccessibilityDelegateUtils.setupSwitchAccessibilityDetail(
                        this.context, checkBoxPreference, checkButton, true, new SwitchListener() {

                            @Override
                            public void onCheckedChanging(boolean checked) {
                                // checkedState is a single field for the whole adapter: whether
                                // TalkBack handles the clicks, as the last bound checkbox row says.
                                checkedState = checked;
                            }

                            @Override
                            public void onCheckedChanged(final boolean canChange) {
                                // The state a TalkBack click gave the row. Applied 150 ms later
                                // on the handler's thread. Runnables still pending when
                                // releaseHandler runs are dropped.
                                handler.postDelayed(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                checkBoxPreference.canChangeValue(canChange);
                                            }
                                        },
                                        150L);
                            }
                        });
                if (changeListener != null) {
                    checkBoxHolder.checkBoxPreference.setOnPreferenceChangeListener(changeListener);
                }

                // The checked state is taken from valueB on every bind, so the record, not the
                // reused view, decides it.
                checkBoxHolder.checkBoxPreference.setCheckBox(data.valueB);
                checkBoxHolder.checkBoxPreference.setPreferenceData(data);
                // Checkbox rows get neither the plain click background nor a card divider.
                this.applyCardStyle(checkBoxHolder.checkBoxPreference, data.cardType, false, false);
                break;
            case 4:
                RedDotViewHolder redDotHolder = (RedDotViewHolder) holder;
                redDotHolder.redDotPreference.setKey(key);
                redDotHolder.redDotPreference.setTitle(title);
                redDotHolder.redDotPreference.setWidgetType(widgetType);
                redDotHolder.redDotPreference.setPreferenceData(data);
                // Clears an empty subtitle and summary the same way type 1 does.
                if (TextUtils.isEmpty(subTitle)) {
                    redDotHolder.redDotPreference.setSubtitle("");
                } else {
                    redDotHolder.redDotPreference.setSubtitle(subTitle);
                }

                if (!TextUtils.isEmpty(summary)) {
                    redDotHolder.redDotPreference.setSummary(summary);
                } else {
                    redDotHolder.redDotPreference.setSummary("");
                }

                if (clickListener != null) {
                    redDotHolder.redDotPreference.setOnPreferenceClickListener(clickListener);
                }

                this.applyCardStyle(redDotHolder.redDotPreference, data.cardType, true, true);
                break;
            case 5:
                SpacerViewHolder spacerHolder = (SpacerViewHolder) holder;
                // Spacer rows only receive card-style padding; outside card style the inflated
                // layout stays as it is.
                this.applyItemPadding(spacerHolder.view, data.cardItemPaddingType);
                break;
            case 6:
                // Tip text row: the title is shown in the tip colour with weight 60 when the OS 4
                // feature is on and 65 otherwise, and its size is a dimension applied in pixels
                // (unit 0, TypedValue.COMPLEX_UNIT_PX).
                TextViewHolder textHolder = (TextViewHolder) holder;
                textHolder.textView.setText(title);
                textHolder.textView.setTextColor(ContextCompat.getColor(this.context, R.color.default_tip_color));
                int weight;
                if (!CommonUtils.isFeatureForOs4()) {
                    weight = 65;
                } else {
                    weight = 60;
                }

                textHolder.textView.setTypeface(TextPaintUtil.getWeightTypeface(weight));
                textHolder.textView.setTextSize(
                        0, this.context.getResources().getDimension(R.dimen.preference_list_adapter_text_size));
                // Horizontal padding is the info padding outside card style and the settings
                // margin in card style; top and bottom both use the base horizontal margin.
                if (!this.cardStyle) {
                    textHolder.textView.setPadding(
                            this.context.getResources().getDimensionPixelSize(R.dimen.add_info_horizontal_padding),
                            this.context.getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin),
                            this.context.getResources().getDimensionPixelSize(R.dimen.add_info_horizontal_padding),
                            this.context.getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin));
                } else {
                    textHolder.textView.setPadding(
                            this.context.getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end),
                            this.context.getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin),
                            this.context.getResources().getDimensionPixelSize(R.dimen.calendar_settings_margin_start_and_end),
                            this.context.getResources().getDimensionPixelSize(R.dimen.reminder_base_horizontal_margin));
                }
                break;
            case 7:
                // Span row: setText receives the SpannableString with its spans; only non-card
                // style adds left and right padding.
                SpanViewHolder spanHolder = (SpanViewHolder) holder;
                spanHolder.spanTextView.setText(data.spanTitle);
                spanHolder.spanTextView.setTypeface(TextPaintUtil.getWeightTypeface(60));
                if (!this.cardStyle) {
                    spanHolder.spanTextView.setPadding(
                            this.context.getResources().getDimensionPixelSize(R.dimen.preference_list_adapter_padding_left),
                            0,
                            this.context.getResources().getDimensionPixelSize(R.dimen.preference_list_adapter_padding_left),
                            0);
                }
                break;
            default:
                break;
        }

        // Applies only when the row view is a CalPreference.
        if (holder.itemView instanceof CalPreference) {
            // Checkbox records (viewType 3) get no row click listener. The listener reads
            // getLayoutPosition at click time, not the bound position, so it reports where the row
            // is when clicked.
            if (this.itemListener != null && data.viewType != 3) {
                holder.itemView.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                itemListener.onItemBound(view, holder.getLayoutPosition());
                            }
                        });
            }

            // These four keys get a spoken click label from R.string.change_speak.
            if ("preferences_first_day_of_week".equals(key)
                    || "preference_default_month_view".equals(key)
                    || "preferences_vivo_calendar_type".equals(key)
                    || "preferences_home_tz".equals(key)) {
                AccessibilityDelegateUtils.setClickActionLabel(
                        holder.itemView, this.context.getString(R.string.change_speak));
            }
        }

        // A heading whose title equals the home time zone prompt loses its accessibility actions.
        if (holder.itemView instanceof VListHeading
                && this.context.getString(R.string.timezone_home_prompt_v2).equals(title)) {
            AccessibilityDelegateUtils.disableAccessibilityAction(holder.itemView);
        }

        // Highlight and enabled state come last, so they apply to every view type.
        this.applyHighlight(holder.itemView, position, data.cardType);
        holder.itemView.setEnabled(enable);
    }

    /**
     * Builds a new view for each type with no parent; the heading, the text row and types 1, 3 and
     * 4 get match_parent width and wrap_content height (-1, -2). A viewType outside 0 to 7 returns
     * null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Object holder = null;
        switch (viewType) {
            case 0:
                CalendarListHeading heading = new CalendarListHeading(this.context);
                holder = new HeadingViewHolder(heading);
                break;
            case 1:
                // Each preference view receives the adapter's shared PreferenceStore.
                CalPreference preference = new CalPreference(this.context, this.store);
                preference.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                holder = new PreferenceViewHolder(preference);
                break;
            case 2:
                CalListPreference listPreference = new CalListPreference(this.context, this.store);
                holder = new ListViewHolder(listPreference);
                break;
            case 3:
                CalCheckBoxPreference checkBoxPreference = new CalCheckBoxPreference(this.context, this.store, false);
                checkBoxPreference.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                holder = new CheckBoxViewHolder(checkBoxPreference);
                break;
            case 4:
                CalRedDotPreference redDotPreference = new CalRedDotPreference(this.context, this.store);
                redDotPreference.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
                holder = new RedDotViewHolder(redDotPreference);
                break;
            case 5:
                // Inflated with no parent, so the layout attributes of its root are not applied.
                View spacerView =
                        LayoutInflater.from(this.context).inflate(R.layout.preference_spacer_item, (ViewGroup) null);
                holder = new SpacerViewHolder(spacerView);
                break;
            case 6:
                TextView textView = new TextView(this.context);
                holder = new TextViewHolder(textView);
                break;
            case 7:
                View spanView = LayoutInflater.from(this.context).inflate(R.layout.preference_span_item, null);
                holder = new SpanViewHolder(spanView);
            default:
                break;
        }

        return (RecyclerView.ViewHolder) holder;
    }

    /**
     * Scans the list in order and returns the first index whose key equals the given key, or -1
     * when the key or list is null or nothing matches. Example: keys [null, "a", "b"] and key "b"
     * give 2.
     */
    public int findPositionByKey(String key) {
        int result = -1;
        if (this.preferences != null && key != null) {
            int index = 0;
            int found;
            while (true) {
                found = result;
                if (index >= this.preferences.size()) {
                    break;
                }

                if (TextUtils.equals(key, ((PreferenceData) this.preferences.get(index)).key)) {
                    found = index;
                    break;
                }

                ++index;
            }

            return found;
        } else {
            return -1;
        }
    }

    /**
     * Drops pending delayed checkbox updates and nulls the handler; onCheckedChanged posts through
     * this field, so call this only once the rows can no longer report changes.
     */
    public void releaseHandler() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }
    }

    public void setCheckedState(boolean checkedState) {
        this.checkedState = checkedState;
    }

    /**
     * Takes effect on the next bind of that position and does not reset the highlighted flag.
     */
    public void setHighlightPosition(int highlightPosition) {
        this.highlightPosition = highlightPosition;
    }

    public void setOnItemBoundListener(OnItemBoundListener listener) {
        this.itemListener = listener;
    }

    /**
     * Called from a row's click listener, not at bind time, with the clicked view and its current
     * layout position.
     */
    public interface OnItemBoundListener {

        void onItemBound(View view, int position);
    }

    private static class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        private CalCheckBoxPreference checkBoxPreference;

        CheckBoxViewHolder(View view) {
            super(view);
            this.checkBoxPreference = (CalCheckBoxPreference) view;
        }
    }

    /**
     * Gives the heading match_parent width and wrap_content height when the holder is made.
     */
    private static class HeadingViewHolder extends RecyclerView.ViewHolder {
        private CalendarListHeading heading;

        HeadingViewHolder(View view) {
            super(view);
            this.heading = (CalendarListHeading) view;
            this.heading.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        }
    }

    private static class ListViewHolder extends RecyclerView.ViewHolder {
        private CalListPreference preference;

        ListViewHolder(View view) {
            super(view);
            this.preference = (CalListPreference) view;
        }
    }

    private static class PreferenceViewHolder extends RecyclerView.ViewHolder {
        private CalPreference preference;

        PreferenceViewHolder(View view) {
            super(view);
            this.preference = (CalPreference) view;
        }
    }

    private static class RedDotViewHolder extends RecyclerView.ViewHolder {
        private CalRedDotPreference redDotPreference;

        RedDotViewHolder(View view) {
            super(view);
            this.redDotPreference = (CalRedDotPreference) view;
        }
    }

    private static class SpacerViewHolder extends RecyclerView.ViewHolder {
        private View view;

        SpacerViewHolder(View view) {
            super(view);
            this.view = view;
        }
    }

    /**
     * Looks up the text view by id inside the inflated span layout, so that layout must contain
     * R.id.span_text_view.
     */
    private static class SpanViewHolder extends RecyclerView.ViewHolder {
        private ClickableSpanTextView spanTextView;

        SpanViewHolder(View view) {
            super(view);
            this.spanTextView = (ClickableSpanTextView) view.findViewById(R.id.span_text_view);
        }
    }

    private static class TextViewHolder extends RecyclerView.ViewHolder {
        private TextView textView;

        TextViewHolder(View view) {
            super(view);
            this.textView = (TextView) view;
            this.textView.setLayoutParams(new ViewGroup.LayoutParams(-1, -2));
        }
    }
}
