/*
 * A sortable discover card that lists notices about channels (subjects) that have been removed or
 * are due to be removed. It acts as the view of a SubjectListPresenter, which is created lazily in
 * updateRemoveTip. The presenter delivers subjects through setSubjects, which keeps the raw list
 * in subjects, groups it into notice strings in the inherited items list and tells the inherited
 * listener. subjects and items are cleared together, and getCount reads items. The save methods
 * report the names of removed and kept subjects to VcdAssistant, and clearSubjects and
 * unsubscribeMarked hand subjects back to the presenter.
 */
package calendar.discover.channelremove;

import android.content.Context;
import android.text.TextUtils;

import com.evmerel.calendar.CalendarTime;
import com.evmerel.calendar.discover.R;
import com.evmerel.calendar.discover.mvp.presenter.subjects.object.Subject;

import analytics.VcdAssistant;

import discover.adapter.ChannelRemoveAdapter;

import cards.SortableItem;
import app.subjects.view.SubjectListView;
import app.subjects.SubjectListPresenter;
import app.util.CalLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ChannelRemovePresenter extends SortableItem implements SubjectListView {
    /**
     * Raw Subject objects last delivered by the presenter; the notice strings built from them live
     * in items.
     */
    List subjects = new ArrayList();
    private SubjectListPresenter presenter;
    private Context context;

    public ChannelRemovePresenter(Context context) {
        this.context = context;
    }

    /**
     * Calls loadSubjectById for every held subject, then empties both lists. presenter is set only
     * in updateRemoveTip, so that method must have run whenever subjects is non-empty.
     */
    public void clearSubjects() {
        Iterator iterator = subjects.iterator();
        for (; iterator.hasNext(); ) {
            Subject subject = (Subject) iterator.next();
            presenter.loadSubjectById(context, subject.getSubjectId());
        }
        clearData();
    }

    public void updateRemoveTip(CalendarTime now, boolean gpKeep) {

        if (presenter == null) {
            presenter = new SubjectListPresenter(this);
        }

        // loadSubjects gets true only while no notice cards are held.
        if (getCount() == 0) {
            presenter.loadSubjects(context, true);
        } else {
            presenter.loadSubjects(context, false);
        }
    }

    /**
     * Picks one of four resource strings by whether the group is removed and whether any
     * descriptions were collected. Each gets the names joined with the quote separator, the year,
     * the one-based month (getMonth is zero-based) and the day, plus the joined descriptions when
     * there are any.
     */
    private String buildNotifyText(boolean isRemove, List nameList, List channelDescriptionList, CalendarTime time) {
        String notifyText;
        if (isRemove) {
            if (!channelDescriptionList.isEmpty()) {
                notifyText = context.getResources().getString(R.string.channel_removed_notify_with_tips,
                        joinNames(nameList, "”、“"), time.getYear(), time.getMonth() + 1, time.getDayOfMonth(), joinNames(channelDescriptionList, "，"));
            } else {
                notifyText = context.getResources().getString(R.string.channel_removed_notify, joinNames(nameList, "”、“"), time.getYear(), time.getMonth() + 1, time.getDayOfMonth());
            }
        } else {
            if (!channelDescriptionList.isEmpty()) {
                notifyText = context.getResources().getString(R.string.channel_pre_remove_notify_with_tips, joinNames(nameList, "”、“"), time.getYear(), time.getMonth() + 1, time.getDayOfMonth(), joinNames(channelDescriptionList, "，"));
            } else {
                notifyText = context.getResources().getString(R.string.channel_pre_remove_notify, joinNames(nameList, "”、“"), time.getYear(), time.getMonth() + 1, time.getDayOfMonth());
            }
        }
        return notifyText;
    }

    /**
     * Groups consecutive subjects whose expiry falls on the same day as the group's first item
     * into one notice. The list is therefore expected in expiry order, and it must be non-empty
     * because get(0) runs first. Example: A and B expiring on day 1 and C on day 3 give one card
     * for A and B dated day 1 and one for C. A card's removed flag and date come from the group's
     * first item. On a bad number, the cards built so far are returned.
     */
    private List buildCards(List dataList) {
        List cardList = new ArrayList();
        List channelDescriptionList = new ArrayList();
        List nameList = new ArrayList();
        CalendarTime time;
        Subject preItem = (Subject) dataList.get(0);
        try {
            for (Iterator iterator = dataList.iterator(); iterator.hasNext(); ) {
                Subject item = (Subject) iterator.next();
                // An empty expire time counts as 0 here and when the card time is set below.
                int daysBetween = CalendarTime.daysBetween(TextUtils.isEmpty(preItem.getExpireTime()) ? 0 : Long.parseLong(preItem.getExpireTime()), TextUtils.isEmpty(item.getExpireTime()) ? 0 : Long.parseLong(item.getExpireTime()));
                // The first item is compared with itself, so it always joins the opening group.
                if (daysBetween == 0) {
                    if (!TextUtils.isEmpty(item.getDescription())) {
                        channelDescriptionList.add(item.getDescription());
                    }
                    nameList.add(item.getName());
                } else {
                    time = new CalendarTime();
                    time.setMillis(TextUtils.isEmpty(preItem.getExpireTime()) ? 0 : Long.parseLong(preItem.getExpireTime()));
                    String cardText = buildNotifyText(preItem.isRemoved(), nameList, channelDescriptionList, time);
                    cardList.add(cardText);
                    channelDescriptionList.clear();
                    nameList.clear();

                    if (!TextUtils.isEmpty(item.getDescription())) {
                        channelDescriptionList.add(item.getDescription());
                    }
                    nameList.add(item.getName());
                    preItem = item;
                }
                // Reaching the last element flushes the final group, which the day-change branch
                // alone never would.
                if (dataList.indexOf(item) == dataList.size() - 1) {
                    time = new CalendarTime();
                    time.setMillis(TextUtils.isEmpty(preItem.getExpireTime()) ? 0 : Long.parseLong(preItem.getExpireTime()));
                    String cardText = buildNotifyText(preItem.isRemoved(), nameList, channelDescriptionList, time);
                    cardList.add(cardText);
                }
            }
        } catch (NumberFormatException e) {
            CalLog.error("ChannelRemoveCard", "handleShowData exception: " + e.getMessage());
        }

        return cardList;
    }

    /**
     * Puts the separator only between elements: [a, b] with + gives a+b, and an empty list gives
     * an empty string.
     */
    private String joinNames(List nameList, String separator) {
        StringBuilder builder = new StringBuilder("");
        int index = 0;
        for (; index < nameList.size(); index++) {
            if (index == 0) {
                builder.append((String) nameList.get(0));
            } else {
                builder.append(separator);
                builder.append((String) nameList.get(index));
            }
        }
        return builder.toString();
    }

    @Override
    public void setSubjects(List list) {
        // After an empty list, items stays null and subjects empty until a non-empty list arrives, so
        // getCount() returns 0. The listener is notified in both branches.
        if (list.isEmpty()) {
            if (items != null) {
                items.clear();
                items = null;
            }
            if (subjects != null) {
                subjects.clear();
                subjects = new ArrayList();
            }
            notifyChanged();
        } else {
            // The list is kept by reference, not copied, so later changes to it show through here.
            subjects = list;
            items = (ArrayList) buildCards(list);
            notifyChanged();
        }
    }

    @Override
    public void dismissLoading() {
    }

    @Override
    public void showLoading() {
    }

    @Override
    public int getSortKey() {
        return 2;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    public void notifyChanged() {
        if (listener != null) {
            listener.onItemUpdate(this);
        }

    }

    @Override
    public int getHeight(int position) {
        return 0;
    }

    @Override
    public int getItemType(int position) {
        return ChannelRemoveAdapter.ViewTypes.CHANNEL_REMOVE;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public void refresh() {
    }

    /**
     * Acts only when cards exist, and only then notifies the listener; subjects is emptied along
     * with items.
     */
    public void clearData() {

        if (items != null) {
            items.clear();
            subjects.clear();
            items = null;
            notifyChanged();
        }
    }

    @Override
    public Context getContext() {
        return context;
    }

    /**
     * Splits subjects by their removed flag and reports each non-empty group as one +-joined name
     * string; an empty group is not reported.
     */
    public void saveChannelSelection(Context context) {
        List remainNames = new ArrayList();
        List deleteNames = new ArrayList();
        Iterator iterator = subjects.iterator();
        for (; iterator.hasNext(); ) {
            Subject subject = (Subject) iterator.next();
            if (subject.isRemoved()) {
                deleteNames.add(subject.getName());
            } else {
                remainNames.add(subject.getName());
            }
        }

        if (!deleteNames.isEmpty()) {
            VcdAssistant.getInstance(context).reportCardDelete(joinNames(deleteNames, "+"));
        }

        if (!remainNames.isEmpty()) {
            VcdAssistant.getInstance(context).reportCardDetail(joinNames(remainNames, "+"));
        }
    }

    /**
     * Same split as saveChannelSelection, but the groups are reported through reportCardEdit and
     * reportCardShare.
     */
    public void saveChannelSelectionAlt(Context context) {
        List remainNames = new ArrayList();
        List deleteNames = new ArrayList();
        Iterator iterator = subjects.iterator();
        for (; iterator.hasNext(); ) {
            Subject subject = (Subject) iterator.next();
            if (subject.isRemoved()) {
                deleteNames.add(subject.getName());
            } else {
                remainNames.add(subject.getName());
            }
        }

        if (!deleteNames.isEmpty()) {
            VcdAssistant.getInstance(context).reportCardEdit(joinNames(deleteNames, "+"));
        }

        if (!remainNames.isEmpty()) {
            VcdAssistant.getInstance(context).reportCardShare(joinNames(remainNames, "+"));
        }
    }

    /**
     * Only subjects flagged as removed are passed to loadSubjectInfo; like clearSubjects, this
     * needs presenter to exist.
     */
    public void unsubscribeMarked() {
        Iterator iterator = subjects.iterator();
        for (; iterator.hasNext(); ) {
            Subject subject = (Subject) iterator.next();
            if (subject.isRemoved()) {
                presenter.loadSubjectInfo(context, subject);
            }
        }
    }
}
