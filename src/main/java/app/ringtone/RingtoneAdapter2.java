/*
 * Backs a RecyclerView list for picking a ringtone: a fixed number of header rows come first, then
 * one row per entry of the main cursor, and an adapter position maps to a cursor row by
 * subtracting the header count. The constructor fixes headerCount, the title column and whether
 * the long-list view type is used, so these do not change after construction. The caller sets
 * selectedPosition, which drives check marks and accessibility state during binding, and clicks go
 * to a ClickListener according to the holder kind. A second cursor supplies only the title shown
 * in the toggle header, and the vibration mode supplies the top item's summary.
 */
package app.ringtone;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.FtBuild;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.settings.ringtone.VibrationHelper;
import com.evmerel.calendar.uicomponent.CheckItem;
import com.evmerel.calendar.view.CalendarListContent;
import com.evmerel.calendar.view.CalendarListHeading;
import com.torviria.widget.listitem.VListContent;
import com.vivo.connect.R;

import app.accessibility.AccessibilityDelegateUtils;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.PreviewUtils;

public class RingtoneAdapter2 extends RecyclerView.Adapter {
    /**
     * Number of leading rows that are not cursor rows, set once in the constructor: 0 when hasMore
     * is set, otherwise 2 to 4 depending on adapterType and the vibration header.
     */
    private final int headerCount;
    private LayoutInflater inflater = null;
    private Context context;
    private Cursor cursor;
    /**
     * Read only by getFirstTitle to produce firstTitle; may be null.
     */
    private Cursor firstCursor = null;
    private Resources resources = null;
    /**
     * Adapter position of the checked row, headers included; it starts at 0, the first row.
     */
    private int selectedPosition = 0;
    /**
     * Column index of the title in the main cursor, resolved once so getTitleAt does not look it
     * up on every bind.
     */
    private int titleColumn = 0;
    /**
     * Row count above which showMore is set; the constructor replaces it with a resource value
     * before it is read.
     */
    private int threshold = 10;
    private boolean showMore = false;
    /**
     * Summary for the top item, recomputed by setVibrateType.
     */
    private String summary;
    private String firstTitle;
    private ClickListener listener;
    /**
     * Kind of list given by the caller; the value 2 adds a silent-entry header and changes which
     * ringtone row gets the top card edge.
     */
    private int adapterType;
    private int vibrateType;

    /**
     * The order matters: cursor must be assigned before getItemCount runs at the end, and
     * headerCount must be set before showMore is computed, because the count includes it. cursor
     * must be non-null, and getColumnIndexOrThrow throws if it has no title column.
     */
    public RingtoneAdapter2(Context context, Cursor cursor, Cursor firstCursor, boolean hasMore, int type) {
        this.context = context;
        this.cursor = cursor;
        setCursor(firstCursor);
        this.adapterType = type;

        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        resources = context.getResources();
        titleColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE);
        threshold = context.getResources().getInteger(R.integer.list_threshold_num);
        int defaultVibrate = VibrationHelper.getVibrationMode(this.context, adapterType);
        // When a first cursor is given, vibration mode 2 is lowered to mode 1 before the summary
        // is built.
        if (null != firstCursor && defaultVibrate == 2) {
            defaultVibrate = 1;
        }
        setVibrateType(defaultVibrate);

