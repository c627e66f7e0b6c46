/*
 * Lets the user build one automatic feeding entry and sends it to the current device as an "Add"
 * OPFeedBook command. The entry has a time of day from two pickers, a serving count from a wheel
 * and, optionally, a record chosen on PetRecordManagerActivity. Clicks switch between the time
 * panel and the count panel, and each confirm button copies its picker's value into a label. The
 * title bar's right action reads those labels back and rejects any time already in the schedule
 * that the calling screen left in DataCenter. When the device replies, the built bean goes back to
 * the caller as ACTIVITY_RESULT_AUTO and the screen closes.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.NumberPicker;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.data.FeedingRecordManagerData;
import com.sydevia.data.OPFeedBookAutoBean;
import com.sydevia.devset.PetRecordManagerActivity;
import com.sydevia.widget.WheelView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class PetAddFeedingActivity extends BaseActivity {

    XTitleBar mTitle;
    RelativeLayout timeRl;
    RelativeLayout pickRl;
    private boolean isAuto = true;
    RelativeLayout numRl;
    RelativeLayout recordRl;
    TextView confirmTv;
    TextView recordText;
    WheelView wheelView;
    TextView feedingNum;
    TextView confirmNumTv;
    public static final int ACTIVITY_RESULT_AUTO = 1;
    public static final int ACTIVITY_RESULT_MANUAL = 2;
    RelativeLayout copies_rl;
    TextView feedingTime;
    /**
     * Starts empty, so RecordDate is null until PetRecordManagerActivity returns a record; the
     * submit then keeps its fallback date and time.
     */
    FeedingRecordManagerData recorddata = new FeedingRecordManagerData();
    /**
     * Replaced in MyOnCreate by the schedule from DataCenter; null or empty skips the
     * duplicate-time check.
     */
    private List<FeedingAutoBean> list = new ArrayList<>();
    ButtomTimepicker mButtomTimepicker;
    /**
     * Wheel labels 1 to 20; the submit rejects counts above 20, which matches the last label.
     */
    private static final String[] SERVINGS = new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "10","11","12","13","14","15","16","17","18","19",
            "20"};
    /**
     * Last wheel choice; it reaches feedingNum only when the count confirm button is clicked.
     */
    private String num = "1";

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题栏
        setContentView(R.layout.activity_pet_add_feeding);
        list = DataCenter.Instance().getList();
        // Must run before initListener, which uses mTitle found here.
        InitView();
        initListener();
        initButtomView();
    }

    private void InitView() {
        mTitle = findViewById(R.id.add_feeding_title);
        timeRl = findViewById(R.id.time_rl);
        timeRl.setOnClickListener(this);
        pickRl = findViewById(R.id.numpicker_rl);
        recordRl = findViewById(R.id.record_rl);
        confirmTv = findViewById(R.id.confirm_time);
        recordText = findViewById(R.id.record_text);
        confirmTv.setOnClickListener(this);
        recordRl.setOnClickListener(this);
        recordText.setOnClickListener(this);
        feedingTime = findViewById(R.id.feeding_time);
        feedingTime.setOnClickListener(this);
        feedingNum = findViewById(R.id.feeding_copies);
        feedingNum.setOnClickListener(this);
        numRl = findViewById(R.id.num_rl);
        wheelView = findViewById(R.id.wheelview);
        wheelView.setOffset(1);
        wheelView.setItems(Arrays.asList(SERVINGS));
        wheelView.setSeletion(5);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // selectedIndex is read as one-based: index 3 gives SERVINGS[2], which is "3". The
                // wheel first reports the "6" that setSeletion shows.
                num = SERVINGS[selectedIndex - 1];
            }
        });

        confirmNumTv = findViewById(R.id.confirm);
        confirmNumTv.setOnClickListener(this);
        copies_rl = findViewById(R.id.copies_rl);
        copies_rl.setOnClickListener(this);
    }

    private void initListener() {
        mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {

            @Override
            public void onLeftclick() {
                finish();
            }
        });
        mTitle.setRightTvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                // A new bean for each submit, stored in the field that OnFunSDKResult later
                // returns to the caller.
                bean = new FeedingAutoBean();
                // Reads the label, not num, so only a confirmed wheel choice is sent.
                bean.autoFeedingNum = Integer.valueOf(feedingNum.getText().toString());
                // 21 or more stops here before anything is sent; 20 passes.
                if (bean.autoFeedingNum>20){
                    Toast.makeText(PetAddFeedingActivity.this,FunSDK.TS("pet_feeding_auto_max"), Toast.LENGTH_SHORT ).show();
                    return;
                }
                // The label holds HH:mm from confirm_time, so "07:05" becomes "07:05:00", the same
                // form as the schedule entries compared below.
                bean.autoFeedingTime = feedingTime.getText().toString() + ":00";
                // Exact string match: a new "07:05:00" against an existing "07:05:00" shows the
                // toast and sends nothing.
                if (list!=null&&list.size()!=0)
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).autoFeedingTime.equals(bean.autoFeedingTime)) {
                        Toast.makeText(PetAddFeedingActivity.this, FunSDK.TS("existing_appointment"), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                bean.autoFeedingOpen = 1;
                // Fallback date and time for an entry with no chosen record.
                bean.RecDate = "2018-04-01";
                bean.RecTime = "12:19:18";
                // Only a returned record has a non-null RecordDate; its date and time then replace
                // both fallbacks.
                if (recorddata.RecordDate != null) {
                    bean.RecDate = recorddata.RecordDate;
                    bean.RecTime = recorddata.RecordTime;
                }
                JSONObject jsonObject = OPFeedBookAutoBean.setObject("Add", bean.autoFeedingTime, bean.RecDate, bean
                        .RecTime, bean.autoFeedingNum, bean.autoFeedingOpen);
                // Sends command 2300; the reply arrives in OnFunSDKResult, which also hides the
                // loading dialog shown next.
                FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2300, "OPFeedBook", -1,
                        5000, jsonObject.toString().getBytes(), -1, 0);
                getLoadingDlg().show();
            }
        });
    }

    /**
     * Fills both pickers with zero-padded labels, 00 to 23 and 00 to 59, so each picker's value
     * equals its index, and starts both at 0; the scroll listeners do nothing.
     */
    private void initButtomView() {
        mButtomTimepicker = new ButtomTimepicker();
        String[] minutes;
        String[] hours;
        hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            // Pads single digits: i=7 gives "07", i=15 gives "15".
            if (i < 10) {
                hours[i] = "0" + i;
            } else {
                hours[i] = "" + i;
            }
        }
        minutes = new String[60];
        for (int i = 0; i < minutes.length; i++) {
            if (i < 10) {
                minutes[i] = "0" + i;
            } else {
                minutes[i] = "" + i;
            }
        }
        mButtomTimepicker.mHourNumPicker = this.findViewById(R.id.numpicker_hour);
        mButtomTimepicker.mMinNumPicker = this.findViewById(R.id.numpicker_min);

        mButtomTimepicker.mHourNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mButtomTimepicker.mHourNumPicker.setMaxValue(hours.length - 1);
        mButtomTimepicker.mHourNumPicker.setMinValue(0);
        mButtomTimepicker.mHourNumPicker.setDisplayedValues(hours);
        mButtomTimepicker.mHourNumPicker.setValue(0);

        mButtomTimepicker.mMinNumPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        mButtomTimepicker.mMinNumPicker.setMaxValue(minutes.length - 1);
        mButtomTimepicker.mMinNumPicker.setMinValue(0);
        mButtomTimepicker.mMinNumPicker.setDisplayedValues(minutes);
        mButtomTimepicker.mMinNumPicker.setValue(0);

        mButtomTimepicker.mHourNumPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {

            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {

            }
        });

        mButtomTimepicker.mMinNumPicker.setOnScrollListener(new NumberPicker.OnScrollListener() {

            @Override
            public void onScrollStateChange(NumberPicker view, int scrollState) {

            }
        });
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        // Dismissed first so the dialog also closes on errors.
        getLoadingDlg().dismiss();
        // A negative arg1 is shown by ErrorManager and the screen stays open for another try.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        // Only a message with what 5131 returns the bean; others leave the screen open.
        if (msg.what == 5131) {
            Intent intent = new Intent();
            Bundle b = new Bundle();
            b.putSerializable("data", bean);
            intent.putExtras(b);
            // The calling screen adds the bean to its schedule only for this result code.
            setResult(ACTIVITY_RESULT_AUTO, intent);
            finish();
        }
        return 0;
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            case R.id.time_rl:
            case R.id.feeding_time:
                pickRl.setVisibility(View.VISIBLE);
                numRl.setVisibility(View.GONE);
                break;
            case R.id.confirm_time:
                String inHour, inMinute;
                // Padding gives hour 9 and minute 5 the label "09:05", the HH:mm form the submit
                // extends with ":00".
                int hour = mButtomTimepicker.mHourNumPicker.getValue();
                inHour = String.valueOf(hour);
                if (hour < 10) {
                    inHour = "0" + inHour;
                }
                int minute = mButtomTimepicker.mMinNumPicker.getValue();
                inMinute = String.valueOf(minute);
                if (minute < 10) {
                    inMinute = "0" + inMinute;
                }
                feedingTime.setText(inHour + ":" + inMinute);
                pickRl.setVisibility(View.GONE);
                break;
            case R.id.feeding_copies:
            case R.id.copies_rl:
                // The two panels are never shown together; opening one hides the other.
                pickRl.setVisibility(View.GONE);
                numRl.setVisibility(View.VISIBLE);
                break;
            case R.id.confirm:
                // num holds the wheel's last reported choice, so confirming without scrolling
                // copies the wheel's first report.
                feedingNum.setText(num);
                numRl.setVisibility(View.GONE);
                break;
            case R.id.record_rl:
            case R.id.record_text:
                Intent intent = new Intent(this, PetRecordManagerActivity.class);
                intent.putExtra("isAdd", true);
                // Request code 1; onActivityResult accepts only request 1 with result 1.
                startActivityForResult(intent, 1);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or different result keeps the previous record and label.
        if (resultCode == 1 && requestCode == 1 && data != null) {
            recorddata = (FeedingRecordManagerData) data.getSerializableExtra("data");

            if (recorddata != null) {
                recordText.setText(recorddata.RecordName);
            }
        }
    }

    /**
     * Groups the hour and minute pickers that confirm_time reads.
     */
    class ButtomTimepicker {

        NumberPicker mHourNumPicker;
        NumberPicker mMinNumPicker;
        TextView mSureTV;
        TextView mCancelTV;
    }

    /**
     * Holds the bean built by the last submit until the device reply sends it to the caller.
     */
    FeedingAutoBean bean = new FeedingAutoBean();
}
