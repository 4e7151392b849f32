/*
 * Switches the screen between a normal layout and a search layout, driven by progress callbacks
 * from an attached SearchView. The show callbacks lead into the search state and the hide
 * callbacks lead back to normal. Each start and end step records the phase in animState and
 * notifies the optional animation listener. The progress callbacks slide the container and header,
 * move the list and cross-fade the views for a progress value from 0 to 1. The callbacks use the
 * views passed through the setters without null checks, so every setter, and attachSearchView,
 * must run before any transition starts.
 */
package com.evmerel.calendar.search;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evmerel.calendar.R;

import app.util.CalLog;
import app.util.CommonUtils;

import java.util.ArrayList;

public class SearchControl2 implements SearchView.SearchProgressListener, SearchStateProvider {
	/**
	 * Raw list that every helper below casts to View on each read, so it must hold only View
	 * instances; its entries fade opposite to progress and are shown or hidden at the ends of a
	 * transition.
	 */
	private ArrayList animatedViews = new ArrayList();
	private View searchContainer, topView, normalView, resultView;
	private ConstraintLayout suggestionLayout;
	private ListView listView;
	private int marginSize;
	// 背景 颜色.
	private int backgroundColor;
	/**
	 * 命令:首次 编辑框搜索.
	 */
	protected static final int SEACHVIEW_COMMAND_EDITBOX = 0;
	/**
	 * 命令:首次 tab上的搜索.
	 */
	protected static final int SEACHVIEW_COMMAND_TABBAR = 1;
	/**
	 * 当前的搜索模式.
	 */
	private int searchMode = SEACHVIEW_COMMAND_EDITBOX;

	private LinearLayout container;
	// 4096: 普通状态, 4097: 搜索状态, 4098: 切换到普通状态中, 4099: 切换到搜索状态中
	private int animState = 4096;
	private Context context;
	private int headerHeight;
	private int threshold = 35;

	private SearchView searchView;
	private OnSearchAnimationListener animationListener;

	public interface OnSearchAnimationListener {
		void onAnimationStart(boolean toNormal);

		void onAnimationEnd(boolean toNormal);
	}

	/**
	 * Picks the fill colour used for the suggestion and result views and the parent background:
	 * the card colour when card style is on, otherwise the theme window background; if the
	 * attribute does not resolve, backgroundColor stays 0, a fully transparent colour.
	 */
	public SearchControl2(Context c, LinearLayout container) {
		this.context = c;
		this.container = container;
		marginSize = c.getResources().getDimensionPixelSize(R.dimen.search_input_marginsize);
		TypedValue typedValue = new TypedValue();
		if (CommonUtils.isCardStyleEnabled()) {
			backgroundColor = context.getResources().getColor(R.color.calendar_card_background_color);
		} else if (this.context.getTheme().resolveAttribute(R.attr.vivoWindowBackground, typedValue,
				true)) {
			backgroundColor = this.context.getColor(typedValue.resourceId);
		}
	}

	/**
	 * Applies one alpha to every tracked view; an empty list makes this and the two visibility
	 * helpers no-ops.
	 */
	private void setViewsAlpha(float a) {
		int count = animatedViews.size();
		for (int i = 0; i < count; i++)
			((View) animatedViews.get(i)).setAlpha(a);
	}

	private void hideViews() {
		int count = animatedViews.size();
		for (int i = 0; i < count; i++)
			((View) animatedViews.get(i)).setVisibility(View.INVISIBLE);
	}

	private void logState(String msg) {
		CalLog.debug("SearchControl", msg);
	}

	private void refreshLayouts() {
		searchContainer.requestLayout();
		searchView.requestLayout();
	}

	private void showViews() {
		int count = animatedViews.size();
		for (int i = 0; i < count; i++)
			((View) animatedViews.get(i)).setVisibility(View.VISIBLE);
	}

	/**
	 * The extra 2 pixels place the container fully above its own top edge at progress 0, not flush
	 * with it.
	 */
	private static final int MARGIN_LIMIT = 2;

