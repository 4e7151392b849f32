/*
 * Shows festivals as pages in a card and binds each page's title, description and artwork. A long
 * press or a tap on the icon opens a menu to delete a festival or open holiday settings. Data
 * arrives through setData; getItemCount multiplies several festivals by 50 and onBindViewHolder
 * wraps positions with a modulo, so the pages repeat. Artwork comes from the festival's note as an
 * image address, else a local icon, else a type-based placeholder whose description DataLoader may
 * later replace through IconLoadCallback and setDescription. The host holder's auto scroll is
 * stopped while the menu shows and restarted by the popup's dismiss listener.
 */
package app.festival;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.calendars.Festival;
import com.evmerel.calendar.holiday.HolidaySettingActivity;
import com.evmerel.calendar.holiday.HolidayStateUpdateRunnable;
import com.evmerel.calendar.month.MonthCallback;
import com.evmerel.calendar.util.ScreenUtils;
import com.evmerel.calendar2.net.models.responsebean.FestivalData;
import com.bumptech.glide.Glide;
import com.torviria.widget.dialog.CompatDialog;
import com.torviria.widget.dialog.AlertDialogBuilder;
import com.torviria.widget.popup.ListItem;
import com.torviria.widget.popup.VListPopupWindow;

import app.analytics.DataLoader;
import app.analytics.VcdTracker;
import app.threading.HolidayExecutor;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;
import app.util.ViewFadeFeedback;

import calendar.util.CalendarHelper;

import java.util.ArrayList;

public class FestivalCardAdapter extends RecyclerView.Adapter {
    private ArrayList festivals = new ArrayList();
    private FestivalViewHolder host;
    /**
     * Passed unchanged to the host listener on every page click; setData sets it, and it is not
     * derived from the clicked page's position.
     */
    private int selectedPosition;
    private FestivalViewHolder.FestivalSelectListener selectionListener;
    private Context context;
    /**
     * Created on first use by showCalendarMenu or replaced by showMenuForItem, then reused;
     * dismissMenu drops it only when it was showing.
     */
    private VListPopupWindow menuPopup;

    /**
     * These gaps are static, so each new adapter overwrites them with its own context's dimension
     * values and every instance reads the latest ones.
     */
    private static int itemGapSmall = 0;
    private static int itemGapLarge = 0;
    private static int textGapLarge = 0;
    private static int textGapSmall = 0;
    private static int sideMargin = 0;


    public FestivalCardAdapter(Context context,FestivalViewHolder host) {
        this.context = context;
        this.host = host;
        itemGapSmall = this.context.getResources().getDimensionPixelOffset(R.dimen.festival_card_adapter_item_gap_small);
        textGapLarge = this.context.getResources().getDimensionPixelOffset(R.dimen.festival_card_adapter_text_gap_large);
        itemGapLarge = this.context.getResources().getDimensionPixelOffset(R.dimen.festival_card_adapter_item_gap_large);
        textGapSmall = this.context.getResources().getDimensionPixelOffset(R.dimen.festival_card_adapter_text_gap_small);
        sideMargin = this.context.getResources().getDimensionPixelOffset(R.dimen.festival_card_adapter_side_margin);
    }

