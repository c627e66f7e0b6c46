/*
 * Builds the personal-center screen: an account header, entries that open other activities, and
 * logout. It registers with FunSDK for results and fills the name label by login type, once on
 * creation and again on every resume. For login type 1 it asks for user info, and OnFunSDKResult
 * parses the reply to decide whether the phone-binding entry is shown. That outcome is kept in
 * mBind, so onResume re-queries only while the entry is visible. The SDK handle is released in
 * onDestroyView.
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.mobile.base.BaseActivity;
import com.mobile.base.BaseFragment;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.controls.ListSelectItem;
import com.xm.csee.R;
import com.sydevia.activity.AboutAppActivity;
import com.sydevia.activity.BindngPhoneActivity;
import com.sydevia.activity.FeedbackActivity;
import com.sydevia.activity.LoginPageActivity;
import com.sydevia.activity.PersonalSettingActivity;
import com.sydevia.activity.WebMallActivity;
import com.sydevia.service.AlarmPushService;
import com.sydevia.utils.CheckNetWork;
import com.sydevia.utils.SPUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class LocalSettingFragment extends BaseFragment implements View.OnClickListener, IFunSDKResult {

	private ImageView mIvUser;
	private TextView mTvName;
	private ListSelectItem mListFeedback;
	private ListSelectItem mLsiPersonalXM;
	private ListSelectItem mLsiPersonalPhone;
	private ListSelectItem mLsiPersonalSet;
	private ListSelectItem mLsiPersonalAbout;
	private TextView mTvExitLogin;
	/**
	 * Handle returned by FunSDK.RegUser; passed to each SDK request so replies reach
	 * OnFunSDKResult, and unregistered in onDestroyView.
	 */
	private int mUserId;
	private Activity mActivity;
	/**
	 * True while the last user-info reply held no valid phone or email, that is while the binding
	 * entry is visible; onResume re-requests user info only in that state.
	 */
	private Boolean mBind = false;

	/**
	 * Root view inflated in MyOnCreate; initView looks up every child through it, so it must be
	 * assigned first.
	 */
	private View v;

	@Override
	public void onAttach(Activity activity) {
		mActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		v = inflater.inflate(R.layout.activity_personal_center, container, false);
		
		// Registered before initView, because initView may already send SysGetUerInfo with this
		// handle.
		mUserId = FunSDK.RegUser(this);

		initView();
		// Must follow initView, which assigns mTvExitLogin.
		initData();
		return v;
	}

	@Override
	public void onDestroyView() {
		FunSDK.UnRegUser(mUserId);
		super.onDestroyView();
	}

	private void initData() {
		mTvExitLogin.setVisibility(View.VISIBLE);
	}

	private void initView() {
		mIvUser = v.findViewById(R.id.userhead);
		mIvUser.setOnClickListener(this);
		mTvName = v.findViewById(R.id.local_user);

		// Login type 1 shows the stored user name and requests its info so the reply can decide
		// the binding entry; type 2 shows a translated visitor label; type 5 shows the nickname
		// saved in settings; any other type leaves the label unchanged.
		if (DataCenter.Instance().mLoginSType == 1) {
			String userName = DataCenter.Instance().getCurrentLoginUser();
			String password = DataCenter.Instance().getCurrentUserPassword();
			mTvName.setText(userName);
			FunSDK.SysGetUerInfo(mUserId, userName, password, 0);
		} else if (DataCenter.Instance().mLoginSType == 2) {
			mTvName.setText(FunSDK.TS("login_visit"));
		} else if (DataCenter.Instance().getLoginSType() == 5) {
			String userName = SPUtil.getInstance(mActivity).getSettingParam("nick_name", "");
			mTvName.setText(userName);
		}
		mLsiPersonalXM = v.findViewById(R.id.local_xm_mall);
		mLsiPersonalPhone = v.findViewById(R.id.binding_mobile);
		mLsiPersonalSet = v.findViewById(R.id.personal_set);
		mListFeedback = v.findViewById(R.id.personal_feedback);
		mLsiPersonalAbout = v.findViewById(R.id.personal_about);
		mTvExitLogin = v.findViewById(R.id.login_page_btn_login);
		// Both entries start hidden; only OnFunSDKResult makes the binding entry visible again.
		mLsiPersonalXM.setVisibility(View.GONE);
		mLsiPersonalPhone.setVisibility(View.GONE);

		mLsiPersonalXM.setOnClickListener(this);
		mLsiPersonalPhone.setOnClickListener(this);
		mLsiPersonalSet.setOnClickListener(this);
		mListFeedback.setOnClickListener(this);
		mLsiPersonalAbout.setOnClickListener(this);
		mTvExitLogin.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Repeats the label logic of initView so the header is refreshed when the fragment
		// resumes; for type 1, user info is fetched again only while mBind says nothing is bound.
		if (DataCenter.Instance().mLoginSType == 1) {
			String userName = DataCenter.Instance().getCurrentLoginUser();
			String password = DataCenter.Instance().getCurrentUserPassword();
			mTvName.setText(userName);
			mTvExitLogin.setVisibility(View.VISIBLE);
			if (mBind) {
				FunSDK.SysGetUerInfo(mUserId, userName, password, 0);
			}
		} else if (DataCenter.Instance().mLoginSType == 2) {
			mTvName.setText(FunSDK.TS("login_visit"));
		} else if (DataCenter.Instance().getLoginSType() == 5) {
			String userName = SPUtil.getInstance(mActivity).getSettingParam("nick_name", "");
			mTvName.setText(userName);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.local_xm_mall:
			// 易商城
			if (CheckNetWork.NetWorkUseful(mActivity) == 0) {
				Toast.makeText(mActivity, FunSDK.TS("network_disabled"), Toast.LENGTH_SHORT).show();
				return;
			}
			Intent mallIntent = new Intent(mActivity, WebMallActivity.class);
			startActivity(mallIntent);

			break;
		case R.id.binding_mobile:
			// 绑定手机号码
			Intent bindIntent = new Intent(mActivity, BindngPhoneActivity.class);
			startActivity(bindIntent);
			break;
		case R.id.personal_set:
			// 设置
			Intent personalSetIntent = new Intent(mActivity, PersonalSettingActivity.class);
			startActivity(personalSetIntent);
			break;
		case R.id.personal_feedback:
			// 反馈
			startActivity(new Intent(mActivity, FeedbackActivity.class));
			break;
		case R.id.personal_about:
			// 关于
			startActivity(new Intent(mActivity, AboutAppActivity.class));
			break;
		case R.id.login_page_btn_login:
			// 退出登录
			new Thread(new Runnable() {
				@Override
				public void run() {
					FunSDK.MyUnInitNetSDK();
				}
			}).start();

			// For every login type except 2, stops the alarm push service, logs out of both SDK
			// sessions and clears cookies before returning to login.
			if (DataCenter.Instance().mLoginSType != 2) {
				Intent i = new Intent(mActivity, AlarmPushService.class);
				mActivity.stopService(i);
				FunSDK.SysLogout(mUserId, 0);
				FunSDK.XMVideoLogout(mUserId, 0);
				BaseActivity.clearAllCookie();
			}

			Intent loginIntent = new Intent(mActivity, LoginPageActivity.class);
			// NEW_TASK with CLEAR_TASK drops the existing back stack, so the login page starts a
			// fresh task; the host activity is finished as well.
			loginIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			loginIntent.putExtra("fromActivity", mActivity.getClass().getSimpleName());
			startActivity(loginIntent);
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	@Override
	public int OnFunSDKResult(Message msg, MsgContent msgContent) {
		// Replies with this code are ignored silently, while every other negative code goes to
		// ErrorManager; neither case reaches the user-info parsing.
		if (msg.arg1 == -214313) {
			return 0;
		}

		if (msg.arg1 < 0) {
			// 显示错误提示
			ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, false);
			return 0;
		}

		// User-info reply: phone and email are read from data, falling back to alternative keys
		// when optString returns an empty string for a missing key. The binding entry is shown
		// when neither a valid phone nor a valid email remains. For example, an empty phone and
		// mobile_phone plus an email matching the pattern below leave both invalid, so the entry
		// appears and mBind becomes true.
		if (msg.what == 5049) {
			String phone = null;
			String email = null;
			JSONObject jsonObject;
			try {
				jsonObject = new JSONObject(msgContent.str).getJSONObject("data");
				phone = jsonObject.optString("phone");
				email = jsonObject.optString("mail");

				// 是否绑定了手机或者邮箱
				if (TextUtils.isEmpty(phone)) {
					phone = jsonObject.optString("mobile_phone");
				}
				if (TextUtils.isEmpty(email)) {
					email = jsonObject.optString("email");
				}
				// addresses of this form don't count as a bound email
				if (email.matches("\\w+@vendor.example")) {
					email = null;
				}
			} catch (JSONException e) {
				// On a parse failure, phone and email keep whatever was read so far, possibly
				// null, and null for both counts as unbound.
				e.printStackTrace();
			}
			if ((StringUtils.isStringNULL(phone) || !XUtils.isMobileNO(phone))
					&& (StringUtils.isStringNULL(email) || !XUtils.isEmail(email))) {
				mLsiPersonalPhone.setVisibility(View.VISIBLE);// 未绑定
				mBind = true;
			} else {
				mLsiPersonalPhone.setVisibility(View.GONE);// 已绑定
				mBind = false;
			}

		}
		return 0;
	}
}