	@Override
	public void onShowProgress(float progress) {
		// Y goes from fully hidden to 0: with a height of 300, progress 0 gives -302, 0.5 gives
		// -151 and 1 gives 0.
		container.setY((-container.getHeight() - MARGIN_LIMIT) * (1 - progress));
		// headerHeight is captured in onShowStart, so this offset is 0 if that has not run yet.
		topView.setY(-headerHeight * progress);
		// Only the panel that is currently visible fades in; when both are hidden, neither alpha
		// changes.
		if (suggestionLayout.getVisibility() == View.VISIBLE) {
			suggestionLayout.setAlpha(progress);
		} else {
			if (resultView.getVisibility() == View.VISIBLE) {
				resultView.setAlpha(progress);
			}
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
		// The list's top margin tracks the container's visible height, so the list stays just
		// below the sliding container.
		params.topMargin = (int) (container.getHeight() * progress);
		listView.requestLayout();
		setViewsAlpha(1 - progress);
	}

	@Override
	public void closeSearch() {
		if (searchView != null)
			searchView.close();
	}

	@Override
	public void onHideProgress(float progress) {
		// Before the first layout the container reports height 0, so the month view height
		// resource stands in as the distance to slide.
		int height = container.getHeight();
		if (height == 0) {
			height = context.getResources().getDimensionPixelSize(R.dimen.month_view_height);
		}
		container.setY((-height - MARGIN_LIMIT) * (1 - progress));
		suggestionLayout.setAlpha(progress);
		resultView.setAlpha(progress);
		setViewsAlpha(1 - progress);
		topView.setY(-headerHeight * progress);
		// Keeps the RGB of backgroundColor and scales only the alpha, for example progress 0.5
		// gives alpha 127.
		int backAlpha = ((int) (255f * progress));
		int currentColor = Color.argb(backAlpha, Color.red(backgroundColor), Color.green(backgroundColor),
				Color.blue(backgroundColor));
		// The container's parent must be a ViewGroup; this cast fails otherwise.
		ViewGroup parentView = (ViewGroup) container.getParent();
		parentView.setBackgroundColor(currentColor);
	}

	@Override
	public void onShowEnd() {
		logState("onSwitchToSearchStateEnd");
		// The tracked views were already faded out, so they are made invisible; the result panel
		// stays hidden until onSearchTextChanged gets a non-empty query.
		hideViews();
		resultView.setVisibility(View.GONE);
		if (animationListener != null)
			animationListener.onAnimationEnd(false);
		animState = 4097;
	}

	@Override
	public void onShowStart() {
		logState("onSwitchToSearchStateStart");
		resultView.setVisibility(View.GONE);
		suggestionLayout.setVisibility(View.VISIBLE);
		normalView.setVisibility(View.VISIBLE);
		// Dropping the adapter clears results left over from an earlier search.
		listView.setAdapter(null);
		// The header height is read before the negative margin below is applied, and it is reused
		// by both progress callbacks.
		headerHeight = searchContainer.getHeight();
		// In tab-bar mode the scroll lock is taken here and released only in onHideEnd under the
		// same mode check.
		if (searchMode == SEACHVIEW_COMMAND_TABBAR) {
			SearchView.ScrollLockListener scrollLock = searchView.scrollLock;
			if (scrollLock != null) {
				scrollLock.lockScroll();
			}
		}
		ViewGroup.MarginLayoutParams params;
		params = (ViewGroup.MarginLayoutParams) listView.getLayoutParams();
		params.topMargin = 0;
		params = (ViewGroup.MarginLayoutParams) searchContainer.getLayoutParams();
		// A negative top margin equal to the header height pulls the search container up by its
		// own height.
		params.topMargin = -headerHeight;
		topView.setVisibility(View.VISIBLE);
		refreshLayouts();
		if (animationListener != null)
			animationListener.onAnimationStart(false);
		animState = 4099;
	}

	@Override
	public void onHideStart() {
		logState("onSwitchToNormalStateStart");
		// 显示normal.
		showViews();
		ViewGroup parentView = (ViewGroup) container.getParent();
		// Clears the parent fill that onHideProgress sets, making it transparent again.
		parentView.setBackgroundColor(0);
		if (animationListener != null)
			animationListener.onAnimationStart(true);
		animState = 4098;
	}

	@Override
	public void onHideEnd() {
		logState("onSwitchToNormalStateEnd");
		// Releases the scroll lock that onShowStart took in tab-bar mode.
		if (searchMode == SEACHVIEW_COMMAND_TABBAR) {
			SearchView.ScrollLockListener scrollLock = searchView.scrollLock;
			if (scrollLock != null) {
				scrollLock.unLockScroll();
			}
		}
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) searchContainer.getLayoutParams();
		params.topMargin = 0;
		refreshLayouts();
		normalView.setY(0);
		// Parks the container off-screen above its top again, using the same formula as the
		// progress callbacks at progress 0.
		container.setY((-container.getHeight() - MARGIN_LIMIT));
		topView.setVisibility(View.INVISIBLE);
		resultView.setVisibility(View.GONE);
		suggestionLayout.setVisibility(View.GONE);
		if (animationListener != null)
			animationListener.onAnimationEnd(true);
		animState = 4096;
	}

