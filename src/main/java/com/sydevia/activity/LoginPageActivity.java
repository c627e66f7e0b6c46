/*
 * Runs account login, local (visitor) login and third-party login on top of FunSDK's asynchronous
 * calls, and restores the remembered user, password and auto-login settings. Setup reads saved
 * preferences and may start a login by itself. Button clicks, the permission result and
 * LoginByOtherWay callbacks each end in an SDK request tagged with GetId(). OnFunSDKResult
 * receives the answers and branches on the login type kept in DataCenter (1 account, 2 local, 5
 * third-party) to save credentials, restart AlarmPushService, merge cached devices and open
 * MainActivity. The loading dialog is shown before each request and dismissed at the start of
 * every result.
 */
package com.sydevia.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.controls.BtnColorBK;
import com.ui.controls.ButtonCheck;
import com.ui.controls.UserPassEditText;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.sydevia.MainActivity;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.loginotherway.LoginByOtherWay;
import com.sydevia.service.AlarmPushService;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.Define;
import com.sydevia.utils.SPUtil;

import java.io.Serializable;
import java.util.Iterator;
import java.util.List;

/**
 * Listens to its own remember-password and auto-login checkboxes and to LoginByOtherWay state
 * changes.
 */
public class LoginPageActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener, LoginByOtherWay.StateListener {
    /**
     * Lets onActivityResult recognize the return from RegisterAccountActivity.
     */
    private final int RegisterRequestCode = 1001;
    /**
     * Lets onActivityResult recognize the return from BindOtherAccount, after which the
     * third-party login is run again.
     */
    private static final int BIND_ACCOUNT_REQUEST_CODE = 1004;
    private LinearLayout mLoginOtherWayContent;
    private TextView mTvRegisterPsd;
    private TextView mTvForgetPsd;
    private Button mBtnVisit;
    private XTitleBar mTitle;
    private AutoCompleteTextView mActUser;
    private UserPassEditText mEtPassword;

    private BtnColorBK mBcbLogin;
    private ButtonCheck mBcShowPsd;
    private ButtonCheck mBcRememberPsd;
    private ButtonCheck mBcAutoLogin;
    private boolean isRememberMe;
    /**
     * Read once in initData. It triggers auto-login in initView and stops the username drop-down
     * from opening on focus. Toggling the checkbox later does not change it.
     */
    private boolean isAuto;
    /**
     * mUserName and mPwd carry the credentials from the click to the asynchronous result.
     * OnFunSDKResult saves these fields, not the current text of the views, and the permission
     * callback reuses them.
     */
    private String mUserName;
    private String mPwd;
    /**
     * Chooses which success branch runs in OnFunSDKResult. onSuccess sets it to true and onLogin
     * sets it to false.
     */
    private boolean isLoginByOtherWay = false;
    private LoginByOtherWay mLoginByOtherWay;
    /**
     * Comes from the "fromActivity" extra and may be null. It is only compared by calling equals
     * on a class name, so null simply matches nothing.
     */
    private String fromActivity = "";

    /**
     * The "Users" preferences file maps each username to its password. Its keys feed the username
     * suggestions.
     */
    private SharedPreferences mUserSp;
    /**
     * A snapshot of the saved usernames taken at creation. An empty file gives an empty array and
     * no suggestions.
     */
    private String[] mUsers;

