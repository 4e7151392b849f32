/*
 * Binds a list of RecommendSearchItem objects into one of three item layouts, chosen once by the
 * viewType given to the constructor: 0 for tag buttons, 1 for grid cells, 2 for list rows with a
 * delete button. onCreateViewHolder inflates the layout for that stored type, and onBindViewHolder
 * fills it, returning early if the holder is not the matching class. Clicks on a whole item and on
 * the list delete button go to ItemListener with the position read when the click happens. The
 * data list is stored, not copied, so callers change it in place and then notify the adapter.
 */
package com.torviria.widget.searchrecommend;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.FontUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.ArrayUtils;
import com.torviria.core.utils.PadUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.widget.button.VButton;
import com.torviria.widget.searchhistory.R;

import java.util.List;

import app.touch.RecommendSearchItem;

/**
 * 搜索推荐布局数据适配器，兼容展示不同类型的数据
 */
public class SearchRecommendAdapter extends RecyclerView.Adapter {
    /**
     * Grid start margins in pixels, where -1 means not yet resolved. Both are read from resources
     * on the first grid bind and reused for the adapter's lifetime, so a later change in
     * wide-layout or pad state does not update them.
     */
    private int firstItemMargin = -1;
    private int otherItemMargin = -1;
    private Context context;
    /**
     * Raw list cast to RecommendSearchItem on bind. It is the same object the caller passed in, so
     * its size at each getItemCount call is what the RecyclerView sees.
     */
    private List datas;
    /**
     * Only the tag branch reads this, passing it to VThemeIconUtils.applySystemColor.
     */
    private boolean followColor;
    private ItemListener itemListener;
    /**
     * 设置item的显示样式类型：0-标签样式，1-网格布局，2-列表布局
     */
    private int viewType;

