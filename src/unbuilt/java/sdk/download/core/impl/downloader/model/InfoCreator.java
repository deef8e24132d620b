/*
 * Parcelable creator that rebuilds b instances through b's Parcel constructor and allocates b
 * arrays of the requested size for Android parceling.
 */
package sdk.download.core.impl.downloader.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.ss.android.socialbase.downloader.model.b;

public final class InfoCreator implements Parcelable.Creator {
    @Override
    public b createFromParcel(Parcel source) {
        return new b(source);
    }

    @Override
    public b[] newArray(int size) {
        return new b[size];
    }
}
