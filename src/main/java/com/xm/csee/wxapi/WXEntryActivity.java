/*
 * Receives the intents the WeChat SDK delivers: it creates the API object, lets it dispatch the
 * launching intent to this handler and finishes at once. Only a successful auth response goes on,
 * posted as a WXAuthorizationCode to EventBus's default bus; any other response or error is
 * dropped.
 */
package com.xm.csee.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/** The screen the WeChat app opens with its answer: a granted auth code goes on to the login. */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI mApi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID_OFFICE", false);
        mApi.handleIntent(getIntent(), this);
        // The screen shows nothing of its own, so it closes as soon as the intent has been handed
        // to the handler.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent delivered to an existing instance goes through the same handler.
        mApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new WXAuthorizationCode(((SendAuth.Resp) resp).code));
        }
    }
}
