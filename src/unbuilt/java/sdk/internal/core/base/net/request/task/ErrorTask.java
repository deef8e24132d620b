/*
 * Runnable that reports a stored RequestError to the holder task's callback.
 */
package sdk.internal.core.base.net.request.task;

import sdk.internal.core.base.net.error.RequestError;

public class ErrorTask implements Runnable {
    public final RequestTask holder;
    public final RequestError code;

    public ErrorTask(RequestTask holder, RequestError code) {
        this.holder = holder;
        this.code = code;
    }

    @Override
    public void run() {
        // onError runs before onFinish, so a callback sees the failure before it is told the
        // request has ended.
        holder.callback.onError(this.code);
        holder.callback.onFinish();
    }
}
