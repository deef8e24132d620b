/*
 * On a failed DNS request, resets the held LogConfig when it matches the request's host and IP,
 * then copies the config's upstream servers and fallback onto the request; success does nothing.
 */
package vendor.sdk.net.dns.httpdns.config;

import vendor.sdk.net.dns.httpdns.request.DnsRequest;
import lu4e28Li1LL.ILil.IL1Iii.IL1Iii.I1I.Iu4e28iL.RequestCallbacks;
import lu4e28Li1LL.ILil.IL1Iii.IL1Iii.I1I.Iu4e28L.LogConfig;

public class LogConfigListener implements RequestCallbacks.ResultListener {

    public LogConfig target;

    public LogConfigListener(LogConfig config) {
        target = config;
    }

    @Override
    public void onSuccess(DnsRequest request, Object result) {

    }

    @Override
    public void onFailure(DnsRequest request, Throwable throwable) {
        // Reset the config when it matches the failed request, then re-apply its servers
        if (target.matches(request.getHost(), request.getIp())) {
            target.reset();
        }
        // Runs whether or not a reset happened, so the request always receives the config's
        // current upstream and fallback, which are the post-reset values after a match.
        request.setServers(target.getUpstream());
        request.setFallback(target.getFallback());
    }
}