    /**
     * Holds the cached device list only while it is being merged in OnFunSDKResult.
     */
    private List<SDBDeviceInfo> tempDeviceCache;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // The intent extra is read before init() so that initView can decide on auto-login.
        setContentView(R.layout.activity_login_page);
        fromActivity = getIntent().getStringExtra("fromActivity");
        init();
    }

    /**
     * The order matters. initData must fill mUsers and isAuto before the views' adapter and
     * listeners use them, and initView writes into views that findAllViewById has just looked up.
     */
    private void init() {
        initData();
        findAllViewById();
        initView();
    }

    private void initData() {
        //初始化网络SDK
        FunSDK.SysInitNet("203.0.113.1;203.0.113.2;203.0.113.3", 15010);
        mUserSp = getSharedPreferences("Users", MODE_PRIVATE);
        mUsers = mUserSp.getAll().keySet().toArray(new String[0]);
        isAuto = SPUtil.getInstance(this).getSettingParam("user_is_checked_auto_login", false);
        mLoginByOtherWay = new LoginByOtherWay(this);
        mLoginByOtherWay.setStateListener(this);
    }

    private void findAllViewById() {

        final View view = findViewById(R.id.layoutRoot);
        final TextView username = findViewById(R.id.username);
        final TextView psd = findViewById(R.id.psd);

        // Makes the two labels the same width once they have been measured, so the input fields
        // line up.
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {

                // The listener removes itself first so it runs once. The setLayoutParams calls
                // below start a new layout pass, which would otherwise call it again.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                // 获取两个TextView 视图的宽度
                int usernameWidth = username.getMeasuredWidth();
                int psdWidth = psd.getMeasuredWidth();

                // The narrower label takes the wider one's width. For example, if username is 120
                // px and psd is 90 px, psd is set to 120 px.
                if (usernameWidth > psdWidth) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) psd.getLayoutParams();
                    layoutParams.width = usernameWidth;
                    psd.setLayoutParams(layoutParams);
                } else {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) username.getLayoutParams();
                    layoutParams.width = psdWidth;
                    username.setLayoutParams(layoutParams);
                }
                //解决自动登录文字显示不全
                if (mBcRememberPsd.getRightText().length() > 20 || mBcAutoLogin.getRightText().length() > 20) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mBcAutoLogin.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.RIGHT_OF, mBcRememberPsd.getId());
                    mBcAutoLogin.setLayoutParams(layoutParams);
                    mBcAutoLogin.getParent().requestLayout();
                }

                username.requestLayout();
                username.invalidate();
                psd.requestLayout();
                psd.invalidate();
            }
        });

        mTitle = findViewById(R.id.login_page_title);
        findViewById(R.id.wechat_login).setOnClickListener(this);

        mActUser = findViewById(R.id.login_page_username);
        mEtPassword = findViewById(R.id.password);
        mBcShowPsd = findViewById(R.id.psd_show);
        // Delegates to SetShowPsd for the password field. Returning true accepts the toggle.
        mBcShowPsd.setOnButtonClick(new ButtonCheck.OnButtonClickListener() {
            @Override
            public boolean onButtonClick(ButtonCheck buttonCheck, boolean isChecked) {
                LoginPageActivity.this.SetShowPsd(R.id.password);
                return true;
            }
        });

        mEtPassword.setTransformationMethod(new PasswordTransformationMethod());
        // Puts the cursor after any text already in the password field.
        mEtPassword.setSelection(mEtPassword.getText().toString().length());
        // Suggestions appear after one typed character.
        mActUser.setThreshold(1);

        mBcRememberPsd = findViewById(R.id.login_page_rem_psd);
        mBcRememberPsd.setOnButtonClick(this);
        mBcAutoLogin = findViewById(R.id.login_page_auto_login);
        mBcAutoLogin.setOnButtonClick(this);

        // 记住密码与自动登录初始化
        if (SPUtil.getInstance(this).getSettingParam("user_is_remember_pwd", false)) {
            mBcRememberPsd.setBtnValue(1);
        } else {
            mBcRememberPsd.setBtnValue(0);
        }
        if (SPUtil.getInstance(this).getSettingParam("user_is_checked_auto_login", false)) {
            mBcAutoLogin.setBtnValue(1);
        } else {
            mBcAutoLogin.setBtnValue(0);
        }

        mBcbLogin = findViewById(R.id.login_page_btn_login);
        mBcbLogin.setOnClickListener(this);

        mTvRegisterPsd = findViewById(R.id.login_page_tv_register);
        mTvRegisterPsd.setOnClickListener(this);
        mTvForgetPsd = findViewById(R.id.login_page_tv_forget);
        mTvForgetPsd.setOnClickListener(this);

        mBtnVisit = findViewById(R.id.login_page_btn_visit);
        mBtnVisit.setOnClickListener(this);

        //过滤器
        AutoCompleteTextView userAutoComplete = InitAutoCompleteTextView(R.id.login_page_username, R.layout.item_login_dropdown, mUsers);
        // Picking a saved user fills in the stored password only when remember-password is
        // checked, and clears the field otherwise. The lookup uses the text now in the box, and a
        // name with no stored entry gives "".
        userAutoComplete.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mBcRememberPsd.getBtnValue() == 1) {
                    mEtPassword.setText(mUserSp.getString(mActUser.getText().toString().trim(), ""));
                    mEtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    mEtPassword.setText("");
                }
            }
        });

        // Focusing the username field opens the full list of saved users, unless auto-login is on.
        mActUser.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if (hasFocus) {
                    if (!isAuto) {
                        view.showDropDown();
                    }
                }
            }
        });

        mLoginOtherWayContent = findViewById(R.id.login_other_way_content);
    }

    /**
     * The third-party section is hidden. The password is restored only if remember-password was
     * saved, while the last username is always restored.
     */
    private void initView() {
        mLoginOtherWayContent.setVisibility(View.GONE); //第三方登录内容
        // 记住密码的初始化
        if (SPUtil.getInstance(this).getSettingParam("user_is_remember_pwd", false)) {
            mEtPassword.setText(SPUtil.getInstance(this).getSettingParam("user_password", ""));
        } else {
            mEtPassword.setText("");
        }

        mUserName = SPUtil.getInstance(this).getSettingParam("user_username", "");
        mPwd = mEtPassword.getText().toString();
        mActUser.setText(mUserName);

        // Auto-login needs a non-empty username and password, and a launch from
        // WelcomePageActivity. A launch from MainActivity does nothing. last_login_type 1 replays
        // account login and 5 clicks the third-party button, while the default of -1 starts
        // nothing.
        if (isAuto) {
            if (XUtils.isEmpty(mUserName)) {
                Toast.makeText(this, FunSDK.TS("noempty_username"),
                        Toast.LENGTH_SHORT).show();
            } else if (XUtils.isEmpty(mPwd)) {
                Toast.makeText(this, FunSDK.TS("password_error2"),
                        Toast.LENGTH_SHORT).show();
            } else if (MainActivity.class.getSimpleName().equals(fromActivity)) {

            } else if (WelcomePageActivity.class.getSimpleName().equals(fromActivity)) {
                int loginType = SPUtil.getInstance(LoginPageActivity.this).getSettingParam("last_login_type", -1);
                if (loginType == 1) {
                    onLogin(mUserName, mPwd);
                } else if (loginType == 5) {
                    findViewById(R.id.wechat_login).callOnClick();
                }
            }
        }
    }

    /**
     * Type 1 tells OnFunSDKResult to save account credentials. The remember choice is stored
     * before the answer arrives, so it is kept even if the login then fails.
     */
    private void onLogin(String username, String password) {
        DataCenter.Instance().setLoginSType(1);
        isLoginByOtherWay = false;
        isRememberMe = mBcRememberPsd.getBtnValue() == 1;
        SPUtil.getInstance(this).setSettingParam("user_is_remember_pwd", isRememberMe);

        // 弹出加载对话框
        getLoadingDlg().show();
        getLoadingDlg().setCanceledOnTouchOutside(false);

        FunSDK.SysGetDevList(GetId(), username, password, 0);
    }

    /**
     * Type 2 with a fixed user name. The push service is stopped, the local database is picked by
     * IS_NEUTRAL, and the device list is requested with empty credentials.
     */
    private void localLogin() {
        DataCenter.Instance().setLoginSType(2);
        DataCenter.Instance().setCurrentLoginUser("local_login_user");

        //加载dialog
        LoadingDialog.getInstance(LoginPageActivity.this).show();
        //停止消息服务
        stopService(new Intent(LoginPageActivity.this, AlarmPushService.class));
        //初始化本地设备列表
        String dbName = "/XMCSFile.db";
        if (Define.IS_NEUTRAL)
            dbName = "/CSFile.db";
        FunSDK.SysInitLocal(XUtils.getMediaPath(LoginPageActivity.this) + dbName);
        //获取设备列表
        FunSDK.SysGetDevList(GetId(), "", "", 0);
    }


    @Override
    public void OnClicked(int id) {
        // For the login button the checks run in order: network, then username, then password.
        // Only the first failure shows a toast.
        switch (id) {
            case R.id.login_page_btn_login:
                mUserName = mActUser.getText().toString().trim();
                mPwd = mEtPassword.getText().toString();

                if (CheckNetWork.NetWorkUseful(LoginPageActivity.this) == 0) {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
                } else if (XUtils.isEmpty(mUserName)) {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
                } else if (XUtils.isEmpty(mPwd)) {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
                } else {
                    // On API 23 and later, READ_PHONE_STATE is requested with request code 1, and
                    // onRequestPermissionsResult continues the login. If the permission is denied,
                    // nothing further happens.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                        } else {
                            onLogin(mUserName, mPwd);
                        }
                    } else
                        onLogin(mUserName, mPwd);
                }
                break;

            case R.id.login_page_btn_visit:
                localLogin();
                break;

            case R.id.login_page_tv_forget:
                Intent forgetIntent = new Intent(LoginPageActivity.this, ForgetPwdActivity.class);
                startActivity(forgetIntent);
                break;

            case R.id.login_page_tv_register:
                Intent registerIntent = new Intent(LoginPageActivity.this, RegisterAccountActivity.class);
                startActivityForResult(registerIntent, RegisterRequestCode);
                break;
            // The type is set to 5 before the third-party flow starts, and that flow comes back
            // through onSuccess or onFailure.
            case R.id.wechat_login:
                showDialog();
                DataCenter.Instance().setLoginSType(5);
                mLoginByOtherWay.loginByWechat();
                break;

            default:
                break;
        }
    }

    /**
     * Only request code 1 is handled. It logs in with the mUserName and mPwd captured at the
     * click.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onLogin(mUserName, mPwd);
                }
                break;
            }
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // The dialog is dismissed before any branch, since every request shown here ends with this
        // callback.
        getLoadingDlg().dismiss();
        // This code is checked before the general negative check so that it gets its own toast.
        if (msg.arg1 == -213630) {
            Toast.makeText(LoginPageActivity.this, FunSDK.TS("EE_CLOUD_AUTHENTICATION_FAILURE"), Toast.LENGTH_LONG).show();
            return 0;
        }

        // -604034 is the only negative value let through, so that case 5000 can offer to bind an
        // account.
        if (msg.arg1 < 0 && msg.arg1 != -604034)    // 登录账号失败
        {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
            return 0;
        }

        switch (msg.what) {
            // On success the third-party login runs again with the loading dialog shown.
            case 8504:
            {
                if (msg.arg1 < 0) {
                    ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
                } else {
                    showDialog();
                    mLoginByOtherWay.loginByWechat();
                }
                break;
            }
            case 5000:    //主要用于登陆成功后的数据的获取和更新
                // Account login (1) and third-party login (5) share the success handling. Local
                // login (2) is handled below.
                if (DataCenter.Instance().getLoginSType() == 1 || DataCenter.Instance().getLoginSType() == 5) {
                    if (msg.arg1 == -604034) {        //其它方式登录，提示关联账号或者新建账号
                        // Two choices are offered. Create-new calls SysBindingAccount with empty
                        // credentials. Bind-old opens BindOtherAccount, and on RESULT_OK
                        // onActivityResult runs the third-party login again.
                        XMPromptDlg.onShow(LoginPageActivity.this, FunSDK.TS("bind_account")
                                , FunSDK.TS("create_new_account"), FunSDK.TS("bind_old_account")
                                , new View.OnClickListener() {           //点击 创建新账号
                                    @Override
                                    public void onClick(View view) {
                                        FunSDK.SysBindingAccount(GetId(), "", "", 0);
                                    }
                                }, new View.OnClickListener() { //点击 绑定旧账号
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(LoginPageActivity.this, BindOtherAccount.class);
                                        startActivityForResult(intent, BIND_ACCOUNT_REQUEST_CODE);
                                    }
                                });

                    } else {
                        boolean isFirst;
                        // Third-party results save only the user name, password and nickname. The
                        // remember and auto-login settings are not touched.
                        if (isLoginByOtherWay) {   //第三方登录只能保存是否第一次登录信息，不能保存记住密码与自动登录
                            if (msgContent.str == null) {
                                Toast.makeText(getApplicationContext(), FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                return 0;
                            } else {
                                //解析msgContent.str
                                String[] array = msgContent.str.split("\\;");
                                String nickName = array[0].substring(array[0].indexOf("=") + 1, array[0].length());
                                String wechatUserName = array[1].substring(array[1].indexOf("=") + 1, array[1].length());
                                String wechatPwd = array[2].substring(array[2].indexOf("=") + 1, array[2].length());
                                //NetSDK保存
                                isFirst = com.xm.device.idr.define.Define.isFirstLogin(this, wechatUserName);
                                com.xm.device.idr.define.Define.putName(this, wechatUserName, "");
                                SPUtil.getInstance(this).setSettingParam("user_username_wechat", wechatUserName);
                                SPUtil.getInstance(this).setSettingParam("user_password_wechat", wechatPwd);
                                SPUtil.getInstance(this).setSettingParam("nick_name", nickName);
                                DataCenter.Instance().setCurrentLoginUser(wechatUserName);
                                DataCenter.Instance().setCurrentUserPassword(wechatPwd);
                            }
                        } else {
                            isFirst = com.xm.device.idr.define.Define.isFirstLogin(this, mUserName);
                            com.xm.device.idr.define.Define.putName(this, mUserName, "");
                            // The account login writes the last username and password, and also
                            // adds the pair to the Users file so that picking it from the
                            // drop-down can refill the password.
                            SPUtil.getInstance(this).setSettingParam("user_username", mUserName);
                            SPUtil.getInstance(this).setSettingParam("user_password", mPwd);                 //P2P密码
                            //保存用户密码用于P2P账号密码的自动登录为账号密码登录
                            mUserSp.edit().putString(mUserName, mPwd).commit();

                            DataCenter.Instance().setCurrentLoginUser(mUserName);
                            DataCenter.Instance().setCurrentUserPassword(mPwd);

                            // Unless IS_NEUTRAL is set, a second SDK login is also sent with the
                            // same credentials.
                            if (!Define.IS_NEUTRAL)
                                FunSDK.XMVideoLogin(GetId(), mUserName, mPwd, 0);//视频号登录
                        }

                        // The device list must be loaded before the merge below, which compares
                        // against GetDevList().
                        DataCenter.Instance().UpdateData(msgContent.pData);
                        //推送消息服务
                        Intent intent = new Intent(LoginPageActivity.this, AlarmPushService.class);
                        // The service is stopped and then started again so that it receives the
                        // new userFirstLogin and pushFlag extras.
                        LoginPageActivity.this.stopService(intent);
                        intent.putExtra("userFirstLogin", isFirst);
                        intent.putExtra("pushFlag", false);
                        LoginPageActivity.this.startService(intent);

                        // 更新cache中的设备数据(登录模式 ->  设备类型)

                        if (CacheUtil.isExistDataCache(this, CacheConfigUtil.getTempDeviceListCacheName())) {
                            tempDeviceCache = (List<SDBDeviceInfo>) CacheUtil.getObjectFromFile(this, CacheConfigUtil.getTempDeviceListCacheName());
                            boolean isExist = false;
                            if (tempDeviceCache != null && tempDeviceCache.size() > 0) {
                                for (Iterator<SDBDeviceInfo> tmpIterator = tempDeviceCache.iterator(); tmpIterator.hasNext(); ) {
                                    SDBDeviceInfo info = tmpIterator.next();

                                    if (info != null) {
                                        for (Iterator<SDBDeviceInfo> iterator = DataCenter.Instance().GetDevList().iterator(); iterator.hasNext(); isExist = false) {
                                            SDBDeviceInfo info2 = iterator.next();
                                            if (G.ToString(info2.st_0_Devmac).equals(G.ToString(info.st_0_Devmac))) {
                                                isExist = true;
                                                break;
                                            }
                                        }

                                        if (!isExist) {
                                            DataCenter.Instance().GetDevList().add(info);
                                        } else {
                                            tmpIterator.remove();
                                        }
                                    }
                                }
                            }

                            CacheUtil.saveObjectToFile(this, (Serializable) tempDeviceCache, CacheConfigUtil.getTempDeviceListCacheName());

                            // The reference is dropped after saving, since the list is needed only
                            // during this merge.
                            tempDeviceCache = null;
                        }

                        //保存偏好设置
                        SPUtil.getInstance(LoginPageActivity.this).setSettingParam("last_login_type", DataCenter.Instance().getLoginSType());

                        startActivity(new Intent(this, MainActivity.class));
                        // finish() keeps Back in MainActivity from returning to this screen.
                        finish();
                    }
                } else if (DataCenter.Instance().getLoginSType() == 2) {
                    clearAllCookie();

                    DataCenter.Instance().UpdateData(msgContent.pData);
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                }
                break;
            default:
                break;
        }

        return 0;
    }


    @Override
    protected void onResume() {
        // The net SDK is initialized again on every resume, before the base class resumes.
        FunSDK.MyInitNetSDK();
        super.onResume();
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        switch (button.getId()) {
            case R.id.login_page_rem_psd:
                if (mBcAutoLogin.getBtnValue() == 1) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Cancel_Auto_Login"), Toast.LENGTH_SHORT).show();
                    return false;
                }
                break;
            case R.id.login_page_auto_login:
                // value is true when the box reads 0 during the callback, and it is saved at once
                // as the auto-login setting. Turning it on also forces remember-password on, while
                // the remember flag itself is saved only in onLogin.
                boolean value = mBcAutoLogin.getBtnValue() == 0;
                SPUtil.getInstance(LoginPageActivity.this).setSettingParam("user_is_checked_auto_login", value);
                if (value) {
                    mBcRememberPsd.setBtnValue(1);
                }
                break;
            default:
                return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode first, then on requestCode. A successful registration fills in
        // the new username and clears the password.
        switch (resultCode) {
            case RESULT_OK:
                if (requestCode == RegisterRequestCode) {
                    mActUser.setText(data.getStringExtra("username").toString());
                    mEtPassword.setText("");
                }

                if (requestCode == BIND_ACCOUNT_REQUEST_CODE) {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("bind_account_success"), Toast.LENGTH_SHORT).show();
                    showDialog();
                    mLoginByOtherWay.loginByWechat();
                }

                break;
            case RESULT_CANCELED:
                if (requestCode == BIND_ACCOUNT_REQUEST_CODE) {
                    Toast.makeText(LoginPageActivity.this, FunSDK.TS("cancel_bind_account"), Toast.LENGTH_SHORT).show();
                }
                break;
        }
        // Every result is also passed to LoginByOtherWay, whatever its codes.
        mLoginByOtherWay.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onSuccess(int loginType, String value) {
        //微信登录
        if (loginType == 1) {
            FunSDK.SysGetDevListEx(GetId(), value, "wx", 1, 0);
            isLoginByOtherWay = true;
        }
        showDialog();
    }

    @Override
    public void onFailure() {
        // Only the dialog is dismissed. No message is shown and no state is reset.
        getLoadingDlg().dismiss();
    }

    @Override
    public void onDestroy() {
        // LoginByOtherWay is released before the base class tears down.
        mLoginByOtherWay.onDestroy();
        super.onDestroy();
    }

    /**
     * Shared by the third-party paths. A touch outside does not dismiss it, so the dialog stays
     * until a result or failure arrives.
     */
    public void showDialog() {
        // 弹出加载对话框
        getLoadingDlg().show();
        getLoadingDlg().setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The dialog is dismissed only when LoadingDialog's current dialog belongs to this
        // activity.
        if (LoadingDialog.IsSameDialog(LoginPageActivity.this)) {
            getLoadingDlg().dismiss();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, MyApplication.exit() is called as well.
        MyApplication.getInstance().exit();
    }
}
