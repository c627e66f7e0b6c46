/*
 * Base for screens that are only a title bar: MyOnCreate sets the layout, shows the activity's
 * title and makes the left button finish the screen. Clicks and SDK replies are ignored.
 */
package com.sydevia.activity;

import android.os.Bundle;
import android.os.Message;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

/** A screen with a title bar showing its label; the back button closes it. */
public class TitleActivity extends BaseActivity {
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_title);
        XTitleBar title = findViewById(R.id.title_bar);
        title.setTitleText(getTitle().toString());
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

    /**
     * Ignores every SDK reply; a subclass that sends requests overrides this.
     */
    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
