/*
 * Rebuilds a t_2 from a Parcel laid out as a header followed by tagged fields. Each field's header
 * int, cast to char, keeps its low 16 bits as the field id: 2 is a ParcelFileDescriptor, 3, 4 and
 * 6 are booleans and 5 is a long. Fields with any other id are skipped, not rejected, and the five
 * values go to the t_2 constructor.
 */
package app.core;

import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;

import com.google.android.gms.internal.ads.t_2;

import app.parcel.ParcelReader;

public final class SignalStateCreator implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        // readHeader yields the end position of this object's data; the loop reads fields until
        // the parcel position reaches it.
        int q = ParcelReader.readHeader(parcel);
        boolean z = false;
        boolean z2 = false;
        boolean z3 = false;
        // Fields missing from the parcel keep these defaults: false for the booleans, null for the
        // descriptor and 0 for the long.
        ParcelFileDescriptor parcelFileDescriptor = null;
        long j2 = 0;
        while (parcel.dataPosition() < q) {
            int readInt = parcel.readInt();
            char c2 = (char) readInt;
            if (c2 == 2) {
                parcelFileDescriptor = ParcelReader.readParcelable(parcel, readInt, ParcelFileDescriptor.CREATOR);
            } else if (c2 == 3) {
                z = ParcelReader.readBoolean(parcel, readInt);
            } else if (c2 == 4) {
                z2 = ParcelReader.readBoolean(parcel, readInt);
            } else if (c2 == 5) {
                j2 = ParcelReader.readLong(parcel, readInt);
            } else if (c2 != 6) {
                ParcelReader.skipField(parcel, readInt);
            } else {
                z3 = ParcelReader.readBoolean(parcel, readInt);
            }
        }
        // Checks that reading stopped exactly at the end position taken from the header.
        ParcelReader.ensureAtEnd(parcel, q);
        return new t_2(parcelFileDescriptor, z, z2, j2, z3);
    }

    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int i2) {
        return new t_2[i2];
    }
}
