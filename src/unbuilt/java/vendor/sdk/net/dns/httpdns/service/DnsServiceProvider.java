/*
 * Hands out one DnsService per account id, created on first request through DnsServiceFactory and
 * cached; a null context or empty id logs an error and yields a shared EmptyDnsService instead.
 */
package vendor.sdk.net.dns.httpdns.service;

import android.content.Context;

import java.util.HashMap;

import lu4e28Li1LL.ILil.IL1Iii.IL1Iii.I1I.DnsService;
import vendor.sdk.net.dns.httpdns.log.Logger;

public class DnsServiceProvider {
    public DnsServiceFactory serviceFactory;
    public EmptyDnsService emptyService = new EmptyDnsService();
    /**
     * Keyed by account id; nothing here removes entries, so a cached service lives as long as this
     * provider.
     */
    public HashMap<String, DnsService> servicesByAccount;

    public DnsServiceProvider(DnsServiceFactory serviceFactory) {
        this.serviceFactory = serviceFactory;
        this.servicesByAccount = new HashMap<String, DnsService>();
    }

    public DnsService getService(Context context, String id, String secret) {
        String message = null;
        if (context == null) {
            message = "init httpdns with null context!!";
        } else if (id == null || id.equals("")) {
            message = "init httpdns with emtpy account!!";
        } else {
            DnsService service = servicesByAccount.get(id);
            if (service == null) {
                service = serviceFactory.create(context, id, secret);
                // Later calls with the same id reuse this instance; only a DefaultDnsService has
                // its secret replaced by the one most recently passed in.
                servicesByAccount.put(id, service);
            } else if (service instanceof DefaultDnsService){
                ((DefaultDnsService)service).setSecret(secret);
            }
            return service;
        }
        Logger.error(message);
        // Every invalid call returns this same instance, never caching it under the id.
        return emptyService;
    }
}
