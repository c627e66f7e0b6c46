/*
 * Account form: OnClicked checks the two fields and passes them to submit(), which sends the
 * request with this screen's SDK handle. OnFunSDKResult closes the screen on success. titleText()
 * and submit() are the points a subclass overrides to reuse the form for other account actions.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.widget.EditText;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.utils.XUtils;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/** Registers a new account with the cloud and hands its user name back. */
public class RegisterAccountActivity extends BaseActivity {
    private EditText mUser;
    private EditText mPwd;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_account_form);
        XTitleBar title = findViewById(R.id.account_title);
        title.setTitleText(getString(titleText()));
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mUser = findViewById(R.id.account_user);
        mPwd = findViewById(R.id.account_pwd);
        ((android.widget.Button) findViewById(R.id.account_ok)).setText(titleText() == R.string.register ? R.string.register : R.string.bind);
        findViewById(R.id.account_ok).setOnClickListener(this);
    }

    @Override
    public void OnClicked(int id) {
        if (id == R.id.account_ok) {
            // The user name is checked and sent trimmed. The password counts as empty if it is
            // whitespace-only, but it is sent as typed.
            if (XUtils.isEmpty(mUser.getText().toString())) {
                Toast.makeText(this, FunSDK.TS("noempty_username"), Toast.LENGTH_SHORT).show();
            } else if (XUtils.isEmpty(mPwd.getText().toString())) {
                Toast.makeText(this, FunSDK.TS("password_error2"), Toast.LENGTH_SHORT).show();
            } else {
                submit(mUser.getText().toString().trim(), mPwd.getText().toString());
            }
        }
    }

    protected int titleText() {
        return R.string.register;
    }

    protected void submit(String user, String pwd) {
        FunSDK.SysRegUser(GetId(), user, pwd, 0);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Every reply is handled here. A negative arg1 is shown as an error and keeps the form
        // open. Any other value returns RESULT_OK with the trimmed name under "username".
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
        } else {
            setResult(RESULT_OK, new Intent().putExtra("username", mUser.getText().toString().trim()));
            finish();
        }
        return 0;
    }
}
