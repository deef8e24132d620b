/*
 * Stateless Rx error handler that swallows every Throwable, so one shared INSTANCE is enough.
 */
package app.splash.timeout;

import rx.functions.Action1;

public final class SilentErrorAction<T> implements Action1<Throwable> {
    public static final SilentErrorAction INSTANCE = new SilentErrorAction();

    @Override
    public final void call(Throwable th) {
    }
}
