/*
 * Receives the results WeChat sends back through the open SDK's event handler and passes a
 * successful login authorization code to WechatApi.onAuth. onCreate builds and registers the API
 * object for WechatApi.APP_ID, then hands the launching intent to handleIntent, which calls back
 * onReq or onResp on this activity. onNewIntent does the same for intents delivered to a running
 * instance, so it relies on wxApi having been set in onCreate.
 */
package com.happy.walker.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jallenia.walke.wxapi.WechatApi;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Created in onCreate and reused by onNewIntent.
     */
    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("devlog", "WXEntryActivity onCreate");
        wxApi = WXAPIFactory.createWXAPI(this, WechatApi.APP_ID, true);
        wxApi.registerApp(WechatApi.APP_ID);

        // handleIntent decides whether the intent carries a request or a response and calls onReq
        // or onResp on this handler.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("devlog", "WXEntryActivity onNewIntent");
        // Replaces the stored intent so that later getIntent calls return this newest one, not the
        // launching intent.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests are only logged, and the activity stays open.
        Log.e("devlog", "WXEntryActivity onReq:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("devlog", "onResp:" + resp.getType());
        // COMMAND_SENDAUTH (1): login authorization result; a share result (2) only closes this page
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            // The cast relies on COMMAND_SENDAUTH responses being SendAuth.Resp.
            WechatApi.onAuth(((SendAuth.Resp) resp).code);
        }
        // Runs for every response type.
        finish();
    }
}
