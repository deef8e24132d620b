/*
 * Forwards a failed DNS request to a DnsRequestTarget as an error report carrying the host and the
 * code and message that ErrorUtils extracts from the throwable; success is ignored.
 */
package vendor.sdk.net.dns.httpdns.request;

import vendor.sdk.net.dns.httpdns.report.DnsRequestTarget;
import vendor.sdk.net.dns.httpdns.report.ErrorUtils;

public class DnsRequestListener implements RequestCallbacks.ResultListener {

    public DnsRequestTarget listener;

    public DnsRequestListener(DnsRequestTarget listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(DnsRequest request, Object result) {

    }

    @Override
    public void onFailure(DnsRequest request, Throwable throwable) {
        // With no target set, failures are silently dropped.
        if (listener == null) {
            return;
        }

        String path = request.getPath();
        // Paths containing "/ss" use the four-argument onError overload; any other path gets the
        // five-argument one with two trailing zeros.
        if (path.contains("/ss")) {
            listener.onError(request.getHost(), "" + ErrorUtils.getCode(throwable), ErrorUtils.getMessage(throwable), 0);
        } else {
            listener.onError(request.getHost(), "" + ErrorUtils.getCode(throwable), ErrorUtils.getMessage(throwable), 0, 0);
        }
    }
}
