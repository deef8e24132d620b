/*
 * Marker interface giving remote binder services one shared IInterface type.
 */
package app.permission.remote;

import android.os.IInterface;

public interface RemoteService extends IInterface {
}