        if (hasMore) {
            headerCount = 0;
        } else {
            // Example: adapterType 2 with the vibration header gives 4 headers (top, toggle,
            // heading, silent) and 3 without it. Other types get one fewer, so they have no silent
            // row.
            headerCount = (2 == adapterType ? (PreviewUtils.hasVibrationHeader() ? 4 : 3) :
                    (PreviewUtils.hasVibrationHeader() ? 3 : 2));
        }
        // headerCount is 0 whenever hasMore is true, so this compares the raw cursor count; with a
        // threshold of 10, 12 rows set showMore and 10 do not.
        showMore = (hasMore && getItemCount() > threshold);
    }

    /**
     * Does nothing if the row or its play indicator view is missing.
     */
    private void setIndicatorVisible(View view, boolean visible) {
        if (view == null) {
            return;
        }
        View indicator = view.findViewById(R.id.ringtone_play_indicator);
        if (indicator == null) {
            return;
        }
        indicator.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Checks the row only when its position equals selectedPosition; the check item is made
     * non-clickable, so taps go to the row listener set in onBindViewHolder.
     */
    private void updateCheckState(int position, final View currentView) {
        CheckItem checkItem = currentView.findViewById(R.id.list_check);
        if (checkItem == null) {
            return;
        }
        checkItem.setClickable(false);
        if (position == selectedPosition) {
            checkItem.setCheckState(true);
        } else {
            checkItem.setCheckState(false);
        }
    }

    @Override
    public int getItemCount() {
        // A null or closed cursor gives an empty list, so the header rows vanish too.
        return (null != cursor && !cursor.isClosed()) ? (cursor.getCount() + headerCount) : 0;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // When hasVibrationHeader() is false, type 0 (the top item) is skipped by shifting headers up one. Example:
        // with 3 headers, positions 0, 1 and 2 become the toggle, heading and silent types.
        if (position < headerCount) {
            return PreviewUtils.hasVibrationHeader() ? position : (position + 1);
        }
        // Rows after the headers: 5 when the long list is shown, otherwise 4; both become ringtone rows
        return showMore ? 5 : 4;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns the shared main cursor moved to the row, so a later call moves it again; header
     * positions give null. Example: with 3 headers, position 5 moves to cursor row 2.
     */
    public Cursor getCursorAt(int position) {
        if (position < headerCount) {
            return null;
        }
        cursor.moveToPosition(position - headerCount);
        return cursor;
    }

    public int getHeaderCount() {
        return headerCount;
    }

    /**
     * Header positions and any exception during the read both fall back to the silent title. When
     * FtBuild reports a ROM version of 9.0 or higher, the raw title is passed through
     * RingtoneHelper for localization.
     */
    public String getTitleAt(int position) {
        final Cursor cursor = getCursorAt(position);
        try {
            if (cursor != null) {
                String fileName = cursor.getString(titleColumn);
                if (FtBuild.getRomVersion() >= 9.0f) {
                    fileName = RingtoneHelper.getLocalizedRingtoneName(context, fileName, adapterType);
                }
                return fileName;
            }
        } catch (Exception e) {
            CalLog.error("RingtoneAdapter", "getView = e:" + e);
        }
        return context.getString(R.string.silent_title);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, final int position) {
        // Whether this row is the selected one; used for both the state description and the
        // radio-button accessibility.
        boolean s;
        s = (position == selectedPosition);

        if (viewHolder instanceof TopItemViewHolder) {
            CalendarListContent contentView = ((TopItemViewHolder) viewHolder).content;
            if (!CommonUtils.isCardStyleEnabled()) {
                contentView.applyListStyle();
            }
            contentView.setClickable(false);
            contentView.setTitle(context.getString(R.string.subject));
            contentView.setSummary(summary);
            CardBackgroundUtils.applyCardListItem(contentView, false, false, false, true, true);
        } else if (viewHolder instanceof ToggleViewHolder) {
            ToggleViewHolder topHolder = (ToggleViewHolder) viewHolder;
            CalendarListContent contentView = topHolder.content;
            if (!CommonUtils.isCardStyleEnabled()) {
                contentView.applyListStyle();
            }
            contentView.setClickable(false);
            contentView.setTitle(context.getString(R.string.custom_default));
            contentView.setSummary(firstTitle);
            // The extra view shows only when the vibration header exists and card style is on.
            if (PreviewUtils.hasVibrationHeader() && CommonUtils.isCardStyleEnabled()) {
                topHolder.extraView.setVisibility(View.VISIBLE);
            } else {
                topHolder.extraView.setVisibility(View.GONE);
            }
            CardBackgroundUtils.applyCardListItem(contentView, false, false, false, true, true);
        } else if (viewHolder instanceof HeadingViewHolder) {
            HeadingViewHolder bottomHolder = (HeadingViewHolder) viewHolder;
            CalendarListHeading headingView = bottomHolder.heading;
            headingView.setTitle(context.getString(R.string.default_ringtones));
            if (CommonUtils.isCardStyleEnabled()) {
                headingView.setMarginStartAndEnd(context.getResources().getDimensionPixelSize(R.dimen.view_padding_start));
                bottomHolder.divider.setVisibility(View.VISIBLE);
            } else {
                bottomHolder.divider.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof DefaultViewHolder) {
            DefaultViewHolder defaultHolder = (DefaultViewHolder) viewHolder;
            VListContent contentView = defaultHolder.content;
            final String title = resources.getString(R.string.silent_title);
            contentView.setTitle(title);
            ViewCompat.setStateDescription(viewHolder.itemView, context.getString(s ? R.string.talkback_button_on : R.string.talkback_button_not));
            AccessibilityDelegateUtils.setRadioButtonAccessibility(context, viewHolder.itemView, s, title);
            CardBackgroundUtils.applyCardListItem(contentView, true, false, false, false, true);
        } else if (viewHolder instanceof RingtoneViewHolder) {
            RingtoneViewHolder ringHolder = (RingtoneViewHolder) viewHolder;
            VListContent contentView = ringHolder.content;
            final String title = getTitleAt(position);
            contentView.setTitle(title);
            ViewCompat.setStateDescription(viewHolder.itemView, context.getString(s ? R.string.talkback_button_on : R.string.talkback_button_not));
            AccessibilityDelegateUtils.setRadioButtonAccessibility(context, viewHolder.itemView, s, title);
            // For type 2 with headers the silent entry above takes the top edge, so a ringtone row
            // is never top. Otherwise the first row after the headers, if any, is top.
            boolean isTop = (2 == adapterType && headerCount > 0) ? false : (position == headerCount);
            // The last adapter row takes the bottom edge, and a row that is both top and bottom is
            // not middle. Example: headerCount 0 with one cursor row makes position 0 top and
            // bottom.
            boolean isBottom = (position == (getItemCount() - 1));
            boolean isMiddle = !isTop && !isBottom;
            CardBackgroundUtils.applyCardListItem(contentView, isTop, isMiddle, isBottom, false, true);
        }

        // Runs for every holder type; rows without a list_check view return early.
        updateCheckState(position, viewHolder.itemView);
        // The play indicator is hidden on every bind.
        setIndicatorVisible(viewHolder.itemView, false);
        // A new listener is set on each bind and captures this position. listener is read at click
        // time, so a later setListener still takes effect.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener == null) {
                    return;
                }
                if (viewHolder instanceof TopItemViewHolder) {
                    listener.onTopClick();
                } else if (viewHolder instanceof ToggleViewHolder) {
                    listener.onToggleClick();
                } else if (viewHolder instanceof DefaultViewHolder
                        || viewHolder instanceof RingtoneViewHolder) {
                    // Passes the adapter position with headers included, the form that getCursorAt
                    // and getTitleAt accept.
                    listener.onItemClick(position);
                }
            }
        });
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // 0 top item, 1 toggle, 2 heading, 3 silent entry, anything else a ringtone row
        switch (viewType) {
            case 0:
                View topView = inflater.inflate(R.layout.calendar_list_content, parent, false);
                holder = new TopItemViewHolder(topView);
                break;
            case 1:
                View topMoreView = inflater.inflate(R.layout.cd_alarm_toggle_layout, parent, false);
                holder = new ToggleViewHolder(topMoreView);
                break;
            case 2:
                View headingView = inflater.inflate(R.layout.calendar_list_heading, parent, false);
                holder = new HeadingViewHolder(headingView);
                break;
            case 3:
                View defaultView = inflater.inflate(R.layout.ringtone_layout, parent, false);
                holder = new DefaultViewHolder(defaultView);
                break;
            // View types 4 and 5 both reach here, so the long-list type only changes recycling
            // pools.
            default:
                View ringtoneView = inflater.inflate(R.layout.ringtone_layout, parent, false);
                holder = new RingtoneViewHolder(ringtoneView);
                break;
        }
        return holder;
    }

    /**
     * Moves firstCursor to its first row. It returns an empty string when the cursor is null or
     * empty, or has no title column.
     */
    public String getFirstTitle() {
        if (null != firstCursor && firstCursor.getCount() > 0) {
            firstCursor.moveToFirst();
            int titleIndex = firstCursor.getColumnIndex(MediaStore.Audio.Media.TITLE);
            if (titleIndex < 0) {
                return "";
            }
            return firstCursor.getString(titleIndex);
        }
        return "";
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Replaces only firstCursor and refreshes firstTitle; the main cursor stays the same.
     */
    public void setCursor(Cursor firstCursor) {
        this.firstCursor = firstCursor;
        this.firstTitle = getFirstTitle();
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    /**
     * The new summary appears on the top item at its next bind.
     */
    public void setVibrateType(int vibrateType) {
        this.vibrateType = vibrateType;
        summary = VibrationHelper.getVibrationSummary(context, vibrateType);
    }

    /**
     * Receives row clicks: the top item, the toggle, or a silent or ringtone row with its adapter
     * position. A heading click reaches none of these.
     */
    public interface ClickListener {
        void onTopClick();

        void onToggleClick();

        void onItemClick(int position);
    }

    /**
     * Holds the content view for view type 0.
     */
    public static class TopItemViewHolder extends RecyclerView.ViewHolder {
        CalendarListContent content;

        public TopItemViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.calendar_list_content);
        }
    }

    /**
     * Holds the content view and the card-only extra view for the toggle row.
     */
    public static class ToggleViewHolder extends RecyclerView.ViewHolder {
        CalendarListContent content;
        View extraView;

        public ToggleViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.calendar_list_content);
            extraView = itemView.findViewById(R.id.toggle_extra_view);
        }
    }

    /**
     * Holds the heading text and a divider that shows only in card style.
     */
    public static class HeadingViewHolder extends RecyclerView.ViewHolder {
        CalendarListHeading heading;
        View divider;

        public HeadingViewHolder(@NonNull View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.title);
            divider = itemView.findViewById(R.id.cd_divider_line);
        }
    }

    public static class DefaultViewHolder extends RecyclerView.ViewHolder {
        CalendarListContent content;

        public DefaultViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.list_check);
        }
    }

    /**
     * Holds the content view for cursor rows, types 4 and 5.
     */
    public static class RingtoneViewHolder extends RecyclerView.ViewHolder {
        CalendarListContent content;

        public RingtoneViewHolder(@NonNull View itemView) {
            super(itemView);
            content = itemView.findViewById(R.id.list_check);
        }
    }
}
