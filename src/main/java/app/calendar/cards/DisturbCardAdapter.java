/*
 * Supplies the single disturb-notice row at the top of the combined card list. The row count comes
 * from cards, which bindDisturb fills with one placeholder when there is content. Binding, by
 * contrast, looks up a DisturbCardItem in the inherited items list that loadFootCards adds, so
 * both must be set for the row to show. While disturbAgenda.queryRunning is set, the bound card's
 * measured height is written to disturbAgenda.eventCount and broadcast; otherwise the count is
 * reset to 0. The close icon dismisses the notice, stores a running close count and asks the outer
 * adapter to drop this child.
 */
package app.calendar.cards;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.disturb.activity.DisturbAgendaListActivity;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.evmerel.calendar.view.BaseCalendarAdapter;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ViewHelper;
import com.torviria.widget.privacycompliance.ClickableSpanTextView;
import com.vivo.framework.themeicon.ThemeIconManager;

import app.analytics.VcdTracker;
import app.attachment.DisturbAgendaJudgeUtil;
import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.DrawableUtils;
import app.util.TextPaintUtil;

import disturb.DisturbCardItem;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.calendar.cards.base.BaseCard2;

import com.torviria.core.utils.VThemeIconUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

public class DisturbCardAdapter extends BaseCalendarAdapter {
    /**
     * Holds one placeholder string when there is content and nothing otherwise; only its size is
     * used, as the row count.
     */
    private ArrayList cards = new ArrayList();
    private boolean hasDisturbContent;
    private DisturbAgendaJudgeUtil disturbAgenda;
    private String disturbText;
    private LayoutInflater inflater;
    /**
     * Flips on every bind that has content, so tracking is reported on the first, third and later
     * odd-numbered such binds.
     */
    private boolean cardsLoaded = false;
    private Context context;
    private CardListAdapter cardAdapter;
    private OnDisturbCloseListener closeListener;
    private boolean useFilletBackground;
    /**
     * Corner radii indexed by the system fillet level; built only when useFilletBackground is
     * true, which is the only case that reads it.
     */
    private int[] filletSizes;

    public DisturbCardAdapter(Context context, CardListAdapter cardAdapter, OnDisturbCloseListener closeListener) {
        this.context = context;
        this.cardAdapter = cardAdapter;
        this.closeListener = closeListener;
        inflater = LayoutInflater.from(context);
        useFilletBackground = CommonUtils.isFuntouchOs();
        if (useFilletBackground) {
            filletSizes = new int[]{
                    context.getResources().getDimensionPixelSize(R.dimen.vigour_round_corner_dialog_bg_radius_v3),
                    context.getResources().getDimensionPixelSize(R.dimen.vigour_round_corner_dialog_bg_radius_level_2),
                    context.getResources().getDimensionPixelSize(R.dimen.vigour_round_corner_dialog_bg_radius_level_3),
                    context.getResources().getDimensionPixelSize(R.dimen.vigour_round_corner_dialog_bg_radius_level_4)
            };
        }
    }

    /**
     * Null cards are ignored. Sorting after each add keeps items in BaseCard2's natural order for
     * findCardAt to scan.
     */
    private void addCard(BaseCard2 card) {
        if (card == null) {
            return;
        }
        items.add(card);
        Collections.sort(items);
    }

