package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/** Opened from the live view; shows its title. */
public class DeviceMediaActivity extends BaseActivity {
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_titled);
        XTitleBar title = findViewById(R.id.titled_title);
        title.setTitleText(FunSDK.TS("Device_Media"));
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
    }

    @Override
    public void OnClicked(int id) {
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
