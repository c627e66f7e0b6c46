/*
 * Adds the two tab fragments once and afterwards only shows one and hides the other. Each tab
 * view's selected state follows which fragment is visible.
 */
package com.sydevia;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.sydevia.fragment.DeviceFragment;
import com.sydevia.fragment.LocalSettingFragment;
import com.xm.csee.R;

/** The main screen after login: the device list and the personal center, switched by the tabs below. */
public class MainActivity extends BaseActivity {
    private static final String[] TAGS = {"device", "personal"};
    private final Fragment[] mFragments = new Fragment[2];
    private View[] mTabs;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_main);
        mTabs = new View[]{findViewById(R.id.main_tab_device), findViewById(R.id.main_tab_personal)};
        FragmentManager fm = getSupportFragmentManager();
        for (int i = 0; i < 2; i++) {
            // After the activity is recreated, the fragment manager still holds both fragments, so
            // they are found by tag instead of being added again.
            mFragments[i] = fm.findFragmentByTag(TAGS[i]);
            mTabs[i].setOnClickListener(this);
        }
        // Only the first is checked, because both are added together. The second is hidden, so the
        // device tab shows first.
        if (mFragments[0] == null) {
            mFragments[0] = new DeviceFragment();
            mFragments[1] = new LocalSettingFragment();
            fm.beginTransaction().add(R.id.main_content, mFragments[0], TAGS[0])
                    .add(R.id.main_content, mFragments[1], TAGS[1]).hide(mFragments[1]).commit();
        }
        // Selection is read from the fragments, so a restored screen keeps the tab that was
        // showing.
        mTabs[0].setSelected(!mFragments[0].isHidden());
        mTabs[1].setSelected(!mTabs[0].isSelected());
    }

    @Override
    public void OnClicked(int id) {
        // Any id other than the personal tab selects the device tab: index 0 shows, and 1 - 0 = 1
        // hides.
        int show = id == R.id.main_tab_personal ? 1 : 0;
        getSupportFragmentManager().beginTransaction().show(mFragments[show]).hide(mFragments[1 - show]).commit();
        mTabs[show].setSelected(true);
        mTabs[1 - show].setSelected(false);
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        return 0;
    }
}