    /**
     * viewType fixes the layout for every item, because the adapter does not override
     * getItemViewType.
     */
    public SearchRecommendAdapter(Context context, List datas, boolean followColor, ItemListener itemListener, int viewType) {
        this.context = context;
        this.datas = datas;
        this.viewType = viewType;
        this.followColor = followColor;
        this.itemListener = itemListener;
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // getSafely guards the index. A null result leaves the holder as it was, without even a
        // fresh click listener.
        RecommendSearchItem item = (RecommendSearchItem) ArrayUtils.getSafely(datas, position);
        if (item == null) {
            return;
        }
        // Set on every bind because holders are recycled across positions. getAdapterPosition
        // reads the position at click time, which is RecyclerView.NO_POSITION (-1) if the item was
        // removed in the meantime.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemListener == null) {
                    return;
                }
                itemListener.onItemClick(holder.getAdapterPosition());
            }
        });
        // A viewType outside 0 to 2 matches no case, so only the click listener is bound, even
        // though onCreateViewHolder supplied a list holder.
        switch (viewType) {
            case 0:
                if (!(holder instanceof TagViewHolder)) {
                    return;
                }
                TagViewHolder tagViewHolder = (TagViewHolder) holder;
                // Each of the three callbacks sets both fill and text color: the theme primary
                // color at the light or dark level with a translucent fill, or fixed resource
                // colors.
                VThemeIconUtils.applySystemColor(context, followColor, new VThemeIconUtils.ISystemColorRom14() {
                    @Override
                    public void setMyDynamicColor() {
                        int colorControlNormal = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_COLOR_TYPE, VThemeIconUtils.LIGHT_COLOR_LEVEL);
                        // Math.round(10.2F) passes 10 to withAlpha with the primary color; the
                        // night callback passes Math.round(38.25F), which is 38.
                        tagViewHolder.tagButton.setFillColor(ColorResUtils.withAlpha(colorControlNormal, Math.round(10.2F)));
                        tagViewHolder.tagButton.setTextColor(colorControlNormal);
                    }

                    @Override
                    public void setMyDynamicColorNightMode() {
                        int colorControlNormal = VThemeIconUtils.getThemeColor(context, VThemeIconUtils.PRIMARY_COLOR_TYPE, VThemeIconUtils.DARK_COLOR_LEVEL);
                        tagViewHolder.tagButton.setFillColor(ColorResUtils.withAlpha(colorControlNormal, Math.round(38.25F)));
                        tagViewHolder.tagButton.setTextColor(colorControlNormal);
                    }

                    @Override
                    public void setViewDefaultColor() {
                        tagViewHolder.tagButton.setFillColor(ColorResUtils.getColor(context, R.color.torviria_search_layout_tag_bg));
                        tagViewHolder.tagButton.setTextColor(ColorResUtils.getColor(context, R.color.torviria_search_layout_pure_black_text));
                    }
                });
                tagViewHolder.tagButton.setText(item.getTitle());
                // The icon is written on every bind, with -1 in place of a resource id when the
                // item has none. Resource and drawable icons use separate setIcon overloads,
                // chosen by isIconResource.
                if (!item.hasIcon()) {
                    tagViewHolder.tagButton.setIcon(-1);
                } else {
                    if (item.isIconResource()) {
                        tagViewHolder.tagButton.setIcon(item.getIconResId());
                    } else {
                        tagViewHolder.tagButton.setIcon(item.getIconDrawable());
                    }
                }
                break;
            case 1:
                if (!(holder instanceof GridViewHolder)) {
                    return;
                }
                GridViewHolder gridViewHolder = (GridViewHolder) holder;
                // On a wide layout that is also a pad device, the first cell gets the pad start
                // margin; otherwise it gets the phone value. otherItemMargin has one value for
                // both cases.
                if (firstItemMargin < 0) {
                    if (DensityUtils2.isWideLayout(context) && PadUtils.isPadDevice()) {
                        firstItemMargin = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vsearchrecommend_pad_first_grid_start_margin_rom16_0);
                    } else {
                        firstItemMargin = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vsearchrecommend_first_grid_start_margin_rom16_0);
                    }
                    otherItemMargin = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vsearchrecommend_other_grid_start_margin_rom16_0);
                }
                // Set on every bind because a holder first bound at position 0 can be recycled to
                // position 3, where it must switch to otherItemMargin.
                ViewCompatUtils.setMarginStart(gridViewHolder.itemView, position == 0 ? firstItemMargin : otherItemMargin);
                gridViewHolder.title.setText(item.getTitle());
                if (item.hasIcon()) {
                    if (item.isIconResource()) {
                        gridViewHolder.icon.setImageResource(item.getIconResId());
                    } else {
                        gridViewHolder.icon.setImageDrawable(item.getIconDrawable());
                    }
                } else {
                    // Clearing the drawable keeps a recycled ImageView from showing the previous
                    // item's icon.
                    gridViewHolder.icon.setImageDrawable(null);
                }
                break;
            case 2:
                if (!(holder instanceof ListViewHolder)) {
                    return;
                }
                ListViewHolder listViewHolder = (ListViewHolder) holder;
                listViewHolder.title.setText(item.getTitle());
                listViewHolder.subtitle.setText(item.getSubtitle());
                FontUtils.applyContentFont(listViewHolder.title);
                FontUtils.applySubtitleFont(listViewHolder.subtitle);
                // A new listener is attached on each bind and replaces the one from the holder's
                // previous position. Like the item click, it reports the live adapter position.
                listViewHolder.deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemListener != null) {
                            itemListener.onDeleteClick(holder.getAdapterPosition());
                        }
                    }
                });
                if (item.hasIcon()) {
                    if (item.isIconResource()) {
                        listViewHolder.icon.setImageResource(item.getIconResId());
                    } else {
                        listViewHolder.icon.setImageDrawable(item.getIconDrawable());
                    }
                } else {
                    listViewHolder.icon.setImageDrawable(null);
                }
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        switch (this.viewType) {
            case 0:
                view = inflater.inflate(R.layout.torviria_search_recommend_tag_item_layout, parent, false);
                return new TagViewHolder(view);
            case 1:
                view = inflater.inflate(R.layout.torviria_search_recommend_grid_item_layout, parent, false);
                return new GridViewHolder(view);
            case 2:
            default:
                view = inflater.inflate(R.layout.torviria_search_recommend_list_item_layout, parent, false);
                return new ListViewHolder(view);
        }
    }

    /**
     * Only the tag layout reads followColor, so only that type rebinds all items. Grid and list
     * adapters store the value without redrawing.
     */
    public void setFollowColor(boolean followColor) {
        this.followColor = followColor;
        if (this.viewType == 0) {
            notifyDataSetChanged();
        }
    }

    public interface ItemListener {
        /**
         * item点击回调
         */
        void onItemClick(int position);

        /**
         * item删除回调
         */
        void onDeleteClick(int position);
    }

    /**
     * 列表类型的item
     */
    private static class ListViewHolder extends RecyclerView.ViewHolder {
        /*
         * 图标
         * */
        ImageView icon;
        /*
         * 标题
         * */
        TextView title;
        /*
         * 子标题
         * */
        TextView subtitle;
        /*
         * 删除按钮
         * */
        VButton deleteButton;

        /**
         * Each holder looks up its views once at creation, so binds do no findViewById.
         */
        ListViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.search_recommend_list_img);
            title = itemView.findViewById(R.id.search_recommend_list_title);
            subtitle = itemView.findViewById(R.id.search_recommend_list_subtitle);
            deleteButton = itemView.findViewById(R.id.search_recommend_list_button);
        }
    }

    /**
     * 网格类型的item
     */
    private static class GridViewHolder extends RecyclerView.ViewHolder {
        /*
         * 图标
         * */
        ImageView icon;
        /*
         * 标题
         * */
        TextView title;

        GridViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.search_recommend_grid_img);
            title = itemView.findViewById(R.id.search_recommend_grid_title);
        }
    }

    /**
     * 标签类型的item
     */
    private static class TagViewHolder extends RecyclerView.ViewHolder {
        /*
         * 标签
         * */
        VButton tagButton;

        TagViewHolder(View itemView) {
            super(itemView);
            tagButton = itemView.findViewById(R.id.search_recommend_tag_button);
        }
    }
}
