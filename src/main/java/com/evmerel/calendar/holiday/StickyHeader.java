/*
 * Keeps a copy of the current expanded category's header pinned above a RecyclerView of holiday
 * categories. When a NestedScrollLayout wrapping a VRecyclerView is added, this layout registers
 * its inner decoration on that list and hands it the toolbar. On each draw of the list, the
 * decoration finds the first row reaching the line just below the toolbar. If that row is a
 * category row whose category is expanded, the decoration builds or reuses a header holder from
 * the adapter, rebinds it when the group changes, and places it through attachHeader. The header
 * is pushed upward as the following row approaches. Choice mode, modal state and the edit-mode
 * manager are set from outside; they steer margins, background colors and checkbox states.
 */
package com.evmerel.calendar.holiday;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import com.evmerel.calendar.R;
import com.evmerel.calendar.vsideslip.ListEditModeManager;
import com.evmerel.calendar.vsideslip.SlipCheckableListItem;
import com.torviria.core.utils.DensityUtils;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.responsive.VGridFrameLayout;
import com.vivo.springkit.nestedScroll.NestedScrollLayout;

import java.util.List;

public class StickyHeader extends VGridFrameLayout {
    /**
     * Created once in the constructor. It is attached to and detached from the inner list as the
     * wrapping layout is added or removed.
     */
    private final StickyHeaderDecoration decoration;
    private View header;
    private VRecyclerView recyclerView;
    private ViewGroup toolbar;
    /**
     * Adapter position of the pinned row; it is updated only when a different header view is
     * attached.
     */
    private int groupPosition;
    private Context context;
    /**
     * Read only when a new header view is attached, so a change does not move the button of a
     * header that is already showing.
     */
    private int choiceMode = AbsListView.CHOICE_MODE_NONE;
    private ListEditModeManager listAnimatorManager;

    public StickyHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StickyHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;


