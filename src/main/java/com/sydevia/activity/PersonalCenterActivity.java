/*
 * Puts a LocalSettingFragment into the content area of TitleActivity's layout.
 */
package com.sydevia.activity;

import android.os.Bundle;

import com.sydevia.fragment.LocalSettingFragment;
import com.xm.csee.R;

/** The personal center on its own screen. */
public class PersonalCenterActivity extends TitleActivity {
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        super.MyOnCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment itself, so adding it again
        // would duplicate it.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.title_content, new LocalSettingFragment()).commit();
        }
    }
}
