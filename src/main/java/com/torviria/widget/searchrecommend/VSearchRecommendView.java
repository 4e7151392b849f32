/*
 * A RelativeLayout that inflates a title, an optional right-hand button and a RecyclerView. The
 * constructor reads the list type, button visibility and title from XML attributes before it
 * builds the views. The list type picks both the layout manager and the adapter's item layout:
 * tags through SearchTagLayoutManager, a horizontal row, or a vertical list. setDatas copies items
 * into the list the adapter already holds, hides the whole view when that list is empty, and
 * notifies the adapter. Clicks from the adapter and from the right button reach the Listener given
 * to setListener, which is read when each click happens.
 */
package com.torviria.widget.searchrecommend;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torviria.core.utils.VThemeIconUtils;
import com.torviria.core.utils.StringUtils;
import com.torviria.core.utils.FontUtils;
import com.torviria.core.utils.ViewCompatUtils;
import com.torviria.core.utils.PadUtils;
import com.torviria.core.utils.RtlUtils;
import com.torviria.core.utils.DensityUtils;
import com.torviria.core.utils.ColorResUtils;
import com.torviria.core.utils.DensityUtils2;
import com.torviria.widget.SearchTagLayoutManager;
import com.torviria.widget.searchhistory.R;

import java.util.ArrayList;

import app.touch.RecommendSearchItem;

public class VSearchRecommendView extends RelativeLayout{
    private final Context context;
    /**
     * 主布局
     */
    private View rootView;
    /**
     * 标题
     */
    private TextView titleText;
    /**
     * 右侧按钮布局
     */
    private View rightButtonLayout;
    /**
     * 右侧按钮文本
     */
    private TextView rightButtonText;
    /**
     * 右侧按钮图
     */
    private ImageView rightButtonImage;
    /**
     * 数据布局
     */
    private RecyclerView recyclerView;
    /**
     * 数据
     */
    private ArrayList datas = new ArrayList();
    /**
     * 用户设置标题
     */
    private String title;
    /**
     * 是否显示右侧按钮
     */
    private boolean showRightButton;
    /**
     * 数据布局显示的item类型
     */
    private int listType;
    /**
     * Starts from the system setting. onConfigurationChanged passes it back to the adapter.
     */
    private boolean followColor = VThemeIconUtils.isFollowSystemColor();
    /**
     * 列表水平边距
     */
    private static int listMargin = 0;
    /**
     * Both margins are static, so all instances share them. Each constructor overwrites them with
     * 12dp and 16dp converted for its own context.
     */
    private static int gridMargin = 0;
    private SearchRecommendAdapter adapter;

    /**
     * Forwards adapter callbacks to listener, with delete mapped to onItemDelete. Because listener
     * is read at click time, clicks made before setListener are dropped.
     */
    private SearchRecommendAdapter.ItemListener adapterListener = new SearchRecommendAdapter.ItemListener() {
        @Override
        public void onDeleteClick(int position) {
            if (listener != null) {
                listener.onItemDelete(position);
            }
        }

        @Override
        public void onItemClick(int position) {
            if (listener != null) {
                listener.onItemClick(position);
            }
        }
    };

    /**
     * The identity check means only rightButtonLayout triggers onRightButtonClick, even if another
     * view shares this listener.
     */
    private final OnClickListener rightButtonClickListener = v -> {
        if (v == rightButtonLayout && this.listener != null) {
            this.listener.onRightButtonClick();
        }
    };

