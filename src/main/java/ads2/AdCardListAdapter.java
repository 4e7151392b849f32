/*
 * Feeds ad cards into a RecyclerView by treating the card list as consecutive position ranges.
 * Each BaseCard reports an offset and a size, each position is mapped to the card that covers it,
 * and view type and binding are left to that card. loadAdCards is the entry point: it checks an
 * ads preference, then adds or drops the single CPD card depending on whether the selected day is
 * today. View holders are built per view type, which is a layout resource ID, with background and
 * height picked from system settings and from whether the adapter serves the main page or the
 * split page. Cards call back through CardStatusListener, which refreshes the whole list and
 * broadcasts a status intent.
 */
package ads2;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CalLog;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.MMKVUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.ads.R;
import com.evmerel.calendar.ads.ui.BannerCard;
import com.evmerel.calendar.ads.ui.CpdCard;
import com.evmerel.calendar.ads.ui.cards.BaseCard;
import com.evmerel.calendar.ads.ui.cards.CardStatusListener;
import com.evmerel.calendar.view.BaseCalendarAdapter;
import com.evmerel.calendar.view.CourseLoadingHolder;
import com.vivo.framework.themeicon.ThemeIconManager;

import display.DensityUtil;

import java.util.ArrayList;

/**
 * <p>广告卡适配器</p>
 */
public class AdCardListAdapter extends BaseCalendarAdapter implements CardStatusListener {

    /**
     * View types are layout resource IDs, so onCreateViewHolder and getHeaderText compare incoming
     * view types directly against these two layouts.
     */
    public interface CardViewType {
        int BANNER_TYPE = R.layout.ads_card_item_banner;
        int CPD_TYPE = R.layout.ads_layout_card_sspbanner;
    }

    private ThemeIconManager themeIconManager;
    /**
     * Four pixel radii indexed by the system fillet level 0 to 3; allocated only when
     * useSystemFillet is true, otherwise this and themeIconManager stay null.
     */
    private int[] cornerRadii;
    /**
     * Selects main page or split page behaviour: the broadcast action, the CPD layout and the item
     * height all depend on it.
     */
    private boolean mainPage;
    private Context context;
    /**
     * Each card covers positions from its offset up to, but not including, offset plus size;
     * getCardAt and getItemCount rely on these ranges.
     */
    private ArrayList<BaseCard> cards = new ArrayList<>();
    private boolean useSystemFillet = false;
    private Lifecycle lifecycle;
    /**
     * Created lazily and kept across refreshItems, so the same instance is re-added later and its
     * listener and lifecycle observer are registered only once.
     */
    private CpdCard cpdCard;

