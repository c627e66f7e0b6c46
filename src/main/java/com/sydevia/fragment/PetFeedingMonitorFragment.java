/*
 * Runs the pet feeder screen with two tabs: a list of automatic feeding entries, and a manual feed
 * control driven by a wheel of 1 to 20 servings. Outgoing commands go through OPFeedBookListener.
 * The list adapter calls back into sendData here, and both that path and the manual confirm
 * forward to the host activity captured in onAttach. After a manual feed is sent, callers report
 * progress through sendSuccess, which starts a timed countdown on the handler, or through
 * sendManualNum, which shows the counts it is given and stops the animation. The automatic list is
 * filled from outside through setList and addBean.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lib.FunSDK;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.activity.PetAddFeedingActivity;
import com.sydevia.adapter.AutoFeedingAdapter;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.data.OPFeedBookManualBean;
import com.sydevia.devset.FeedingRecordActivity;
import com.sydevia.widget.SideslipListView;
import com.sydevia.widget.WheelView;
import com.sydevia.xinterface.OPFeedBookListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * Serves as the click handler for its own views and as the OPFeedBookListener handed to the
 * adapter, so commands raised inside the list reach the host through sendData below.
 */
public class PetFeedingMonitorFragment extends BaseFragment implements View.OnClickListener, OPFeedBookListener {


    private RelativeLayout mAutoSelectRl, mManualSelectRl, mAutoRl, mManualRl;
    private ImageView mAutoIv, mManualIv, mAddAutoFeeding;
    private TextView mAutoTv, mManualTv;
    private XTitleBar xTitleBar;
    private SideslipListView listView;
    private AutoFeedingAdapter adapter;

    /**
     * Backing list for the adapter. setList and addBean change this same instance rather than
     * replacing it, and the add button also publishes it through DataCenter.
     */
    private List<FeedingAutoBean> list = new ArrayList<>();
    private WheelView wheelView;
    private static final String[] SERVINGS = new String[]{"1", "2", "3", "4", "5",
            "6", "7", "8", "9", "10", "11", "12", "13", "14", "15", "16", "17", "18", "19", "20"};
    private TextView mConfirm;
    /**
     * Current serving count, held as a SERVINGS label. Confirm and every handler tick parse it
     * with Integer.valueOf, so turning the wheel during a countdown moves its target.
     */
    private String num = "1";
    /**
     * Request code for the add-entry screen started from onClick.
     */
    public static final int ACTIVITY_RESULT_AUTO = 1;
    /**
     * Stays null until confirm or sendSuccess starts the animation; sendManualNum and the handler
     * stop it.
     */
    private AnimationDrawable animationDrawable;
    private TextView mFeedingStart;
    private TextView mFeedingFinish;
    private Activity mActivity;
    /**
     * Host activity used as the sink for feed commands. It stays null unless the activity
     * implements OPFeedBookListener, and confirm and sendData call it without a check.
     */
    private OPFeedBookListener listener;
    private RelativeLayout relativeLayout;
    private Button mFeedingRecord;

