/*
 * Starts a WeChat login and passes the returned authorization code to a listener. The constructor
 * registers the app with the WeChat SDK under the official app ID and subscribes this object to
 * the default EventBus. loginByWechat sends the auth request, and the code arrives later as a
 * WXAuthorizationCode event posted on the bus, which onMessageEvent forwards to the listener.
 * onDestroy undoes both registrations; without it the bus keeps a reference to this object.
 */
package com.sydevia.loginotherway;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xm.csee.wxapi.WXAuthorizationCode;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/** 微信登录 */
public class LoginByOtherWay {

    // application id
    public static final String APP_KEY = "YOUR_APP_KEY";
    // 正式版appID
    private static final String WX_APP_ID_OFFICE = "YOUR_WECHAT_APP_ID_OFFICE";
    // 测试版归属appID
    private static final String WX_APP_ID_BETA = "YOUR_WECHAT_APP_ID_BETA";
    public static final int LOGIN_TYPE_BY_WEIXIN = 1;
    public static final int LOGIN_TYPE_OFFICE = 1;
    public static final int LOGIN_TYPE_BETA = 4;
    private StateListener mStateListener;
    private Activity mActivity;
    // 用于验证，支持code模式
    private IWXAPI api;
    // 这是要访问用户的哪些数据
    public static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
            + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
            + "follow_app_official_microblog," + "invitation_write";

    public LoginByOtherWay(Activity activity) {
        mActivity = activity;
        // The true flag asks the SDK to check the app signature; registerApp must follow before
        // requests can be sent.
        api = WXAPIFactory.createWXAPI(mActivity, WX_APP_ID_OFFICE, true);
        api.registerApp(WX_APP_ID_OFFICE);
        //开始注册
        EventBus.getDefault().register(this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * 请求微信授权，未安装微信时通知失败
     */
    public void loginByWechat() {
        // The request is sent only when WeChat is installed; otherwise the failure is reported at
        // once with a toast.
        if (api != null && api.isWXAppInstalled()) {
            SendAuth.Req req = new SendAuth.Req();
            // snsapi_userinfo asks for access to the user's profile, and the state is the fixed
            // string "none".
            req.scope = "snsapi_userinfo";
            req.state = "none";
            api.sendReq(req);
        } else {
            Toast.makeText(mActivity, "出现异常", Toast.LENGTH_SHORT).show();
            mStateListener.onFailure();
        }
    }

    public void setStateListener(StateListener mStateListener) {
        this.mStateListener = mStateListener;
    }

    public interface StateListener {

        void onSuccess(int type, String token);

        void onFailure();
    }

    /**
     * MAIN delivers the event on the UI thread whatever thread posted it, so the listener may
     * touch views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(WXAuthorizationCode wxCode) {
        /**
         * 获取微信Code
         */
        if (null != mStateListener) {
            // The authorization code is handed over as the token, tagged with type 1.
            mStateListener.onSuccess(LoginByOtherWay.LOGIN_TYPE_BY_WEIXIN, wxCode.getCode());
        }
    }

    /**
     * 销毁操作
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        if (api != null) {
            api.unregisterApp();
            api.detach();
        }
    }
}