    /**
     * 显示节日操作菜单
     */
    private void showCalendarMenu(final View view,final Festival festival) {

        // Any menu already showing is dismissed first, so the same popup instance can be filled
        // again and anchored to this view.
        final int[] resMenuItems = CalendarHelper.menuLabelIds;
        if (menuPopup != null && menuPopup.isShowing()){
            menuPopup.dismiss();
        }
        ArrayList menuItems;
        if (menuPopup == null) {
            menuPopup= new VListPopupWindow(context);
        }
        // The item list is rebuilt from the resource ids on every call, so the titles always match
        // the current resource strings used in the click handler below.
        menuItems = new ArrayList();
        for (int i = 0; i < resMenuItems.length; i++) {
            menuItems.add(new ListItem(context.getResources().getString(resMenuItems[i])));
        }
        menuPopup.setItemInfoList(menuItems);
        menuPopup.setAnchorView(view);
        menuPopup.setModal(true);
        // The popup sits 10dp below the anchor, converted to pixels for this display.
        menuPopup.setVerticalOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, context.getResources().getDisplayMetrics()));
        menuPopup.setHorizontalOffsetPlus(context.getResources().getDimensionPixelSize(R.dimen.festival_card_adapter_popup_offset));
        menuPopup.setAnimationDirection(0);
        menuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                menuPopup.dismiss();
                // The tapped entry is matched by its displayed title against resource strings
                // rather than by index, so the order of menuLabelIds does not matter; titles
                // matching neither string do nothing beyond dismissing.
                String itemText = ((ListItem)menuPopup.copyItemList().get(i)).getTitle();
                if (context.getResources().getString(R.string.delete_label).equals(itemText)) {
                    AlertDialogBuilder setIcon = new AlertDialogBuilder(context, -3);
                    String customMsg = String.format(context.getString(R.string.delete_holiday_title), festival.getName());

                    setIcon.setTitle(context.getString(R.string.delete_holiday_msg));
                    setIcon.setMessage(customMsg);
                    setIcon.setPositiveButton(context.getString(R.string.delete_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            // The update runs on HolidayExecutor with the festival's rank and the
                            // value 1, while the toast and sound play at once without waiting for
                            // it.
                            HolidayExecutor.getInstance().execute(new HolidayStateUpdateRunnable(context.getApplicationContext(), festival.getRank(), 1, null));
                            Toast.makeText(context, R.string.deleted_already, Toast.LENGTH_SHORT).show();
                            Utils.playDeleteSound(context.getApplicationContext());
                            // The selection listener receives the deleted festival; without a
                            // listener the deletion still goes ahead.
                            if(selectionListener != null){
                                selectionListener.onFestivalSelected(festival);
                            }
                            // Click reports pass 1 when deletion is confirmed and 0 on discard;
                            // exposure reports pass 1 when the delete dialog opens and 2 when
                            // settings open.
                            VcdTracker.getInstance(context).reportFestivalCardClick(festival.getName(),1);
                        }
                    });
                    setIcon.setNegativeButton(context.getString(R.string.discard_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            VcdTracker.getInstance(context).reportFestivalCardClick(festival.getName(),0);
                        }
                    });
                    CompatDialog dialog = setIcon.create();
                    // Outside touches do not cancel the dialog, and with auto dismiss off each
                    // button handler above calls dismiss itself.
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setAutoDismiss(false);
                    dialog.show();
                    VcdTracker.getInstance(context).reportFestivalCardExposure(festival.getName(),1);
                } else if (context.getResources().getString(R.string.manage_festival).equals(itemText)) {
                    Intent intent = new Intent();
                    intent.setClass(context, HolidaySettingActivity.class);
                    intent.putExtra("holiday_clicked_id", festival.getRank());
                    // SINGLE_TOP with REORDER_TO_FRONT brings an existing settings activity
                    // forward instead of stacking another one; holiday_clicked_id carries the
                    // tapped festival's rank.
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                    VcdTracker.getInstance(context).reportFestivalCardExposure(festival.getName(),2);

                }
            }
        });
        // Earlier dismiss listeners are removed so a reused popup does not release feedback on a
        // previous anchor or restart auto scroll twice.
        menuPopup.clearOnDismissListeners();
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                ViewFadeFeedback.releaseFeedback(view);
                host.startAutoScroll();
            }
        });
        // Press feedback and stopping auto scroll pair with the dismiss listener above, which
        // releases the feedback and restarts scrolling.
        if (!menuPopup.isShowing()) {
            ViewFadeFeedback.pressFeedback(view);
            menuPopup.show();
            host.stopAutoScroll();
        }
    }

    /**
     * Artwork is chosen in steps. With the calendar policy off, only the placeholder path runs. A
     * non-empty note is loaded as an image with all text hidden. Otherwise bindPlaceholder
     * decides, and DataLoader is asked for a description only when it fell back to a generic
     * background.
     */
    private void bindIcon(final ImageView background, final TextView description, final TextView text, final Festival festival,
                          final ImageView bottomIcon) {
        boolean isOpen = Utils.isCalendarPolicyEnabled(context);
        if (!isOpen) {
            bindPlaceholder(festival,background,description,text,bottomIcon);
            return;
        }

        String iconPath = festival != null ? festival.getNote() : null;
        if (!TextUtils.isEmpty(iconPath)) {
            // 1. 已有图标地址，直接加载
            Glide.with(context).load(iconPath).into(background);
            description.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            bottomIcon.setVisibility(View.GONE);
            return;
        }

        // 2. 没有图标地址，先显示本地图标或占位图标
        // 2.1 有本地图标时直接返回
        boolean showPlaceholder = bindPlaceholder(festival,background,description,text,bottomIcon);
        if (!showPlaceholder) {
            return;
        }

        // 2.2 加载节日数据，更新描述文案
        String yyyymmdd = CalendarHelper.getNarrowWeekdayPattern();
        DataLoader.getInstance(context).loadFestivalIcon(yyyymmdd, festival.getName(),
                new IconLoadCallback(this, description, festival));
    }

    /**
     * Types 1 and 4, the same types that get the public background in bindPlaceholder, get side
     * margins, left-aligned text, a small title gap and the public colours. Every other type is
     * centred with no side margins, a large title gap and the lunar colours.
     */
    private void applyLayoutForType(int cornerType, TextView description, TextView text) {
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) text.getLayoutParams();
        RelativeLayout.LayoutParams descriptionParams = (RelativeLayout.LayoutParams) description.getLayoutParams();
        if (cornerType == 1 || cornerType == 4) {
            descriptionParams.rightMargin = sideMargin;
            descriptionParams.leftMargin = sideMargin;
            titleParams.rightMargin = sideMargin;
            titleParams.leftMargin = sideMargin;
            titleParams.bottomMargin = itemGapSmall;

            // The bottom margin shrinks by the host's parallax offset for this gap, truncated to
            // int: an offset of 4.7px on a 20px gap gives 16px.
            descriptionParams.bottomMargin = textGapLarge - (int)(host.getParallaxOffset(textGapLarge));
            text.setTypeface(TextPaintUtil.getWeightTypeface(70));
            description.setTypeface(TextPaintUtil.getWeightTypeface(50));
            text.setTextColor(context.getResources().getColor(R.color.discover_festival_public_title_color));
            description.setTextColor(context.getResources().getColor(R.color.discover_festival_public_desc_color));

            titleParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            descriptionParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.festival_card_adapter_text_size_2));
        } else {
            descriptionParams.rightMargin = 0;
            descriptionParams.leftMargin = 0;
            titleParams.rightMargin = 0;
            titleParams.leftMargin = 0;
            titleParams.bottomMargin = itemGapLarge;

            descriptionParams.bottomMargin = textGapSmall - (int)(host.getParallaxOffset(textGapSmall));
            text.setTypeface(TextPaintUtil.getWeightTypeface(70));
            description.setTypeface(TextPaintUtil.getWeightTypeface(40));
            text.setTextColor(context.getResources().getColor(R.color.discover_festival_lunar_title_color));
            description.setTextColor(context.getResources().getColor(R.color.discover_festival_lunar_desc_color));
            titleParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            descriptionParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.festival_card_adapter_text_size));
        }
        // Setting the params again applies the changed margins and rules to the views.
        text.setLayoutParams(titleParams);
        description.setLayoutParams(descriptionParams);
    }

    /**
     * bindPlaceholder treats a result of -1 as meaning there is no local icon for this name and
     * icon name.
     */
    private int getIconResId(final Festival festival) {
        return CommonUtils.getNoopInt(context, festival.getName(), festival.getIconName());
    }

    /**
     * 设置描述文案
     */
    final void setDescription(final FestivalData festivalData, final TextView description,final Festival festival) {
        // 只有context是仍然存活的activity时,才进行UI更新
        if (!(context instanceof Activity) || !Utils.isActivityAlive((Activity) (context))) {
            return;
        }
        // Without response data, as on the error path, the festival's own description is used, and
        // an empty one leaves the current text unchanged; with data, an empty desc falls back to
        // the festival's description.
        if(festivalData == null){
            if(!TextUtils.isEmpty(festival.getDescription())){
                description.setText(festival.getDescription());
            }
            return;
        }
        String desc = festivalData.getDesc();
        if(TextUtils.isEmpty(desc)){
            description.setText(festival.getDescription());
        }else{
            description.setText(desc);
        }
    }

    /**
     * 绑定占位图标数据
     */
    private boolean bindPlaceholder(Festival festival,final ImageView background, final TextView description, final TextView text, final ImageView bottomIcon) {
        // Any Glide load into this recycled view is cleared first, so a late remote image cannot
        // overwrite the local or placeholder drawable.
        Glide.with(context).clear(background);
        // check default icon
        int iconId = getIconResId(festival);
        if (iconId != -1) {
            // 3.该节日有本地图标，显示并退出
            background.setImageDrawable(context.getResources().getDrawable(iconId));
            description.setVisibility(View.GONE);
            text.setVisibility(View.GONE);
            bottomIcon.setVisibility(View.GONE);
            // Returning false tells bindIcon that a real icon is shown and no description lookup
            // is needed.
            return false;
        }
        // 4.没有本地图标，则显示默认图标
        if(festival.getType() != 1  && festival.getType() != 4){
            background.setImageDrawable(context.getResources().getDrawable(R.drawable.traditional_festivals_bg));
            bottomIcon.setVisibility(View.VISIBLE);
        }else{
            bottomIcon.setVisibility(View.GONE);
            background.setImageDrawable(context.getResources().getDrawable(R.drawable.public_festivals_bg));
        }
        // The description is cleared when there is no text, so a recycled view does not keep the
        // previous festival's text.
        if (!TextUtils.isEmpty(festival.getDescription())) {
            description.setText(festival.getDescription());
            description.setVisibility(View.VISIBLE);
        } else {
            description.setText("");
            description.setVisibility(View.VISIBLE);
        }
        text.setVisibility(View.VISIBLE);

        applyLayoutForType(festival.getType(), description, text);
        // Returning true tells bindIcon that a generic background is showing, so the description
        // may still be fetched.
        return true;
    }

    /**
     * The check is posted to the icon's queue, so it runs after pending layout. The menu then
     * opens only if part of the icon is visible on screen, and otherwise any open menu is closed.
     */
    public void showMenuWhenVisible(final ImageView rightIcon, final Festival festival) {
        if (rightIcon == null) {
            return;
        }
        rightIcon.post(new Runnable() {
            @Override
            public void run() {
                int[] loc = new int[2];
                rightIcon.getLocationInWindow(loc);
                Rect outRect = new Rect();
                rightIcon.getRootView().getWindowVisibleDisplayFrame(outRect);
                // 判断rightIcon是否有显示在屏幕上
                if (rightIcon.getGlobalVisibleRect(outRect)) {
                    showCalendarMenu(rightIcon, festival);
                } else {
                    // 小弹窗dismiss
                    if (menuPopup != null) {
                        menuPopup.dismiss();
                    }

                }
            }
        });
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to data are not seen here;
     * no notify call is made.
     */
    public void setData(final ArrayList data, final int selectedPos) {
        this.festivals.clear();
        this.festivals.addAll(data);
        this.selectedPosition = selectedPos;
    }

    public void setSelectionListener(final FestivalViewHolder.FestivalSelectListener listener) {
        this.selectionListener = listener;
    }

    /**
     * 为当前Item重新设置小弹窗
     */
    public void showMenuForItem(VListPopupWindow menu,String id,View iconView){
        // Looks up the festival whose name equals id; with no match nothing happens, and with
        // duplicate names the first match wins.
        Festival find = null;
        for(Object obj : festivals){
            Festival item = (Festival) obj;
            if(TextUtils.equals(item.getName(),id)){
                find = item;
                break;
            }
        }
        if(find == null){
            return;
        }
        // The caller's popup replaces menuPopup, and only its offsets and its click and dismiss
        // handlers are set here; its items, anchor and showing state are left as they are.
        menuPopup = menu;
        menuPopup.setModal(true);
        menuPopup.setVerticalOffset((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, context.getResources().getDisplayMetrics()));
        menuPopup.setHorizontalOffsetPlus(context.getResources().getDimensionPixelSize(R.dimen.festival_card_adapter_popup_offset));
        menuPopup.setAnimationDirection(0);
        Festival finalFind = find;
        menuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView adapterView, View view, int i, long l) {
                menuPopup.dismiss();
                String itemText = ((ListItem)menuPopup.copyItemList().get(i)).getTitle();
                if (context.getResources().getString(R.string.delete_label).equals(itemText)) {
                    AlertDialogBuilder setIcon = new AlertDialogBuilder(context, -3);
                    String customMsg = String.format(context.getString(R.string.delete_holiday_title), finalFind.getName());

                    setIcon.setTitle(context.getString(R.string.delete_holiday_msg));
                    setIcon.setMessage(customMsg);
                    setIcon.setPositiveButton(context.getString(R.string.delete_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            HolidayExecutor.getInstance().execute(new HolidayStateUpdateRunnable(context.getApplicationContext(), finalFind.getRank(), 1, null));
                            Toast.makeText(context, R.string.deleted_already, Toast.LENGTH_SHORT).show();
                            Utils.playDeleteSound(context.getApplicationContext());
                            if(selectionListener != null){
                                selectionListener.onFestivalSelected(finalFind);
                            }
                            VcdTracker.getInstance(context).reportFestivalCardClick(finalFind.getName(),1);
                        }
                    });
                    setIcon.setNegativeButton(context.getString(R.string.discard_label), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            VcdTracker.getInstance(context).reportFestivalCardClick(finalFind.getName(),0);
                        }
                    });
                    CompatDialog dialog = setIcon.create();
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.setAutoDismiss(false);
                    dialog.show();
                    VcdTracker.getInstance(context).reportFestivalCardExposure(finalFind.getName(),1);
                } else if (context.getResources().getString(R.string.manage_festival).equals(itemText)) {
                    Intent intent = new Intent();
                    intent.setClass(context, HolidaySettingActivity.class);
                    intent.putExtra("holiday_clicked_id", finalFind.getRank());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    context.startActivity(intent);
                    VcdTracker.getInstance(context).reportFestivalCardExposure(finalFind.getName(),2);

                }
            }
        });
        menuPopup.clearOnDismissListeners();
        menuPopup.setOnDismissListener(new PopupWindow.OnDismissListener(){

            @Override
            public void onDismiss() {
                ViewFadeFeedback.releaseFeedback(iconView);
                host.startAutoScroll();
            }
        });
        // Unlike showCalendarMenu, show is not called here; the method only applies press feedback
        // and stops auto scroll, which the dismiss listener later undoes.
        ViewFadeFeedback.pressFeedback(iconView);
        host.stopAutoScroll();

    }

    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (this.festivals != null) {
            // One festival gives 1 page, two give 100 and five give 250, so scrolling runs through
            // the list repeatedly; an empty list gives 0.
            itemCount = this.festivals.size()==1? 1 : this.festivals.size()*50;
        }
        return itemCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final FestivalPageHolder viewHolder = (FestivalPageHolder) holder;
        final Festival item;
        if (this.festivals.size() > 1) {
            // With more than one festival, positions cycle through all entries, e.g. with two
            // festivals position 7 → index 1.
            item = (Festival) this.festivals.get(position % this.festivals.size());
        } else {
            // With a single festival only position 0 exists, so the position is used directly.
            item = (Festival) this.festivals.get(position);
        }

        // An empty name leaves the recycled view's previous title in place.
        if (!TextUtils.isEmpty(item.getName())) {
            viewHolder.titleText.setText(item.getName());
        }
        viewHolder.container.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                showCalendarMenu(viewHolder.rightIcon, item);
                // Returning true consumes the long press, so the container's click listener does
                // not fire on release after the menu opens.
                return true;
            }
        });
        viewHolder.rightIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showCalendarMenu(viewHolder.rightIcon, item);
            }
        });
        viewHolder.rightIcon.setTag(-1, item.getCornerType());
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read from the host at click time, so one set after binding is
                // still used; the click passes the adapter-wide selectedPosition, not this page's
                // position.
                MonthCallback listener = host.getListener();
                if (listener != null) {
                    listener.onItemSelected(item, selectedPosition);
                }
            }
        });
        // Wide layouts crop the badge to fill its bounds; other layouts fit the badge inside
        // without cropping.
        if(host.wideLayout){
            viewHolder.badgeIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }else{
            viewHolder.badgeIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        }
        // subtitleText serves as the description and leftIcon as the bottom icon that
        // bindPlaceholder shows or hides.
        bindIcon(viewHolder.badgeIcon, viewHolder.subtitleText, viewHolder.titleText, item, viewHolder.leftIcon);
        viewHolder.badgeIcon.setContentDescription(item.getName() + "," + item.getDescription());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_festival_card, parent, false);
        return new FestivalPageHolder(view);
    }

    public void dismissMenu(){
        // Only a showing popup is dismissed and dropped; a hidden one stays referenced so
        // showCalendarMenu can reuse it.
        if (menuPopup != null && menuPopup.isShowing()){
            menuPopup.dismiss();
            menuPopup = null;
        }
    }

    public VListPopupWindow getMenu(){
        if (menuPopup != null && menuPopup.isShowing()){
            return menuPopup;
        }
        return null;
    }

    public boolean isMenuShowing(){
        return menuPopup != null && menuPopup.isShowing();
    }

    static class FestivalPageHolder extends RecyclerView.ViewHolder {
        private RelativeLayout container;
        private TextView titleText;
        private TextView subtitleText;
        private ImageView leftIcon;
        private ImageView rightIcon;
        private ImageView badgeIcon;
        FestivalPageHolder(View view) {
            super(view);
            this.container = (RelativeLayout) view.findViewById(R.id.festival_card_adapter_container);
            this.titleText = (TextView) view.findViewById(R.id.festival_card_adapter_title_text);
            this.subtitleText = (TextView) view.findViewById(R.id.festival_card_adapter_subtitle_text);
            this.leftIcon = (ImageView) view.findViewById(R.id.festival_icon);
            this.rightIcon = (ImageView) view.findViewById(R.id.festival_card_adapter_right_icon);
            this.badgeIcon = (ImageView) view.findViewById(R.id.badge_icon);
            ScreenUtils.applyViewMode(titleText, 0);
            ScreenUtils.applyViewMode(subtitleText, 0);
            ScreenUtils.applyViewMode(badgeIcon, 0);

            // Rounds the container's outline to the card radius for this context.
            CardBackgroundUtils.setOutlineRadius(container
                    , CardBackgroundUtils.getCardRadius(view.getContext()));
        }
    }
}
