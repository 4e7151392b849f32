/*
 * Tells DiffUtil how two course lists differ. Two rows are the same item when their ids match.
 * They have the same contents only if title, id, found flag and index all match. A null list
 * counts as empty for sizes, and any comparison involving a null list or a null element reports a
 * difference. Elements are cast to CourseInfo, so both lists must hold only CourseInfo objects.
 */
package com.evmerel.calendar.course;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

public class CourseDiffCallback extends DiffUtil.Callback {

    private List oldList;

    private List newList;

    public CourseDiffCallback(List oldList, List newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList == null || newList == null) {
            return false;
        }
        CourseInfo oldCourse = (CourseInfo) oldList.get(oldItemPosition);
        CourseInfo newCourse = (CourseInfo) newList.get(newItemPosition);
        // Calls equals on the old title, so an old course with a null title fails here.
        return oldCourse != null && newCourse != null && oldCourse.getTitle().equals(newCourse.getTitle()) && oldCourse.getId() == newCourse.getId()
                && newCourse.isFound() == oldCourse.isFound() && newCourse.getIndex() == oldCourse.getIndex();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (oldList == null || newList == null) {
            return false;
        }
        CourseInfo oldCourse = (CourseInfo) oldList.get(oldItemPosition);
        CourseInfo newCourse = (CourseInfo) newList.get(newItemPosition);
        return oldCourse != null && newCourse != null && oldCourse.getId() == newCourse.getId();
    }

    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // The payload is non-null and carries no data, so DiffUtil reports every change as a
        // partial update and the object only signals that something changed.
        return new Object();
    }

    @Override
    public int getNewListSize() {
        int size = 0;
        if (newList == null) {
            size = 0;
        } else {
            size = newList.size();
        }
        return size;
    }

    @Override
    public int getOldListSize() {
        int size = 0;
        if (oldList == null) {
            size = 0;
        } else {
            size = oldList.size();
        }
        return size;
    }
}
