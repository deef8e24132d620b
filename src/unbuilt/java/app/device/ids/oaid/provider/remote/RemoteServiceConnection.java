/*
 * Receives a bind result for a RemoteIdProvider. The binder is wrapped by RemoteIdStub.asInterface
 * into the provider's common field, and only after that assignment is countDown called on the
 * object from RemoteIdProvider.common. Any waiter it releases therefore finds the interface in
 * place. A disconnect resets the field to null.
 */
package app.device.ids.oaid.provider.remote;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

public final class RemoteServiceConnection implements ServiceConnection {
    public RemoteIdProvider provider;

    public RemoteServiceConnection(RemoteIdProvider remoteIdProvider) {
        this.provider = remoteIdProvider;
    }

    @Override
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        try {
            this.provider.common = RemoteIdStub.asInterface(iBinder);
            if (RemoteIdProvider.common(this.provider) != null) {
                RemoteIdProvider.common(this.provider).countDown();
            }
        } catch (Throwable th) {
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentName) {
        this.provider.common = null;
    }
}
