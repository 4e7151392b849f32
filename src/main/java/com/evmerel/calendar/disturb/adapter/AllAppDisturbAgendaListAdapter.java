/*
 * RecyclerView adapter with one card per DisturbAgendaListBean: app icon, name, total count, an
 * inner non-scrolling list of agenda items, an expand arrow, and ignore and settings buttons. The
 * inner list shows the first two items while collapsed. Tapping the header adds or removes the
 * remaining items and animates the inner list's height between a two-row height and the full
 * height, derived from the static itemHeight and spacing. The expanded state of each package lives
 * in expandedStates and is re-applied on every bind, so it survives recycling and updateItems.
 * Settings navigates through the context as a NavigationCallback, and ignore passes the package
 * name to the OnPackageActionListener.
 */
package com.evmerel.calendar.disturb.adapter;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.PathInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.evmerel.calendar.R;
import com.evmerel.calendar.disturb.bean.DisturbAgendaListBean;
import com.evmerel.calendar.util.ScreenUtils;
import com.torviria.widget.button.VButton;
import com.torviria.widget.recyclerview.VRecyclerView;
import com.torviria.widget.vclickdrawable.PressFeedbackDrawable;

import accountui.DisturbManagerFragment;

import app.analytics.VcdTracker;
import androidx.annotation.Keep;
import app.attachment.AppIconLoader;
import app.attachment.AppNameCache;
import app.listener.NavigationCallback;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;
import app.util.TextPaintUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllAppDisturbAgendaListAdapter extends RecyclerView.Adapter {
    /**
     * Holds its own list; the constructor and updateItems add the given elements with addAll
     * instead of keeping the caller's list.
     */
    private List items = new ArrayList();
    private Context context;
    private AppIconLoader iconLoader;
    private OnPackageActionListener actionListener;
    private PathInterpolator interpolator;
    private String sourceTag;
    /**
     * Maps pkgName to a Boolean expanded flag. updateItems never removes entries, so a package
     * keeps its state across refreshes, and a missing key is treated as collapsed.
     */
    private Map expandedStates;
    /**
     * Both animators are shared by every card. While either one runs, header taps on all cards are
     * ignored.
     */
    private ObjectAnimator collapseAnimator;
    private ObjectAnimator expandAnimator;
    /**
     * Static pixel sizes of one inner agenda row and the gap between rows, shared by all
     * instances. They must be set before a header tap, because both animation heights are computed
     * from them.
     */
    public static int spacing;
    public static int itemHeight;

    public AllAppDisturbAgendaListAdapter(Context context, List items) {
        this.items.addAll(items);
        this.context = context;
        this.iconLoader = new AppIconLoader();
        this.interpolator = new PathInterpolator(0.2f, 0.15f, 0f, 1.00f);
        this.expandedStates = new HashMap();
    }

    /**
     * When z is true the arrow turns from 0 to 180 degrees, the expanded look; when false it turns
     * back. It uses the same 350 ms duration and easing as the height animation.
     */
    private void animateArrow(ImageView imageView, boolean z) {
        float to = 180;
        float from = 0f;
        if (!z) {
            to = 0f;
            from = 180;
        }
        ObjectAnimator arrowAnimator = ObjectAnimator.ofFloat(imageView, View.ROTATION, from, to);
        arrowAnimator.setDuration(350);
        arrowAnimator.setInterpolator(interpolator);
        arrowAnimator.start();
    }

    /**
     * New packages start collapsed, while packages already in the map keep their state. The full
     * refresh then rebinds every card with that state.
     */
    public void updateItems(List items) {
        this.items.clear();
        this.items.addAll(items);

        for (int i = 0; i < this.items.size(); i++) {
            DisturbAgendaListBean item = (DisturbAgendaListBean) this.items.get(i);
            String pkgName = item.pkgName;
            if (!expandedStates.containsKey(pkgName)) {
                this.expandedStates.put(pkgName, false);
            }
        }
        this.notifyDataSetChanged();
    }

    public interface OnPackageActionListener {
        void onPackageAction(String pkgName);
    }

    public void setActionListener(OnPackageActionListener listener) {
        this.actionListener = listener;
    }

    public void setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override public void onBindViewHolder(
            RecyclerView.ViewHolder holder, int position) {
        bindItem((AppViewHolder) holder, position);
    }

    public void bindItem(final AppViewHolder holder, int position) {

        // The index comes from the holder's binding position, not from the position argument.
        int position1 = holder.getBindingAdapterPosition();
        final DisturbAgendaListBean bean = (DisturbAgendaListBean) items.get(position1);

        holder.iconView.setImageDrawable(iconLoader.getIcon(context, bean.pkgName));
        holder.countView.setText(context.getString(R.string.total_count1, String.valueOf(bean.totalCount)));
        holder.nameView.setText(AppNameCache.getAppName(context, bean.pkgName));

        // The threshold of two decides both what a collapsed card shows and whether it can expand.
        // For example, size 5 collapsed shows items 0 and 1, and size 2 shows both with no arrow.
        final int size = bean.agendaItemBeanList.size();
        // A recycled holder keeps its inner adapter and its last animated height, so its items,
        // arrow and height are reset to this bean's state. A new holder gets a fresh adapter
        // showing at most two items.
        if (holder.agendaRecyclerView.getAdapter() != null) {
            DisturbAgendaAdapter adapter = (DisturbAgendaAdapter) holder.agendaRecyclerView.getAdapter();
            // An earlier animation leaves a fixed pixel height on the inner list, so it is set
            // back to WRAP_CONTENT before the items are swapped.
            holder.agendaRecyclerView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // A missing entry for bean.pkgName counts as collapsed.
            if (Boolean.TRUE.equals(expandedStates.get(bean.pkgName))) {
                adapter.setItems(bean.agendaItemBeanList);
                holder.expandArrow.setRotation(180);
            } else {
                // subList gives a view of the bean's list. The size check keeps the end index
                // inside the list for beans with fewer than two items.
                adapter.setItems(bean.agendaItemBeanList.subList(0, size > 2 ? 2 : size));
                holder.expandArrow.setRotation(0);
            }
        } else {

            boolean isExpanded = Boolean.TRUE.equals(expandedStates.get(bean.pkgName));
            // A bean with two items or fewer always gets its whole list, whatever its stored
            // state.
            DisturbAgendaAdapter agendaAdapter =
                    size > 2 && !isExpanded ? new DisturbAgendaAdapter(context, bean.agendaItemBeanList.subList(0, 2)) : new DisturbAgendaAdapter(context, bean.agendaItemBeanList);
            holder.agendaRecyclerView.setAdapter(agendaAdapter);
            holder.expandArrow.setRotation(isExpanded ? 180 : 0);
        }

        // A disabled header does not pass taps to its click listener. The handler below therefore
        // runs only for beans with more than two items, where subList(2, size) is not empty.
        if (size > 2) {
            holder.expandArrow.setVisibility(View.VISIBLE);
            holder.headerLayout.setEnabled(true);
        } else {
            holder.expandArrow.setVisibility(View.GONE);
            holder.headerLayout.setEnabled(false);
        }

        holder.headerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (collapseAnimator != null && collapseAnimator.isRunning()) {
                    return;
                }
                if (expandAnimator != null && expandAnimator.isRunning()) {
                    return;
                }


                // ObjectAnimator drives the "height" property by calling this wrapper's setHeight.
                HeightPropertyWrapper wrapper = new HeightPropertyWrapper(holder.agendaRecyclerView);

                final DisturbAgendaAdapter agendaAdapter = (DisturbAgendaAdapter) holder.agendaRecyclerView.getAdapter();
                // The items beyond the first two: added before expanding, removed after
                // collapsing.
                final List remained = bean.agendaItemBeanList.subList(2, size);

                // Example: with itemHeight 60 and spacing 8, a five-item card runs between 2*60+8
                // = 128 and 5*60+4*8 = 332 pixels.
                final int lowHeight = 2 * itemHeight + spacing;
                final int totalHeight = itemHeight * size + spacing * (size - 1);

                // A null entry counts as collapsed, so the tap expands the card.
                final Boolean expanded = (Boolean) expandedStates.get(bean.pkgName);
                if (expanded != null && expanded) {
                    // The state is flipped at once, so a rebind during the animation already shows
                    // the new state.
                    expandedStates.put(bean.pkgName, false);
                    collapseAnimator = ObjectAnimator.ofInt(wrapper, "height", totalHeight, lowHeight);
                    collapseAnimator.setDuration(350);
                    collapseAnimator.setInterpolator(interpolator);
                    collapseAnimator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The extra rows are removed only when the shrink ends, so they stay
                            // visible while the height closes over them.
                            agendaAdapter.removeItems(remained);
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    collapseAnimator.start();
                    animateArrow(holder.expandArrow, false);
                } else {
                    expandedStates.put(bean.pkgName, true);

                    // The rows are added before the height grows. Because the inner list has a
                    // fixed size, adding them does not resize it, and the animation reveals them.
                    agendaAdapter.addItems(remained);

                    expandAnimator = ObjectAnimator.ofInt(wrapper, "height", lowHeight, totalHeight);
                    expandAnimator.setDuration(350);
                    expandAnimator.setInterpolator(interpolator);
                    expandAnimator.start();

                    animateArrow(holder.expandArrow, true);
                }
            }
        });

        holder.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bundle carries the package name under "app_name", the "from_tag" value "1"
                // and request code 1004 for DisturbManagerFragment.
                Bundle bundle = new Bundle();
                bundle.putString("app_name", bean.pkgName);
                bundle.putString("from_tag", "1");
                bundle.putInt("requestCode", 1004);
                // The context must implement NavigationCallback; otherwise this cast throws when
                // settings is tapped.
                NavigationCallback callback = (NavigationCallback) context;
                callback.startPage(bundle, DisturbManagerFragment.class);
                VcdTracker.getInstance(context).reportAppNameClick(sourceTag, "3", "1", bean.appName);
            }
        });

        holder.ignoreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VcdTracker.getInstance(context).reportAppNameClick(sourceTag, "1", "1", bean.appName);

                // Without a listener, a tap on ignore is only reported to VcdTracker.
                if (actionListener != null) {
                    actionListener.onPackageAction(bean.pkgName);
                }
            }
        });

        // Margins are set on every bind, because a recycled holder keeps the margins from its last
        // bind. The cast relies on the RecyclerView.LayoutParams that come from inflating against
        // the parent.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        if (CommonUtils.isCardStyleEnabled()) {
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
        } else {
            layoutParams.leftMargin = layoutParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.caldav_login_start);
        }
        holder.itemView.setLayoutParams(layoutParams);

        ScreenUtils.setViewNightMode(holder.expandArrow, 0);
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the item RecyclerView layout
        // params, which bindItem casts.
        View itemView = LayoutInflater.from(context).inflate(
                R.layout.item_all_app_disturb_agenda, parent, false);
        ScreenUtils.setViewNightMode(itemView, 0);

        return new AppViewHolder(itemView);
    }

    public static class AppViewHolder
            extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        View headerLayout;
        ImageView iconView;
        TextView nameView;
        TextView countView;
        ImageView expandArrow;
        VRecyclerView agendaRecyclerView;
        LinearLayout footerLayout;
        VButton ignoreButton;
        VButton settingsButton;

        /**
         * View lookups, font weights and backgrounds are done once per holder; bindItem sets only
         * the data-dependent parts.
         */
        public AppViewHolder(View itemView) {
            super(itemView);
            headerLayout = itemView.findViewById(R.id.header_layout);
            iconView = (ImageView) itemView.findViewById(R.id.app_icon);
            nameView = (TextView) itemView.findViewById(R.id.app_name);
            countView = (TextView) itemView.findViewById(R.id.agenda_count);
            expandArrow = (ImageView) itemView.findViewById(R.id.expand_arrow);
            agendaRecyclerView = (VRecyclerView) itemView.findViewById(R.id.agenda_recycler_view);
            ignoreButton = (VButton) itemView.findViewById(R.id.ignore_button);
            settingsButton = (VButton) itemView.findViewById(R.id.settings_button);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.content_layout);
            footerLayout = (LinearLayout) itemView.findViewById(R.id.footer_layout);

            ignoreButton.setFontWeight(70);
            settingsButton.setFontWeight(70);

            nameView.setTypeface(TextPaintUtil.getWeightTypeface(70));
            countView.setTypeface(TextPaintUtil.getWeightTypeface(50));

            int color;

            // In card style, the header gets the card background and the footer the new bottom
            // color. Otherwise the content layout gets a drawable of type 2 in the top color, the
            // header gets press feedback, and the footer gets a drawable of type 3 in the bottom
            // color.
            if (CommonUtils.isCardStyleEnabled()) {
                contentLayout.setBackground(null);

                CardBackgroundUtils.applyCardBackgroundSimple(headerLayout, true, false, false);
                color = ResourcesCompat.getColor(itemView.getContext().getResources(), R.color.new_card_disturb_bg_bottom_color, null);

            } else {
                color = ResourcesCompat.getColor(itemView.getContext().getResources(), R.color.card_disturb_bg_top_color, null);
                contentLayout.setBackground(CardBackgroundUtils.createCardDrawableWithType(color, CardBackgroundUtils.getCardRadius(itemView.getContext()), 2));

                headerLayout.setBackground(new PressFeedbackDrawable(headerLayout.getContext()));
                color = ResourcesCompat.getColor(itemView.getContext().getResources(), R.color.card_disturb_bg_bottom_color, null);
            }

            footerLayout.setBackground(CardBackgroundUtils.createCardDrawableWithType(color, CardBackgroundUtils.getCardRadius(itemView.getContext()), 3));

            // With vertical scrolling turned off, the inner list shows its rows only through its
            // own height, which the header animation controls.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(itemView.getContext()) {
                @Override public boolean canScrollVertically() {
                    return false;
                }
            };

            this.agendaRecyclerView.setLayoutManager(layoutManager);
            // A fixed size means inner adapter changes do not resize this view. Its height changes
            // only through HeightPropertyWrapper and the reset on each rebind.
            this.agendaRecyclerView.setHasFixedSize(true);
            // The outer list therefore handles all scroll gestures.
            this.agendaRecyclerView.setNestedScrollingEnabled(false);
            ((SimpleItemAnimator) agendaRecyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }
    }

    // Exposes the target view's layout size as properties for ObjectAnimator
    private static class HeightPropertyWrapper implements Serializable {
        /**
         * Every accessor reads or writes the target's layout params, and each setter calls
         * requestLayout so the new size takes effect in the next layout pass.
         */
        private View mTarget;

        HeightPropertyWrapper(View mTarget) {
            this.mTarget = mTarget;
        }

        public int getHeight() {
            return this.mTarget.getLayoutParams().height;
        }

        public int getWidth() {
            return this.mTarget.getLayoutParams().width;
        }

        @Keep
        public void setHeight(int targetHeight) {

            mTarget.getLayoutParams().height = targetHeight;
            mTarget.requestLayout();
        }

        public void setWidth(int targetWidth) {
            mTarget.getLayoutParams().width = targetWidth;
            mTarget.requestLayout();
        }
    }


}