    @Override
    public void onAttach(Activity activity) {
        mActivity = activity;
        super.onAttach(activity);
        if (activity instanceof OPFeedBookListener) {
            listener = (OPFeedBookListener) activity;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pet_feeding_monitor, container, false);
        xTitleBar = view.findViewById(R.id.pet_feeding_title);
        //左上角返回按钮
        xTitleBar.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                mActivity.finish();
                MyApplication.isPetMonistor = false;
            }
        });
        mFeedingRecord = view.findViewById(R.id.button_feeding_record);
        mAutoSelectRl = view.findViewById(R.id.auto_select_rl);
        mManualSelectRl = view.findViewById(R.id.manual_select_rl);
        mAutoRl = view.findViewById(R.id.auto_rl);
        mManualRl = view.findViewById(R.id.manual_rl);
        mAutoIv = view.findViewById(R.id.auto_image);
        mManualIv = view.findViewById(R.id.manual_image);
        mAutoTv = view.findViewById(R.id.auto_textview);
        mManualTv = view.findViewById(R.id.manual_textview);

        listView = view.findViewById(R.id.auto_listview);

        // Passing this as the adapter's listener routes the adapter's commands through sendData
        // below.
        adapter = new AutoFeedingAdapter(getContext(), list, this);
        listView.setAdapter(adapter);

        mAddAutoFeeding = view.findViewById(R.id.image_add_auto_feeding);
        mAddAutoFeeding.setOnClickListener(this);


        wheelView = view.findViewById(R.id.wheelview);
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(SERVINGS));
        wheelView.setSeletion(5);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // The index is one-based here: index 1 maps to "1" and index 20 to "20". num
                // therefore always parses as an int from 1 to 20; the wheel first reports the "6"
                // that setSeletion shows.
                num = SERVINGS[selectedIndex - 1];
            }
        });

        mConfirm = view.findViewById(R.id.confirm);
        mConfirm.setOnClickListener(this);

        mAutoSelectRl.setOnClickListener(this);
        mManualSelectRl.setOnClickListener(this);
        mAutoIv.setOnClickListener(this);

        mFeedingRecord.setOnClickListener(this);
        mManualIv.setOnClickListener(this);
        mAutoTv.setOnClickListener(this);
        mManualTv.setOnClickListener(this);
        BaseActivity.InitItemLaguage(GetRootLayout(view));
        relativeLayout = view.findViewById(R.id.relativeLayout_anim);
        // The animated background is put in place here, but only confirm or sendSuccess starts it.
        relativeLayout.setBackgroundResource(R.drawable.pet_feeding_anim);
        mFeedingFinish = view.findViewById(R.id.feeding_finish);
        mFeedingStart = view.findViewById(R.id.feeding_start);
        return view;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.auto_select_rl:
            case R.id.auto_image:
            case R.id.auto_textview:
                // Each tab has three tappable views sharing one case. Choosing a tab swaps which
                // panel is visible and swaps the highlight colors and icons of the two tab
                // headers.
                xTitleBar.setTitleText(FunSDK.TS("feeding_auto"));
                mAutoRl.setVisibility(View.VISIBLE);
                mManualRl.setVisibility(View.GONE);
                mAutoSelectRl.setBackgroundResource(R.color.pet_monitor_sel_bg);
                mManualSelectRl.setBackgroundResource(R.color.light_gray);
                mAutoIv.setBackground(mActivity.getResources().getDrawable(R.drawable.pet_monitor_auto_nor));
                mAutoTv.setTextColor(this.mActivity.getResources().getColor(com.ui.libs.R.color.white));
                mManualIv.setBackground(mActivity.getResources().getDrawable(R.drawable.pet_monitor_manual));
                mManualTv.setTextColor(this.mActivity.getResources().getColor(com.ui.libs.R.color.theme_color));
                break;
            case R.id.manual_select_rl:
            case R.id.manual_image:
            case R.id.manual_textview:
                xTitleBar.setTitleText(FunSDK.TS("feeding_manual"));
                mAutoRl.setVisibility(View.GONE);
                mManualRl.setVisibility(View.VISIBLE);
                mAutoSelectRl.setBackgroundResource(R.color.light_gray);
                mManualSelectRl.setBackgroundResource(R.color.pet_monitor_sel_bg);
                mAutoIv.setBackground(mActivity.getResources().getDrawable(R.drawable.pet_monitor_auto));
                mAutoTv.setTextColor(this.mActivity.getResources().getColor(com.ui.libs.R.color.theme_color));
                mManualIv.setBackground(mActivity.getResources().getDrawable(R.drawable.pet_monitor_manual_nor));
                mManualTv.setTextColor(this.mActivity.getResources().getColor(com.ui.libs.R.color.white));
                break;
            case R.id.image_add_auto_feeding:
                // Adding is blocked only once more than 100 entries exist. At exactly 100 the
                // check passes, so this button can take the list to 101 entries.
                if (list.size() > 100) {
                    Toast.makeText(mActivity, FunSDK.TS("pet_feeding_max"), Toast.LENGTH_SHORT).show();
                    break;
                }
                // Publishes the current entries through DataCenter before opening the add screen;
                // its result comes back under ACTIVITY_RESULT_AUTO.
                DataCenter.Instance().setList(list);
                startActivityForResult(new Intent(mActivity, PetAddFeedingActivity.class), ACTIVITY_RESULT_AUTO);
                // The MyApplication flag is cleared on each way out of this screen: the back
                // button, the add button and the record button.
                MyApplication.isPetMonistor = false;
                break;
            case R.id.confirm:
                // Sends the chosen serving count as message id 2304 under the name OPFeedManual;
                // setObject builds the JSON body.
                JSONObject json = OPFeedBookManualBean.setObject(Integer.valueOf(num));
                listener.sendData(json, 2304, "OPFeedManual");

                // The background is set again because sendManualNum and the handler replace it
                // with status_bar. The cast needs pet_feeding_anim to be an animation drawable.
                relativeLayout.setBackgroundResource(R.drawable.pet_feeding_anim);
                animationDrawable = (AnimationDrawable) relativeLayout.getBackground();
                animationDrawable.start();
                // Both counters show 0 until sendSuccess or sendManualNum updates them.
                mFeedingFinish.setText(String.valueOf(0));
                mFeedingStart.setText(String.valueOf(0));
                break;
            case R.id.button_feeding_record:
                MyApplication.isPetMonistor = false;
                startActivity(new Intent(mActivity, FeedingRecordActivity.class));
                break;
        }
    }

    /**
     * Shows the caller's counts and ends the animation. It calls stop on animationDrawable
     * directly, so confirm or sendSuccess must have run first.
     */
    public void sendManualNum(int doing, int done) {
        mFeedingFinish.setText(String.valueOf(done));
        mFeedingStart.setText(String.valueOf(doing));
        animationDrawable.stop();
        relativeLayout.setBackgroundResource(R.drawable.status_bar);
    }

    /**
     * Restarts the animation and begins the countdown. Finished shows 0 and pending shows num,
     * then the first handler message starts the ticking.
     */
    public void sendSuccess() {
        relativeLayout.setBackgroundResource(R.drawable.pet_feeding_anim);
        animationDrawable = (AnimationDrawable) relativeLayout.getBackground();
        animationDrawable.start();
        mFeedingFinish.setText(String.valueOf(0));
        mFeedingStart.setText(num);
        handler.sendEmptyMessage(1);
    }

    /**
     * Ticks completed in the current countdown. It is reset to 0 only when a countdown ends while
     * an animation is present.
     */
    int handlerNum = 0;

    /**
     * Each message either advances the countdown or ends it, and reposts itself every 840 ms until
     * handlerNum reaches num. For num "3", the first tick only raises handlerNum to 1. The next
     * two show 1/2 and 2/1 as finished/pending. The fourth, at handlerNum 3, stops the animation
     * and shows 3 finished and 0 pending. If animationDrawable is null at that point, nothing
     * changes and no further message is posted.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (handlerNum >= Integer.valueOf(num)) {
                if (animationDrawable != null) {
                    animationDrawable.stop();
                    relativeLayout.setBackgroundResource(R.drawable.status_bar);
                    handlerNum = 0;
                    mFeedingFinish.setText(num);
                    mFeedingStart.setText(String.valueOf(0));
                }
            } else {
                // The first tick leaves the 0 and num that sendSuccess put on screen.
                if (handlerNum != 0) {
                    mFeedingFinish.setText(String.valueOf(handlerNum));
                    mFeedingStart.setText(String.valueOf(Integer.valueOf(num) - handlerNum));
                }
                handlerNum++;
                handler.sendEmptyMessageDelayed(1, 840);
            }

        }
    };


    /**
     * Appends one entry and refreshes the list view.
     */
    public void addBean(FeedingAutoBean bean) {
        list.add(bean);
        adapter.notifyDataSetChanged();
    }

    /**
     * Copies the entries into the existing list so the adapter keeps the same instance. An empty
     * argument leaves the list empty.
     */
    public void setList(List<FeedingAutoBean> list) {
        this.list.clear();
        for (int i = 0; i < list.size(); i++) {
            this.list.add(list.get(i));
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void sendData(JSONObject data, int msgId, String jsonName) {
        listener.sendData(data, msgId, jsonName);
        listView.turnNormal();
    }
}
