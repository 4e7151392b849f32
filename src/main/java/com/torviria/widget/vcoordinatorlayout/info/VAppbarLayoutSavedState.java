/*
 * Carries five app bar fields through a Parcel after the superclass's state. The Parcel
 * constructor reads them in the same order writeToParcel writes them, and CREATOR rebuilds the
 * object from either form of createFromParcel.
 */
package com.torviria.widget.vcoordinatorlayout.info;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * The app bar's scroll state kept across a restart: whether it was collapsed, the child crossing
 * its top edge and how much of that child showed.
 */
public class VAppbarLayoutSavedState extends AbsSavedState {
    public boolean isCollapsed;
    public int childIndex;
    public float childOffsetFraction;
    public boolean isAtStatusBarInset;
    public boolean keepingState;

    public VAppbarLayoutSavedState(Parcelable superState) {
        super(superState);
    }

    public VAppbarLayoutSavedState(Parcel source, ClassLoader loader) {
        super(source, loader);
        // Each boolean travels as one byte, 1 or 0, and any nonzero byte reads back as true.
        isCollapsed = source.readByte() != 0;
        childIndex = source.readInt();
        childOffsetFraction = source.readFloat();
        isAtStatusBarInset = source.readByte() != 0;
        keepingState = source.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The superclass state goes first, so the fields below follow it in the parcel; reads and
        // writes must keep this exact sequence, or every later field is read from the wrong bytes.
        super.writeToParcel(dest, flags);
        dest.writeByte((byte) (isCollapsed ? 1 : 0));
        dest.writeInt(childIndex);
        dest.writeFloat(childOffsetFraction);
        dest.writeByte((byte) (isAtStatusBarInset ? 1 : 0));
        dest.writeByte((byte) (keepingState ? 1 : 0));
    }

    public static final Creator<VAppbarLayoutSavedState> CREATOR = new ClassLoaderCreator<VAppbarLayoutSavedState>() {
        @Override
        public VAppbarLayoutSavedState createFromParcel(Parcel source, ClassLoader loader) {
            return new VAppbarLayoutSavedState(source, loader);
        }

        @Override
        public VAppbarLayoutSavedState createFromParcel(Parcel source) {
            // Without a class loader, null is passed on to the superclass.
            return new VAppbarLayoutSavedState(source, null);
        }

        @Override
        public VAppbarLayoutSavedState[] newArray(int size) {
            return new VAppbarLayoutSavedState[size];
        }
    };
}
