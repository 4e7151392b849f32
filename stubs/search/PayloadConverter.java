package search;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for the settings-search SDK's payload converter: a row's payload as parcel bytes. */
public class PayloadConverter {
    public static byte[] convert(Parcelable payload) {
        if (payload == null) {
            return null;
        }
        Parcel parcel = Parcel.obtain();
        try {
            payload.writeToParcel(parcel, 0);
            return parcel.marshall();
        } finally {
            parcel.recycle();
        }
    }
}
