/*
 * Submits a content report as a signed form POST and hands the parsed outcome to a listener.
 * buildParams assembles the form fields, including a nonce, a timestamp in seconds taken from
 * server time, and a signature computed from both. report sends these fields with a Salt header
 * and maps the response. Success goes to onSuccess, and a non-success ret goes to onError with a
 * message. Parse and transport failures go to onError with a null result. When the listener is
 * null, every outcome is dropped.
 */
package unnamed;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ReportApi {
    private static Map<String, String> buildParams(String partnerId, int reportType, long groupId, String desc, String images) {
        HashMap<String, String> params = new HashMap<>();
        String sourceId = "2208";
        String salt = SignConfig.secret;
        String nonce = SignUtils.getNonce();
        // Server time is in milliseconds and is cut to whole seconds, so 12,345 ms gives "12". The
        // same ts string is both signed and sent as timestamp, so the two always agree.
        String ts = String.valueOf(ServerTimeProvider.getInstance().getServerTime() / 1000);
        String signature = SignUtils.sign(nonce, salt, ts);
        String token = UserStore.getInstance().getAccessToken();
        params.put("source", sourceId);
        params.put("report_type", String.valueOf(reportType));
        params.put("group_id", String.valueOf(groupId));
        params.put("content_type", "608");
        params.put("report_form", "");
        params.put("desc", desc);
        params.put("evidence_urls", images);
        params.put("app_name", "");
        params.put("ouid", "");
        params.put("partner", PartnerUtils.getPartnerId(partnerId));
        params.put("user_id", "");
        params.put("access_token", token);
        params.put("platform_id", "1");
        params.put("os_version", DeviceInfo.getOsVersion());
        params.put("channel", "");
        params.put("install_id", DeviceInfo.getInstallId());
        params.put("timestamp", ts);
        params.put("signature", signature);
        params.put("nonce", nonce);
        return params;
    }

    public static void report(String partnerId, int reportType, long groupId, String desc, String images, ReportListener<ReportResult> listener) {
        ((PostRequest) HttpClient.get().url(ApiUrls.getReportUrl())
                .header("Content-Type", "application/x-www-form-urlencoded")
                .header("Salt", SignUtils.getSalt()))
                .params(buildParams(partnerId, reportType, groupId, desc, images))
                .enqueue(new ResponseCallback<String>() {
                    @Override
                    public void onResponse(HttpCall call, HttpResponse<String> response) {
                        // The try also covers the listener calls, so an exception thrown by
                        // onSuccess is reported again through onError with code -2 and a null
                        // result.
                        try {
                            String ret = response.body;
                            JSONObject jsonObject = JsonUtils.parse(ret);
                            ReportResult ret1 = parseResponse(jsonObject);
                            if (ret1.isSuccess()) {
                                if (listener != null) {
                                    listener.onSuccess(ret1);
                                }
                                return;
                            }
                            int ret2 = ret1.getRet();
                            String msg = ret1.getMsg();
                            // When the server sends no message, the text is looked up from the ret
                            // code instead.
                            if (TextUtils.isEmpty(msg)) {
                                msg = ErrorMessages.getMessage(ret2);
                            }
                            if (listener != null) {
                                listener.onError(ret2, msg, ret1);
                            }
                        } catch (Throwable e) {
                            int errorCode = -2;
                            String msg2 = ErrorMessages.getMessage(-2);
                            if (listener != null) {
                                listener.onError(errorCode, msg2, null);
                            }
                        }
                    }

                    @Override
                    public void onFailure(HttpCall call, int errorCode, String msg, Throwable throwable) {
                        if (listener != null) {
                            listener.onError(errorCode, msg, null);
                        }
                    }
                });
    }

    /**
     * Missing fields take whatever JsonUtils returns for them; success is decided later by
     * ReportResult.isSuccess.
     */
    private static ReportResult parseResponse(JSONObject response) {
        ReportResult result = new ReportResult();
        result.setRet(JsonUtils.getInt(response, "ret"));
        result.setMsg(JsonUtils.getString(response, "msg"));
        result.setReqId(JsonUtils.getString(response, "req_id"));
        return result;
    }
}
