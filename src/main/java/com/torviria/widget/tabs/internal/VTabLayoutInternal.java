package com.torviria.widget.tabs.internal;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of text tabs in a horizontal scroll view. One tab is selected at a time; selecting one
 * tells the listeners which tab was selected, unselected or selected again. In fixed mode the tabs
 * share the width equally, in scrollable mode each takes the width of its text.
 */
public class VTabLayoutInternal extends HorizontalScrollView {
    public static final int MODE_SCROLLABLE = 0;
    public static final int MODE_FIXED = 1;

    private final LinearLayout tabStrip;
    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selectedTab;
    private int tabMode = MODE_SCROLLABLE;

    public VTabLayoutInternal(Context context) {
        this(context, null);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public VTabLayoutInternal(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setHorizontalScrollBarEnabled(false);
        tabStrip = new LinearLayout(context);
        tabStrip.setOrientation(LinearLayout.HORIZONTAL);
        super.addView(tabStrip, -1, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Adds a tab with the given title at the end; with select true, or as the first tab, it
     * becomes the selected tab.
     */
    public Tab addTab(CharSequence text, boolean select) {
        Tab tab = new Tab();
        tab.text = text;
        tab.position = tabs.size();
        tab.view = new TabView(getContext(), tab);
        tabs.add(tab);
        tabStrip.addView(tab.view, createTabLayoutParams());
        if (tabMode == MODE_FIXED) {
            tab.view.fitShare();
        }
        if (select || selectedTab == null) {
            selectTab(tab);
        }
        return tab;
    }

    public Tab addTab(CharSequence text) {
        return addTab(text, false);
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeOnTabSelectedListener(OnTabSelectedListener listener) {
        listeners.remove(listener);
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index < 0 || index >= tabs.size() ? null : tabs.get(index);
    }

    public int getSelectedTabPosition() {
        return selectedTab == null ? -1 : selectedTab.position;
    }

    /**
     * Selects the tab at the index (out of range: nothing happens), scrolls it into view and tells
     * the listeners.
     */
    public void setSelectTab(int index) {
        Tab tab = getTabAt(index);
        if (tab != null) {
            selectTab(tab);
        }
    }

    void selectTab(Tab tab) {
        Tab previous = selectedTab;
        if (previous == tab) {
            for (int i = listeners.size() - 1; i >= 0; i--) {
                listeners.get(i).onTabReselected(tab);
            }
            return;
        }
        selectedTab = tab;
        for (Tab t : tabs) {
            t.view.setSelected(t == tab);
        }
        if (tab.view.getWidth() > 0) {
            smoothScrollTo(tab.view.getLeft() - (getWidth() - tab.view.getWidth()) / 2, 0);
        }
        for (int i = listeners.size() - 1; i >= 0; i--) {
            if (previous != null) {
                listeners.get(i).onTabUnselected(previous);
            }
            listeners.get(i).onTabSelected(tab);
        }
    }

    public void setTabMode(int mode) {
        tabMode = mode;
        setFillViewport(mode == MODE_FIXED);
        for (Tab tab : tabs) {
            tab.view.setLayoutParams(createTabLayoutParams());
            if (mode == MODE_FIXED) {
                tab.view.fitShare();
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Fixed tabs share the width even when their titles are wider: the row never runs past the edge.
        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        if (tabMode == MODE_FIXED && tabStrip.getMeasuredWidth() > width) {
            tabStrip.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(tabStrip.getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    public int getTabMode() {
        return tabMode;
    }

    private LinearLayout.LayoutParams createTabLayoutParams() {
        return tabMode == MODE_FIXED
                ? new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f)
                : new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * One tab: its title, its index and the view that shows it.
     */
    public static class Tab {
        public TabView view;
        private CharSequence text;
        private int position;

        public CharSequence getText() {
            return text;
        }

        public int getPosition() {
            return position;
        }

        public void select() {
            ((VTabLayoutInternal) view.getParent().getParent()).selectTab(this);
        }
    }

    /**
     * The view of one tab: its title, bold while selected; a click selects the tab.
     */
    public static class TabView extends TextView {
        private final Tab tab;

        public TabView(Context context, Tab tab) {
            super(context);
            this.tab = tab;
            setText(tab.text);
            setGravity(Gravity.CENTER);
            setSingleLine(true);
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2,
                    getResources().getDisplayMetrics());
            setPadding(padding, 0, padding, 0);
            setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TabView.this.tab.select();
                }
            });
        }

        // A fixed tab's title shrinks, down to 9sp, to fit the tab's share of the row.
        void fitShare() {
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                    getResources().getDisplayMetrics());
            setPadding(padding, 0, padding, 0);
            // A single line scrolls sideways unless told not to, and a scrolling line never shrinks.
            setHorizontallyScrolling(false);
            setAutoSizeTextTypeUniformWithConfiguration(9, 16, 1, TypedValue.COMPLEX_UNIT_SP);
        }

        @Override
        public void setSelected(boolean selected) {
            super.setSelected(selected);
            setTypeface(null, selected ? android.graphics.Typeface.BOLD : android.graphics.Typeface.NORMAL);
            setAlpha(selected ? 1f : 0.6f);
        }

        public Tab getTab() {
            return tab;
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
