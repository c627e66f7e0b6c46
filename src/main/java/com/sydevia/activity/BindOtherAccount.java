package com.sydevia.activity;

import com.lib.FunSDK;
import com.xm.csee.R;

/** Binds the pending WeChat login to an existing account (RESULT_OK); back cancels. */
public class BindOtherAccount extends RegisterAccountActivity {
    @Override
    protected int titleText() {
        return R.string.bind_old_account_title;
    }

    @Override
    protected void submit(String user, String pwd) {
        FunSDK.SysBindingAccount(GetId(), user, pwd, 0);
    }
}
