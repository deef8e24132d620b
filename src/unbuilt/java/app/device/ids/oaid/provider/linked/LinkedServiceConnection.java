/*
 * Passes the result of a service bind to a LinkedIdProvider. Once connected, the binder is wrapped
 * by LinkedIdStub.asInterface and stored in the provider's service field before countDown is
 * called on the object from LinkedIdProvider.common, so anything released by that countdown finds
 * the interface already set.
 */
package app.device.ids.oaid.provider.linked;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class LinkedServiceConnection implements ServiceConnection {
    public LinkedIdProvider provider;

    public LinkedServiceConnection(LinkedIdProvider linkedIdProvider) {
        this.provider = linkedIdProvider;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            this.provider.service = LinkedIdStub.asInterface(iBinder);
            if (LinkedIdProvider.common(this.provider) != null) {
                LinkedIdProvider.common(this.provider).countDown();
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.provider.service = null;
    }
}