        decoration = new StickyHeaderDecoration(this);
    }

    private void attachHeader(@NonNull View header, int groupPosition, float headerOffset) {
        // The decoration reuses one holder across frames, so most calls take this path and only
        // move the header vertically.
        if (header == this.header) {
            this.header.setY(headerOffset);
            return;
        }


        // At most one pinned header is a child at a time; the old one is removed before the new
        // one is added.
        if (this.header != null) {
            removeView(this.header);
        }
        this.groupPosition = groupPosition;
        this.header = header;
        FrameLayout.LayoutParams layoutParams;
        // The header keeps its own width and height but gets fresh FrameLayout params, pinned to
        // the top.
        if (header.getLayoutParams() != null) {
            layoutParams = new FrameLayout.LayoutParams(header.getLayoutParams());
        } else {
            layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        }

        layoutParams.gravity = Gravity.TOP;
        // Copies the list's start and end margins so the pinned header lines up with the rows.
        // This requires the list's params to be LinearLayout params.
        LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) recyclerView.getLayoutParams();
        layoutParams.setMarginStart(layoutParam.getMarginStart());
        layoutParams.setMarginEnd(layoutParam.getMarginEnd());
        addView(header, layoutParams);
        // Gives the adapter a reference back to this layout.
        if (recyclerView != null && recyclerView.getAdapter() instanceof HolidayCategoryAdapter) {
            ((HolidayCategoryAdapter) recyclerView.getAdapter()).setStickyHeader(this);
        }


        // 设置按钮的边距
        final View diff = this.header.findViewById(R.id.holiday_category_expression_more);
        ViewGroup.MarginLayoutParams layoutParams1 = (ViewGroup.MarginLayoutParams) diff.getLayoutParams();
        // The end margin of the "more" button is 80dp in multiple-choice mode and 36dp otherwise.
        layoutParams1.setMarginEnd(DensityUtils.dp2Px(context, choiceMode == AbsListView.CHOICE_MODE_MULTIPLE ? 80f : 36f));
        diff.setLayoutParams(layoutParams1);
        // headerOffset is the top position computed in onDraw, capped at the toolbar height.
        this.header.setY(headerOffset);
    }

    /**
     * Formats the expression_name string with the count into the header's value text; it does
     * nothing while no header is attached.
     */
    public void setHeaderCount(int nums) {
        if (header != null) {
            TextView tvCount = header.findViewById(R.id.value);
            String formatted = getResources().getString(R.string.expression_name);
            tvCount.setText(String.format(formatted, nums));
        }
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public View getHeader() {
        return header;
    }

    public VRecyclerView getRecyclerView() {
        return recyclerView;
    }


    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        // Only a NestedScrollLayout whose first child is a VRecyclerView is hooked. The toolbar is
        // found by id from the root view, and setVToolbar can replace it later.
        if (child instanceof NestedScrollLayout) {
            NestedScrollLayout nestedScrollLayout = (NestedScrollLayout) child;
            if (nestedScrollLayout.getChildCount() > 0 && nestedScrollLayout.getChildAt(0) instanceof VRecyclerView) {
                recyclerView = (VRecyclerView) nestedScrollLayout.getChildAt(0);
                recyclerView.addItemDecoration(decoration);
                toolbar = child.getRootView().findViewById(R.id.holiday_condition_list_toolbar);
                decoration.setToolbar(toolbar);
            }
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof NestedScrollLayout) {
            NestedScrollLayout nestedScrollLayout = (NestedScrollLayout) child;
            if (nestedScrollLayout.getChildCount() > 0 && nestedScrollLayout.getChildAt(0) instanceof VRecyclerView) {
                // Detaches the decoration from the list inside the removed layout; the
                // recyclerView field is left unchanged.
                VRecyclerView recyclerView = (VRecyclerView) nestedScrollLayout.getChildAt(0);
                recyclerView.removeItemDecoration(decoration);
            }
        }
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }


    public void setHeaderVisibility(int visibility) {
        if (header != null) {
            header.setVisibility(visibility);
        }
    }

    public void setListAnimatorManager(ListEditModeManager listAnimatorManager) {
        this.listAnimatorManager = listAnimatorManager;
    }

    public void setModalWindow(boolean b) {
        decoration.setModal(b);
    }

    public void setVToolbar(ViewGroup toolbar) {
        this.toolbar = toolbar;
        decoration.setToolbar(toolbar);
    }

    /**
     * Draws nothing itself; it uses onDraw as a per-frame hook to choose, bind and position the
     * pinned header.
     */
    private static class StickyHeaderDecoration extends RecyclerView.ItemDecoration {
        private StickyHeader owner;
        /**
         * Added to a category row's height when finding the sticky row, and subtracted when
         * computing how far the next row pushes the header.
         */
        private int headerPadding;
        /**
         * Position and category last bound into headerHolder; -1 means the holder must be bound
         * again.
         */
        private int lastPosition = -1;
        private int lastCategory = -1;
        private boolean modal = false;
        private boolean changeModal = false;
        /**
         * Raised when a new holder is created so its background color is applied on the same draw.
         */
        private boolean changedMolMal = true;
        private RecyclerView.ViewHolder headerHolder;
        private HolidayCategoryAdapter adapter;
        private int stickyOffset;
        /**
         * A card corner flag switches once the push-off top falls to this distance below the
         * toolbar.
         */
        private int maxOffset;
        private ViewGroup toolbar;

        StickyHeaderDecoration(StickyHeader owner) {
            this.owner = owner;
            Context context = owner.getContext();
            headerPadding = context.getResources().getDimensionPixelSize(R.dimen.expression_divide_sticky_top_margin);
            stickyOffset = context.getResources().getDimensionPixelSize(R.dimen.holiday_category_header_stickyoffset);
            maxOffset = context.getResources().getDimensionPixelSize(R.dimen.holiday_category_header_maxoffset);

        }

        /**
         * Returns the first child, in child order, that straddles the line stickyOffset below the
         * toolbar or lies entirely below it, and null when none does. The toolbar must be set
         * before the first draw.
         */
        private RecyclerView.ViewHolder findStickyHolder(RecyclerView parent) {
            int childCount = parent.getChildCount();

            int top = toolbar.getMeasuredHeight() + stickyOffset;
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                int height = child.getHeight();
                if (parent.getChildViewHolder(child) instanceof HolidayCategoryAdapter.CategoryViewHolder) {
                    height += headerPadding;
                }

                // Example: with a toolbar of 100 and stickyOffset 20 the line is 120. A category
                // row at y 90 with height 20 and headerPadding 12 counts as 90 to 122 and is
                // chosen, even though the row itself ends at 110.
                if ((child.getY() <= top && child.getY() + height > top) || child.getY() >= top) {
                    return parent.getChildViewHolder(child);
                }
            }
            return null;
        }

        /**
         * changeModal is raised only when the value really changes. Setting the current value
         * again keeps a pending change.
         */
        public void setModal(boolean modal) {
            if (this.modal != modal) {
                this.changeModal = true;
                this.modal = modal;
            }
        }

        public void setToolbar(ViewGroup v) {
            this.toolbar = v;
        }

        @Override
        public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            super.onDraw(c, parent, state);

            VRecyclerView recyclerView = (VRecyclerView) parent;

            HolidayCategoryAdapter adapter = (HolidayCategoryAdapter) recyclerView.getAdapter();
            // With no adapter there is nothing to pin, so the header is hidden.
            if (adapter == null) {
                owner.setHeaderVisibility(GONE);
                return;
            }

            // A new adapter drops the cached holder, so a holder made by the old adapter is never
            // bound by the new one.
            if (this.adapter != adapter) {
                this.adapter = adapter;
                headerHolder = null;
            }

            RecyclerView.ViewHolder stickyHolder = findStickyHolder(recyclerView);

            // The header is hidden when the row at the line is not a category row, or when no row
            // reaches it.
            if (!(stickyHolder instanceof HolidayCategoryAdapter.CategoryViewHolder)) {
                owner.setHeaderVisibility(GONE);
                return;
            }

            final int position = stickyHolder.getAbsoluteAdapterPosition();//返回具体位置
            // A row without an adapter position leaves the header exactly as it was on the
            // previous frame.
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            // Adapter positions run one ahead of the category list, e.g. position 3 reads
            // getCategories().get(2).
            int dataPosition = position - 1;

            int categoryAtPos = ((HolidayCategory) adapter.getCategories().get(dataPosition)).getCategory();
            // A collapsed category has no rows to stay above, so no header is pinned.
            if (!adapter.isExpanded(categoryAtPos)) {
                owner.setHeaderVisibility(GONE);
                return;
            }

            boolean headerShown = false;
            // Marks a return from GONE so the holder is rebound below.
            if (owner.getHeader() != null && owner.getHeader().getVisibility() == GONE) {
                owner.setHeaderVisibility(VISIBLE);
                headerShown = true;
            }


            // A new holder of view type 102 is made whenever the position or category changes.
            // Resetting lastPosition forces the bind that follows.
            if (headerHolder == null || lastPosition != position || lastCategory != categoryAtPos) {
                lastPosition = -1;
                headerHolder = adapter.onCreateViewHolder(recyclerView, 102);
                changedMolMal = true;
            }


            // The checkable row is the first child of festival_category_item.
            SlipCheckableListItem child = (SlipCheckableListItem) ((ViewGroup) headerHolder.itemView.findViewById(R.id.festival_category_item)).getChildAt(0);
            // rebind when the group changes or the header has just become visible again
            if (lastPosition != position || headerShown) {
                adapter.onBindViewHolder(headerHolder, position);
                if (owner.listAnimatorManager != null) {
                    owner.listAnimatorManager.initEditControl(child);
                }
                // In manager state 4098 the header checkbox mirrors the group's checked list. It
                // gets status 10 when every holiday is checked, 20 when only some are checked, and
                // 30 when none are.
                if (owner.listAnimatorManager != null && owner.listAnimatorManager.getState() == 4098) {
                    if (adapter.getCheckedMap().get(dataPosition) != null && !((List) adapter.getCheckedMap().get(dataPosition)).isEmpty()) {
                        int checkedSize = ((List) adapter.getCheckedMap().get(dataPosition)).size();
                        int allEvent = ((HolidayCategory) adapter.getCategories().get(dataPosition)).getHolidayInfos().size();
                        if (checkedSize == allEvent) {
                            child.getEditControl().getCheckBox().setCheckMultiStatus(10);
                            child.invalidate();
                        } else {
                            child.getEditControl().getCheckBox().setCheckMultiStatus(20);
                            child.invalidate();
                        }
                    } else {
                        child.getEditControl().getCheckBox().setCheckMultiStatus(30);
                        child.invalidate();
                    }
                }
                lastPosition = position;
                lastCategory = categoryAtPos;
            }
            int nextPosition = position + 1;
            // The next row decides the push-off. If it is not laid out, the header stays at the
            // toolbar height.
            RecyclerView.ViewHolder nextHolder = recyclerView.findViewHolderForLayoutPosition(nextPosition);
            float toolbarHeight = 0f;
            if (toolbar != null) {
                toolbarHeight = toolbar.getMeasuredHeight();
            }
            float topPadding = toolbarHeight;
            if (nextHolder != null) {
                // Example: next row at y 150, list at y 0, header height 60 and padding 10 give
                // 80. With a toolbar of 100 the header sits at 80, pushed up by 20.
                final float diff = (nextHolder.itemView.getY() + owner.getRecyclerView().getY()) - headerHolder.itemView.getHeight() - headerPadding;
                topPadding = diff;
                if (CommonUtils.isCardStyleEnabled()) {
                    if (diff <= maxOffset + toolbarHeight) {
                        CardBackgroundUtils.applyCardBackgroundSimple(child, true, true, false);
                    } else {
                        CardBackgroundUtils.applyCardBackgroundSimple(child, true, false, false);
                    }
                }

            }
            // The header never sits lower than the bottom of the toolbar.
            topPadding = Math.min(topPadding, toolbarHeight);
            // The background is recolored only after a modal change or a new holder, not on every
            // frame.
            if (changeModal || changedMolMal) {
                changedMolMal = false;
                changeModal = false;
                if (CommonUtils.isCardStyleEnabled()) {
                    headerHolder.itemView.findViewById(R.id.search_item_view).setBackgroundColor(ContextCompat.getColor(headerHolder.itemView.getContext(), modal ? R.color.holiday_category_header_bg_modal_color : R.color.holiday_category_header_bg_color));
                } else {
                    headerHolder.itemView.findViewById(R.id.search_item_view).setBackgroundColor(ContextCompat.getColor(headerHolder.itemView.getContext(), R.color.holiday_category_sticky_header_background));
                }
            }
            // Hands the holder's view to the layout. The same view on later frames only updates
            // its vertical position.
            owner.attachHeader(headerHolder.itemView, position, topPadding);
        }

    }
}
