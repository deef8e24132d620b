/*
 * Rx error callback that drops any Throwable without logging or rethrowing it.
 */
package app.splash.timeout;

import rx.functions.Action1;

public final class ErrorIgnoreAction<T> implements Action1<Throwable> {
    public static final ErrorIgnoreAction INSTANCE = new ErrorIgnoreAction();

    @Override
    public final void call(Throwable th) {
    }
}
