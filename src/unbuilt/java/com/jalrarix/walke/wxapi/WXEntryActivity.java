package com.jalrarix.walke.wxapi;

import app.event.bus.AuthResultDispatcher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.jalrarix.walke.base.ConfigBean;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.attendance.model.WxAuthResult;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    public IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("devlog", "WXEntryActivity onCreate");
        wxApi = WXAPIFactory.createWXAPI(this, ConfigBean.weiXinID, true);
        wxApi.registerApp(ConfigBean.weiXinID);

        // Passes the launching intent to the SDK, which calls onReq or onResp on this activity.
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.e("devlog", "WXEntryActivity onNewIntent");
        // Replace the stored intent so later getIntent calls return this one, not the one from
        // onCreate.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        Log.e("devlog", "WXEntryActivity onReq:" + req);
    }

    @Override
    public void onResp(BaseResp resp) {
        Log.e("devlog", "onResp:" + resp.getType());
        // type 2: share result, type 1: login authorization result
        if (resp.getType() == 2) {
            // Share results carry no code or state, so both go out as empty strings.
            WxAuthResult authResult = new WxAuthResult(2, resp.errCode, "", "");
            AuthResultDispatcher.getInstance().dispatch(authResult);
        } else if (resp.getType() == 1) {
            // The cast relies on type 1 responses being SendAuth.Resp.
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            WxAuthResult authResult = new WxAuthResult(1, resp.errCode, authResp.code, authResp.state);
            AuthResultDispatcher.getInstance().dispatch(authResult);
        }
        // Runs for every response type, including ones neither branch handles.
        finish();
    }
}