    /**
     * Linear scan for the card whose range from start up to start plus count holds the data
     * position; start 0 with count 1 matches only position 0. Returns null when no card matches.
     */
    private BaseCard2 findCardAt(int position) {
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            BaseCard2 it = (BaseCard2) iterator.next();
            int cardPosition = it.getStartPosition();
            int cardCount = it.getCount();
            if (position >= cardPosition && position < cardPosition + cardCount) {
                return it;
            }
        }
        return null;
    }

    /**
     * The whole text becomes one clickable span drawn in the theme color without underline. The
     * context must be an Activity, because the click starts the list screen through it.
     */
    public SpannableString createClickableText(final Context context, String text) {
        SpannableString spannableString = new SpannableString(text);
        int length = text.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            public void onClick(View view) {
                Intent intent = new Intent(context, DisturbAgendaListActivity.class);
                Bundle bundle = new Bundle();
                // The request code travels inside the "data" bundle; startActivity itself is given
                // no request code.
                bundle.putInt("requestCode", 1004);
                intent.putExtra("data", bundle);
                ((Activity) context).startActivity(intent);
                VcdTracker.getInstance(context).reportTypeBtClick86("1", "1");
            }

            public void updateDrawState(TextPaint textPaint) {
                textPaint.setColor(VThemeIconUtils.getThemeColor(context));
                textPaint.setUnderlineText(false);
            }
        };

        spannableString.setSpan(clickableSpan, 0, length, 0);
        return spannableString;
    }

    public void bindDisturb(boolean hasDisturbContent, String disturbText, DisturbAgendaJudgeUtil disturbAgenda) {
        // disturbAgenda must be non-null, as its fields are written immediately. queryRunning
        // mirrors hasDisturbContent, and onBindViewHolder reads it to decide whether to measure
        // the card.
        this.hasDisturbContent = hasDisturbContent;
        this.disturbText = disturbText;
        this.disturbAgenda = disturbAgenda;
        this.disturbAgenda.queryRunning = hasDisturbContent;
        cards.clear();
        if (hasDisturbContent) {
            cards.add(" ");
        } else {
            // With no content, the reported height is zeroed and broadcast right away, since no
            // row will be bound to do it.
            this.disturbAgenda.eventCount = 0;
            this.disturbAgenda.sendStatusChangeBroadcast(true);
        }
        // Refreshes the outer list, not just this child, because CardListAdapter's dataObserver is
        // not registered here.
        cardAdapter.notifyDataSetChanged();
        if (hasDisturbContent) {
            if (cardsLoaded) {
                cardsLoaded = false;
                return;
            } else {
                cardsLoaded = true;
            }

            VcdTracker.getInstance(context).reportTypeClick86("1");
        }
    }

    public interface OnDisturbCloseListener {
        void onDisturbClosed();
    }

    /**
     * Clears items, then adds a new DisturbCardItem through onCardDataChanged, which keeps it only
     * if its count is above 0.
     */
    public void loadFootCards() {
        items.clear();
        synchronized (items) {
            int count = items.size();
            DisturbCardItem foreFootCard = null;
            for (int i = 0; i < count; i++) {
                if (i >= 0 && i < items.size()) {
                    BaseCard2 baseCard = (BaseCard2) items.get(i);
                    if (baseCard.getCardType() == 998) {
                        foreFootCard = (DisturbCardItem) baseCard;
                    }
                }
            }
            DisturbCardItem weatherTemp = foreFootCard != null ? foreFootCard : new DisturbCardItem();
            onCardDataChanged(weatherTemp);
        }
        CalLog.debug("DisturbAdapter", "loadFootCards start end");
    }


    public int getItemCount() {
        return cards.size();
    }

    @Override
    public long getItemId(int position) {
        // A constant id, matching the single row this adapter can have.
        return 1;
    }

    public int getItemViewType(int position) {
        // Every row has this type, so the loading-layout branch of onCreateViewHolder runs only
        // when the outer adapter offers another child's type.
        return R.layout.card_disturb;
    }

    public void onCardDataChanged(BaseCard2 card) {
        if (card == null) {
            CalLog.debug("DisturbAdapter", "onCardDataChanged card is null");
            return;
        }
        synchronized (items) {
            int indexOf = items.indexOf(card);
            // A card with count 0, or one already present, is not added.
            if (card.getCount() > 0 && indexOf < 0) {
                addCard(card);
            }
            CalLog.debug("DisturbAdapter", "card[" + card.getCardType() + "] onCardDataChanged, cards count: " + items.size());
        }
    }

    @Override
    public void refreshItems() {
        // Emptying items leaves the row unbindable until loadFootCards runs again, for example
        // through CardListAdapter.refreshDisturb.
        items.clear();
    }

    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof DisturbHolder)) {
            return;
        }
        final DisturbHolder disturbHolder = (DisturbHolder) holder;
        // Positions arrive in combined-list terms; toDataPosition converts them before the lookup.
        int dataPosition = toDataPosition(position);
        BaseCard2 card = findCardAt(dataPosition);
        if (!(card instanceof DisturbCardItem)) {
            CalLog.error("DisturbAdapter", "getView getCard failed: " + dataPosition);
            return;
        }

        if (disturbAgenda.queryRunning) {
            // The height is read after layout, since it is 0 before then. The listener stays until
            // it sees a positive height, then removes itself.
            disturbHolder.cardView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = disturbHolder.cardView.getMeasuredHeight();
                    if (height > 0) {
                        disturbAgenda.eventCount = height;
                        disturbAgenda.sendStatusChangeBroadcast(false);
                        disturbHolder.cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        } else {
            disturbAgenda.eventCount = 0;
            disturbAgenda.sendStatusChangeBroadcast(true);
        }

        // The edit link and card-style margins are set only for real content; otherwise the title
        // is cleared.
        if (hasDisturbContent && !TextUtils.isEmpty(disturbText)) {
            disturbHolder.titleView.setText(disturbText);
            SpannableString spannableString = createClickableText(context, context.getString(R.string.edit_disturb_list));
            disturbHolder.actionText.setText(spannableString);
            disturbHolder.actionText.setTypeface(TextPaintUtil.getWeightTypeface(60));
            if(CommonUtils.isCardStyleEnabled()){
                ((ConstraintLayout.LayoutParams) disturbHolder.titleView.getLayoutParams()).leftMargin = context.getResources().getDimensionPixelSize(R.dimen.card_item_icon_margin_v3);
                ((ConstraintLayout.LayoutParams) disturbHolder.closeIcon.getLayoutParams()).leftMargin = context.getResources().getDimensionPixelSize(R.dimen.card_item_icon_margin_v3);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) disturbHolder.cardView.getLayoutParams();
                // The gap under the notice is added only when the event adapter has special cards.
                if(cardAdapter.getEventCardAdapter().hasSpecialCards()){
                    params.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.msg_card_item_margin_top);
                } else {
                    params.bottomMargin = 0;
                }
            }
        } else {
            disturbHolder.titleView.setText("");
        }
        disturbHolder.titleView.setTypeface(TextPaintUtil.getWeightTypeface(60));
        disturbHolder.closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A local broadcast announces the deletion, and the reported height is then
                // zeroed.
                Intent intent = new Intent("update_disturb_action");
                intent.putExtra("update_disturb_key", "disturb_delete_status");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                disturbAgenda.eventCount = 0;
                disturbAgenda.sendStatusChangeBroadcast(true);
                if (disturbAgenda != null) {
                    disturbAgenda.dismissDisturb(null, "");
                    disturbAgenda.resetResult();
                    disturbAgenda.queryRunning = false;
                    // stored as "<close count>#<timestamp>"
                    String disturbInfo = disturbAgenda.getDisturbPref("");
                    // Example: an empty value or "abc" becomes "1#" plus the current time, while
                    // "2#1700" becomes "3#1700", keeping the first close time. If parsing fails,
                    // the stored value is saved back unchanged.
                    if (TextUtils.isEmpty(disturbInfo) || !disturbInfo.contains("#")) {
                        disturbInfo = 1 + "#" + System.currentTimeMillis();
                    } else {
                        try {
                            int count = 0;
                            long time = 0;
                            String[] disturbArray = disturbInfo.split("#");
                            time = Long.parseLong(disturbArray[1]);
                            count = Integer.parseInt(disturbArray[0]);
                            disturbInfo = (count + 1) + "#" + time;
                        } catch (Exception e) {
                            CalLog.debug("DisturbAdapter", "when it is closed, the exception is " + e.getMessage());
                        }
                    }
                    disturbAgenda.saveDisturbKey(disturbInfo, "");
                } else {
                    CalLog.debug("DisturbAdapter", "The mDisturbAgenda object is empty");
                }
                if (closeListener != null) {
                    // The outer adapter removes its index 0 and notifies one removed row.
                    closeListener.onDisturbClosed();
                }
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == R.layout.card_disturb) {
            View view = inflater.inflate(R.layout.card_disturb, parent, false);
            DisturbHolder imageHolder = new DisturbHolder(view);
            if (CommonUtils.isCardStyleEnabled()) {
                // Card style wins over the fillet background; with neither, the layout's own
                // background stays.
                CardBackgroundUtils.applyPadCardBackground(imageHolder.cardView, true, true,
                        false, false);
            } else if (useFilletBackground) {
                int rounded;
                int filletIndex = ThemeIconManager.getInstance().getSystemFilletLevel();
                // A fillet level outside 0 to 3 falls back to the level-2 radius.
                if (filletIndex >= 0 && filletIndex < filletSizes.length) {
                    rounded = filletSizes[filletIndex];
                } else {
                    rounded = context.getResources().getDimensionPixelSize(R.dimen.vigour_round_corner_dialog_bg_radius_level_2);
                }

                int color;
                // The deep background color is used while system color mode is on.
                if (CommonUtils.isSystemColorModeEnabled()) {
                    color = ContextCompat.getColor(context, R.color.card_bg_deep);
                } else {
                    color = ContextCompat.getColor(context, R.color.card_bg);
                }
                imageHolder.cardView.setBackground(CardBackgroundUtils.createCardDrawable(color, rounded));
            }
            return imageHolder;
        } else {
            // The outer adapter accepts this holder unless the inflated layout carries the tag
            // "error".
            View view = inflater.inflate(R.layout.courses_loading, parent, false);
            CourseLoadingHolder imageHolder = new CourseLoadingHolder(view);
            return imageHolder;
        }
    }

    public static class DisturbHolder extends RecyclerView.ViewHolder {
        private ClickableSpanTextView titleView;
        private ImageView closeIcon;
        private View cardView;
        private ClickableSpanTextView actionText;

        public DisturbHolder(View itemView) {
            super(itemView);
            // Every layout change stores the row's height in DisturbBar.INSTANCE.
            itemView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    disturb.DisturbBar.INSTANCE.height = bottom - top);
            titleView = itemView.findViewById(R.id.description);
            closeIcon = itemView.findViewById(R.id.ic_closed);
            cardView = itemView.findViewById(R.id.card_view);
            actionText = itemView.findViewById(R.id.action_text);
            Context context = itemView.getContext();
            Drawable cardBg = DrawableUtils.createIcon(context, 1060978, R.drawable.ic_deduplication_dialog_close, true, false, 16, 400, R.color.marker_in_month_dot_vivid);
            closeIcon.setImageDrawable(cardBg);
            int dip16 = DensityUtils.dp2Px(context, 16.0F);
            ViewHelper.R1(closeIcon, dip16, dip16, 5);
        }
    }
}