    public AdCardListAdapter(Context context, Lifecycle lifecycle, boolean mainPage) {
        this.lifecycle = lifecycle;
        this.context = context;
        this.mainPage = mainPage;
        // Read once here; a later change of this setting does not affect an existing adapter.
        useSystemFillet = CommonUtils.isFuntouchOs();
        if (useSystemFillet) {
            // 系统圆角
            themeIconManager = ThemeIconManager.getInstance();
            // Index order matches fillet levels 0 to 3, which onCreateViewHolder uses to pick a
            // radius.
            cornerRadii = new int[4];
            cornerRadii[0] = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.bg_cards_radius_resolute);
            cornerRadii[1] = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.bg_cards_radius_normal);
            cornerRadii[2] = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.bg_cards_radius_smooth);
            cornerRadii[3] = context.getResources().getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.bg_cards_radius_sophisticated);
        }
    }

    /**
     * Linear scan that returns the first card whose range contains the position. With a card at
     * offset 0 of size 2 and one at offset 2 of size 1, position 2 returns the second card; a
     * position outside every range returns null.
     */
    private BaseCard getCardAt(int position) {
        for (int i = 0; i < cards.size(); i++) {
            BaseCard card = cards.get(i);
            if (position >= card.getCardOffset()
                    && position < card.getCardOffset() + card.getCardSize()) {
                return card;
            }
        }
        return null;
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {}

    @Override
    public int getItemCount() {
        if (cards.isEmpty()) {
            return 0;
        }
        int itemCount = 0;
        for (int i = 0; i < cards.size(); i++) {
            // The total is the sum of card sizes, so it matches the ranges only while offsets
            // follow one another without gaps.
            itemCount += cards.get(i).getCardSize();
        }
        return itemCount;
    }

    @Override
    public long getItemId(int pos) {
        return 6L;
    }

    @Override
    public int getItemViewType(int pos) {
        // The adapter position is first converted with the base class toDataPosition, and the card
        // is asked for its type at that data position; when no card covers it, the base class type
        // is returned instead.
        pos = toDataPosition(pos);
        final BaseCard card = getCardAt(pos);
        if (card != null) {
            return card.getCardItemViewType(pos);
        }
        return super.getItemViewType(pos);
    }

    @Override
    public void refreshItems() {
        // Only clears the list; callers notify the RecyclerView themselves, and cpdCard is kept
        // for reuse.
        cards.clear();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Same position mapping as getItemViewType; a position that no card covers is left
        // unbound.
        position = toDataPosition(position);
        final BaseCard card = getCardAt(position);
        if (card != null) {
            card.bindViewHolder(holder, position);
        }
    }

    @Override
    public void onCardDataChanged(BaseCard card) {
        // The whole list is refreshed whatever card changed, then a broadcast limited to this
        // app's package goes out, with its action chosen by mainPage.
        notifyDataSetChanged();
        Intent intent = new Intent(mainPage ? "com.vivo.weather.ACTION_UPDATE_NO_CONTENT_VIEW_STATUS"
                : "ACTION_UPDATE_SPLIT_NO_CONTENT_VIEW_STATUS");
        intent.setPackage("com.evmerel.calendar");
        context.sendBroadcast(intent);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == CardViewType.BANNER_TYPE) {
            return BannerCard.createViewHolder(inflater, parent, viewType);
        } else if (viewType == CardViewType.CPD_TYPE) {
            // The split page inflates its own layout, but the holder still answers to CPD_TYPE.
            RecyclerView.ViewHolder viewHolder = CpdCard.createViewHolder(inflater, parent,
                    !mainPage ? R.layout.ads_layout_card_sspbanner_split : viewType);
            // In card-style mode the shared card background is applied; otherwise, with system
            // fillet, a drawable in click_card_color is used with the radius of the current fillet
            // level, and a level outside 0 to 3 leaves the layout's own background.
            if (CommonUtils.isCardStyleEnabled()) {
                if (viewHolder.itemView.findViewById(R.id.cpd_card) != null) {
                    CardBackgroundUtils.applyCardBackgroundSimple(viewHolder.itemView.findViewById(R.id.cpd_card), true, true, true);
                }
            } else {
                if (viewHolder.itemView.findViewById(R.id.cpd_card) != null && useSystemFillet) {
                    int level = themeIconManager.getSystemFilletLevel();
                    if (level >= 0 && level < cornerRadii.length) {
                        Drawable bgDrawable = CardBackgroundUtils.createCardDrawable(
                                ContextCompat.getColor(context, com.evmerel.calendar.common.R.color.click_card_color),
                                cornerRadii[level]);
                        viewHolder.itemView.findViewById(R.id.cpd_card).setBackground(bgDrawable);
                    }
                }
            }
            // Height: the split page picks a portrait or landscape height, the main page on device
            // type 4 does the same with its own dimensions, and any other main page gets one fixed
            // height.
            ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
            if (!mainPage) {
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams.height = context.getResources()
                            .getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.split_discover_cards_height);
                } else {
                    layoutParams.height = context.getResources()
                            .getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.split_discover_cards_height_land);
                }
            } else if (DensityUtil.getDeviceType(context) == 4) {
                int orientation = context.getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    layoutParams.height = context.getResources()
                            .getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.main_nex_discover_cards_height);
                } else {
                    layoutParams.height = context.getResources()
                            .getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.main_nex_discover_cards_height_land);
                }
            } else {
                layoutParams.height = context.getResources()
                        .getDimensionPixelSize(com.evmerel.calendar.common.R.dimen.main_discover_cards_height);
            }
            viewHolder.itemView.setLayoutParams(layoutParams);
            return viewHolder;
        }
        // Any other view type gets an empty placeholder holder, so creation never fails on an
        // unknown type.
        View view = inflater.inflate(R.layout.card_item_null, parent, false);
        return new CourseLoadingHolder(view);
    }

    @Override
    public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {}

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {}

    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
    }

    @Override
    public String getHeaderText() {
        StringBuilder headerText;
        headerText = new StringBuilder();
        // getOffset() is added so the value is an adapter position, as getItemViewType expects
        // before it maps back. Each banner or CPD item appends its label and a comma, e.g. one CPD
        // item gives the ads_cpd text followed by ","; no cards give an empty string.
        for (int pos = 0; pos < getItemCount(); pos++) {
            int viewType = getItemViewType(getOffset() + pos);
            if (viewType == CardViewType.BANNER_TYPE) {
                headerText.append(context.getString(R.string.ads_banner));
                headerText.append(",");
            } else if (viewType == CardViewType.CPD_TYPE) {
                headerText.append(context.getString(R.string.ads_cpd));
                headerText.append(",");
            }
        }
        return headerText.toString();
    }

    public void loadAdCards(Context context) {
        // An unset preference counts as disabled. When disabled, the list is cleared and notified
        // only if something was shown, and cpdCard is left untouched.
        if (!MMKVUtils.getSharedPreferences(context, "com.evmerel.calendar_preferences_ads")
                .getBoolean("preferences_ads_enabled", false)) {
            CalLog.debug("AdCardListAdapter", "loadAdCards preferences_ads_enabled FALSE");
            if (!cards.isEmpty()) {
                refreshItems();
                notifyDataSetChanged();
            }
            return;
        }
        // 仅当选中日期为今天时加载CPD卡
        boolean hasCpdCard = selection != null
                && CalendarTime.julianDayOffset(
                System.currentTimeMillis(), selection.getGmtOffset())
                == CalendarTime.julianDayOffset(selection.getMillisTruncated(),
                selection.getGmtOffset());
        if (hasCpdCard) {
            // The listener and the lifecycle observer are registered once per instance, at
            // creation.
            if (cpdCard == null) {
                cpdCard = new CpdCard(context);
                cpdCard.setCardStatusListener(this);
                lifecycle.addObserver(cpdCard);
            }
            // The contains check keeps repeated loadAdCards calls from adding the card twice.
            if (!cards.contains(cpdCard)) {
                cards.add(cpdCard);
            }
            // No notify follows the add; in this class the refresh after loading comes through
            // onCardDataChanged.
            cpdCard.loadCardData(selection);
        } else if (cpdCard != null && cards.remove(cpdCard)) {
            notifyDataSetChanged();
        }
    }
}
