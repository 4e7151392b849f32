/*
 * Base for RecyclerView adapters whose rows expand and collapse. Each ExpandableViewHolder wraps
 * its item view in an ItemClipper and starts with an ExpandableItemState of position 0 and no
 * group id. ExpandableState keeps the expanded flags in a SparseBooleanArray and writes them to a
 * Parcel and reads them back, so they can be saved and restored.
 */
package com.evmerel.calendar.holiday;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ExpandableAdapter extends RecyclerView.Adapter {

    public abstract static class ExpandableViewHolder extends RecyclerView.ViewHolder {
        ItemClipper contentHolder;
        ExpandableItemState groupState;

        public ExpandableViewHolder(View view) {
            super(view);

            this.groupState = new ExpandableItemState(0, null);
            this.contentHolder = new ItemClipper(view);
        }
    }

    public static class ExpandableItemState {
        int position;
        /**
         * Boxed Integer, so it can hold null, as the holder's initial state does.
         */
        Integer groupId;

        public ExpandableItemState(int position, Integer groupId) {
            this.position = position;
            this.groupId = groupId;
        }
    }

    public static class ExpandableState implements Parcelable {
        public static final Parcelable.Creator<ExpandableState> CREATOR =
                new Creator<ExpandableState>() {
                    @Override
                    public ExpandableState createFromParcel(Parcel parcel) {
                        return new ExpandableState(parcel);
                    }

                    @Override
                    public ExpandableState[] newArray(int i) {
                        return new ExpandableState[i];
                    }
                };
        /**
         * The only content written to and read from the Parcel; this class sets it only in the
         * Parcel constructor.
         */
        private SparseBooleanArray expandedStates;


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeSparseBooleanArray(this.expandedStates);
        }

        protected ExpandableState(Parcel in) {
            this.expandedStates = in.readSparseBooleanArray();
        }
    }

}
