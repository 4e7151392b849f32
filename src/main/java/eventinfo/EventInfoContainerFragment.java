/*
 * Hosts a single event detail card in tab_container and picks its type from the calendar owner
 * string: a birthday, anniversary or days-matter card for three specific owners, and
 * EventInfoFragment for every other owner. It extends EventDetailFragment, whose loaded cursors
 * and fields such as calendarOwner, ownerAccount, canModifyEvent and queryStatus drive both the
 * card choice and the toolbar menu. initToolbar sets a back button that finishes the activity and
 * starts with both menu items shown; refreshMenu then recomputes them from the loaded calendars.
 * showInfoFragment waits until every query is done, then creates the card, swaps it when the owner
 * type changed, or pushes the new cursors into the existing card.
 */
package eventinfo;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.VToolbarInternal;
import androidx.fragment.app.FragmentTransaction;

import com.evmerel.calendar.EventDetailFragment;
import com.vivo.connect.R;

import app.util.CalLog;

public class EventInfoContainerFragment extends EventDetailFragment {

    @Override
    protected void initToolbar() {
        toolbarInitialized = true;
        toolbar.setVToolbarFitSystemBarHeight(false);
        toolbar.setTitle(context.getString(R.string.calendar));
        toolbar.showInCenter(false);
        toolbar.setBackgroundResource(R.color.vigour_top_bar_bkgd_lightcolor);
        toolbar.setNavigationIcon(3859);
        toolbar.setNavigationContentDescription(getResources().getString(R.string.talk_back_back));
        // Back finishes the whole activity rather than popping a fragment.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                getActivity().finish();
            }
        });
        // Both items show until refreshMenu recomputes them from the loaded data.
        updateMenu(true, true);
    }

    /**
     * Clears and rebuilds the menu on each call: item id 0 toggles the favorite and id 1 shares.
     * With both flags false the menu stays empty and no new click listener is set.
     */
    private void updateMenu(boolean isShowCollection, boolean isShare) {
        toolbar.clearMenu();
        if (!isShowCollection && !isShare) {
            return;
        }
        if (isShowCollection) {
            toolbar.addMenuItem(3857, 0);
            toolbar.setMenuItemContentDescription(0, getString(R.string.favorites));
        }

        if (isShare) {
            toolbar.addMenuItem(3868, 1);
            toolbar.setMenuItemContentDescription(1, getString(R.string.share));
        }
        toolbar.setMenuItemClickListener(new VToolbarInternal.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem arg1) {
                if (arg1.getItemId() == 0) {
                    toggleFavorite();
                } else if (arg1.getItemId() == 1) {
                    shareEvent(true);
                }
                // Returns true for every item id, so the click is always treated as handled.
                return true;
            }
        });
    }

    @Override
    protected void refreshMenu() {
        // Scans every calendar row: a row whose column 2 equals ownerAccount is skipped, and any
        // other row equal to a non-empty calendarOwner sets hasMatchingCalendar. The flag is never
        // cleared here, so once true it stays true on later refreshes.
        if (calendarsCursor != null && calendarsCursor.moveToFirst()) {
            do {
                String allcalID = calendarsCursor.getString(2);
                if(!TextUtils.isEmpty(allcalID) && allcalID.equals(ownerAccount)) {
                    // A continue inside a do-while still evaluates moveToNext, so the loop
                    // advances past the skipped row.
                    continue;
                }
                if(!TextUtils.isEmpty(calendarOwner) && TextUtils.equals(calendarOwner, allcalID)) {
                    hasMatchingCalendar = true;
                }
            } while (calendarsCursor.moveToNext());
        }

        // For example, with no matching calendar, canModifyEvent false and canShare true, only the
        // share item is shown.
        boolean isShowCollection = hasMatchingCalendar || canModifyEvent;
        boolean isShare = hasMatchingCalendar || canShare;
        updateMenu(isShowCollection, isShare);
    }

    @Override
    protected void updateToolbar(boolean toolbarTitleVisible, boolean NonImmersive) {
    }

    @Override
    protected void initContainer() {
        tabContainer = (FrameLayout) contentView.findViewById(R.id.tab_container);
        // Padding is zeroed so the card's own horizontal margins alone set the spacing.
        tabContainer.setPadding(0,0,0,0);
    }

    @Override
    public void reload() {
        // Reloading only calls updateViews.
        updateViews();
    }

    @Override
    public void showInfoFragment() {
        // 511 表示所有查询均已完成
        if (queryStatus != 511) {
            CalLog.debug("EventInfoContainerFragmentFlip", "showInfoFragment query not completed");
            return;
        } else {
            CalLog.debug("EventInfoContainerFragmentFlip", "showInfoFragment mInfoFragment : " + infoFragment);
            // On the first call, a card is built for the owner and replaces whatever is in
            // tab_container; the three owner-specific cards then read the host cursors themselves
            // in onCreateView.
            if (infoFragment == null) {
                if ("Birthday".equals(calendarOwner)) {
                    infoFragment = new BirthdayInfoFragment(this);
                } else if ("Vivo Anniversary".equals(calendarOwner)) {
                    infoFragment = new AnniversaryInfoFragment(this);
                } else if ("Vivo Days Matter".equals(calendarOwner)) {
                    infoFragment = new DaysMatterInfoFragment(this);
                } else if ("Vivo Others".equals(calendarOwner)) {
                    infoFragment = new EventInfoFragment(this);
                } else {
                    infoFragment = new EventInfoFragment(this);
                }
                // commit() only schedules the replace, so the card's views exist only after the
                // transaction runs.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                transaction.replace(R.id.tab_container, infoFragment);
                transaction.show(infoFragment);
                transaction.commit();
            } else {
                // When isAdded() is false, the existing card is left as it is and
                // onInfoFragmentRefreshed is not called.
                if (infoFragment.isAdded()) {
                    if ("Birthday".equals(calendarOwner)) {
                        if (infoFragment instanceof BirthdayInfoFragment) {
                            // A card of the right type gets the event cursors first and the
                            // reminder second, the reverse of the order its onCreateView uses, and
                            // then updateTimeTickLabel.
                            infoFragment.onEventCursorsLoaded(eventCursor, reminderCursor);
                            infoFragment.onReminderCursorLoaded(reminderCursor);
                            infoFragment.updateTimeTickLabel();
                        } else {
                            // When the owner type has changed, the old card is replaced, and the
                            // return skips onInfoFragmentRefreshed for this call.
                            infoFragment = new BirthdayInfoFragment(this);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.replace(R.id.tab_container, infoFragment);
                            transaction.show(infoFragment);
                            transaction.commit();
                            return;
                        }
                    } else if ("Vivo Anniversary".equals(calendarOwner)) {
                        if (infoFragment instanceof AnniversaryInfoFragment) {
                            infoFragment.onEventCursorsLoaded(eventCursor, reminderCursor);
                            infoFragment.onReminderCursorLoaded(reminderCursor);
                            infoFragment.updateTimeTickLabel();
                        } else {
                            infoFragment = new AnniversaryInfoFragment(this);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.replace(R.id.tab_container, infoFragment);
                            transaction.show(infoFragment);
                            transaction.commit();
                            return;
                        }
                    } else if ("Vivo Days Matter".equals(calendarOwner)) {
                        if (infoFragment instanceof DaysMatterInfoFragment) {
                            infoFragment.onEventCursorsLoaded(eventCursor, reminderCursor);
                            infoFragment.onReminderCursorLoaded(reminderCursor);
                            infoFragment.updateTimeTickLabel();
                        } else {
                            infoFragment = new DaysMatterInfoFragment(this);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.replace(R.id.tab_container, infoFragment);
                            transaction.show(infoFragment);
                            transaction.commit();
                            return;
                        }
                    } else if ("Vivo Others".equals(calendarOwner)) {
                        // The catch-all owner string and the final else both use
                        // EventInfoFragment, so switching between those two owners keeps the same
                        // card.
                        if (infoFragment instanceof EventInfoFragment) {
                            infoFragment.onEventCursorsLoaded(eventCursor, reminderCursor);
                            infoFragment.onReminderCursorLoaded(reminderCursor);
                            infoFragment.updateTimeTickLabel();
                        } else {
                            infoFragment = new EventInfoFragment(this);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.replace(R.id.tab_container, infoFragment);
                            transaction.show(infoFragment);
                            transaction.commit();
                            return;
                        }
                    } else {
                        if (infoFragment instanceof EventInfoFragment) {
                            infoFragment.onEventCursorsLoaded(eventCursor, reminderCursor);
                            infoFragment.onReminderCursorLoaded(reminderCursor);
                            infoFragment.updateTimeTickLabel();
                        } else {
                            infoFragment = new EventInfoFragment(this);
                            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                            transaction.replace(R.id.tab_container, infoFragment);
                            transaction.show(infoFragment);
                            transaction.commit();
                            return;
                        }
                    }
                    // Reached only after an in-place refresh of a card whose type already matched
                    // the owner.
                    onInfoFragmentRefreshed();
                }
            }
        }
    }
}