	@Override
	public int getState() {
		return animState;
	}

	public void setAnimationListener(OnSearchAnimationListener animationListener) {
		this.animationListener = animationListener;
	}

	/** @param color 背景颜色 */
	public void setBackgroundColor2(int color) {
		this.backgroundColor = color;
	}

	public void setTopView(View topView) {
		this.topView = topView;
	}

	@Override
	public void onSearchTextChanged(String query) {
		logState("onSearchTextChanged");
		// An empty query shows suggestions and clears the list; any other string, including null,
		// shows the result panel with the stored background colour.
		if ("".equals(query)) {
			resultView.setVisibility(View.GONE);
			suggestionLayout.setVisibility(View.VISIBLE);
			listView.setAdapter(null);
		} else {
			resultView.setVisibility(View.VISIBLE);
			suggestionLayout.setVisibility(View.GONE);
			resultView.setBackgroundColor(backgroundColor);
		}
	}

	public void setNormalView(View normalView) {
		this.normalView = normalView;
	}

	/**
	 * Any value other than SEACHVIEW_COMMAND_EDITBOX selects tab-bar mode, so the field only ever
	 * holds 0 or 1.
	 */
	public void setSearchMode(int searchMode) {
		if (searchMode == SEACHVIEW_COMMAND_EDITBOX) {
			this.searchMode = 0;
		} else {
			this.searchMode = 1;
		}
	}

	public void setListView2(ListView listView) {
		this.listView = listView;
		// An LKListView also gets a back-reference to this controller.
		if (listView instanceof LKListView) {
			((LKListView) listView).setSearchControl(this);
			((LKListView) listView).setClickWillBack(true);
		}
	}

	public void setResultViews(View resultView, ConstraintLayout suggestionLayout) {
		this.resultView = resultView;
		this.suggestionLayout = suggestionLayout;
		// The colour is copied at this moment, so a later setBackgroundColor2 does not repaint the
		// suggestion layout; it only affects later result views and hide progress.
		this.suggestionLayout.setBackgroundColor(backgroundColor);
	}

	/**
	 * Registers this object for progress callbacks; passing null only clears the stored reference.
	 */
	void attachSearchView(SearchView searchView) {
		this.searchView = searchView;
		if (searchView != null) {
			searchView.setAnimatorProgressListener(this);
		}
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void setSearchContainer(View v) {
		this.searchContainer = v;
	}

	/**
	 * Runs a whole transition back to normal without animation; onShowProgress(1) briefly sets
	 * container Y to 0 before onHideEnd parks it above the top again.
	 */
	void showNormalInstantly() {
		onHideStart();
		onShowProgress(1);
		onHideEnd();
	}

	/**
	 * Runs a whole transition into search without animation: onHideProgress(1) sets the container
	 * at Y 0, the suggestion and result alpha to 1, the tracked views' alpha to 0 and the parent
	 * background fully opaque.
	 */
	void showSearchInstantly() {
		onShowStart();
		onHideProgress(1);
		onShowEnd();
	}
}
