/*
 * Holds the header row of the search history list. It finds the title container, the title text
 * and the delete-all container, text and icon. It then colors the title and gives the container a
 * start margin and minimum height from SearchHistoryDimens. Only when showDeleteAll is true does
 * it load a filled delete-all icon through SymbolIconHelper at the title icon size. The delete-all
 * views get no listeners or visibility changes here.
 */
package app.searchhistory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import symbol.SymbolIconHelper;
import app.touch.SearchHistoryDimens;

import com.torviria.vbaseres.token.ColorType;
import com.torviria.widget.searchhistory.R;

/**
 * 搜索历史标题项 ViewHolder<br>
 * 负责构建和管理标题项的 UI，包括标题文本和全部删除按钮
 */
public class SearchHistoryTitleViewHolder extends RecyclerView.ViewHolder {
    public View titleLayout;
    public TextView titleText;
    public View deleteAllLayout;
    public TextView deleteAllText;
    public ImageView deleteAllIcon;

    /**
     * 构造方法，初始化标题视图并设置样式
     *
     * @param titleView 标题视图
     * @param showDeleteAll 是否设置全部删除图标
     */
    public SearchHistoryTitleViewHolder(View titleView, boolean showDeleteAll) {
        super(titleView);
        titleLayout = titleView.findViewById(R.id.search_history_title_item);
        titleText = titleView.findViewById(R.id.search_history_title_text);
        deleteAllLayout = titleView.findViewById(R.id.search_history_delete_all_layout);
        deleteAllText = titleView.findViewById(R.id.search_history_delete_all_text);
        deleteAllIcon = titleView.findViewById(R.id.search_history_delete_all_icon);
        
        Context context = titleView.getContext();
        // The title color comes from a resource id resolved by SearchHistoryDimens.toColor,
        // replacing any color set in the layout.
        titleText.setTextColor(SearchHistoryDimens.toColor(context, SearchHistoryDimens.getTitleTextColorRes()));
        
        // 获取标题起始外边距
        int marginStart = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getItemMarginStartRes());
        // The cast requires the parent to supply margin layout params; the params are changed in
        // place and set back so the start margin takes effect.
        ViewGroup.MarginLayoutParams titleParams = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
        titleParams.setMarginStart(marginStart);
        titleLayout.setLayoutParams(titleParams);

        titleLayout.setMinimumHeight(SearchHistoryDimens.toPx(context, SearchHistoryDimens.getTitleMinHeightRes()));
        
        if (showDeleteAll) {
            int iconSize = SearchHistoryDimens.toPx(context, SearchHistoryDimens.getTitleIconSizeRes());
            // The Builder picks the icon by code, requests the filled form, sizes it to iconSize
            // pixels, sets the ICON_G2 color type and names a fallback drawable resource;
            // loadIcon's result is cast to Drawable.
            deleteAllIcon.setImageDrawable((Drawable) SymbolIconHelper.getInstance().loadIcon(context, new SymbolIconHelper.Builder().setCode(1073244)
                    .setFilled(true).setSize(iconSize).setColorType(ColorType.ICON_G2).setFallback(R.drawable.torviria_search_history_title_delete_icon)));
        }
    }
}
