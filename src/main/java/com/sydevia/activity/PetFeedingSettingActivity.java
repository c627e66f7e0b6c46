/*
 * Shows a device's automatic feeding schedule and adds entries to it. On create it requests the
 * schedule with OPFeedBook command 2302, parses the reply's FeedBook array into FeedingAutoBean
 * entries, sorts them by time and hands them to AutoFragment. The add button shares that same list
 * through DataCenter and opens PetAddFeedingActivity; a returned bean is appended, the list
 * re-sorted and handed over again. The tabs toggle between the auto and manual fragments, and
 * sendData forwards a JSON command to the current device for a listener.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.devset.FeedingRecordActivity;
import com.sydevia.fragment.AutoFragment;
import com.sydevia.fragment.ManualFragment;
import com.sydevia.xinterface.OPFeedBookListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PetFeedingSettingActivity extends BaseActivity implements View.OnClickListener, OPFeedBookListener {
	private View mAutoView;
	private View mManualView;
	
	private ImageView mAddImageView;
	private TextView mAutoText;
	private TextView mManualText;
	
	private FragmentManager manager;
	private FragmentTransaction transaction;
	private AutoFragment autoFragment;
	private ManualFragment manualFragment;
	
	private XTitleBar mTitle;
	private TextView confirmTv;
	public static final int ACTIVITY_RESULT_AUTO = 1;
	public static final int ACTIVITY_RESULT_MANUAL = 2;
	/**
	 * One list, shared with AutoFragment and, through DataCenter, with the add screen; each 2302
	 * reply clears and refills it.
	 */
	private List<FeedingAutoBean> list = new ArrayList<>();
	@Override
	public void MyOnCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feeding_setting);
		
		initView();
		initListener();
		
		initData();
	}

	private void initData() {
		// The query has no payload; its reply reaches OnFunSDKResult with arg3 2302.
		FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2302, "OPFeedBook", -1, 5000, null, -1, 0);
		getLoadingDlg().show();
	}

	private void initView() {
		mTitle = findViewById(R.id.add_feeding_title);
		
		mAutoText = findViewById(R.id.checkText_auto);
		mManualText = findViewById(R.id.checkText_manual);
		mAutoText.setOnClickListener(this);
		mManualText.setOnClickListener(this);
		
		mAutoView = findViewById(R.id.auto_view);
		mManualView = findViewById(R.id.manual_view);
		
		mAddImageView = findViewById(R.id.add_image);
		mAddImageView.setOnClickListener(this);
		
		autoFragment = new AutoFragment();
		manualFragment = new ManualFragment();
		manager = getSupportFragmentManager();
		transaction = manager.beginTransaction();
		
		transaction.add(R.id.fragment_feeding_auto, autoFragment);
		transaction.add(R.id.fragment_feeding_manual, manualFragment);
		
		// Both fragments stay attached; chooseAutoFeeding only toggles their containers'
		// visibility.
		transaction.commit();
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
				startActivity(new Intent(PetFeedingSettingActivity.this,FeedingRecordActivity.class));
			}
		});
	}
	
	/**
	 * true shows the auto indicator and container and hides the manual ones; false does the
	 * reverse.
	 */
	private void chooseAutoFeeding(boolean isAuto) {
		if (isAuto) {
			mAutoView.setVisibility(View.VISIBLE);
			mManualView.setVisibility(View.GONE);
			findViewById(R.id.fragment_feeding_auto).setVisibility(View.VISIBLE);
			findViewById(R.id.fragment_feeding_manual).setVisibility(View.GONE);
		}else {
			mAutoView.setVisibility(View.GONE);
			mManualView.setVisibility(View.VISIBLE);
			findViewById(R.id.fragment_feeding_auto).setVisibility(View.GONE);
			findViewById(R.id.fragment_feeding_manual).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		getLoadingDlg().dismiss();
		if(msg.arg1 < 0) {
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
			return 0;
		}
		if(msg.what == 5131){
			// arg3 carries the command id, so only the schedule query's reply is parsed; replies
			// to sendData commands pass through unparsed.
			if(msgContent.arg3 == 2302) {
				JSONArray array;
				try {
					// Expects {"OPFeedBook":{"FeedBook":[...]}}, with Time, Servings, Enable,
					// RecDate and RecTime in each item. A missing key here keeps the old list; one
					// inside the loop leaves a partly filled list that is neither sorted nor
					// handed to the fragment.
					array = new JSONObject(G.ToString(msgContent.pData)).getJSONObject("OPFeedBook").getJSONArray("FeedBook");
					list.clear();
					for (int i = 0; i < array.length(); i++) {
						FeedingAutoBean bean = new FeedingAutoBean();
						bean.autoFeedingTime = array.getJSONObject(i).getString("Time");
						bean.autoFeedingNum = array.getJSONObject(i).getInt("Servings");
                        bean.autoFeedingOpen = array.getJSONObject(i).getInt("Enable");
						bean.RecDate = array.getJSONObject(i).getString("RecDate");
						bean.RecTime = array.getJSONObject(i).getString("RecTime");
						list.add(bean);
					}
					sortByFeedingTime(list);
					autoFragment.setList(list);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return 0;
	}

	// Bubble sort of the schedule by feeding time
	private void sortByFeedingTime(List<FeedingAutoBean> list) {
		// Each pass m moves the latest time to the end. Swaps happen only for strictly earlier
		// times, so equal times keep their order: 08:00:00 followed by 07:30:00 gets swapped.
		for (int m = 0; m < list.size(); m++) {
			for (int i = 0; i < list.size() - m; i++) {
				// Stops i+1 from passing the end on the first pass, when i reaches size-1.
				if (i + 1 >= list.size()) {
					break;
				}
				timej = list.get(i).autoFeedingTime;
				timej1 = list.get(i + 1).autoFeedingTime;
				try {
					datej = formatter.parse(timej);
					datej1 = formatter.parse(timej1);
				} catch (ParseException e) {
					e.printStackTrace();
					// A time that fails to parse ends only the current pass; the outer loop goes
					// on.
					break;
				}
				if (datej1.getTime() < datej.getTime()) {
					// The bean field serves as the swap temporary.
					bean = list.get(i);
					list.set(i, list.get(i + 1));
					list.set(i + 1, bean);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only PetAddFeedingActivity's result 1 adds an entry; backing out with the title bar
		// returns no result and changes nothing.
		if (resultCode == ACTIVITY_RESULT_AUTO){
			FeedingAutoBean autoBean = (FeedingAutoBean) data.getSerializableExtra("data");
			list.add(autoBean);
			sortByFeedingTime(list);
			autoFragment.setList(list);
		}
	}

	@Override
	public void OnClicked(int id) {
		switch (id) {
		case R.id.checkText_auto:
			chooseAutoFeeding(true);
			mAddImageView.setVisibility(View.VISIBLE);
			break;
		case R.id.checkText_manual:
			chooseAutoFeeding(false);
			mAddImageView.setVisibility(View.GONE);
			break;
		case R.id.add_image:
			// The add screen opens only while the list has 100 or fewer entries.
			if (list.size()>100){
				Toast.makeText(this,"最多一百份",Toast.LENGTH_SHORT).show();
				break;
			}
			// The add screen checks the new time against this schedule.
			DataCenter.Instance().setList(list);
			Intent intent = new Intent(PetFeedingSettingActivity.this,PetAddFeedingActivity.class);
			intent.putExtra("auto", true);
			startActivityForResult(intent, 1);
			break;
		default:
			break;
		}
	}

	@Override
	public void sendData(JSONObject data, int msgId, String jsonName) {
		// Sends data as the command named jsonName with id msgId; the reply comes back through
		// OnFunSDKResult.
		FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), msgId , jsonName, -1, 5000, data.toString().getBytes(), -1, 0);
		
	}
	/**
	 * Swap temporary for sortByFeedingTime.
	 */
	FeedingAutoBean bean= new FeedingAutoBean();
	/**
	 * Scratch fields for sortByFeedingTime; the formatter must match the "HH:mm:ss" times sent and
	 * received.
	 */
	SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
	Date datej,datej1;
	String timej,timej1;
}
