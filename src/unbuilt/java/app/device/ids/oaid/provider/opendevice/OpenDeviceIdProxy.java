/*
 * Client-side proxy for a remote open-device-id service. getOpenDeviceId makes one synchronous
 * binder call and returns the string reply, or an empty string if the call or reading the reply
 * fails.
 */
package app.device.ids.oaid.provider.opendevice;

import android.os.IBinder;
import android.os.Parcel;

import app.device.ids.support.base.ErrorLog;

public final class OpenDeviceIdProxy implements OpenDeviceIdService {
    
    public IBinder common;

    public OpenDeviceIdProxy(IBinder iBinder) {
        this.common = iBinder;
    }

    @Override
    public final IBinder asBinder() {
        return this.common;
    }

    @Override
    public final String getOpenDeviceId() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        String str = "";
        try {
            data.writeInterfaceToken("com.uodis.opendevice.aidl.OpenDeviceIdentifierService");
            // Code 1 is IBinder.FIRST_CALL_TRANSACTION, and flag 0 makes the call wait for the
            // reply. readException rethrows any exception that the service reported.
            this.common.transact(1, data, reply, 0);
            reply.readException();
            str = reply.readString();
        } catch (Throwable th) {
            ErrorLog.common(th);
        } finally {
            reply.recycle();
            data.recycle();
        }
        return str;
    }
}
