/*
 * Hands a bound service's binder to a BoundIdProvider. On connect it wraps the binder with
 * BoundIdStub.asInterface into the provider's common field, then calls countDown on the object
 * that BoundIdProvider.common returns, so a caller waiting for the bind can go on. On disconnect
 * it clears the field.
 */
package app.device.ids.oaid.provider.bound;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class BoundServiceConnection implements ServiceConnection {
    public BoundIdProvider provider;

    public BoundServiceConnection(BoundIdProvider boundIdProvider) {
        this.provider = boundIdProvider;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            this.provider.common = BoundIdStub.asInterface(iBinder);
            if (BoundIdProvider.common(this.provider) != null) {
                BoundIdProvider.common(this.provider).countDown();
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.provider.common = null;
    }
}