    public VSearchRecommendView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VSearchRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // listType defaults to 0 (tags) and the right button to hidden. These attributes must be
        // read before initViews, which uses listType, showRightButton and title.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VSearchRecommendView, defStyleAttr, 0);
        int listType = a.getInt(R.styleable.VSearchRecommendView_recommendListType, 0);
        this.listType = listType;
        showRightButton = a.getBoolean(R.styleable.VSearchRecommendView_isShowRightButton, false);
        if (a.hasValue(R.styleable.VSearchRecommendView_title)) {
            title = a.getString(R.styleable.VSearchRecommendView_title);
        }
        a.recycle();
        // The static margins must be set before initViews, because updateLayoutMargins reads them.
        gridMargin = DensityUtils.dp2Px(context, 12F);
        listMargin = DensityUtils.dp2Px(context, 16F);
        initViews();
    }

    private Listener listener;

    public interface Listener {
        /**
         * item点击回调
         */
        void onItemClick(int position);

        /**
         * item删除回调
         */
        void onItemDelete(int position);

        /**
         * 右侧按钮点击回调
         */
        void onRightButtonClick();
    }

    private void initViews() {
        // The null check means inflation happens once. inflate with attachToRoot true adds the
        // layout under this view and returns this view, so the lookups search it.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.torviria_search_recommend_view_layout, this, true);
            titleText = rootView.findViewById(R.id.search_recommend_title_text);
            rightButtonLayout = rootView.findViewById(R.id.search_recommend_right_button_layout);
            rightButtonText = rootView.findViewById(R.id.search_recommend_right_button_text);
            recyclerView = rootView.findViewById(R.id.search_recommend_recyclerView);
            rightButtonImage = rootView.findViewById(R.id.search_recommend_right_button_img);

            FontUtils.applyTitleFont(titleText);
            FontUtils.applySubtitleFont(rightButtonText);
            //设置数据布局的起始边距：标签类型为0，其他类型为12dp
            ViewCompatUtils.setPaddingStart(recyclerView, listType == 0 ? 0 : gridMargin);
            if (showRightButton) {
                ViewCompatUtils.setVisibility(rightButtonLayout, View.VISIBLE);
            } else {
                ViewCompatUtils.setVisibility(rightButtonLayout, View.GONE);
            }
            // Runs after the start padding above and sets both horizontal paddings again, so its
            // values are the ones that remain.
            updateLayoutMargins();
            // Mirrors the button image about its vertical axis in right-to-left layouts.
            if (RtlUtils.isRtl(context)) {
                rightButtonImage.setRotationY(180F);
            }
            rightButtonLayout.setOnClickListener(rightButtonClickListener);
            // Without a title attribute, the text from the layout file is kept.
            if (!StringUtils.isEmpty(title)) {
                titleText.setText(title);
            }
            // 设置recyclerView布局
            if (listType == 0) {
                // 规则的流式标签
                recyclerView.setLayoutManager(new SearchTagLayoutManager());
            } else if (listType == 1) {
                // 网格布局
                recyclerView.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
            } else if (listType == 2) {
                // 垂向一列
                recyclerView.setLayoutManager(new LinearLayoutManager(context));
            }
            // The adapter gets this view's own datas list, so later setDatas changes reach it
            // through notifyDataSetChanged. A listType outside 0 to 2 leaves no layout manager
            // set.
            adapter = new SearchRecommendAdapter(context, datas, followColor, adapterListener, listType);
            // 设置recyclerView的adapter
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * In a wide layout on a pad device, pad dimensions replace the title start margin, the button
     * end margin and the list padding. Only the tag type (0) gets horizontal list padding; the
     * other types keep their start padding and get no end padding.
     */
    private void updateLayoutMargins() {
        // The local copy shadows the static field, so the pad override affects only this call. On
        // a phone, type 0 gets 16dp on both sides and types 1 and 2 get 12dp start and 0 end.
        int listMargin = VSearchRecommendView.listMargin;
        if (PadUtils.isPadDevice() && DensityUtils2.isWideLayout(context)) {
            MarginLayoutParams titleLp = (MarginLayoutParams) titleText.getLayoutParams();
            titleLp.setMarginStart(ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vsearchrecommend_pad_title_horizontal_margin_rom16_0));
            titleText.setLayoutParams(titleLp);

            MarginLayoutParams rightButtonLp = (MarginLayoutParams) rightButtonLayout.getLayoutParams();
            rightButtonLp.setMarginEnd(ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vsearchrecommend_pad_title_horizontal_margin_rom16_0));
            rightButtonLayout.setLayoutParams(rightButtonLp);
            listMargin = ColorResUtils.getDimensionPixelSize(context, R.dimen.torviria_vsearchrecommend_pad_list_horizontal_margin_rom16_0);
        }
        ViewCompatUtils.setPaddingHorizontal(recyclerView, listType != 0 ? gridMargin : listMargin, listType != 0 ? 0 : listMargin);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reapplying followColor makes a tag adapter rebind, so applySystemColor runs again under
        // the new configuration.
        setFollowColor(followColor);
    }

    /**
     * 更新数据
     */
    public void setDatas(ArrayList<RecommendSearchItem> data) {
        if (datas == null) {
            return;
        }
        // Items are copied into the existing list rather than replacing it, because the adapter
        // keeps that same list.
        datas.clear();
        datas.addAll(data);
        updateVisibility();
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置是否跟随主题色
     */
    public void setFollowColor(boolean followColor) {
        // adapter is null only before initViews runs; after that, only a tag adapter rebinds.
        this.followColor = followColor;
        if (adapter != null) {
            adapter.setFollowColor(followColor);
        }
    }

    private void updateVisibility() {
        if (datas == null) {
            setVisibility(GONE);
        }
        // An empty list hides the whole view, title and button included, and adding items shows it
        // again.
        setVisibility(datas.size() > 0 ? VISIBLE : GONE);
    }

    /**
     * 设置监听器。
     *
     * @param listener 监听器
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setTitleString(String title) {
        // The field is updated as well, but initViews reads it only during construction.
        this.title = title;
        if (titleText != null) {
            titleText.setText(title);
        }
    }
}
