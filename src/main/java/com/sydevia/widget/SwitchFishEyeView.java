/*
 * A row of two text options, 360 and 180, for one player, hidden at first. The host shows the row
 * for fisheye devices from saved settings, reveals each option with show360VR or show180VR and
 * hides them again; a tap on an option highlights it and records that a type was chosen.
 */
package com.sydevia.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lib.FunSDK;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.utils.SPUtil;

/** The VR mode switch of a fisheye player: its 360 or 180 choices; a choice is kept for the player. */
public class SwitchFishEyeView extends LinearLayout {
    private final MonitorPlayer mPlayer;
    private final TextView m360;
    private final TextView m180;
    private boolean mTypeSet;

    public SwitchFishEyeView(Context context, MonitorPlayer player) {
        super(context);
        mPlayer = player;
        m360 = option(FunSDK.TS("VR_360"));
        m180 = option(FunSDK.TS("VR_180"));
        setVisibility(GONE);
    }

    private TextView option(String text) {
        TextView t = new TextView(getContext());
        t.setText(text);
        t.setTextColor(Color.WHITE);
        t.setBackgroundColor(0x80000000);
        t.setPadding(16, 8, 16, 8);
        t.setVisibility(GONE);
        // The tapped option turns amber and the other white, so only one looks chosen; mTypeSet
        // stays true from the first tap on.
        t.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                m360.setTextColor(v == m360 ? 0xFFFFC107 : Color.WHITE);
                m180.setTextColor(v == m180 ? 0xFFFFC107 : Color.WHITE);
                mTypeSet = true;
            }
        });
        addView(t);
        return t;
    }

    /** Shown for a fisheye device. */
    public void setFishShow(String devId) {
        SPUtil sp = SPUtil.getInstance(getContext());
        // The device counts as fisheye when either saved setting, keyed by its name plus the
        // device id, is true; both read false when absent.
        boolean fish = sp.getSettingParam("is_fish_sw_360" + devId, false) || sp.getSettingParam("is_fish_sw_180" + devId, false);
        setVisibility(fish ? VISIBLE : GONE);
    }

    public MonitorPlayer getPlayer() {
        return mPlayer;
    }

    public boolean hasSetFishEyeType() {
        return mTypeSet;
    }

    public void show360VR() {
        // The row is shown too, since it starts hidden and setFishShow may have hidden it.
        setVisibility(VISIBLE);
        m360.setVisibility(VISIBLE);
    }

    public void show180VR() {
        setVisibility(VISIBLE);
        m180.setVisibility(VISIBLE);
    }

    public void hidden360VR() {
        m360.setVisibility(GONE);
    }

    public void hidden180VR() {
        m180.setVisibility(GONE);
    }

    /** A tap outside closes the choices. */
    public void touchOutSideHidden() {
        // Only the options are hidden; the row keeps its own visibility.
        hidden360VR();
        hidden180VR();
    }
}
