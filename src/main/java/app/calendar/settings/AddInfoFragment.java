/*
 * Shows a two-row list of personal-info checklist entries and opens a checklist page for the
 * tapped row through the host activity. onAttach caches the host activity and a horizontal padding
 * size. onCreateView builds the RecyclerView and an adapter holding the two titles. onViewCreated
 * then applies the card look from the cardStyle flag, which is set through setCardStyle or
 * recomputed from the host theme on configuration change. The adapter holds the fragment only
 * through a WeakReference, and onDetach releases the adapter's fragment reference and titles
 * before dropping the host activity.
 */
package app.calendar.settings;

import android.content.Context;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evmerel.calendar.R;
import com.evmerel.calendar.Utils;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeCardActivity;
import com.evmerel.calendar.baseactivity.fragmentactivity.CalendarBasicThemeDialogActivity;
import com.evmerel.calendar.view.CalendarListContent;
import com.torviria.widget.recyclerview.VRecyclerView;

import app.callback2.DomesticChecklistFragment;
import app.listener.NavigationCallback;
import app.util.CardBackgroundUtils;
import app.util.CommonUtils;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddInfoFragment extends Fragment {
    /**
     * Static, so every instance shares the value written by the most recent onAttach; nothing else
     * writes it.
     */
    private static int horizontalPadding;
    /**
     * Captured in onAttach and set to null in onDetach; the row click handler checks that it is
     * alive before casting it to NavigationCallback.
     */
    private FragmentActivity activity;
    private AddInfoAdapter adapter;
    private VRecyclerView recyclerView;
    /**
     * Set by setCardStyle or, in card mode, recomputed from the host theme on configuration
     * change. When true, the list turns off its grid indent and card style and uses explicit side
     * padding instead.
     */
    private boolean cardStyle;
    private View rootView;

    /**
     * Reads the card flag from whichever of the two themed host types is attached; any other host,
     * including a null activity, yields false because instanceof fails.
     */
    private boolean isCardTheme() {
        if (activity instanceof CalendarBasicThemeCardActivity) {
            return ((CalendarBasicThemeCardActivity) activity).isCardStyle();
        }
        if (activity instanceof CalendarBasicThemeDialogActivity) {
            return ((CalendarBasicThemeDialogActivity) activity).isDialogCardStyle();
        }
        return false;
    }

    /**
     * Does nothing unless card style is enabled app-wide. The recycler's indent and card flags are
     * the inverse of cardStyle. For example, cardStyle true turns both off and pads the list by
     * horizontalPadding on each side, keeping rootView's top and bottom padding; cardStyle false
     * leaves the padding as it is.
     */
    private void applyCardStyle() {
        if (CommonUtils.isCardStyleEnabled()) {
            recyclerView.setGridIndent(!cardStyle);
            recyclerView.setCardStyle(!cardStyle);
            if (cardStyle) {
                recyclerView.setPaddingRelative(horizontalPadding, rootView.getPaddingTop(),
                        horizontalPadding, rootView.getPaddingBottom());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView, so recyclerView and rootView are already assigned when
        // applyCardStyle reads them.
        applyCardStyle();
    }

    /**
     * Takes effect only the next time applyCardStyle runs, in onViewCreated or on a configuration
     * change; in card mode, a configuration change overwrites it with the host theme value.
     */
    public void setCardStyle(boolean cardStyle) {
        this.cardStyle = cardStyle;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = getActivity();
        // Resolved on every attach, so the padding follows the resources of the current host
        // activity.
        horizontalPadding = activity.getResources().getDimensionPixelSize(R.dimen.add_info_horizontal_padding);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout root's own layout parameters are not resolved
        // against a container.
        rootView = inflater.inflate(R.layout.fragment_add_info, null);
        recyclerView = rootView.findViewById(R.id.ap_listView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The titles also act as click keys: the adapter compares them with the same string
        // resources to choose which checklist to open, so these two strings must stay distinct.
        List<String> list = new ArrayList<>();
        list.add(getString(R.string.about_personal_info_checklist));
        list.add(getString(R.string.about_personal_info_share_checklist));
        adapter = new AddInfoAdapter(this, list);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The style is recomputed from the host theme only when card style is enabled app-wide;
        // otherwise the recycler is left as it is.
        if (CommonUtils.isCardStyleEnabled()) {
            cardStyle = isCardTheme();
            applyCardStyle();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null check covers a detach that happens without onCreateView having run; the
        // adapter's references are released before the activity field is cleared.
        if (adapter != null) {
            adapter.releaseReferences();
            adapter = null;
        }
        activity = null;
    }

    /**
     * Wraps the row view, which onCreateViewHolder always builds as a CalendarListContent, so the
     * cast in the constructor holds; each row fills the parent's width and wraps its height.
     */
    private static class ItemHolder extends RecyclerView.ViewHolder {
        private CalendarListContent content;

        ItemHolder(View view) {
            super(view);
            content = (CalendarListContent) view;
            content.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            content.setWidgetType(2);
        }
    }

    /**
     * Binds the title strings to rows and holds the fragment weakly, so click listeners keep no
     * strong reference to it.
     */
    private static class AddInfoAdapter extends RecyclerView.Adapter {
        WeakReference<AddInfoFragment> fragmentRef;
        List<String> items;

        AddInfoAdapter(AddInfoFragment fragment, List<String> list) {
            this.fragmentRef = new WeakReference<>(fragment);
            this.items = list;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Called from onDetach; it clears the weak reference and empties the list in place, after
         * which both fields are null.
         */
        public void releaseReferences() {
            Reference<AddInfoFragment> reference = this.fragmentRef;
            if (reference != null) {
                reference.clear();
                this.fragmentRef = null;
            }
            if (this.items != null) {
                this.items.clear();
                this.items = null;
            }
        }

        /**
         * The card background flags mark the first row (position 0) and the last row
         * (getItemCount() - 1); with the two titles, row 0 gets the first flag and row 1 the last.
         * A new click listener is attached on every bind.
         */
        public void bindItem(final ItemHolder holder, int position) {
            holder.content.setTitle(items.get(position));
            if (CommonUtils.isCardStyleEnabled()) {
                CardBackgroundUtils.applyCardListItem(holder.content,
                        position == 0, false, position == getItemCount() - 1, false, true);
            } else {
                holder.content.applyListStyle();
            }
            holder.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Returns without navigating when the fragment has been collected or its host
                    // activity is no longer alive.
                    AddInfoFragment fragment = fragmentRef.get();
                    if (fragment == null || !Utils.isActivityAlive(fragment.activity)) {
                        return;
                    }
                    // Reads the row at click time through getAdapterPosition and matches its title
                    // against the string resources. The personal checklist opens
                    // DomesticChecklistFragment with a uri ending in /1, the share checklist with
                    // /2. The host must implement NavigationCallback or the cast throws.
                    if (TextUtils.equals(items.get(holder.getAdapterPosition()), holder.content.getContext().getString(R.string.about_personal_info_checklist))) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("uri", Uri.parse("calendar_info_checklist://com.evmerel.calendar/1?/"));
                        ((NavigationCallback) fragment.activity).startPage(bundle, DomesticChecklistFragment.class);
                    } else if (TextUtils.equals(items.get(holder.getAdapterPosition()), holder.content.getContext().getString(R.string.about_personal_info_share_checklist))) {
                        Bundle bundle = new Bundle();
                        bundle.putParcelable("uri", Uri.parse("calendar_info_checklist://com.evmerel.calendar/2?/"));
                        ((NavigationCallback) fragment.activity).startPage(bundle, DomesticChecklistFragment.class);
                    }
                }
            });
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ItemHolder itemHolder = (ItemHolder) holder;
            bindItem(itemHolder, position);
        }

        @Override
        public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Rows are created in code, so every holder wraps a fresh CalendarListContent whatever
            // the viewType.
            CalendarListContent content = new CalendarListContent(parent.getContext());
            return new ItemHolder(content);
        }
    }

}
