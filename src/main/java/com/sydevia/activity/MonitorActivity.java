/*
 * Live-view screen that plays one or four device streams and drives the controls around them:
 * audio, talkback, stream switching, snapshots, recording, full screen, PTZ tour and two kinds of
 * lamp settings. Start-up reads device ids and types from the intent and builds one MonitorPlayer
 * and one IDRModel per window. Unless review handles are passed, playback waits for the IDRModel
 * create callback before playAll starts the players. Most state is indexed by mSurface's selected
 * window id, which lines up mMonitorPlayers, mIDRModel, mDevIds and mDevTypes. Config requests go
 * out through FunSDK and every reply comes back through OnFunSDKResult, which dispatches on
 * msg.what and the config name in ex.str; device abilities learnt along the way are cached in
 * SPUtil under keys built from the device id. Changing the window count, a new intent and
 * full-screen changes tear down and rebuild players in a fixed order.
 */
package com.sydevia.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.fastjson.JSONObject;
import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.CameraFishEyeBean;
import com.lib.sdk.bean.CameraParamBean;
import com.lib.sdk.bean.CameraParamExBean;
import com.lib.sdk.bean.HandleConfigData;
import com.lib.sdk.bean.SystemFunctionBean;
import com.lib.sdk.bean.SystemInfoBean;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.BatteryView;
import com.ui.controls.ButtonCheck;
import com.ui.controls.NumberPicker;
import com.ui.controls.RippleButton;
import com.ui.controls.XTitleBar;
import com.ui.controls.rollerradiogroup.RollerRadioGroup;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;
import com.xm.csee.R;
import com.xm.device.idr.define.Define;
import com.xm.device.idr.entity.CallBack;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.model.DevBatteryManager;
import com.xm.device.idr.model.IDRModel;
import com.xmgl.vrsoft.VRSoftGLView;
import com.sydevia.MainActivity;
import com.sydevia.adapter.SpinnerAdapter;
import com.sydevia.data.MessageEvent;
import com.sydevia.data.WhiteLight;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DoorBellSettingActivity;
import com.sydevia.devset.PetRecordManagerActivity;
import com.sydevia.devset.tour.view.TourFragment;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.AutoHideManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.manager.TalkManager;
import com.sydevia.media.monitor.MonitorPlayer;
import com.sydevia.media.monitor.MonitorPlayerAttribute;
import com.sydevia.model.DevEncodeSetModel;
import com.sydevia.popup.FragmentSportsFilChoicePopup;
import com.sydevia.utils.FileUtils;
import com.sydevia.utils.FishEyeParamsCache;
import com.sydevia.utils.MacroUtils;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.utils.SpecialFunction;
import com.sydevia.widget.FishEyePlatformBean;
import com.sydevia.widget.MultiWinLayout;
import com.sydevia.widget.RingProgressView;
import com.sydevia.widget.SwitchFishEyeView;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 实时预览界面，支持单画面与多画面播放
 */
public class MonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener,
        MultiWinLayout.OnMultiWndListener, OnPlayStateListener, AdapterView.OnItemSelectedListener,
        VideoBufferEndListener, PtzControlListener, VideoPlayInfoListener, CompoundButton.OnCheckedChangeListener {
    private static final String TAG = "zyy--------       ";
    /**
     * One player per window. The array index is the window id that mSurface reports, and the same
     * index is used in mIDRModel, mDevIds and mDevTypes, so these arrays must stay in step.
     */
    private MonitorPlayer[] mMonitorPlayers;
    private SpinnerAdapter adapter;
    /**
     * ButtonCheck controls come in pairs: the plain one sits in the portrait bottom bar and the
     * "Scr" one in the full-screen overlay. Code that changes one side usually mirrors the value
     * onto the other.
     */
    private ButtonCheck mBcAudio, mBcChangeStream, mBcSplitScr, mBcPetFeeding;
    private Spinner mBcSplit;
    private ButtonCheck mRecordManagerBtnCheck;
    private ButtonCheck mBcFullScreen;
    private RippleButton mBcIntercom;
    private ButtonCheck mBcAudioScr;
    private ButtonCheck mBcView;
    private ButtonCheck mBcChangeStreamScr;
    private ButtonCheck mBcPetFeedingBtn;
    private ButtonCheck mBcSnapshot;
    private RippleButton mBcIntercomScr;
    private ButtonCheck mBcFullScreenScr;
    private ButtonCheck mPhotoBtnCheck;
    private ButtonCheck mRecordBtnCheck;
    private ButtonCheck mRecordBackBtnCheck;
    private ButtonCheck mVoiceBtnCheck;
    private ButtonCheck mGSensorSwitch;
    /**
     * Ring-style record buttons; onStart and onStop drive their progress display, and montage
     * reads getCutTimes from the portrait one to enforce a minimum recording length.
     */
    private RingProgressView mBcMontage;
    private RingProgressView mBcMontageScr;
    private TextView mShowRate;
    /**
     * Row and button for the PTZ tour panel; the row is shown only by checkSupportPtzTour when the
     * device qualifies.
     */
    ButtonCheck mMonitorTour;
    LinearLayout mMonitorTourLl;
    /**
     * Created on first toggle and then shown or hidden, not re-created, while the fragment manager
     * still holds it.
     */
    TourFragment tourFragment;
    /**
     * Shared by the portrait and full-screen talk buttons. It returns true for every event so the
     * button owns the whole gesture. On API 23 and up, a touch without the RECORD_AUDIO grant
     * becomes a permission request with request code 1 instead of a talk action, so the user has
     * to press again once the grant is given.
     */
    private View.OnTouchListener mIntercomTouchLs = new View.OnTouchListener() {
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int recordAudioPermission = ContextCompat
                        .checkSelfPermission(MonitorActivity.this,
                                Manifest.permission.RECORD_AUDIO);// checkSelfPermission
                // 返回0:PERMISSION_GRANTED
                // 判断是否有权限
                if (recordAudioPermission == PackageManager.PERMISSION_GRANTED) {
                    talk(event);
                } else {
                    ActivityCompat.requestPermissions(MonitorActivity.this, // 如果APP没获得权限,动态获取
                            new String[]{Manifest.permission.RECORD_AUDIO},
                            1);
                }
            } else { // 不超过23版本直接talk
                talk(event);
            }
            return true;
        }
    };
    /**
     * PTZ direction hints; showDirectionArrow fades one of them in and out when a rotatable device
     * reports a direction.
     */
    private ImageView ptz_up_arrow,
            ptz_down_arrow,
            ptz_right_arrow,
            ptz_left_arrow,
            record_show_img;
    // 录像时录像标识闪烁
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Messages 1000 and 1001 post each other 500 ms apart, so the record marker blinks
                // once per second while the selected window records.
                case 1000:
                    record_show_img.setVisibility(View.VISIBLE);
                    handler.sendEmptyMessageDelayed(1001, 500);
                    break;
                case 1001:
                    record_show_img.setVisibility(View.GONE);
                    // Only the hide step checks the recording state, so once recording stops the
                    // chain ends after the marker is hidden. montage also removes both pending
                    // messages when it stops a recording, which hides the marker at once.
                    if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
                        handler.sendEmptyMessageDelayed(1000, 500);
                    }
                    break;
            }
        }
    };
    /**
     * mFullLayoutRight and the full-screen title are handed to mViewHideManager only while in full
     * screen; quitFullScreen removes them again.
     */
    private LinearLayout mBottomLl, mFullLayoutRight;
    /**
     * Shows and hides the control overlays. setAutoHide(false) pins them visible, which talk and
     * onSingleWnd use while an operation is in progress.
     */
    private AutoHideManager mViewHideManager;
    private MultiWinLayout mSurface;
    private FrameLayout mWndLayout;
    /**
     * Labels for the intelligent-mode sensitivity spinner; position p maps to device level p * 2 +
     * 1, so 0, 1, 2 become 1, 3, 5.
     */
    private String[] levelArray;
    private String[] mDevIds;
    private int[] mDevTypes;
    /**
     * Review handles from the intent. When present and the first is positive, players are built on
     * them and the IDR wake-up is skipped. Callers set it to null right after use so later
     * rebuilds open fresh streams.
     */
    private int[] mReviewHandle;
    private RelativeLayout mFullLayout;
    private CameraParamExBean mCameraParamEx;
    public CameraParamBean mCameraParamBean;
    private SystemFunctionBean mSystemFunction;
    private Button mBtnLowLux;
    /**
     * Current window count, DEFAULT_WND_COUNT (1) or MAX_WND_COUNT (4). It bounds the loops in
     * startPlayers, pausePlayers and stopPlayers, and onDoubleTap can set it to 1 while the player
     * array still holds four players.
     */
    private int mWndCount = DEFAULT_WND_COUNT;
    private NetworkChangeBroadcastReceiver mNetworkChangeBroadcastReceiver;
    private FragmentSportsFilChoicePopup mFragmentSportsFilChoicePopup;
    /**
     * True between setFullScreen and quitFullScreen; several layout paths skip spinner updates or
     * view resizing while it is set.
     */
    private boolean isFullScreen = false;
    private RelativeLayout mShowControlLight;
    private CheckBox mLightSwitch;
    private RadioGroup mLightSwitchRG;
    private LinearLayout mControlLightLayout, mWhiteLightLayout;
    private TextView mOpenTime, mCloseTime;
    private NumberPicker mHourNumPicker, mMinNumPicker;
    private SeekBar mChangeLight;
    /**
     * One time-picker dialog is shared by four time fields; TimeType tells setTime which field and
     * which config the picked value goes to.
     */
    private Dialog dialog;
    private ButtonCheck mTimingSwitch;
    /**
     * Open and close times as HHmm integers, so "07:05" is stored as 705. setTime compares them to
     * refuse an open time equal to the close time for the fish-eye lamp.
     */
    private int openTime, closeTime;
    /**
     * 0 until a snapshot or recording succeeds, then 1 or 2; tapping the notice shares the file at
     * mSharePath according to this value.
     */
    private int mShareType = 0;
    private String[] durationArray;
    private TextView mNoticeMessage;
    /**
     * Shared main-thread handler: it hides notices after a delay, runs rotation-observer work and
     * runs network-change work, which is posted with the receiver as token so it can be cleared on
     * its own.
     */
    public final Handler mHandler = new Handler();
    private RotationObserver mObserver;
    public CameraFishEyeBean mFishEyeBean;
    private HandleConfigData<Object> mConfigData;
    /**
     * Set in MyOnCreate so that the split spinner's first selection callback is replaced by
     * getDefaultPosition.
     */
    private boolean isFirstSelect;
    /**
     * Set on ACTION_DOWN over a settings spinner and cleared after handling. Listeners ignore
     * selections made while it is false, so setSelection calls made while applying device config
     * do not send that config back.
     */
    private boolean SpinnerIsTouched = false;
    /**
     * Each SystemInfo reply is appended without de-duplication; getDeviceType searches it by
     * serial number.
     */
    private List<SystemInfoBean> mSystemInfoBeanList = new ArrayList<>();
    /**
     * Read once in initView from MacroUtils; controls whether the speed label is shown and whether
     * OnPlayInfo updates it.
     */
    private boolean mBeShowRate = false;
    /**
     * Portrait surface size saved on entering full screen; quitFullScreen uses it to restore
     * ratio-based sizing. A zero value means nothing was saved.
     */
    private int mSurfaceWidth = 0;
    private int mSurfaceHeight = 0;
    private String fromActivity = null;
    private FishEyePlatformBean mFishEyePlatform;
    /**
     * SystemFunction config cached per device id, so selecting a playing window again can decide
     * on the PTZ tour button without a new request.
     */
    private Map<String, SystemFunctionBean> sysTemFunMaps = new HashMap<>();
    private RelativeLayout.LayoutParams mWndLP;
    /**
     * One IDRModel per window, created in initPlayer alongside the player and released in reInit,
     * splitWndIDRHandle and onDestroy.
     */
    private IDRModel[] mIDRModel;
    /**
     * 1 fish-eye open time, 2 fish-eye close time, 3 white-light open time, 4 white-light close
     * time; set by OnClicked before the picker opens.
     */
    private int TimeType;
    /**
     * Path returned by the last successful capture or stopRecord, shared from the notice tap
     * together with mShareType.
     */
    private String mSharePath;
    /**
     * Fish-eye mode switcher overlaid on the video. It is bound to one player, so it is removed
     * and re-created whenever the player array is rebuilt or the selected player changes.
     */
    private SwitchFishEyeView mSwitchFishEyeView;
    /**
     * Last Camera.WhiteLight config from the device; the white-light controls edit it in place and
     * sendData writes it back. Null until the first reply.
     */
    private WhiteLight mWhiteLight;
    private TextView mWhiteLightOpenTime;
    private TextView mWhiteLightCloseTime;
    private ButtonCheck mWhiteLightTimingSwitch;
    private RadioGroup mWhiteLightSwitchRG;
    private RollerRadioGroup mWhiteLightMusicSwitchRG;
    private LinearLayout mTimeSettingLayout, mIntelligentModelLayout;
    /**
     * Labels for the roller group; its listener matches the selected label against the same
     * FunSDK.TS strings, so entries and comparisons must use identical keys.
     */
    private List<String> whiteLightMusicSwitchData = new ArrayList<>();
    private BatteryView mBatteryView;
    /**
     * Holds only the 60-second long-talk reminder for type 21 devices; cleared whenever talk ends,
     * the screen stops or a new intent arrives.
     */
    private Handler mIDRTalkHandler = new Handler();
    /**
     * Result of IDRModel onCreate for the first device, which is where normal start-up continues
     * after the device is ready.
     */
    private CallBack mCreateCallBack = new CallBack() {

        @Override
        public void onSuccess(Object o) {
            // Battery reporting and the wait dialog are handled first, then playback starts, then
            // the low-lux and SystemFunction queries go out; their replies arrive later through
            // OnFunSDKResult.
            mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
            mIDRModel[0].dismissWait();
            playAll();
            isSupportLowLuxMode();
            getSystemFunction();
        }

        @Override
        public void onFail(int i) {

        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            mIDRModel[0].dismissWait();
            // A password error opens the password dialog, whose retry path calls onCreate again
            // with this same callback.
            if (msg.arg1 == FunSDK.EE_DVR_PASSWORD_NOT_VALID) {
                passError(msg);
            } else {
                // For any other error only type 21 devices close the screen; other types stay on
                // screen without playback starting from here.
                if (mDevTypes[0] == 21) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_DoorBell_Failed"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    };

    /**
     * Shows the password dialog for the first device. Each retry the dialog asks for re-runs
     * IDRModel onCreate with mCreateCallBack, and the wait dialog only appears when that call
     * returns true.
     */
    private void passError(Message msg) {
        XMPromptDlg.showPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(mDevIds[0]),
                msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
                    @Override
                    public void onSendMsg(int count) {
                        if (mIDRModel[0].onCreate(mCreateCallBack)) {
                            mIDRModel[0].showWait(MonitorActivity.this);
                        }
                    }
                });
    }

    private void playAll() {
        // -1 matches no window index, so startPlayers starts every window.
        startPlayers(-1);
        // startObserver drops any earlier registration first, so repeated playAll calls leave one
        // registration.
        mObserver.startObserver();
        // Lamp controls are only set up for the single-window view; in four-window mode they stay
        // hidden.
        if (mWndCount == DEFAULT_WND_COUNT) {
            mSwitchFishEyeView.setFishShow(mDevIds[mSurface.getSelectedId()]);
            //控制白光灯显隐
            if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) == 1) {
                mLightSwitch.setVisibility(View.VISIBLE);
                mMonitorPlayers[mSurface.getSelectedId()].setWhiteLight(true);
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_support_double_light", 0) == 1) {
                    findViewById(R.id.switch_intelligent_white_light).setVisibility(View.VISIBLE);
                }
            }
            //检测是否有鱼眼灯
            if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 1) {
                initControlLight();
                mMonitorPlayers[mSurface.getSelectedId()].setFishEyeBulb(true);
            }
        }
        mViewHideManager.show();
        // Audio starts off: all three audio buttons are reset to 0 and the selected player is
        // muted at the end of this method.
        mBcAudio.setBtnValue(0);
        mVoiceBtnCheck.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        // Follows the system auto-rotate setting: off locks portrait, on lets the sensor pick the
        // orientation.
        if (getSystemSettingAccelerometer() == 0) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
        mMonitorPlayers[mSurface.getSelectedId()].setVoice(false);
    }

    /**
     * Asks the selected device for SystemFunction. The reply returns under 5128 with that name,
     * where it is cached in sysTemFunMaps and used by checkSupportPtzTour.
     */
    private void getSystemFunction() {
        FunSDK.DevGetConfigByJson(GetId(),
                mDevIds[mSurface.getSelectedId()], "SystemFunction", 8192, 0, 5000, 0);
    }

    /**
     * The cached "is_low_lux" value is -1 when unknown, in which case SystemFunction is fetched
     * through DevCmdGeneral and the 5131 reply stores 1 or 0. With any cached value Camera.ParamEx
     * is requested straight away, and its reply shows the low-lux button.
     */
    private void isSupportLowLuxMode() {
        if (SPUtil.getInstance(this).getSettingParam("is_low_lux" + GetCurDevId(), -1) == -1) {//判断是否支持低照度模式
            FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 1042, "SystemFunction", -1, 5000, null, -1, 0);
        } else {
            FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx",
                    1024, -1, 5000, 0);
        }
    }

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        // Window feature and theme are set before setContentView, as Android requires for
        // requestWindowFeature.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(com.ui.libs.R.style.SampleTheme);
        setContentView(R.layout.activity_monitor);
        mScreenHeight = XUtils.getScreenHeightNoStateBar(this);
        mScreenWidth = XUtils.getScreenWidth(this);
        isFirstSelect = true;

        // Extras are read before initView because initView and SetStreamTypes index mDevTypes[0]
        // and mDevIds[0].
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        mConfigData = new HandleConfigData<>();

        // initPlayer must run before initFishLayout, which binds the fish-eye switcher to the
        // selected player.
        initView();
        initPlayer();
        initFishLayout();
        // Registered here and unregistered in onDestroy; onMessageEvent receives device-name
        // updates.
        EventBus.getDefault().register(this);
        //注册网络切换广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        mNetworkChangeBroadcastReceiver = new NetworkChangeBroadcastReceiver();
        registerReceiver(mNetworkChangeBroadcastReceiver, intentFilter);
        // Created before any playAll call, since playAll calls mObserver.startObserver.
        mObserver = new RotationObserver(mHandler);
        // With a positive review handle the device is taken as already awake: initWeakUp replaces
        // the onCreate wake-up, and playback starts at once.
        if (mReviewHandle != null && mReviewHandle[0] > 0) { //不为null则是回看手柄，直接视频预览
            mIDRModel[0].initWeakUp();
            mIDRModel[0].receiveBatteryInfo(mOnBatteryLevelListener);
            playAll();
            isSupportLowLuxMode();
            getSystemFunction();
        } else {
            if (mIDRModel[0].onCreate(mCreateCallBack)) {
                mIDRModel[0].showWait(this);
            }
        }
        // Cleared after use so later player rebuilds in splitWnd or reInit build players without
        // review handles.
        mReviewHandle = null;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView() {
        mBatteryView = findViewById(R.id.batteryView);
        mViewHideManager = new AutoHideManager();
        ((XTitleBar) findViewById(R.id.monitor_title)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                // Coming from SwitchNetWorkActivity, leaving this screen sets login type 1 and
                // opens MainActivity before finishing.
                if ("SwitchNetWorkActivity".equals(fromActivity)) {// 切换局域网过来的,回到主界面
                    DataCenter.Instance().setLoginSType(1);
                    startActivity(new Intent(MonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        ((XTitleBar) findViewById(R.id.monitor_title)).setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                // The settings screen reads the device id from DataCenter, so it is set before
                // starting the activity.
                DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];//监控界面的当前SN
                // Type 21 devices open DoorBellSettingActivity with the last storage status from
                // the IDR model; other types open DevSettingActivity.
                if (DataCenter.Instance().GetDBDeviceInfo(mDevIds[mSurface.getSelectedId()]).st_7_nType == 21) {
                    Intent intent = new Intent(MonitorActivity.this , DoorBellSettingActivity.class);
                    intent.putExtra("idrStartPlay", 0);
                    intent.putExtra("storage" , mIDRModel[0].getLastStorageStatus());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(MonitorActivity.this, DevSettingActivity.class));
                }
            }
        });
        ((XTitleBar) findViewById(R.id.monitor_title_scr)).setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                if ("SwitchNetWorkActivity".equals(fromActivity)) {// 切换局域网过来的,回到主界面
                    DataCenter.Instance().setLoginSType(1);
                    startActivity(new Intent(MonitorActivity.this, MainActivity.class));
                }
                finish();
            }
        });
        ((XTitleBar) findViewById(R.id.monitor_title_scr)).setRightIvClick(new XTitleBar.OnRightClickListener() {
            @Override
            public void onRightClick() {
                DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];//监控界面的当前SN
                if (DataCenter.Instance().GetDBDeviceInfo(mDevIds[mSurface.getSelectedId()]).st_7_nType == 21) {
                    startActivity(new Intent(MonitorActivity.this , DoorBellSettingActivity.class));
                } else {
                    startActivity(new Intent(MonitorActivity.this, DevSettingActivity.class));
                }
            }
        });
        mBottomLl = findViewById(R.id.bottom_ll);

        mSurface = findViewById(R.id.mywndviews);
        // The layout starts in single-window mode to match mWndCount's initial value.
        mSurface.setViewCount(DEFAULT_WND_COUNT);

        mBcAudio = findViewById(R.id.monitor_voice);
        mBcAudio.setOnButtonClick(this);
        mBcChangeStream = findViewById(R.id.monitor_type);
        mBcChangeStream.setOnButtonClick(this);
        mBcSplitScr = findViewById(R.id.monitor_split_scr);
        mBcSplitScr.setOnButtonClick(this);

        mBcPetFeeding = findViewById(R.id.monitor_pet_feeding);
        mBcPetFeeding.setOnButtonClick(this);
        mBcPetFeedingBtn = findViewById(R.id.monitor_pet_feeding_btn);
        mBcPetFeedingBtn.setOnButtonClick(this);
        mPhotoBtnCheck = findViewById(R.id.photo_btncheck);
        mPhotoBtnCheck.setOnButtonClick(this);
        mRecordBtnCheck = findViewById(R.id.record_btncheck);
        mRecordBtnCheck.setOnButtonClick(this);
        mRecordBackBtnCheck = findViewById(R.id.record_back_btncheck);
        mRecordBackBtnCheck.setOnButtonClick(this);
        mVoiceBtnCheck = findViewById(R.id.voice_btncheck);
        mVoiceBtnCheck.setOnButtonClick(this);
        mRecordManagerBtnCheck = findViewById(R.id.monitor_record);
        mRecordManagerBtnCheck.setOnButtonClick(this);
        record_show_img = findViewById(R.id.record_show);
        mBcSplit = findViewById(R.id.monitor_split);
        int[] drawables;
        // Type 21 devices get a two-entry split spinner without the four-window option and lose
        // the full-screen split button.
        if (mDevTypes[0] == 21) {
            drawables = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel};
            mBcSplitScr.setVisibility(View.GONE);
            findViewById(R.id.hide).setVisibility(View.GONE);
        } else {
            drawables = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel, R.drawable.video_win4_sel};
        }
        adapter = new SpinnerAdapter(this, drawables);
        mBcSplit.setAdapter(adapter);
        mBcSplit.setOnItemSelectedListener(this);
        // The touch listener is this activity's onTouch, which blocks opening the spinner while
        // talk is active.
        mBcSplit.setOnTouchListener(this);

        mBcMontage = findViewById(R.id.monitor_montage);
        mBcMontage.setOnClickListener(this);
        mBcFullScreen = findViewById(R.id.monitor_scr);
        mBcFullScreen.setOnButtonClick(this);
        mBcAudioScr = findViewById(R.id.monitor_voice_scr);
        mBcAudioScr.setOnButtonClick(this);
        mBcChangeStreamScr = findViewById(R.id.monitor_type_scr);
        mBcChangeStreamScr.setOnButtonClick(this);

        mBcMontageScr = findViewById(R.id.monitor_montage_scr);
        mMonitorTourLl = findViewById(R.id.monitor_tour_ll);
        mMonitorTour = findViewById(R.id.monitor_tour);
        mMonitorTour.setOnButtonClick(this);
        // Shows word-style record icons on both record buttons when MacroUtils asks for it.
        if (MacroUtils.recordDisplayAsWord(this)) {
            mBcMontage.setImageResource(R.drawable.record_selector_word);
            mBcMontageScr.setImageResource(R.drawable.record_selector_word);
        }
        mBcMontageScr.setOnClickListener(this);
        mBcFullScreenScr = findViewById(R.id.monitor_scr_scr);
        mBcFullScreenScr.setOnButtonClick(this);

        mBcView = findViewById(R.id.monitor_view);
        mBcView.setOnButtonClick(this);

        mBcIntercom = findViewById(R.id.monitor_talk);
        mBcIntercom.setOnTouchListener(mIntercomTouchLs);

        mBcSnapshot = findViewById(R.id.monitor_snapshot);
        mBcSnapshot.setOnButtonClick(this);
        mBcIntercomScr = findViewById(R.id.monitor_talk_scr);
        mBcIntercomScr.setOnTouchListener(mIntercomTouchLs);
        mGSensorSwitch = findViewById(R.id.monitor_gsensor_scr);
        mGSensorSwitch.setOnButtonClick(this);

        ButtonCheck snapshotScr = findViewById(R.id.monitor_snapshot_scr);
        snapshotScr.setOnButtonClick(this);

        mNoticeMessage = findViewById(R.id.show_notice_message);
        //设置背景为半透明黑
        mNoticeMessage.setBackgroundColor(Color.argb(76, 0, 0, 0));
        mNoticeMessage.setOnClickListener(this);

        mWndLayout = findViewById(R.id.layout_wnd);
        mWndLayout.setOnClickListener(this);
        mWndLP = (RelativeLayout.LayoutParams) mWndLayout.getLayoutParams();
        // Width divided by 1.0 makes the portrait video area square; quitFullScreen restores the
        // same height.
        mWndLP.height = (int) (mScreenWidth / 1.0f);

        // 全屏
        mFullLayout = findViewById(R.id.monitor_controls_layout_scr);
        mFullLayoutRight = findViewById(R.id.monitor_controls_right_scr);

        mBtnLowLux = findViewById(R.id.low_lux);
        mBtnLowLux.setOnClickListener(this);

        mFragmentSportsFilChoicePopup = new FragmentSportsFilChoicePopup(this);
        mFragmentSportsFilChoicePopup.setOnClickListener(this);

        //ptz方向箭头
        ptz_up_arrow = findViewById(R.id.ptz_up_arrow);
        ptz_down_arrow = findViewById(R.id.ptz_down_arrow);
        ptz_right_arrow = findViewById(R.id.ptz_right_arrow);
        ptz_left_arrow = findViewById(R.id.ptz_left_arrow);

        // The network speed label is shown only when MacroUtils enables it; OnPlayInfo writes to
        // it under the same flag.
        mBeShowRate = MacroUtils.networkSpeedRateDisplay(this);
        mShowRate = findViewById(R.id.show_network_speed);
        if (mBeShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        } else {
            mShowRate.setVisibility(View.GONE);
        }
        // Lamp panels are wired before SetStreamTypes, which updates the stream buttons found
        // earlier in this method.
        initWhiteLight();
        initLightLayout();
        SetStreamTypes(mDevIds[0], 0);
    }
    void SetStreamTypes(String sn, int channelIndex) {
        // A null or empty serial number leaves the stream icons as they are.
        if (sn != null && sn.length() != 0) {
            // Icon per ability bit, from bit 0 (smooth) to bit 7 (4K).
            int[] streamTypes = new int[]{
                    R.drawable.smooth,
                    R.drawable.sd,
                    R.drawable.hd,
                    R.drawable.fhd,
                    R.drawable.super_d,
                    R.drawable.video_2k,
                    R.drawable.video_3k,
                    R.drawable.video_4k
            };
            // Bit i of ability set means stream quality i is available for this channel.
            int ability = FunSDK.GetDSSAbility(sn, channelIndex);
            // 能力位中最高的为高清图标，次高的为普通图标
            int normalIndex = 0;
            int defaultIndex = 0;
            // Scans from the highest bit down: the first set bit becomes the selected icon and the
            // next set bit the normal icon. For ability 0b0110, i = 2 sets defaultIndex to 2 (hd)
            // and i = 1 sets normalIndex to 1 (sd). With a single set bit normalIndex stays 0 and
            // the normal icon is smooth.
            for(int i = streamTypes.length-1; i>=0;i--){
                if(defaultIndex==0&&(1<<i&ability)!=0){
                    defaultIndex = i;
                }else if((1<<i&ability)!=0){
                    normalIndex=i;
                    break;
                }
            }
            mBcChangeStreamScr.setNormalBg(streamTypes[normalIndex]);
            mBcChangeStreamScr.setSelectedBg(streamTypes[defaultIndex]);
            mBcChangeStream.setNormalBg(streamTypes[normalIndex]);
            mBcChangeStream.setSelectedBg(streamTypes[defaultIndex]);
            mBcChangeStream.invalidate();
        }
    }
    /**
     * 初始化鱼眼
     */
    private void initFishLayout() {
        // Builds a new switcher bound to the currently selected player and anchors it at the
        // bottom start of the video area. Callers remove the previous switcher from mWndLayout
        // first, so only one is attached.
        FrameLayout.LayoutParams fishLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView = new SwitchFishEyeView(getApplication(), mMonitorPlayers[mSurface.getSelectedId()]);
        mSwitchFishEyeView.setLayoutParams(fishLayoutParams);
        mWndLayout.addView(mSwitchFishEyeView);
    }

    private void initWhiteLight() {
        mLightSwitch = findViewById(R.id.light_switch);
        // The checkbox opens and closes the lamp panels; onCheckedChanged acts only on presses
        // made by the user.
        mLightSwitch.setOnCheckedChangeListener(this);

        mWhiteLightLayout = findViewById(R.id.white_light);
        mWhiteLightSwitchRG = findViewById(R.id.switch_white_light_radio_group);
        mWhiteLightMusicSwitchRG = findViewById(R.id.switch_white_light_music_radio_group);
        initWhiteLightMusicSwitch();
        mWhiteLightOpenTime = findViewById(R.id.open_setting_text_white_light);
        findViewById(R.id.setting_open_time_rl_white_light).setOnClickListener(this);
        findViewById(R.id.setting_close_time_rl_white_light).setOnClickListener(this);
        mWhiteLightCloseTime = findViewById(R.id.close_setting_text_white_light);
        mWhiteLightTimingSwitch = findViewById(R.id.timing_switch_white_light);

        mTimeSettingLayout = findViewById(R.id.time_setting);
        mIntelligentModelLayout = findViewById(R.id.intelligent_model_setting);
        // Each entry is seconds with an "s" suffix; the number before the suffix is what the
        // device stores as the duration.
        durationArray = new String[]{"5s", "10s", "30s", "60s", "90s", "120s"};
        //智能设置
        levelArray = new String[]{
                FunSDK.TS("Intelligent_level_Low"),
                FunSDK.TS("Intelligent_level_Middle"),
                FunSDK.TS("Intelligent_level_Height")
        };
        // Spinner positions map to device values by index: sensitivity 0..2 to levels 1, 3, 5,
        // duration 0..5 to the seconds in durationArray.
        InitSpinnerText(R.id.setting_intelligent_sensitivity, levelArray, new int[]{0, 1, 2});
        InitSpinnerText(R.id.setting_Intelligent_duration, durationArray, new int[]{0, 1, 2, 3, 4, 5});
        //智能设置结束
        //手动设置
        InitSpinnerText(R.id.setting_expert_color_white_light, new String[]{
                FunSDK.TS("Auto_Color"),
                FunSDK.TS("Setting_Color"),
                FunSDK.TS("Setting_White_Black")}
                , new int[]{0, 1, 2});

        mWhiteLightTimingSwitch.setOnButtonClick(this);

        // Used when the device lacks the music-light ability; reInit and videoBufferEnd switch
        // between this radio group and the roller group.
        mWhiteLightSwitchRG.setOnCheckedChangeListener(whiteLightSwitchListener);

        mWhiteLightMusicSwitchRG.setOnRollerListener(whiteLightMusicSwitchListener);
        // onTouch refuses the intelligent mode option when the loaded config has no MoveTrigLight.
        findViewById(R.id.switch_intelligent_white_light).setOnTouchListener(this);
        ((Spinner) findViewById(R.id.setting_intelligent_sensitivity)).setOnItemSelectedListener(this);
        ((Spinner) findViewById(R.id.setting_Intelligent_duration)).setOnItemSelectedListener(this);

        findViewById(R.id.setting_intelligent_sensitivity).setOnTouchListener(this);
        findViewById(R.id.setting_Intelligent_duration).setOnTouchListener(this);

    }

    /**
     * Applies a white-light mode picked by the user: it sets mWhiteLight's work mode, shows the
     * matching sub-panel and sends the config with sendData.
     */
    private RadioGroup.OnCheckedChangeListener whiteLightSwitchListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            View view = findViewById(checkedId);
            // RadioGroup.check calls this listener too, so changes not made by a press are
            // ignored; this keeps config replies from being sent back to the device.
            if (view != null && !view.isPressed()) {
                return;
            }
            if (mWhiteLight != null) {
                switch (checkedId) {
                    case R.id.switch_auto_white_light:
                        mTimeSettingLayout.setVisibility(View.GONE);
                        mIntelligentModelLayout.setVisibility(View.GONE);
                        mWhiteLight.setWorkMode("Auto");
                        sendData();
                        break;
                    case R.id.switch_close_white_light:
                        mTimeSettingLayout.setVisibility(View.GONE);
                        mIntelligentModelLayout.setVisibility(View.GONE);
                        mWhiteLight.setWorkMode("Close");
                        sendData();
                        break;
                    case R.id.switch_open_white_light:
                        mTimeSettingLayout.setVisibility(View.GONE);
                        mIntelligentModelLayout.setVisibility(View.GONE);
                        mWhiteLight.setWorkMode("KeepOpen");
                        sendData();
                        break;
                    case R.id.switch_intelligent_white_light:
                        // Intelligent mode needs the MoveTrigLight block from the device config;
                        // without it the mode is refused with a toast.
                        if (mWhiteLight.getMoveTrigLight() != null) {
                            mWhiteLight.setWorkMode("Intelligent");
                            mIntelligentModelLayout.setVisibility(View.VISIBLE);
                            mTimeSettingLayout.setVisibility(View.GONE);
                            // Level to spinner position: (level - 1) / 2 turns 1, 3, 5 into 0, 1,
                            // 2.
                            int level = mWhiteLight.getMoveTrigLight().getLevel();
                            int time = mWhiteLight.getMoveTrigLight().getDuration();
                            ((Spinner) findViewById(R.id.setting_intelligent_sensitivity)).setSelection((level - 1) / 2);
                            // Removes the trailing "s" and compares seconds, so a duration of 30
                            // selects "30s" at index 2; a value not in the list leaves the spinner
                            // unchanged.
                            for (int i = 0; i < durationArray.length; i++) {
                                if (Integer.parseInt(durationArray[i].substring(0, durationArray[i].length() - 1)) == time)
                                    ((Spinner) findViewById(R.id.setting_Intelligent_duration)).setSelection(i);
                            }
                            // 发送数据
                            sendData();
                        } else {
                            Toast.makeText(MonitorActivity.this.getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    // Timing mode refreshes the open and close labels from the stored work period
                    // before sending.
                    case R.id.switch_timing_white_light:
                        String openTime = parseTime(mWhiteLight.getWorkPeriod().getSHour(), mWhiteLight.getWorkPeriod().getSMinute());
                        String closeTime = parseTime(mWhiteLight.getWorkPeriod().getEHour(), mWhiteLight.getWorkPeriod().getEMinute());
                        mWhiteLightOpenTime.setText(openTime);
                        mWhiteLightCloseTime.setText(closeTime);
                        mWhiteLight.setWorkMode("Timing");
                        mTimeSettingLayout.setVisibility(View.VISIBLE);
                        mIntelligentModelLayout.setVisibility(View.GONE);
                        sendData();
                        break;
                }
            } else {
                Toast.makeText(getApplicationContext(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private void initWhiteLightMusicSwitch() {
        // Cleared first so repeated calls do not stack duplicate entries.
        whiteLightMusicSwitchData.clear();
        whiteLightMusicSwitchData.add(FunSDK.TS("Auto_model"));
        whiteLightMusicSwitchData.add(FunSDK.TS("open"));
        whiteLightMusicSwitchData.add(FunSDK.TS("close"));
        whiteLightMusicSwitchData.add(FunSDK.TS("Atmosphere"));
        whiteLightMusicSwitchData.add(FunSDK.TS("Glint"));
        whiteLightMusicSwitchData.add(FunSDK.TS("timing"));
        // Index 0 ("Auto_model") starts selected; replies to Camera.WhiteLight later select the
        // device's actual mode by label.
        mWhiteLightMusicSwitchRG.setData(whiteLightMusicSwitchData, 0);
    }

    /**
     * Roller version of the white-light modes with two extra modes, Atmosphere and Glint. Modes
     * are matched by the translated label, so a label with no branch here does nothing.
     */
    private RollerRadioGroup.OnRollerListener whiteLightMusicSwitchListener = new RollerRadioGroup.OnRollerListener() {
        @Override
        public void onItemSelected(RollerRadioGroup group, int position, int id) {
            if (mWhiteLight == null) {
                return;
            }
            String value = group.getData().get(position);
            if (value.equals(FunSDK.TS("Auto_model"))) {
                mTimeSettingLayout.setVisibility(View.GONE);
                mIntelligentModelLayout.setVisibility(View.GONE);
                mWhiteLight.setWorkMode("Auto");
                sendData();
            } else if (value.equals(FunSDK.TS("open"))) {
                mTimeSettingLayout.setVisibility(View.GONE);
                mIntelligentModelLayout.setVisibility(View.GONE);
                mWhiteLight.setWorkMode("KeepOpen");
                sendData();
            } else if (value.equals(FunSDK.TS("close"))) {
                mTimeSettingLayout.setVisibility(View.GONE);
                mIntelligentModelLayout.setVisibility(View.GONE);
                mWhiteLight.setWorkMode("Close");
                sendData();
            } else if (value.equals(FunSDK.TS("timing"))) {
                String openTime = parseTime(mWhiteLight.getWorkPeriod().getSHour(), mWhiteLight.getWorkPeriod().getSMinute());
                String closeTime = parseTime(mWhiteLight.getWorkPeriod().getEHour(), mWhiteLight.getWorkPeriod().getEMinute());
                mWhiteLightOpenTime.setText(openTime);
                mWhiteLightCloseTime.setText(closeTime);
                mWhiteLight.setWorkMode("Timing");
                mTimeSettingLayout.setVisibility(View.VISIBLE);
                mIntelligentModelLayout.setVisibility(View.GONE);
                sendData();
            } else if (value.equals(FunSDK.TS("Atmosphere"))) {
                mTimeSettingLayout.setVisibility(View.GONE);
                mIntelligentModelLayout.setVisibility(View.GONE);
                mWhiteLight.setWorkMode("Atmosphere");
                sendData();
            } else if (value.equals(FunSDK.TS("Glint"))) {
                mTimeSettingLayout.setVisibility(View.GONE);
                mIntelligentModelLayout.setVisibility(View.GONE);
                mWhiteLight.setWorkMode("Glint");
                sendData();
            }
        }
    };

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only ACTION_DOWN is handled; every other action returns false and reaches the view as
        // usual.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }
        switch (v.getId()) {
            case R.id.setting_expert_color_white_light:
            case R.id.setting_expert_color:
            case R.id.setting_Intelligent_duration:
            case R.id.setting_intelligent_sensitivity:
                // Marks a real user touch so the next selection on these spinners is sent to the
                // device.
                SpinnerIsTouched = true;
                return false;
            case R.id.monitor_split:
                // Returning true consumes the touch so the split spinner cannot open while
                // talking.
                if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                    Toast.makeText(getApplication(), FunSDK.TS("Is_Talking_Not_Support_Other_Operate"), Toast.LENGTH_SHORT).show();
                    return true;
                }
                return false;
            case R.id.switch_intelligent_white_light:
                // Refuses intelligent mode only when config is loaded and lacks MoveTrigLight;
                // with no config yet the touch passes through.
                if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() == null) {
                    Toast.makeText(getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
                    return true;
                } else {
                    return false;
                }
        }
        return false;
    }

    private void initLightLayout() {
        mControlLightLayout = findViewById(R.id.control_light);
        mLightSwitchRG = findViewById(R.id.switch_radiogroup);
        mOpenTime = findViewById(R.id.open_setting_text);
        findViewById(R.id.setting_open_time_rl).setOnClickListener(this);
        findViewById(R.id.setting_close_time_rl).setOnClickListener(this);
        mCloseTime = findViewById(R.id.close_setting_text);
        mTimingSwitch = findViewById(R.id.timing_switch);
        mTimingSwitch.setOnButtonClick(this);
        mChangeLight = findViewById(R.id.change_light);
        mShowControlLight = findViewById(R.id.show_control_light);
        InitSpinnerText(R.id.setting_expert_color, new String[]{
                        FunSDK.TS("Auto_Color"), FunSDK.TS("Setting_Color"), FunSDK.TS("Setting_White_Black")},
                new int[]{0, 1, 2});
        // The time dialog is created here, once, and shared by the fish-eye and white-light time
        // rows.
        createNumberPickDialog();

        mLightSwitchRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Ignores check() calls made while applying the Camera.FishEye reply, so only user
                // presses change the config.
                if (findViewById(checkedId).isPressed() == false) {
                    return;
                }
                if (mFishEyeBean != null) {
                    switch (checkedId) {
                        case R.id.switch_close:
                            // Fish-eye work modes used in this class: 0 timing, 1 open, 2 close.
                            mFishEyeBean.setWorkMode(2);
                            mShowControlLight.setVisibility(View.GONE);
                            hideViewLayout();
                            sendData();
                            break;
                        case R.id.switch_open:
                            mFishEyeBean.setWorkMode(1);
                            mChangeLight.setProgress(mFishEyeBean.getDuty());
                            mShowControlLight.setVisibility(View.VISIBLE);
                            hideViewLayout();
                            sendData();
                            break;
                        case R.id.switch_timing:
                            showViewLayout();
                            mTimingSwitch.setBtnValue(mFishEyeBean.LightOnSec.getEnable());
                            String openTime = parseTime(
                                    mFishEyeBean.LightOnSec.getSHour(),
                                    mFishEyeBean.LightOnSec.getSMinute());
                            String closeTime = parseTime(
                                    mFishEyeBean.LightOnSec.getEHour(),
                                    mFishEyeBean.LightOnSec.getEMinute());
                            mOpenTime.setText(openTime);
                            mCloseTime.setText(closeTime);
                            mFishEyeBean.setWorkMode(0);
                            sendData();
                            break;
                    }
                } else {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("no_data"), Toast.LENGTH_SHORT).show();
                }
            }
        });

        mChangeLight.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                if (mFishEyeBean != null) {
                    if (mLightSwitchRG.getCheckedRadioButtonId() == R.id.switch_open) {
                        // A brightness of 0 is sent as 1, so the duty sent is never below 1.
                        int value = mChangeLight.getProgress() == 0 ? 1 : mChangeLight.getProgress();
                        mFishEyeBean.setDuty(value);
                        sendData();
                    } else if (mLightSwitchRG.getCheckedRadioButtonId() == R.id.switch_timing) {
                        int value = mChangeLight.getProgress() == 0 ? 1 : mChangeLight.getProgress();
                        mFishEyeBean.setDuty(value);
                        sendData();
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
            }
        });
        findViewById(R.id.setting_expert_color).setOnTouchListener(this);
        findViewById(R.id.setting_expert_color_white_light).setOnTouchListener(this);
        // Shared by the two colour spinners. The index maps to DayNightColor "0x0", "0x1" or "0x2"
        // and Camera.Param is written back; the Camera.Param reply parses the same string to
        // select the index.
        AdapterView.OnItemSelectedListener colorSelectedListener = new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Programmatic setSelection from the Camera.Param reply also lands here; without a
                // preceding touch nothing is sent.
                if (!SpinnerIsTouched) {
                    return;
                }
                if (mCameraParamBean != null) {
                    String[] dayNightColor = new String[]{"0x0", "0x1", "0x2"};
                    mCameraParamBean.DayNightColor = dayNightColor[i];
                    FunSDK.DevSetConfigByJson(GetId(),
                            mDevIds[mSurface.getSelectedId()], "Camera.Param", HandleConfigData.getSendData(
                                    HandleConfigData.getFullName("Camera.Param", 0), "0x01", mCameraParamBean), DataCenter.Instance().nOptChannel, 5000, 0);
                    // The loading dialog stays up until the set-config reply or an error reply
                    // dismisses it.
                    getLoadingDlg().show();//返回后取消
                    getLoadingDlg().setCanceledOnTouchOutside(false);
                }
                SpinnerIsTouched = false;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        };
        ((Spinner) findViewById(R.id.setting_expert_color_white_light)).setOnItemSelectedListener(colorSelectedListener);
        ((Spinner) findViewById(R.id.setting_expert_color)).setOnItemSelectedListener(colorSelectedListener);
    }

    //隐藏时间
    private void hideViewLayout() {
        // Keeps duty at least 1 when leaving timing mode, using the same rule as the seek bar.
        mFishEyeBean.setDuty((mChangeLight.getProgress() == 0 ? 1 : mChangeLight
                .getProgress()));
        findViewById(R.id.setting_open_time_rl).setVisibility(View.GONE);
        findViewById(R.id.setting_close_time_rl).setVisibility(View.GONE);
        findViewById(R.id.timing_switch_rl).setVisibility(View.GONE);
    }

    /**
     * Timing mode shows the brightness row with the stored duty and both time rows.
     */
    private void showViewLayout() {
        mChangeLight.setProgress(mFishEyeBean.getDuty());
        mShowControlLight.setVisibility(View.VISIBLE);
        findViewById(R.id.setting_open_time_rl).setVisibility(View.VISIBLE);
        findViewById(R.id.setting_close_time_rl).setVisibility(View.VISIBLE);
    }

    //发送灯的配置信息
    private void sendData() {
        // The fish-eye lamp takes precedence when a player has both flags; with neither flag
        // nothing is sent but the loading dialog still shows until a reply or error dismisses it.
        if (mMonitorPlayers[mSurface.getSelectedId()].isFishEyeBulb()) {
            FunSDK.DevSetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.FishEye",
                    HandleConfigData.getSendData("Camera.FishEye", "0x01", mFishEyeBean), -1, 5000, 0);
        } else if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) {
            FunSDK.DevSetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.WhiteLight",
                    HandleConfigData.getSendData("Camera.WhiteLight", "0x01", mWhiteLight), -1, 5000, 0);
        }
        // Dismissed by the 5129 reply, or by the error branch of OnFunSDKResult.
        getLoadingDlg().show(FunSDK.TS("Waiting2"));
        getLoadingDlg().setCanceledOnTouchOutside(false);
    }

    //显示鱼眼灯控制并获取配置
    public void initControlLight() {
        // Shows the lamp switch, hides both talk buttons and fetches Camera.FishEye; the reply
        // fills the lamp panel.
        mLightSwitch.setVisibility(View.VISIBLE);
        mBcIntercomScr.setVisibility(View.INVISIBLE);
        mBcIntercom.setVisibility(View.INVISIBLE);
        FunSDK.DevGetConfigByJson(GetId(),
                mDevIds[mSurface.getSelectedId()], "Camera.FishEye", 1024, -1, 5000, 0);
    }

    /**
     * 重新初始化
     */
    private void reInit() {
        // Resets the screen for the device list from a new intent; mDevIds already holds the new
        // ids when this runs.
        mBatteryView.setVisibility(View.GONE);
        mWndLayout.removeView(mSwitchFishEyeView);
        // Models for the new first device get clear() and all others onDestroy(); every slot is
        // then set to null before initPlayer creates a new array.
        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel m = mIDRModel[i];
            if (mDevIds[0].equals(m.getSN())) {
                m.clear();
            } else {
                m.onDestroy();
            }
            mIDRModel[i] = null;
        }
        // Players are destroyed before mWndCount changes, so the loop in destroyPlayers covers the
        // full old array.
        destroyPlayers();
        if (mBeShowRate) {
            mShowRate.setVisibility(View.VISIBLE);
        }
        mWndCount = DEFAULT_WND_COUNT;
        mViewHideManager.setAutoHide(true);
        mViewHideManager.show();
        //控制灯开关显隐
        if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 1 ||
                SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) == 1) {
            mLightSwitch.setVisibility(View.VISIBLE);
        } else {
            mLightSwitch.setVisibility(View.GONE);
        }

        // The layout's window count is set before initPlayer, which binds the new players to it.
        mSurface.setViewCount(mWndCount);
        initPlayer();
        for (MonitorPlayer player : mMonitorPlayers) {
            // Double-tap on the GL view is disabled in four-window mode and enabled otherwise.
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == MAX_WND_COUNT) {//当是4分屏的时候关闭双击
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
                // The flag key has no underscore before "support_music_light", matching the key
                // written in videoBufferEnd.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "support_music_light", 0) == 1) {
                    mWhiteLightSwitchRG.setVisibility(View.GONE);
                    mWhiteLightMusicSwitchRG.setVisibility(View.VISIBLE);
                } else {
                    mWhiteLightSwitchRG.setVisibility(View.VISIBLE);
                    mWhiteLightMusicSwitchRG.setVisibility(View.GONE);
                }
            }
            if (SPUtil.getInstance(getApplication()).getSettingParam(player.getCurrentPlayerDevId() + "_LedAbility", 0) == 1) {
                player.setFishEyeBulb(true);
            }
            if (SPUtil.getInstance(getApplication()).getSettingParam(player.getCurrentPlayerDevId() + "_WhiteLight", 0) == 1) {
                player.setWhiteLight(true);
            }
        }
        // The fish-eye switcher is rebuilt after the new players exist because it binds to the
        // selected one.
        initFishLayout();
        mBcChangeStream.setBtnValue(1);
        mBcChangeStreamScr.setBtnValue(1);
        // The split spinner reflects the stored scale only in portrait; in full screen the layout
        // is reapplied instead.
        if (!isFullScreen) {
            mBcSplit.setSelection(getPosition());
        }
        if (isFullScreen)
            setFullScreen();
        int[] drawables;
        if (mDevTypes[0] == 21) {
            drawables = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel};
            mBcSplitScr.setVisibility(View.GONE);
            findViewById(R.id.hide).setVisibility(View.GONE);
        } else {
            drawables = new int[]{R.drawable.video_win1_sel, R.drawable.video_win3_sel, R.drawable.video_win4_sel};
        }
        // The adapter is refreshed with the entries for the new first device type, dropping the
        // four-window entry for type 21.
        if (adapter == null) {
            adapter = new SpinnerAdapter(this, drawables);
            mBcSplit.setAdapter(adapter);
        } else {
            adapter.refresh(drawables);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Drops a pending long-talk reminder from the previous devices before they are replaced.
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        // setIntent makes the getIntent calls below read the new extras.
        setIntent(intent);
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        fromActivity = getIntent().getStringExtra("fromActivity");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        // reInit reads mReviewHandle through initPlayer, so it is read before and cleared after.
        reInit();
        mReviewHandle = null;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // In single-window mode the selected device goes through the IDR restart path, while any
        // other players start directly.
        if (mWndCount == DEFAULT_WND_COUNT) {
            // Holds when onDoubleTap left four players but set mWndCount to 1; startPlayers then
            // loops only as far as mWndCount and skips the selected index.
            if (mMonitorPlayers.length > 1) {
                startPlayers(mSurface.getSelectedId());
            }
            // Each model drops its pending sleep delay and the device ids are re-registered as
            // playing before playback resumes.
            String[] playDev = new String[mIDRModel.length];
            for (int i = 0; i < mIDRModel.length; i++) {
                mIDRModel[i].removeSleepDelay();
                playDev[i] = mDevIds[i];
            }
            Define.addToPlayDevices(playDev);
            // On restart the selected model decides whether playback waits for mRestartCallBack; a
            // true result locks portrait and shows the wait dialog.
            if (mIDRModel[mSurface.getSelectedId()].onRestart(mRestartCallBack)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                mIDRModel[0].showWait(this);
            }
        } else {
            String[] playDev = new String[mIDRModel.length];
            for (int i = 0; i < mIDRModel.length; i++) {
                mIDRModel[i].removeSleepDelay();
                playDev[i] = mDevIds[i];
            }
            Define.addToPlayDevices(playDev);
            playAll();
        }
    }

    /**
     * Finishes an IDR restart: on a true result it re-attaches the battery listener and calls
     * playAll; errors follow the same rules as mCreateCallBack.
     */
    private CallBack mRestartCallBack = new CallBack<Boolean>() {

        @Override
        public void onSuccess(Boolean aBoolean) {
            if (aBoolean) {
                mIDRModel[0].reReceiveBatteryInfo(mOnBatteryLevelListener);
                mIDRModel[0].dismissWait();
                playAll();
            }
        }

        @Override
        public void onFail(int i) {

        }

        @Override
        public void onError(Message msg, MsgContent ex) {
            mIDRModel[0].dismissWait();
            if (msg.arg1 == FunSDK.EE_DVR_PASSWORD_NOT_VALID) {
                passError(msg);
            } else {
                if (mDevTypes[0] == 21) {
                    Toast.makeText(getApplicationContext(), FunSDK.TS("Wake_Up_DoorBell"), Toast.LENGTH_SHORT).show();
                    finish();
                }
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Every IDR model is resumed together with the activity.
        for (IDRModel m : mIDRModel) {
            m.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Stopping clears the long-talk reminder, stops every window, resets both talk buttons and
        // marks the selected player as not talking.
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        //停止多个窗口的播放
        stopPlayers(-1);
        //停止对讲
        mBcIntercom.clearState();
        mBcIntercomScr.clearState();
        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
        for (IDRModel m : mIDRModel) {
            m.onStop();
        }
        super.onStop();
    }

    @Override
    public void onDestroy() {
        mIDRTalkHandler.removeCallbacksAndMessages(null);
        // A type 21 device reports its wake state over EventBus before its model is destroyed.
        if (mDevTypes[0] == 21) {
            // Wake state 10000 is reported as 10003, per the existing code comment.
            int idrState = mIDRModel[0].getWeakUpState();
            if (idrState == IDRModel.STATE_WAKE_UP) { // 状态 10000 按 10003 上报
                idrState = IDRModel.STATE_SLEEP;
            }
            EventBus.getDefault().post(new IDRStateResult(mDevIds[0], idrState));
        }
        for (IDRModel m : mIDRModel) {
            m.onDestroy();
        }
        // Players are destroyed after the IDR models and before EventBus and the receiver are
        // unregistered.
        destroyPlayers();
        EventBus.getDefault().unregister(this);
        //Unregister the broadcast receiver
        if (mNetworkChangeBroadcastReceiver != null) {
            unregisterReceiver(mNetworkChangeBroadcastReceiver);
        }
        mObserver.stopObserver();
        super.onDestroy();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer() {
        // Arrays are sized by mWndCount. When fewer device ids than windows are given, the loop
        // stops early and the remaining slots stay null.
        mMonitorPlayers = new MonitorPlayer[mWndCount];
        mIDRModel = new IDRModel[mWndCount];
        String[] playDev = new String[mWndCount];
        for (int i = 0; i < mWndCount; i++) {
            if (i >= mDevIds.length) {
                break;
            }
            // With review handles each player is built on the handle at its index.
            if (mReviewHandle != null) {
                mMonitorPlayers[i] = new MonitorPlayer(this, 1, mDevIds[i], i, mReviewHandle[i]);
            } else {
                mMonitorPlayers[i] = new MonitorPlayer(this, 1, mDevIds[i], i);
            }
            // This activity receives state, buffer-end, direction and play-info events from every
            // player.
            mMonitorPlayers[i].setOnPlayStateListener(this);
            mMonitorPlayers[i].setVideoBufferEndListener(this);
            mMonitorPlayers[i].setDirectionListener(this);
            mMonitorPlayers[i].setVideoPlayInfoListener(this);
            // Each player gets its own talk listener. Results act on the selected player, not
            // necessarily the one that created the link.
            mMonitorPlayers[i].createTalk(new TalkManager.OnTalkButtonListener() {

                @Override
                public void OnCreateLinkResult(int result) {
                    // A successful link for type 21 arms a 60-second reminder that warns about
                    // power use if talk is still running then.
                    if (result == TalkManager.RESULT_OK) {
                        if (mDevTypes[0] == 21) {
                            mIDRTalkHandler.removeCallbacksAndMessages(null);
                            mIDRTalkHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                                        Toast.makeText(getApplicationContext(), FunSDK.TS("Long_Time_Notice_Power_Consumption"), Toast.LENGTH_LONG).show();
                                    }
                                }
                            }, 60000);
                        }
                        Log.d(TAG, "对讲创建连接成功");
                        Toast toast = Toast.makeText(getApplication(), "打开成功", Toast.LENGTH_SHORT);
                        toast.setMargin(0f, 0.15f);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();
                    } else if (result == TalkManager.RESULT_FAILED) {
                        Log.d(TAG, "对讲创建连接失败");
                        Toast toast = Toast.makeText(getApplication(), "打开失败", Toast.LENGTH_SHORT);
                        toast.setMargin(0f, 0.15f);
                        toast.setGravity(Gravity.BOTTOM, 0, 0);
                        toast.show();

                        mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                        mBcIntercom.clearState();
                        mBcIntercomScr.clearState();
                        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                        //DoorBell
                        if (DataCenter.Instance().GetDBDeviceInfo(mMonitorPlayers[0].getCurrentPlayerDevId()).st_7_nType == 21) {
                            mIDRTalkHandler.removeCallbacksAndMessages(null);
                            mBcAudio.setBtnValue(0);
                            mVoiceBtnCheck.setBtnValue(0);
                            mBcAudioScr.setBtnValue(0);
                            mBcIntercomScr.clearState();
                            mBcIntercom.clearState();
                            mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                            mMonitorPlayers[mSurface.getSelectedId()].setVoice(false);
                        }
                    }
                }

                @Override
                public boolean isPressed() {
                    // Reports the talk button as not pressed to TalkManager.
                    return false;
                }

                @Override
                public void OnVoiceOperateResult(int type, int result) {
                    // Only a successful sound-on result marks the selected player's voice as on.
                    if (type == TalkManager.VOICE_SOUND) {
                        if (result == TalkManager.RESULT_OK) {
                            mMonitorPlayers[mSurface.getSelectedId()].setVoice(true);
                        }
                    }
                }

                @Override
                public void OnCloseTalkResult(int result) {

                }

                @Override
                public void onUpdateUI() {

                }
            });
            // Each model is resumed right after creation, matching onResume for models that
            // already exist.
            mIDRModel[i] = new IDRModel(this, mDevTypes[i], mDevIds[i]);
            mIDRModel[i].onResume();
            playDev[i] = mDevIds[i];
            //门铃的对讲按钮显示双向对讲
            if (mWndCount == DEFAULT_WND_COUNT && DataCenter.Instance().GetDBDeviceInfo(mMonitorPlayers[0].getCurrentPlayerDevId()) != null) {
                if (DataCenter.Instance().GetDBDeviceInfo(mMonitorPlayers[0].getCurrentPlayerDevId()).st_7_nType == 21) {
                    mBcIntercom.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                    mBcIntercomScr.setTabText(FunSDK.TS("Double_direction_TalkBack"));
                } else {
                    mBcIntercom.setTabText(FunSDK.TS("monitor_intercom"));
                    mBcIntercomScr.setTabText(FunSDK.TS("monitor_intercom"));
                }
            }
        }
        // Registers the devices of this window set as the ones now playing.
        Define.addToPlayDevices(playDev);
        mSurface.bindingPlayer(mMonitorPlayers);
        mSurface.setOnMultiWndListener(this);
    }

    /**
     * Window counts used throughout: single view and the four-window split.
     */
    private final static int DEFAULT_WND_COUNT = 1;
    private final static int MAX_WND_COUNT = 4;
    /**
     * 记录每个设备选择的码流，true 为主码流
     */
    private Map<String, Boolean> mRecordStreamType;

    /*
     * 获得默认选的码流类型
     */
    private int GetDefStreamType(String sn, int deviceType) {
        // 辅流上传类型
        int nDefStreamType = 1;
        // 设备在局域网中是否存在
        if (FunSDK.DevIsSearched(sn, new byte[244]) != 1) {
            // When the device is not found on the local network, stream 1 is returned unless the
            // device is flagged as fish-eye or has type 10, 9, 17, 5 or 21; those types fall
            // through to the manifest setting.
            if (!SPUtil.getInstance(this).getSettingParam("is_fish" + sn, false) &&
                    deviceType != 10 && deviceType != 9 &&
                    deviceType != 17 && deviceType != 5
                    && deviceType != 21) {
                // 设备不在局域网内，默认辅码流
                return nDefStreamType;
            }
        }

        // The manifest meta-data STREAM_TYPE_IN_LAN decides: "Main" gives stream 0, any other
        // value stream 1.
        boolean bDefStream = false;
        try {
            String strStreamType = getPackageManager().getApplicationInfo(
                    getPackageName(), PackageManager.GET_META_DATA).metaData
                    .getString("STREAM_TYPE_IN_LAN");
            bDefStream = strStreamType.equals("Main");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // If the package info cannot be read, stream 0 is used.
            return 0;
        }

        if (bDefStream) {
            // 主码流
            nDefStreamType = 0;
        } else {
            // 辅码流默认
            nDefStreamType = 1;
        }
        return nDefStreamType;
    }

    /**
     * 开启所有播放器的播放
     */
    private void startPlayers(int selectId) {
        // Starts every window except selectId; passing -1 starts them all.
        for (int i = 0; i < mWndCount; i++) {
            if (selectId != i) {
                String sn = mMonitorPlayers[i].GetOptDevSN();
                // Before the user has switched a stream, each device uses GetDefStreamType; after
                // that its recorded choice is used. The stream buttons show 1 for stream 0, and
                // the last started window sets the final button value.
                if(mRecordStreamType == null){
                    if (GetDefStreamType(sn, DataCenter.Instance().GetDBDeviceInfo2(sn).st_7_nType) == 0) {
                        mBcChangeStream.setBtnValue(1);
                        mBcChangeStreamScr.setBtnValue(1);
                        mMonitorPlayers[i].start(0);
                    } else {
                        mBcChangeStream.setBtnValue(0);
                        mBcChangeStreamScr.setBtnValue(0);
                        mMonitorPlayers[i].start(1);
                    }
                } else {
                    Boolean bMain = mRecordStreamType.get(sn);
                    // A device without a recorded choice uses stream 1.
                    if(bMain == null){
                        bMain = false;
                    }
                    if (bMain) {
                        mBcChangeStream.setBtnValue(1);
                        mBcChangeStreamScr.setBtnValue(1);
                        mMonitorPlayers[i].start(0);
                    } else {
                        mBcChangeStream.setBtnValue(0);
                        mBcChangeStreamScr.setBtnValue(0);
                        mMonitorPlayers[i].start(1);
                    }
                }
            }
        }
    }

    /**
     * 暂停所有播放器的播放
     */
    private void pausePlayers(int selectId) {
        // Pauses every window except selectId, which keeps playing.
        for (int i = 0; i < mWndCount; i++) {
            if (selectId != i) {
                mMonitorPlayers[i].pause();
            }
        }
    }

    /**
     * 停止所有播放器的播放
     *
     */
    private void stopPlayers(int selectId) {
        // Stops every window except selectId; -1 stops all windows up to mWndCount.
        for (int i = 0; i < mWndCount; i++) {
            if (selectId != i) {
                mMonitorPlayers[i].stop();
            }
        }
    }

    /**
     * 释放所有播放器的播放
     */
    private void destroyPlayers() {
        // Record buttons and audio buttons are reset before the players go, so the UI does not
        // show a recording or open audio for players that no longer exist.
        mBcMontage.onStop();
        mBcMontageScr.onStop();
        mBcAudio.setBtnValue(0);
        mVoiceBtnCheck.setBtnValue(0);
        mBcAudioScr.setBtnValue(0);
        for (MonitorPlayer p : mMonitorPlayers) {
            p.destroy();
        }
    }

    /**
     * 采用按下讲话，放开停止对讲
     *
     * @param event
     */
    private void talk(MotionEvent event) {
        // Exceptions from the device lookup or player calls are caught and logged, so a failed
        // talk touch leaves the UI as it was at that point.
        try {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //设置隐藏时长
                mViewHideManager.setAutoHide(false);
                mViewHideManager.show();
                // Type 21 devices use a toggle: each press switches two-way talk on or off, and
                // release does nothing.
                if (DataCenter.Instance().GetDBDeviceInfo(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN()).st_7_nType == 21) {
                    if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                        //关闭讲话
                        if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                            mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionUploadTalk(false);
                        } else {
                            mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                        }
                        mIDRTalkHandler.removeCallbacksAndMessages(null);
                        Log.d(TAG, "双向对讲关闭");
                        mBcIntercom.clearState();
                        mBcIntercomScr.clearState();
                        mMonitorPlayers[mSurface.getSelectedId()].setTalking(false);
                    } else {
                        Log.d(TAG, "双向对讲开启");
                        mBcAudio.setBtnValue(1);
                        mVoiceBtnCheck.setBtnValue(1);
                        mBcAudioScr.setBtnValue(1);
                        // Starting two-way talk also opens sound, sets all audio buttons to on and
                        // disables the release gesture on both talk buttons so lifting the finger
                        // does not end talk.
                        mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(true);
                        mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                        mBcIntercom.setUpGestureEnable(false);
                        mBcIntercomScr.setUpGestureEnable(false);
                        mBcIntercomScr.actionDown();
                        mMonitorPlayers[mSurface.getSelectedId()].setTalking(true);
                    }
                } else {
                    // Other devices use push-to-talk: half-duplex talk runs only while pressed,
                    // and audio buttons show off during talk and on after release.
                    mMonitorPlayers[mSurface.getSelectedId()].startTalkByHalfDuplex();
                    Log.d(TAG, "单向对讲开启");
                    //做互斥按钮
                    mBcAudio.setBtnValue(0);
                    mVoiceBtnCheck.setBtnValue(0);
                    mBcAudioScr.setBtnValue(0);
                }
                // Rotation is locked in the current orientation while talk starts.
                if (!isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);//对讲的时候不允许屏幕旋转
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                // Release ends half-duplex talk for non-type-21 devices only.
                if (DataCenter.Instance().GetDBDeviceInfo(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN()).st_7_nType != 21) {
                    //恢复自动隐藏
                    mViewHideManager.setAutoHide(true);
                    mViewHideManager.show();
                    mMonitorPlayers[mSurface.getSelectedId()].stopTalkByHalfDuplex();
                    Log.d(TAG, "单向对讲关闭");
                    //做互斥按钮
                    mBcAudio.setBtnValue(1);
                    mVoiceBtnCheck.setBtnValue(1);
                    mBcAudioScr.setBtnValue(1);
                }
                // Sensor rotation comes back after release only if system auto-rotate is on.
                if (getSystemSettingAccelerometer() == 1) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void OnClicked(int id) {
        switch (id) {
            // Handles clicks from the popup, the notice, the low-lux button, record buttons and
            // the time dialog; each popup action dismisses the popup afterward.
            case R.id.popup_album:
                openActivity(DeviceMediaActivity.class);
                mFragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_record:
                Intent intent = new Intent(MonitorActivity.this, PlayBackActivity.class);
                intent.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
                intent.putExtra("devType", mDevTypes[mSurface.getSelectedId()]);
                intent.putExtra("idrStartPlay", 0);
                startActivity(intent);
                mFragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_cancel:
                mFragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.popup_cloud:
                Intent cloudIntent = new Intent(MonitorActivity.this,
                        CloudPlayBackActivity.class);
                cloudIntent.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
                startActivity(cloudIntent);
                mFragmentSportsFilChoicePopup.onDissmiss();
                break;
            case R.id.show_notice_message:
                // mShareType records the last saved item: 1 shares the snapshot and 2 shares the video
                // at mSharePath. 0 shares nothing.
                if (mShareType == 1) {
                    ShareToPlatform.getInstance(this).sharePicture(mSharePath);
                }
                if (mShareType == 2) {
                    ShareToPlatform.getInstance(this).shareVideo(mSharePath);
                }
                break;
            case R.id.low_lux:
                // mCameraParamEx is only set by the Camera.ParamEx response, and the low-lux button
                // shows once that config has arrived. The mode toggles between 0 and 1.
                if (mCameraParamEx.LowLuxMode == 1) {
                    mCameraParamEx.LowLuxMode = 0;
                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                } else {
                    mCameraParamEx.LowLuxMode = 1;
                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                }

                // The toggled LowLuxMode is written back at once; mCameraParamEx keeps the new
                // value even if the device later rejects it.
                FunSDK.DevSetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx",
                        HandleConfigData.getSendData(HandleConfigData.getFullName("Camera.ParamEx", 0), "0x01", mCameraParamEx),
                        DataCenter.Instance().nOptChannel, 5000, 1010);
                break;
            case R.id.monitor_montage:
            case R.id.monitor_montage_scr:
                montage();
                break;
            case R.id.setting_close_time_rl:
                // Time labels are "HH:mm", so substring(3) gives minutes and substring(0, 2)
                // hours; "07:05" opens the picker at minute 5, hour 7.
                TimeType = 2;
                String closeText = mCloseTime.getText().toString().trim();
                UpdateTimeUI(Integer.parseInt(closeText.substring(3)),
                        Integer.parseInt(closeText.substring(0, 2)));
                dialog.show();
                break;
            case R.id.setting_close_time_rl_white_light:
                TimeType = 4;
                String whiteLightCloseText = mWhiteLightCloseTime.getText().toString().trim();
                UpdateTimeUI(Integer.parseInt(whiteLightCloseText.substring(3)),
                        Integer.parseInt(whiteLightCloseText.substring(0, 2)));
                dialog.show();
                break;
            case R.id.setting_open_time_rl:
                TimeType = 1;
                String openText = mOpenTime.getText().toString().trim();
                UpdateTimeUI(Integer.parseInt(openText.substring(3)),
                        Integer.parseInt(openText.substring(0, 2)));
                dialog.show();
                break;
            case R.id.setting_open_time_rl_white_light:
                TimeType = 3;
                String whiteLightOpenText = mWhiteLightOpenTime.getText().toString().trim();
                UpdateTimeUI(Integer.parseInt(whiteLightOpenText.substring(3)),
                        Integer.parseInt(whiteLightOpenText.substring(0, 2)));
                dialog.show();
                break;
            case R.id.tv_sure:
                setTime();
                break;
            case R.id.tv_cancel:
                dialog.dismiss();
                break;
        }

    }


    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Negative arg1 is an error for any request: the loading dialog is dismissed, 5128 errors
        // other than a bad password are shown through ErrorManager, 5129 errors show Save_Failed,
        // and nothing else runs.
        if (msg.arg1 < 0) {
            this.getLoadingDlg().dismiss();
            if ((msg.what == 5128) && (msg.arg1 != FunSDK.EE_DVR_PASSWORD_NOT_VALID)) {
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, false);
                Log.e("预览报错", "msg.what:" + msg.what + "  msg.arg1:" + msg.arg1
                        + "  ex.str:" + ex.str);
            } else if (msg.what == 5129) {
                Toast.makeText(getApplicationContext(), FunSDK.TS("Save_Failed"), Toast.LENGTH_SHORT).show();
            }
            return 0;
        }
        // 5128 replies are dispatched on the config name in ex.str, matching the names this class
        // requests with DevGetConfigByJson.
        switch (msg.what) {
            case 5128:
                if ("Camera.FishEye".equals(ex.str)) {
                    this.getLoadingDlg().dismiss();
                    HandleConfigData<CameraFishEyeBean> data = new HandleConfigData<>();
                    // Empty or unparsable data skips both the UI update and the follow-up
                    // Camera.Param request.
                    if (ex.pData != null && ex.pData.length > 0 && data.getDataObj(G.ToString(ex.pData), CameraFishEyeBean.class)) {
                        mFishEyeBean = data.getObj();
                        if (mFishEyeBean != null) {
                            int workMode = mFishEyeBean.getWorkMode();
                            // check() here does not send anything back because the radio group
                            // listener ignores non-pressed changes.
                            switch (workMode) {
                                case 1:
                                    // 开启
                                    mLightSwitchRG.check(R.id.switch_open);
                                    mShowControlLight.setVisibility(View.VISIBLE);
                                    mChangeLight.setProgress(mFishEyeBean.getDuty());
                                    break;
                                case 2:
                                    mLightSwitchRG.check(R.id.switch_close);
                                    mShowControlLight.setVisibility(View.GONE);
                                    break;
                                // Timing mode is applied only when LightOnSec is present; the
                                // times also fill openTime and closeTime, so "07:05" becomes 705.
                                case 0:
                                    if (mFishEyeBean.LightOnSec != null) {
                                        mLightSwitchRG.check(R.id.switch_timing);
                                        mTimingSwitch.setBtnValue(mFishEyeBean.LightOnSec.getEnable());
                                        String openTime = parseTime(
                                                mFishEyeBean.LightOnSec.getSHour(),
                                                mFishEyeBean.LightOnSec.getSMinute());
                                        String closeTime = parseTime(
                                                mFishEyeBean.LightOnSec.getEHour(),
                                                mFishEyeBean.LightOnSec.getEMinute());
                                        mOpenTime.setText(openTime);
                                        mCloseTime.setText(closeTime);
                                        this.openTime = Integer.parseInt(openTime.replace(":", ""));
                                        this.closeTime = Integer.parseInt(closeTime.replace(":", ""));
                                        showViewLayout();
                                    }
                                    break;
                            }
                        }
                        // After the fish-eye config, Camera.Param is fetched so the colour spinner
                        // shows the current DayNightColor.
                        FunSDK.DevGetConfigByJson(GetId(),
                                mDevIds[mSurface.getSelectedId()], "Camera.Param", 1024,
                                DataCenter.Instance().nOptChannel, 5000, 0);
                    }
                } else if ("Camera.Param".equals(ex.str)) { //设置颜色
                    this.getLoadingDlg().dismiss();
                    HandleConfigData<CameraParamBean> data = new HandleConfigData<>();
                    if (ex.pData != null && ex.pData.length > 0 && data.getDataObj(G.ToString(ex.pData), CameraParamBean.class)) {
                        mCameraParamBean = data.getObj();
                        if (mCameraParamBean != null) {
                            // DayNightColor is a hex string such as "0x2"; substring(2) gives "2",
                            // parsed in base 16 to spinner index 2.
                            int dayNightColor = Integer.parseInt(mCameraParamBean.DayNightColor.substring(2), 16);
                            // The white-light panel and the fish-eye panel each have their own
                            // colour spinner; the flag on the selected player picks which one is
                            // updated.
                            if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) {
                                ((Spinner) findViewById(R.id.setting_expert_color_white_light)).setSelection(dayNightColor);
                            } else {
                                ((Spinner) findViewById(R.id.setting_expert_color)).setSelection(dayNightColor);
                            }
                        }
                    }
                } else if ("Camera.ParamEx".equals(ex.str)) {
                    this.getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        // mConfigData is shared by several branches, so its object is read right
                        // after parsing.
                        if (mConfigData.getDataObj(G.ToString(ex.pData), CameraParamExBean.class)) {
                            mCameraParamEx = (CameraParamExBean) mConfigData.getObj();
                            if (mCameraParamEx != null) {
                                mBtnLowLux.setVisibility(View.VISIBLE);
                                if (mCameraParamEx.LowLuxMode == 1) {
                                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_sel);
                                } else {
                                    mBtnLowLux.setBackgroundResource(R.drawable.starlight_nor);
                                }
                            }
                        }
                    }
                } else if ("SystemInfo".equals(ex.str)) {
                    this.getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), SystemInfoBean.class)) {
                            SystemInfoBean systemInfoBean = (SystemInfoBean) mConfigData.getObj();
                            // Devices flagged by SpecialFunction as not needing dewarping get
                            // plain video parameters on the first window showing that serial.
                            mSystemInfoBeanList.add(systemInfoBean);
                            // 添加不裁剪的设备
                            SpecialFunction.getInstance().checkDontDewarpDevice(
                                    systemInfoBean.getHardWare(),
                                    systemInfoBean.getBuildTime(),
                                    systemInfoBean.getSerialNo());
                            if (SpecialFunction.getInstance().isDontDewarp(systemInfoBean.getSerialNo())) {
                                for (int i = 0; i < mWndCount; i++) {
                                    if (systemInfoBean.getSerialNo().equals(mMonitorPlayers[i].GetOptDevSN())) {
                                        mMonitorPlayers[i].setFishEyeParams(new FishEyeParams(FishEyeVidType.GENERAL_VIDEO));
                                        break;
                                    }
                                }
                            }
                        }
                    }
                } else if ("Camera.WhiteLight".equals(ex.str)) {
                    this.getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), WhiteLight.class)) { // 解析数据
                            mWhiteLight = (WhiteLight) mConfigData.getObj();
                            if (mWhiteLight != null) {  // 设置数据
                                // Each work mode selects the same choice in both the radio group
                                // and the roller group, since only one of them is visible per
                                // device.
                                if (mWhiteLight.getWorkMode().equals("Auto")) {
                                    // 自动模式
                                    mWhiteLightSwitchRG.check(R.id.switch_auto_white_light);
                                    mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Auto_model"), true);
                                } else if (mWhiteLight.getWorkMode().equals("KeepOpen")) {
                                    // 常开
                                    mWhiteLightSwitchRG.check(R.id.switch_open_white_light);
                                    mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("open"), true);
                                } else if (mWhiteLight.getWorkMode().equals("Timing")) {
                                    // 定时开启
                                    mWhiteLightSwitchRG.check(R.id.switch_timing_white_light);
                                    mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("timing"), true);
                                    mTimeSettingLayout.setVisibility(View.VISIBLE);
                                    String openTime = parseTime(mWhiteLight.getWorkPeriod().getSHour(), mWhiteLight.getWorkPeriod().getSMinute());
                                    String closeTime = parseTime(mWhiteLight.getWorkPeriod().getEHour(), mWhiteLight.getWorkPeriod().getEMinute());
                                    mWhiteLightOpenTime.setText(openTime);
                                    mWhiteLightCloseTime.setText(closeTime);
                                    this.openTime = Integer.parseInt(openTime.replace(":", ""));
                                    this.closeTime = Integer.parseInt(closeTime.replace(":", ""));
                                } else if (mWhiteLight.getWorkMode().equals("Close")) {
                                    // 关闭
                                    mWhiteLightSwitchRG.check(R.id.switch_close_white_light);
                                    mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("close"), true);
                                } else if (mWhiteLight.getWorkMode().equals("Intelligent") && mWhiteLight.getMoveTrigLight() != null) {
                                    // Intelligent mode restores sensitivity and duration spinners
                                    // with the same mapping as the radio listener.
                                    mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Intelligent_switch"), true);
                                    mWhiteLightSwitchRG.check(R.id.switch_intelligent_white_light);
                                    mIntelligentModelLayout.setVisibility(View.VISIBLE);
                                    int level = mWhiteLight.getMoveTrigLight().getLevel();
                                    int time = mWhiteLight.getMoveTrigLight().getDuration();
                                    ((Spinner) findViewById(R.id.setting_intelligent_sensitivity)).setSelection((level - 1) / 2);
                                    for (int i = 0; i < durationArray.length; i++) {
                                        if (Integer.parseInt(durationArray[i].substring(0, durationArray[i].length() - 1)) == time)
                                            ((Spinner) findViewById(R.id.setting_Intelligent_duration)).setSelection(i);
                                    }
                                } else if (mWhiteLight.getWorkMode().equals("Atmosphere")) {
                                    mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Atmosphere"), true);
                                } else if (mWhiteLight.getWorkMode().equals("Glint")) {
                                    mWhiteLightMusicSwitchRG.setSelectedId(FunSDK.TS("Glint"), true);
                                } else {
                                    // An unknown work mode only shows a toast; the Camera.Param
                                    // request below is still sent.
                                    Toast.makeText(this, FunSDK.TS("Data_exception"), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // 获取颜色配置
                            FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.Param", 1024, DataCenter.Instance().nOptChannel, 5000, 0);
                        }
                    }
                } else if ("SystemFunction".equals(ex.str)) {
                    this.getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                            SystemFunctionBean bean = (SystemFunctionBean) mConfigData.getObj();
                            // Cached under the selected device id; the PTZ tour check runs only
                            // when that slot has a serial number.
                            sysTemFunMaps.put(mDevIds[mSurface.getSelectedId()], bean);
                            if (!isDevSnEmpty()) {
                                checkSupportPtzTour(mDevTypes[mSurface.getSelectedId()], bean);
                            }
                        }
                    }
                }

                break;
            // Set-config replies only close the loading dialog; the edited config objects already
            // hold the new values.
            case 5129:
                getLoadingDlg().dismiss();
                break;
            // 5131 replies are dispatched on the name in ex.str, matching the names this class
            // sends with DevCmdGeneral.
            case 5131:
                this.getLoadingDlg().dismiss();
                if ("FishEyePlatform".equals(ex.str)) {
                    if (ex.pData != null) {
                        HandleConfigData<FishEyePlatformBean> data = new HandleConfigData<>();
                        if (data.getDataObj(G.ToString(ex.pData), FishEyePlatformBean.class)) {
                            mFishEyePlatform = data.getObj();
                            if (mFishEyePlatform != null) {
                                // The result is cached as 1 or -1 so later screens skip the
                                // FishEyePlatform query, which is sent only while the value is 0.
                                if (mFishEyePlatform.LedAbility == 1) {
                                    SPUtil.getInstance(getApplication()).setSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 1);
                                    initControlLight();
                                    mMonitorPlayers[mSurface.getSelectedId()].setFishEyeBulb(true);
                                } else {
                                    //不支持鱼眼灯记为 -1
                                    SPUtil.getInstance(getApplication()).setSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", -1);
                                }
                            }
                        }
                    }
                } else if ("SystemFunction".equals(ex.str)) {
                    getLoadingDlg().dismiss();
                    if (ex.pData != null) {
                        if (mConfigData.getDataObj(G.ToString(ex.pData), SystemFunctionBean.class)) {
                            mSystemFunction = (SystemFunctionBean) mConfigData.getObj();
                            // Caches low-lux support as 1 or 0 under "is_low_lux" plus the device
                            // id and fetches Camera.ParamEx only when supported.
                            if (mSystemFunction.OtherFunction.SupportLowLuxMode) {
                                SPUtil.getInstance(this).setSettingParam("is_low_lux" + GetCurDevId(), 1);
                                FunSDK.DevGetConfigByJson(GetId(), GetCurDevId(), "Camera.ParamEx",
                                        1024, -1, 5000, 0);
                            } else {
                                SPUtil.getInstance(this).setSettingParam("is_low_lux" + GetCurDevId(), 0);
                            }
                        }
                    } else {
                        Toast.makeText(this, FunSDK.TS("get_config_f"), Toast.LENGTH_LONG).show();
                    }
                } else if ("WifiRouteInfo".equals(ex.str)) {
                    if (ex.pData != null) {
                        // A Ret of 100 is the only value accepted; the adapter block is looked up
                        // by the name in the Name field.
                        JSONObject obj = (JSONObject) JSONObject.parse(G.ToString(ex.pData));
                        if (obj.getInteger("Ret") == 100) {
                            JSONObject wifiAdapter = obj.getJSONObject(obj.getString("Name"));
                            if (wifiAdapter != null) {
                                Drawable wifi;
                                int signalLevel = wifiAdapter.getInteger("SignalLevel");
                                // Signal level buckets: 80 and up strong, 60 to 79 general, 40 to
                                // 59 weak, 5 to 39 weaker, below 5 none. A level of 65 shows the
                                // general icon.
                                if (signalLevel >= 80) {
                                    wifi = getResources().getDrawable(R.drawable.device_wifi_strong);
                                } else if (signalLevel >= 60) {
                                    wifi = getResources().getDrawable(R.drawable.device_wifi_general);
                                } else if (signalLevel >= 40) {
                                    wifi = getResources().getDrawable(R.drawable.device_wifi_weak);
                                } else if (signalLevel >= 5) {
                                    wifi = getResources().getDrawable(R.drawable.device_wifi_weak_more);
                                } else {
                                    wifi = getResources().getDrawable(R.drawable.device_wifi_none);
                                }

                                // The request was sent with the player's play handle as seq, so
                                // the icon goes only to the player that asked.
                                for (MonitorPlayer player : mMonitorPlayers) {
                                    if (ex.seq == player.getlPlayHandle()) {
                                        player.setWifiSignal(wifi);
                                    }
                                }

                            }
                        }
                    }
                }
                break;
        }
        return 0;
    }

    /**
     * Checks the selected window's slot; isDevSnEmpty(int) shows a toast and rolls the split
     * spinner back when the slot has no serial number.
     */
    private boolean isDevSnEmpty() {
        return isDevSnEmpty(mSurface.getSelectedId());
    }

    private boolean isDevSnEmpty(int selectedId) {
        boolean isEmpty = TextUtils.isEmpty(mDevIds[selectedId]);
        if (isEmpty) {
            APP.ShowToast(FunSDK.TS("current_channel_not_available"));
            //回滚到上一次设置
            if (!isFullScreen) {
                mBcSplit.setSelection(getPosition());
            }
        }
        return isEmpty;
    }

    @SuppressWarnings("unused")
    private float GetResFromIndex(int index) {
        // Indexes outside 0..20 give 4:3; others come from DevEncodeSetModel.s_scale.
        if (index < 0 || index > 20)
            return 4.0f / 3.0f;
        return DevEncodeSetModel.s_scale[index];
    }

    /**
     * Only type 21 checks storage: status 1 allows the action, -2 and 2 show a loading toast, any
     * other value shows no SD card. Other types always pass.
     */
    private boolean checkSDCard() {
        //门铃
        if (mDevTypes[0] == 21) {
            int storageState = mIDRModel[0].getLastStorageStatus();
            switch (storageState) {
                case -2:
                case 2:
                    Toast.makeText(MyApplication.getInstance(), "设备加载SD卡中，请稍候重试", Toast.LENGTH_SHORT).show();
                    return false;
                case 1:
                    return true;
                default:
                    Toast.makeText(MyApplication.getInstance(), FunSDK.TS("No_SDcard"), Toast.LENGTH_SHORT).show();
                    return false;
            }
        }
        return true;
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean value) {
        // Each button id maps to one action; ids with no case return false.
        switch (button.getId()) {
            case R.id.photo_btncheck:
                if (checkSDCard()) {
                    openActivity(DeviceMediaActivity.class);
                }
                return true;
            case R.id.record_btncheck:
                montage();
                return true;
            case R.id.monitor_record:
                startActivity(new Intent(this, PetRecordManagerActivity.class));
                return true;
            case R.id.monitor_view:
                if (checkSDCard()) {
                    mFragmentSportsFilChoicePopup.onShowPopup();
                }
                return false;
            case R.id.monitor_type_scr:
            case R.id.monitor_type:
                changeStream();
                return true;

            case R.id.monitor_tour:
                // The tour panel opens only while the selected window is playing.
                if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(0) != MonitorPlayer.STATE_PLAYING) {
                    Toast.makeText(this, FunSDK.TS("waiting_buffering"), Toast.LENGTH_LONG).show();
                } else {
                    toggleTourFragment();
                }
                return false;
            case R.id.monitor_scr:
            case R.id.monitor_scr_scr:
                // Only the requested orientation changes here; onConfigurationChanged then enters
                // or leaves full screen.
                if (isFullScreen) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                return false;
            case R.id.monitor_snapshot_scr:
            case R.id.monitor_snapshot:
                snapshot();
                return false;
            case R.id.record_back_btncheck:
                Intent intent = new Intent(MonitorActivity.this, PlayBackActivity.class);
                intent.putExtra("devId", mDevIds[mSurface.getSelectedId()]);
                intent.putExtra("devType", mDevTypes[mSurface.getSelectedId()]);
                intent.putExtra("idrStartPlay", 0);
                startActivity(intent);
                return true;
            case R.id.monitor_split_scr:
                // Like the spinner's position 2, four windows need four device slots.
                if (mDevIds.length < MAX_WND_COUNT) {
                    Toast.makeText(getApplication(), "直连设备不支持切换多画面", Toast.LENGTH_SHORT).show();
                    return false;
                }
                splitWnd();
                mViewHideManager.hide();
                return true;
            case R.id.monitor_pet_feeding:
            case R.id.monitor_pet_feeding_btn:
                startActivity(new Intent(this, PetFeedingSettingActivity.class));
                return true;
            case R.id.voice_btncheck:
            case R.id.monitor_voice:
            case R.id.monitor_voice_scr:
                // Type 21 devices route sound through two-way talk: turning sound off closes the
                // session unless talk is active, and turning it on opens a session first when none
                // is active.
                if (DataCenter.Instance().GetDBDeviceInfo(mMonitorPlayers[mSurface.getSelectedId()].GetOptDevSN()).st_7_nType == 21) {
                    if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                        //打开/关闭声音
                        mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(false);
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            mMonitorPlayers[mSurface.getSelectedId()].stopTalkByDoubleDirection();
                        }
                    } else {
                        if (!mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                            mMonitorPlayers[mSurface.getSelectedId()].startTalkByDoubleDirection(false);
                        }
                        mMonitorPlayers[mSurface.getSelectedId()].doubleDirectionSound(true);
                    }
                } else {
                    // For other devices sound cannot change during talk; turning it off also
                    // closes the talk voice.
                    if (mMonitorPlayers[mSurface.getSelectedId()].isTalking()) {
                        Toast.makeText(getApplication(), "当前正在对讲,不能操作语音", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    //打开/关闭声音
                    if (mMonitorPlayers[mSurface.getSelectedId()].isVoice()) {
                        mMonitorPlayers[mSurface.getSelectedId()].closeVoiceBySound();
                        mMonitorPlayers[mSurface.getSelectedId()].closeTalkVoice();
                    } else {
                        mMonitorPlayers[mSurface.getSelectedId()].openVoiceBySound();
                    }
                }
                return true;
            case R.id.monitor_gsensor_scr:
                // Only the selected window's G-sensor is toggled here.
                if (mMonitorPlayers[mSurface.getSelectedId()].isGSensorOpened()) {
                    mMonitorPlayers[mSurface.getSelectedId()].closeGSensor();
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].openGSensor();
                }
                return true;
            case R.id.timing_switch:
                // Time text is read back as "HH:mm" into LightOnSec, duty is kept at least 1, and
                // the enable flag becomes the inverse of the button's value before the click.
                if (mFishEyeBean != null) {
                    mFishEyeBean.setWorkMode(0);
                    String strOpenTime = ((TextView) findViewById(R.id.open_setting_text)).getText().toString().trim();
                    String strCloseTime = ((TextView) findViewById(R.id.close_setting_text)).getText().toString().trim();
                    mFishEyeBean.LightOnSec.setSHour(Integer.parseInt(strOpenTime.substring(0, 2)));
                    mFishEyeBean.LightOnSec.setSMinute(Integer.parseInt(strOpenTime.substring(3)));
                    mFishEyeBean.LightOnSec.setEHour(Integer.parseInt(strCloseTime.substring(0, 2)));
                    mFishEyeBean.LightOnSec.setEMinute(Integer.parseInt(strCloseTime.substring(3)));
                    mFishEyeBean.setDuty(mChangeLight.getProgress() == 0 ? 1 : mChangeLight.getProgress());

                    if (mTimingSwitch.getBtnValue() == 0) {
                        mFishEyeBean.LightOnSec.setEnable(1);
                        sendData();
                    } else {
                        mFishEyeBean.LightOnSec.setEnable(0);
                        sendData();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    /**
     * 打开关闭巡航
     */
    public void toggleTourFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // A new fragment is added when none exists or the manager no longer holds it; otherwise
        // the existing one is shown or hidden, and the button value follows its visibility.
        if (tourFragment == null || fm.findFragmentById(R.id.monitor_tour_content) == null) {
            tourFragment = TourFragment.newInstance();
            transaction.add(R.id.monitor_tour_content, tourFragment).commit();
            mMonitorTour.setBtnValue(1);
        } else {
            if (tourFragment.isHidden()) {
                transaction.show(tourFragment).commit();
                mMonitorTour.setBtnValue(1);
            } else {
                transaction.hide(tourFragment).commit();
                mMonitorTour.setBtnValue(0);
            }
        }
    }

    /**
     * Only device type 7 with SupportPTZTour shows the tour row; in all other cases the row and
     * any open tour panel are hidden.
     */
    private void checkSupportPtzTour(int devType, SystemFunctionBean bean) {
        //仅设备类型 7 支持ptz巡航
        if (devType == 7 && bean.OtherFunction.SupportPTZTour) {
            mMonitorTourLl.setVisibility(View.VISIBLE);
        } else {
            mMonitorTourLl.setVisibility(View.GONE);
            hideTourFragment();
        }
    }

    /**
     * 隐藏巡航fragment
     */
    public void hideTourFragment() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.anim.quick_left_in, R.anim.quick_left_out);
        // Hides only when the fragment exists and is showing, so repeated calls do nothing.
        if (tourFragment != null && tourFragment.isHidden() == false) {
            transaction.hide(tourFragment).commit();
            mMonitorTour.setBtnValue(0);
        }
    }

    /**
     * 改变主辅码流
     */
    private void changeStream() {
        // Stream 1 switches to 0 and any other value to 1; stop(false) comes before start so the
        // new stream replaces the old one.
        if (mMonitorPlayers[mSurface.getSelectedId()].getStreamType(0) == 1) {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(0);
        } else {
            mMonitorPlayers[mSurface.getSelectedId()].stop(false);
            mMonitorPlayers[mSurface.getSelectedId()].start(1);
        }
        // Records the stream of every player by device id, true for stream 0. The map is never
        // cleared, so the choice carries over to later player rebuilds through startPlayers.
        if (mRecordStreamType == null) {
            mRecordStreamType = new HashMap<>();
        }
        for (MonitorPlayer mp : mMonitorPlayers) {
            mRecordStreamType.put(mp.getCurrentPlayerDevId(), mp.getStreamType(0) == 0);
        }
    }

    /**
     * The selected window's model gets clear() and the others onDestroy(); all slots end up null
     * before initPlayer replaces the array.
     */
    private void splitWndIDRHandle() {
        for (int i = 0; i < mIDRModel.length; i++) {
            IDRModel m = mIDRModel[i];
            if (i != mSurface.getSelectedId()) {
                m.onDestroy();
            } else {
                m.clear();
            }
            mIDRModel[i] = null;
        }
    }

    /**
     * 切换多画面时先停止窗口，重新初始化后再播放
     */
    private void splitWnd() {
        // Order matters: the switcher is removed and models released before the players are
        // destroyed, and a new switcher is made only after initPlayer builds the new players.
        mWndLayout.removeView(mSwitchFishEyeView);
        splitWndIDRHandle();
        destroyPlayers();
        // 切换画面数量
        if (mWndCount == DEFAULT_WND_COUNT) {
            // The trans_tip toast shows the first time four-window mode is entered and is then
            // turned off in SPUtil.
            if (SPUtil.getInstance(this).getSettingParam("trans_tip", true)) {
                Toast toast = Toast.makeText(this, FunSDK.TS("trans_tip"), Toast.LENGTH_LONG);
                toast.setMargin(0f, 0.15f);
                toast.show();
                SPUtil.getInstance(this).setSettingParam("trans_tip", false);
            }
            mWndCount = MAX_WND_COUNT;
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            //控制灯开关显隐
            mLightSwitch.setVisibility(View.GONE);
            mControlLightLayout.setVisibility(View.GONE);
            mWhiteLightLayout.setVisibility(View.GONE);
            mLightSwitch.setChecked(false);
            if (mBeShowRate) {
                mShowRate.setVisibility(View.GONE);
            }
        } else {
            if (mBeShowRate) {
                mShowRate.setVisibility(View.VISIBLE);
            }
            mWndCount = DEFAULT_WND_COUNT;
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            //控制灯开关显隐
            if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 1 ||
                    SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) == 1) {
                mLightSwitch.setVisibility(View.VISIBLE);
            } else {
                mLightSwitch.setVisibility(View.GONE);
            }
        }
        mSurface.setViewCount(mWndCount);
        initPlayer();
        // Same per-player setup as reInit: double-tap by window count, and lamp flags from the
        // cached abilities.
        for (MonitorPlayer player : mMonitorPlayers) {
            if (player.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == MAX_WND_COUNT) {//当是4分屏的时候关闭双击
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) player.getVideo().GetView(0)).setDoubleTap(true);
                }
            }
            if (SPUtil.getInstance(getApplication()).getSettingParam(player.getCurrentPlayerDevId() + "_LedAbility", 0) == 1) {
                player.setFishEyeBulb(true);
            }
            if (SPUtil.getInstance(getApplication()).getSettingParam(player.getCurrentPlayerDevId() + "_WhiteLight", 0) == 1) {
                player.setWhiteLight(true);
            }
        }
        initFishLayout();
        // Every new window starts; the stream for each comes from mRecordStreamType or the
        // default.
        startPlayers(-1);
        if (!isFullScreen) {
            mBcSplit.setSelection(getPosition());
        }
        // Re-applies the full-screen layout so the new players get full-screen sizes.
        if (isFullScreen)
            setFullScreen();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Landscape always means full screen and portrait always means normal layout, whichever
        // path changed the orientation.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setFullScreen();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            quitFullScreen();
        }
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 全屏处理操作
     */
    private void setFullScreen() {
        mBottomLl.setVisibility(View.GONE);
        //全屏的时候记录之前的mSurface视图大小
        if (isFullScreen == false) {
            mSurfaceHeight = mSurface.getHeight();
            mSurfaceWidth = mSurface.getWidth();
        }
        isFullScreen = true;

        // Full screen hides all lamp panels and the lamp switch.
        mWhiteLightLayout.setVisibility(View.GONE);
        mControlLightLayout.setVisibility(View.GONE);
        mLightSwitch.setChecked(false);
        mLightSwitch.setVisibility(View.GONE);
        findViewById(R.id.monitor_title).setVisibility(View.GONE);
        ((XTitleBar) findViewById(R.id.monitor_title_scr)).setSecondRightIvVisible(View.GONE);
        FrameLayout.LayoutParams fishLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView.setLayoutParams(fishLayoutParams);

        // The full-screen overlays join the auto-hide group so taps can show and hide them.
        mViewHideManager.addView(mFullLayout);
        mViewHideManager.addView(mFullLayoutRight);
        mViewHideManager.addView(findViewById(R.id.monitor_title_scr));
        mViewHideManager.show();

        // The full-screen buttons copy audio and stream state from the portrait ones;
        // quitFullScreen copies them back.
        mBcAudioScr.setBtnValue(mBcAudio.getBtnValue());
        mBcChangeStreamScr.setBtnValue(mBcChangeStream.getBtnValue());
        mWndLP.height = ViewGroup.LayoutParams.MATCH_PARENT;
        mWndLP.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mGSensorSwitch.setBtnValue(SPUtil.getInstance(this).getSettingParam("gsensor_switch", 0));
        // Sizes use portrait-measured values swapped: one window takes screen height by width,
        // four windows take half of each.
        if (mWndCount == DEFAULT_WND_COUNT) {
            mBcSplitScr.setBtnValue(0);
            mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenHeight, mScreenWidth);
        } else {
            mBcSplitScr.setBtnValue(1);
            for (int i = 0; i < MAX_WND_COUNT; i++) {
                mMonitorPlayers[i].changeVideoSize(mScreenHeight / 2, mScreenWidth / 2);
            }
        }
        // With the saved G-sensor setting on, every player turns its G-sensor on in full screen
        // and quitFullScreen turns them off again.
        if (SPUtil.getInstance(getApplicationContext()).getSettingParam("gsensor_switch", 0) == 1) {
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.openGSensor();
            }
        }
    }

    /**
     * 退出全屏
     */
    private void quitFullScreen() {
        mBottomLl.setVisibility(View.VISIBLE);
        isFullScreen = false;
        findViewById(R.id.monitor_title).setVisibility(View.VISIBLE);
        FrameLayout.LayoutParams fishLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
        mSwitchFishEyeView.setLayoutParams(fishLayoutParams);
        mViewHideManager.hide();
        // Removing the overlays from the auto-hide group keeps later show calls from revealing
        // them in portrait.
        mViewHideManager.removeView(mFullLayout);
        mViewHideManager.removeView(mFullLayoutRight);

        mViewHideManager.removeView(findViewById(R.id.monitor_title_scr));

        // Portrait buttons take back the values the full-screen buttons may have changed.
        mBcChangeStream.setBtnValue(mBcChangeStreamScr.getBtnValue());
        mBcAudio.setBtnValue(mBcAudioScr.getBtnValue());
        // The lamp switch returns when either lamp ability is cached for the selected device.
        if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 1) {
            mLightSwitch.setVisibility(View.VISIBLE);
        }
        if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) == 1) {
            mLightSwitch.setVisibility(View.VISIBLE);
        }
        // Restores the square video area set up in initView.
        mWndLP.height = (int) (mScreenWidth / 1.0f);
        mWndLP.width = mScreenWidth;
        // FLAG_FULLSCREEN is cleared through the attributes and FLAG_LAYOUT_NO_LIMITS is cleared
        // as well.
        WindowManager.LayoutParams attrs = getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().setAttributes(attrs);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        // Spinner position 0 gives a square; position 1 uses the player's scale with the saved
        // portrait surface size.
        if (mWndCount == DEFAULT_WND_COUNT) {
            if (getPosition() == 0) {
                mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, mScreenWidth);
            } else {
                mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), DEFAULT_WND_COUNT, mSurfaceWidth, mSurfaceHeight);
            }
        } else {
            mBcSplitScr.setBtnValue(1);
            if (getPosition() == 0) {
                for (int i = 0; i < MAX_WND_COUNT; i++) {
                    mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, mScreenWidth / 2);
                }
            } else {
                for (int i = 0; i < MAX_WND_COUNT; i++) {
                    // In four-window mode the ratio is applied only when a portrait size was
                    // saved, and every window uses the selected player's scale.
                    if (mSurfaceWidth != 0 && mSurfaceHeight != 0) {
                        mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale(), MAX_WND_COUNT, mSurfaceWidth, mSurfaceHeight);
                    }
                }
            }
        }
        //判断GSensor是否打开
        if (SPUtil.getInstance(getApplicationContext()).getSettingParam("gsensor_switch", 0) == 1) {
            for (MonitorPlayer monitorPlayer : mMonitorPlayers) {
                monitorPlayer.closeGSensor();
            }
        }
    }

    /**
     * 截图
     */
    private void snapshot() {
        // capture returns null on failure. In that case no notice shows and mShareType keeps its
        // earlier value.
        mSharePath = mMonitorPlayers[mSurface.getSelectedId()].capture(0, MyApplication.PATH_PHOTO);
        if (mSharePath != null) {
            showOperateMsg("snapshot_notice");
            mShareType = 1;
        }
    }

    /**
     * 录像
     */
    private void montage() {
        // A second call stops recording; otherwise a new recording starts in
        // MyApplication.PATH_VIDEO.
        if (mMonitorPlayers[mSurface.getSelectedId()].isRecord(0)) {
            // Stopping needs getCutTimes of at least 4 on the portrait ring; earlier presses show
            // Minimum_recording_time and keep recording.
            if (mBcMontage.getCutTimes() >= 4) {
                mSharePath = mMonitorPlayers[mSurface.getSelectedId()].stopRecord(0);
                if (mSharePath != null) {
                    // The notice shows only for files ending in ".mp4", but any non-null path sets
                    // mShareType to 2.
                    if (mSharePath.endsWith(".mp4")) {
                        showOperateMsg("montage_notice");
                    }
                    mBcMontage.onStop();
                    mBcMontageScr.onStop();
                    // mRecordBtnCheck is 1 when idle and 0 while recording.
                    mRecordBtnCheck.setBtnValue(1);
                    mShareType = 2;
                    handler.removeMessages(1000);
                    handler.removeMessages(1001);
                    record_show_img.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(getBaseContext(), FunSDK.TS("Minimum_recording_time"), Toast.LENGTH_SHORT).show();
                mRecordBtnCheck.setBtnValue(0);
            }
        } else {
            // Only a successful start updates the buttons and sends message 1000, which starts the
            // blinking marker.
            if (mMonitorPlayers[mSurface.getSelectedId()].startRecord(0, MyApplication.PATH_VIDEO)) {
                mBcMontage.onStart();
                mBcMontageScr.onStart();
                mRecordBtnCheck.setBtnValue(0);
                handler.sendEmptyMessage(1000);
            }
        }
    }

    /**
     * 显示提示消息
     *
     * @param msg
     */
    private void showOperateMsg(String msg) {
        // The notice hides itself after 5 seconds; tapping it earlier shares the file chosen by
        // mShareType.
        mNoticeMessage.setText(FunSDK.TS(msg));
        mNoticeMessage.setVisibility(View.VISIBLE);
        if (mHandler != null) {
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mNoticeMessage.setVisibility(View.GONE);
                }
            }, 5000);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(View v, MotionEvent event) {
        // Toggles the overlays and closes the fish-eye switcher's expanded options; returning
        // false leaves the tap to other handlers.
        if (mViewHideManager.isVisible()) {
            mViewHideManager.hide();
        } else {
            mViewHideManager.show();
        }
        mSwitchFishEyeView.touchOutSideHidden();
        return false;
    }

    @Override
    public void onSingleWnd(int selectedId, boolean isSingle) {
        // Leaving the single view starts the other windows and pins the controls; entering it
        // pauses the other windows instead of stopping them.
        if (!isSingle) {
            mWndCount = MAX_WND_COUNT;
            mViewHideManager.setAutoHide(false);
            mViewHideManager.show();
            //开启其他几个没开的监控
            startPlayers(selectedId);
        } else {
            mViewHideManager.setAutoHide(true);
            mViewHideManager.show();
            //暂停其他几个监控
            pausePlayers(selectedId);
        }
    }

    @Override
    public boolean onDoubleTap(View v, MotionEvent e) {
        // When the layout reports a single window the selected one is enlarged and its lamp
        // controls return; otherwise all four windows are resized and lamp controls are hidden.
        if (mSurface.isSingleWnd()) {
            mWndCount = DEFAULT_WND_COUNT;
            mBcSplitScr.setBtnValue(0);
            // Lamp support comes from the player flags, confirmed by the cached SPUtil ability
            // before the controls show.
            if (mMonitorPlayers[mSurface.getSelectedId()].isFishEyeBulb()) {
                //判断是否支持鱼眼灯 -1为不支持 1为支持
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 1) {
                    supportFishEyeLight();
                }
            } else if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) {
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_WhiteLight", 0) == 1) {
                    mLightSwitch.setVisibility(View.VISIBLE);
                    mBcIntercom.setVisibility(View.VISIBLE);
                    mBcIntercomScr.setVisibility(View.VISIBLE);
                }
            } else {
                notSupportFishEyeLight();
            }

            // Single window in portrait: position 0 is square, position 1 uses the scale. Width
            // 1080 with scale 1.777 gives a height of about 607.
            if (isFullScreen) {
                mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenHeight, mScreenWidth);
            } else {
                if (getPosition() == 0) {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, mScreenWidth);
                } else {
                    mMonitorPlayers[mSurface.getSelectedId()].changeVideoSize(mScreenWidth, (int) (mScreenWidth / mMonitorPlayers[mSurface.getSelectedId()].getScale()));
                }
            }
            // The fish-eye switcher follows the enlarged player, and DataCenter points at its
            // device.
            MuilFishEyeModel(mMonitorPlayers[mSurface.getSelectedId()].getCurrentPlayerChnnel());
            DataCenter.Instance().strOptDevID = mDevIds[mSurface.getSelectedId()];
        } else {
            mWndCount = MAX_WND_COUNT;
            mBcSplitScr.setBtnValue(1);
            mLightSwitch.setVisibility(View.GONE);
            mLightSwitch.setChecked(false);
            mWhiteLightLayout.setVisibility(View.GONE);
            mControlLightLayout.setVisibility(View.GONE);
            ((XTitleBar) findViewById(R.id.monitor_title_scr)).setSecondRightIvVisible(View.GONE);
            // Each of four windows gets half the width. In portrait with position 1, width 1080
            // and scale 1.777 give 540 by about 303.
            if (isFullScreen) {
                for (int i = 0; i < MAX_WND_COUNT; i++) {
                    mMonitorPlayers[i].changeVideoSize(mScreenHeight / 2, mScreenWidth / 2);
                }
            } else {
                for (int i = 0; i < MAX_WND_COUNT; i++) {
                    if (getPosition() == 0) {
                        mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, mScreenWidth / 2);
                    } else {
                        mMonitorPlayers[i].changeVideoSize(mScreenWidth / 2, (int) (mScreenWidth / (mMonitorPlayers[mSurface.getSelectedId()].getScale() * 2)));
                    }
                }
            }
            // Fish-eye VR options are hidden in the split view.
            mSwitchFishEyeView.hidden180VR();
            mSwitchFishEyeView.hidden360VR();
        }
        return false;
    }

    /**
     * Hides lamp controls, resets the second right icon of both title bars when the fish-eye panel
     * was open, and shows both talk buttons again.
     */
    private void notSupportFishEyeLight() {
        mLightSwitch.setVisibility(View.GONE);
        ((XTitleBar) findViewById(R.id.monitor_title_scr)).setSecondRightIvVisible(View.GONE);
        if (mControlLightLayout.getVisibility() == View.VISIBLE) {
            mControlLightLayout.setVisibility(View.GONE);
            ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightValue(0);
            ((XTitleBar) findViewById(R.id.monitor_title_scr)).setSecondRightValue(0);
        }
        mLightSwitch.setChecked(false);
        mWhiteLightLayout.setVisibility(View.GONE);
        mBcIntercom.setVisibility(View.VISIBLE);
        mBcIntercomScr.setVisibility(View.VISIBLE);
    }

    /**
     * Fish-eye lamp support shows the switch and hides the talk buttons, keeping the panel closed
     * until the switch is pressed.
     */
    private void supportFishEyeLight() {
        mLightSwitch.setVisibility(View.VISIBLE);
        ((XTitleBar) findViewById(R.id.monitor_title)).setSecondRightValue(0);
        mControlLightLayout.setVisibility(View.GONE);
        mBcIntercom.setVisibility(View.INVISIBLE);
        mBcIntercomScr.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onSelectedWnd(int selectedId, boolean isMaxWnd) {
        // Only the max-window selection resets state; other selection calls return false without
        // changes.
        if (isMaxWnd) {
            //当前选中通道ID
            System.out.println("zyy---------------id:   " + selectedId);
            // The old talk link for that window is dropped and the stream icons are recomputed for
            // its device.
            mMonitorPlayers[selectedId].destroyTalk();
            SetStreamTypes(mMonitorPlayers[selectedId].GetOptDevSN(), 0);
            // 同步码流按钮状态
            if (mMonitorPlayers[selectedId].getStreamType(0) == 1) {
                mBcChangeStream.setBtnValue(0);
                mBcChangeStreamScr.setBtnValue(0);
            } else {
                mBcChangeStream.setBtnValue(1);
                mBcChangeStreamScr.setBtnValue(1);
            }
            // 录像处理
            if (mMonitorPlayers[selectedId].stopRecord(0) == null || !mMonitorPlayers[selectedId].isRecord(0)) {
                // stopRecord runs as part of the condition, so selecting a window ends any
                // recording there before the record buttons reset.
                mBcMontage.onStop();
                mBcMontageScr.onStop();
                mRecordBtnCheck.setBtnValue(1);
            }
            //音量键处理
            for (MonitorPlayer player : mMonitorPlayers) {
                player.closeVoiceBySound();
            }
            // Sound is closed on every player and all audio buttons go to off.
            mBcAudio.setBtnValue(0);
            mVoiceBtnCheck.setBtnValue(0);
            mBcAudioScr.setBtnValue(0);
            // An empty slot shows a toast, rolls back the spinner and stops here, leaving
            // DataCenter on the previous device.
            if (isDevSnEmpty(selectedId)) {
                return false;
            }
            DataCenter.Instance().strOptDevID = mDevIds[selectedId];//监控界面的当前SN
            DataCenter.Instance().mDevType = mDevTypes[selectedId];//监控界面的当前设备类型
            // The PTZ tour check uses the cached SystemFunction when present and requests it
            // otherwise, but only while the window is playing.
            if (mMonitorPlayers[selectedId].getPlayState(0) == MonitorPlayer.STATE_PLAYING) {
                SystemFunctionBean bean = sysTemFunMaps.get(mDevIds[selectedId]);
                if (bean != null) {
                    checkSupportPtzTour(mDevTypes[selectedId], bean);
                } else {
                    getSystemFunction();
                }
            }
        }
        return false;
    }

    @Override
    public void onState(int index, int channelId, int state) {
        //当视频停止播放就停止录像
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(channelId) != MonitorPlayer.STATE_PLAYING && (mMonitorPlayers[mSurface.getSelectedId()].stopRecord(0) == null || !mMonitorPlayers[mSurface.getSelectedId()].isRecord(0))) {
            // When the selected window is not playing, stopRecord is called and the record rings
            // reset.
            mBcMontage.onStop();
            mBcMontageScr.onStop();
        }
        // Once playing, single-window fish-eye 360 video shows its VR options (unless a type was
        // already chosen) and forces spinner position 0; 180 video shows its options without
        // touching the spinner.
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(channelId) == MonitorPlayer.STATE_PLAYING) {
            if (mWndCount == DEFAULT_WND_COUNT && mMonitorPlayers[mSurface.getSelectedId()].isFishSW360(channelId)) {
                if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                    mSwitchFishEyeView.show360VR();
                }
                mBcSplit.setSelection(0, true);
            } else if (mWndCount == DEFAULT_WND_COUNT && mMonitorPlayers[mSurface.getSelectedId()].isFishSW180(channelId)) {
                if (!mSwitchFishEyeView.hasSetFishEyeType()) {
                    mSwitchFishEyeView.show180VR();
                }
            } else if (mWndCount == DEFAULT_WND_COUNT && (SPUtil.getInstance(this).getSettingParam("is_distortion_cm" + mDevIds[mSurface.getSelectedId()], false) || SPUtil.getInstance(this).getSettingParam("is_fish_hw" + mDevIds[mSurface.getSelectedId()], false))) {
                if (mBcSplit.getSelectedItemPosition() == 1) {
                    changeViewScale4();
                }
            } else if (mWndCount == DEFAULT_WND_COUNT && mBcSplit.getSelectedItemPosition() == 1) {
                changeViewScale4();
            }
        }
    }

    /**
     * 切换鱼眼显示模式
     *
     * @param channel 当前通道号
     */
    public void MuilFishEyeModel(int channel) {
        // The switcher is re-created when bound to a different player than the selected one;
        // otherwise the same view is re-attached.
        mWndLayout.removeView(mSwitchFishEyeView);
        if (!mSwitchFishEyeView.getPlayer().equals(mMonitorPlayers[mSurface.getSelectedId()])) {
            initFishLayout();
        } else {
            mWndLayout.addView(mSwitchFishEyeView);
        }
        // VR options show only for a playing channel; 180 is checked before 360.
        if (mMonitorPlayers[mSurface.getSelectedId()].getPlayState(channel) == MonitorPlayer.STATE_PLAYING) {
            if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW180(channel)) {
                mSwitchFishEyeView.show180VR();
            } else if (mMonitorPlayers[mSurface.getSelectedId()].isFishSW360(channel)) {
                mSwitchFishEyeView.show360VR();
            }
        }
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            FrameLayout.LayoutParams fishLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.START | Gravity.BOTTOM);
            mSwitchFishEyeView.setLayoutParams(fishLayoutParams);
        }
    }

    /**
     * 更新时间
     *
     * @param minute
     * @param hour
     */
    public void UpdateTimeUI(int minute, int hour) {
        // Arguments are minute then hour, as OnClicked passes them.
        mMinNumPicker.setValue(minute);
        mHourNumPicker.setValue(hour);
    }

    /**
     * 初始化自定义NumberPicker控件
     */
    private void initBottomView() {
        // Labels are zero-padded so 7 shows as "07"; the picker value is the index, which equals
        // the number.
        String[] hours = new String[24];
        for (int i = 0; i < hours.length; i++) {
            if (i < 10)
                hours[i] = 0 + "" + i;
            else
                hours[i] = "" + i;
        }
        String[] mins = new String[60];
        for (int i = 0; i < mins.length; i++) {
            if (i < 10)
                mins[i] = 0 + "" + i;
            else
                mins[i] = "" + i;
        }
        mHourNumPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mHourNumPicker.setMaxValue(hours.length - 1);
        mHourNumPicker.setMinValue(0);
        mHourNumPicker.setDisplayedValues(hours);
        // Default picker position is 11:25 until OnClicked sets the current field's time.
        mHourNumPicker.setValue(11);
        mMinNumPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        mMinNumPicker.setMaxValue(mins.length - 1);
        mMinNumPicker.setMinValue(0);
        mMinNumPicker.setDisplayedValues(mins);
        mMinNumPicker.setValue(25);
    }

    private void setTime() {
        String h;

        String min;
        // Builds zero-padded strings so hour 7 and minute 5 become "07" and "05", and their joint
        // number 705 matches the HHmm format of openTime and closeTime.
        int hour = mHourNumPicker.getValue();
        int minute = mMinNumPicker.getValue();
        if (String.valueOf(hour).length() < 2) {
            h = 0 + String.valueOf(hour);
        } else {
            h = String.valueOf(hour);
        }
        if (String.valueOf(minute).length() < 2) {
            min = 0 + String.valueOf(minute);
        } else {
            min = String.valueOf(minute);
        }
        // Fish-eye open time is rejected when equal to the close time, with the dialog left open;
        // otherwise the label, LightOnSec and openTime update and the config is sent.
        if (TimeType == 1) {
            int time = Integer.parseInt(h + min);
            if (time == closeTime) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("config_failure_opentime_same"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            ((TextView) findViewById(R.id.open_setting_text))
                    .setText(h + ":" + min);
            mFishEyeBean.LightOnSec.setSHour(mHourNumPicker.getValue());
            mFishEyeBean.LightOnSec.setSMinute(mMinNumPicker.getValue());
            openTime = time;
            dialog.dismiss();
            sendData();
        }

        if (TimeType == 2) {
            int time = Integer.parseInt(h + min);
            if (time == openTime) {
                Toast.makeText(MonitorActivity.this, FunSDK.TS("config_failure_closetime_same"),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            ((TextView) findViewById(R.id.close_setting_text))
                    .setText(h + ":" + min);
            mFishEyeBean.LightOnSec.setEHour(mHourNumPicker.getValue());
            mFishEyeBean.LightOnSec.setEMinute(mMinNumPicker.getValue());
            closeTime = time;
            dialog.dismiss();
            sendData();
        }
        // White-light times do not check for equal open and close times; they update the label and
        // work period and send.
        if (TimeType == 3) {
            ((TextView) findViewById(R.id.open_setting_text_white_light))
                    .setText(h + ":" + min);
            mWhiteLight.getWorkPeriod().setSHour(mHourNumPicker.getValue());
            mWhiteLight.getWorkPeriod().setSMinute(mMinNumPicker.getValue());
            dialog.dismiss();
            sendData();
        }
        if (TimeType == 4) {
            ((TextView) findViewById(R.id.close_setting_text_white_light))
                    .setText(h + ":" + min);
            mWhiteLight.getWorkPeriod().setEHour(mHourNumPicker.getValue());
            mWhiteLight.getWorkPeriod().setEMinute(mMinNumPicker.getValue());
            dialog.dismiss();
            sendData();
        }
    }

    // 时间转换为 HH:mm 格式
    private String parseTime(int pHour, int pMin) {
        // Pads each part to two digits: 7 and 5 give "07:05". Values with two or more digits are
        // used as is.
        String timeText = "";
        String myHours = null;
        String myMins = null;
        myHours = String.valueOf(pHour);
        if (myHours.length() == 1)
            myHours = 0 + myHours;
        myMins = String.valueOf(pMin);
        if (myMins.length() == 1)
            myMins = 0 + myMins;

        timeText = myHours + ":" + myMins;
        timeText = timeText.trim();
        return timeText;
    }

    private void createNumberPickDialog() {
        dialog = new Dialog(this);  // 获取Dialog
        // The dialog cannot be dismissed by tapping outside; only cancel or a successful set
        // closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this).inflate(R.layout.light_time_select, null);
        // 以下数据获取，设置要在contentView初始化后
        view.findViewById(R.id.tv_cancel).setOnClickListener(this);// 取消
        // Both dialog buttons route to this activity's OnClicked through tv_sure and tv_cancel.
        view.findViewById(R.id.tv_sure).setOnClickListener(this);// 确定
        mHourNumPicker = (NumberPicker) view
                .findViewById(R.id.numpicker_hour);
        mMinNumPicker = view.findViewById(R.id.numpicker_min);
        // Pickers are configured before the view becomes the dialog content.
        initBottomView();
        dialog.setContentView(view);
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view,
                               int position, long id) {
        // Split spinner: 0 is the square view, 1 the ratio view, 2 the four-window split.
        // Positions 0 and 1 store the choice in SPUtil under the first device id.
        if (parent.getId() == R.id.monitor_split) {
            // 界面加载第一次时Spinner自动调用，改用默认位置
            if (isFirstSelect) {
                // The first callback after layout is replaced by the default position and applied
                // with setSelection.
                position = getDefaultPosition();
                isFirstSelect = false;
                mBcSplit.setSelection(position, true);
            }
            switch (position) {
                case 0:
                    changeViewScale1();
                    // 记录本地
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[0], true);
                    break;
                case 1:
                    changeViewScale4();
                    // 记录本地
                    SPUtil.getInstance(this).setSettingParam("video_scale" + mDevIds[0], false);
                    break;
                // Position 2 needs at least four device ids, the same rule as the full-screen
                // split button.
                case 2:
                    // Position 2 splits the screen only when all four device slots were passed.
                    if (mDevIds.length < MAX_WND_COUNT) {
                        Toast.makeText(getApplication(), "直连设备不支持切换多画面", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    splitWnd();
                    break;

                default:
                    break;
            }
        }
        // Settings spinners below act only after a touch, so programmatic selections from config
        // replies are not sent.
        if (SpinnerIsTouched == false) {
            return;
        }
        if (parent.getId() == R.id.setting_intelligent_sensitivity) {
            // Sensitivity positions 0, 1, 2 become levels 1, 3, 5 through position * 2 + 1.
            if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() != null) {
                //等级取 1、3、5
                mWhiteLight.getMoveTrigLight().setLevel(position * 2 + 1);
                sendData();
            } else {
                Toast.makeText(getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
            }
            SpinnerIsTouched = false;
        } else if (parent.getId() == R.id.setting_Intelligent_duration) {
            if (mWhiteLight != null && mWhiteLight.getMoveTrigLight() != null) {
                // The duration label without its "s" becomes seconds, so position 3 sends 60.
                mWhiteLight.getMoveTrigLight().setDuration(Integer.parseInt(durationArray[position].substring(0, durationArray[position].length() - 1)));
                sendData();
            } else {
                Toast.makeText(getApplicationContext(), "当前灯泡不支持该模式", Toast.LENGTH_SHORT).show();
            }
            SpinnerIsTouched = false;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * Ratio 1 fills each window; in four-window mode all four players change.
     */
    private void changeViewScale1() {
        if (mWndCount == DEFAULT_WND_COUNT) {
            mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(1f);
        } else {
            for (int i = 0; i < MAX_WND_COUNT; i++) {
                // 修改分辨率，重绘
                mMonitorPlayers[i].changeSurfaceViewRatio(1f);
            }
        }
    }

    /**
     * Applies the ratio view only to the player whose handle matches, using the layout's current
     * size; any exception is ignored and leaves sizes unchanged.
     */
    private void changeViewScale4(int lPlayHandle) {
        try {
            for (int i = 0; i < mWndCount; i++) {
                if (mMonitorPlayers[i].getlPlayHandle() == lPlayHandle) {
                    mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), MAX_WND_COUNT, mSurface.getWidth(), mSurface.getHeight());
                }
            }
        } catch (Exception e) {

        }

    }

    private void changeViewScale4() {
        Log.d("ccy", "scale = " + mMonitorPlayers[mSurface.getSelectedId()].getScale());
        // In full screen this does nothing, since full-screen sizing is handled by setFullScreen.
        if (isFullScreen) return;
        if (mWndCount == DEFAULT_WND_COUNT) {
            mMonitorPlayers[mSurface.getSelectedId()].changeSurfaceViewRatio(mMonitorPlayers[mSurface.getSelectedId()].getScale());
        } else {
            for (int i = 0; i < MAX_WND_COUNT; i++) {
                // 修改分辨率，重绘
                mMonitorPlayers[i].changeSurfaceViewRatio(mMonitorPlayers[i].getScale(), MAX_WND_COUNT, mSurface.getWidth(), mSurface.getHeight());
            }
        }
    }

    /**
     * Only 360 fish-eye devices and type 5 keep a stored scale choice.
     */
    private boolean usesStoredScale(int devType) {
        return SPUtil.getInstance(this).getSettingParam("is_fish_sw_360" + mDevIds[mSurface.getSelectedId()], false) || devType == 5;
    }

    private int getDefaultPosition() {
        if (usesStoredScale(DataCenter.Instance().mDevType)) {
            // Stored choice true, which is also the default, gives position 0; false gives 1. All
            // other devices start at position 1.
            return SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[mSurface.getSelectedId()], true) ? 0 : 1;
        } else {
            return 1;
        }
    }

    private int getPosition() {
        // Reads the stored choice for the first device with default false, so a device with no
        // stored choice gives position 1.
        return SPUtil.getInstance(this).getSettingParam("video_scale" + mDevIds[0], false) ? 0 : 1;
    }

    @Override
    public void onBackPressed() {
        // In landscape Back only returns to portrait; onConfigurationChanged then leaves full
        // screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            if ("SwitchNetWorkActivity".equals(fromActivity)) {// 切换局域网过来的,回到主界面
                DataCenter.Instance().setLoginSType(1);
                startActivity(new Intent(this, MainActivity.class));
            }
            finish();
        }
    }

    @Override
    public void videoBufferEnd(MsgContent ex) {
        // Every player gets the double-tap setting, but only the player whose handle sent the
        // event gets its abilities checked.
        for (MonitorPlayer mp : mMonitorPlayers) {
            if (mp.getVideo().GetView(0) instanceof VRSoftGLView) {
                if (mWndCount == MAX_WND_COUNT) {//当是4分屏的时候关闭双击
                    ((VRSoftGLView) mp.getVideo().GetView(0)).setDoubleTap(false);
                } else {
                    ((VRSoftGLView) mp.getVideo().GetView(0)).setDoubleTap(true);
                }
            }
            if (ex.sender == mp.getlPlayHandle()) {
                // Cached abilities are reused; otherwise the device is asked through GetDevAbility
                // and a positive answer is stored as 1.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mp.getCurrentPlayerDevId() + "_WhiteLight", 0) == 1) {
                    mp.setWhiteLight(true);
                    if (mWndCount == DEFAULT_WND_COUNT) {
                        mLightSwitch.setVisibility(View.VISIBLE);
                    }
                } else { //判断是否支持白光灯
                    if (FunSDK.GetDevAbility(mp.getCurrentPlayerDevId(), "OtherFunction/SupportCameraWhiteLight") > 0) {
                        Log.d(TAG, "支持白光灯");
                        //保存数据到本地
                        SPUtil.getInstance(getApplication()).setSettingParam(mp.getCurrentPlayerDevId() + "_WhiteLight", 1);
                        mp.setWhiteLight(true);
                        if (mWndCount == DEFAULT_WND_COUNT) {
                            mLightSwitch.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // Double-light support shows the intelligent white-light option.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mp.getCurrentPlayerDevId() + "_support_double_light", 0) == 1) {
                    findViewById(R.id.switch_intelligent_white_light).setVisibility(View.VISIBLE);
                } else {
                    //判断是否支持双光
                    if (FunSDK.GetDevAbility(mp.getCurrentPlayerDevId(), "OtherFunction/SupportDoubleLightBulb") > 0) {
                        Log.d(TAG, "支持双光");
                        findViewById(R.id.switch_intelligent_white_light).setVisibility(View.VISIBLE);
                        SPUtil.getInstance(getApplication()).setSettingParam(mp.getCurrentPlayerDevId() + "_support_double_light", 1);
                    }
                }
                // Music-light support replaces the radio group with the roller group.
                if (SPUtil.getInstance(getApplication()).getSettingParam(mp.getCurrentPlayerDevId() + "support_music_light", 0) == 1) {
                    mWhiteLightSwitchRG.setVisibility(View.GONE);
                    mWhiteLightMusicSwitchRG.setVisibility(View.VISIBLE);
                } else {
                    //判断是否支持音乐灯
                    if (FunSDK.GetDevAbility(mp.getCurrentPlayerDevId(), "OtherFunction/SupportMusicLightBulb") > 0) {
                        mWhiteLightSwitchRG.setVisibility(View.GONE);
                        mWhiteLightMusicSwitchRG.setVisibility(View.VISIBLE);
                        SPUtil.getInstance(getApplication()).setSettingParam(mp.getCurrentPlayerDevId() + "support_music_light", 1);
                    }
                }
                // The FishEyePlatform query is sent only while the selected device's ability is
                // still unknown (0).
                if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 0) {
                    //-----------判断是否支持鱼眼灯  -1为不支持  1为支持------------
                    FunSDK.DevCmdGeneral(GetId(), mDevIds[mSurface.getSelectedId()], 1360, "FishEyePlatform", 1024,
                            5000, HandleConfigData
                                    .getSendData("FishEyePlatform", "0x01", null)
                                    .getBytes(), 0, -1);
                }
                // In four-window ratio view the sending player is resized now that its video has
                // buffered.
                if (mBcSplit.getSelectedItemPosition() == 1 && mWndCount == MAX_WND_COUNT) {
                    changeViewScale4(mp.getlPlayHandle());
                }
                // SystemInfo is requested per device for the dewarp check and the rotation check
                // in getDeviceType.
                FunSDK.DevGetConfigByJson(GetId(), mp.getCurrentPlayerDevId(), "SystemInfo", 1024, -1, 5000, 0);
                //wifi 信号强度
                if (FunSDK.GetDevAbility(mp.getCurrentPlayerDevId(), "NetServerFunction/WifiRouteSignalLevel") > 0) {
                    // The play handle is passed as seq so the WifiRouteInfo reply can be matched
                    // back to this player.
                    FunSDK.DevCmdGeneral(GetId(), mp.getCurrentPlayerDevId(), 1020, "WifiRouteInfo", -1, 5000, null, 0, mp.getlPlayHandle());
                }
                // The selected player's sound follows the portrait audio button value.
                if (mMonitorPlayers[mSurface.getSelectedId()].equals(mp)) {
                    if (mBcAudio.getBtnValue() == 0) {
                        mp.closeVoiceBySound();
                    } else {
                        mp.openVoiceBySound();
                    }
                }
            }
        }
    }

    @Override
    public void showDirectionArrow(int direction) {
        // Arrows show only in single-window mode for devices whose hardware name marks them as
        // rotatable.
        if (mWndCount == DEFAULT_WND_COUNT && getDeviceType()) {
            // Direction codes: 0 down, 1 right, 2 up, 3 left.
            switch (direction) {
                case 3:
                    ptz_left_arrow.setVisibility(View.VISIBLE);
                    ptz_left_arrow.startAnimation(getAnimation(ptz_left_arrow));
                    break;
                case 1:
                    ptz_right_arrow.setVisibility(View.VISIBLE);
                    ptz_right_arrow.startAnimation(getAnimation(ptz_right_arrow));
                    break;
                case 2:
                    ptz_up_arrow.setVisibility(View.VISIBLE);
                    ptz_up_arrow.startAnimation(getAnimation(ptz_up_arrow));
                    break;
                case 0:
                    ptz_down_arrow.setVisibility(View.VISIBLE);
                    ptz_down_arrow.startAnimation(getAnimation(ptz_down_arrow));
                    break;
            }
        }
    }

    /**
     * 获取动画
     *
     * @param view
     * @return
     */
    public Animation getAnimation(final View view) {
        // Fades from full to half opacity over one second; no repeat count is set, so it runs once
        // and the view is hidden when it ends.
        AlphaAnimation animation = new AlphaAnimation(1, 0.5f);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setDuration(1000);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;
    }

    /**
     * 是否是旋转的设备
     *
     * @return
     */
    public boolean getDeviceType() {
        // The hardware string of the current device is split on "_"; any part of two or more
        // characters starting with "R" marks it rotatable, so "XM_R80X" gives true. Errors give
        // false.
        boolean isRotation = false;
        try {
            String hardware = "";
            for (SystemInfoBean bean : mSystemInfoBeanList) {
                if (bean != null && bean.getSerialNo().equals(DataCenter.Instance().strOptDevID)) {
                    hardware = bean.getHardWare();
                    break;
                }
            }
            for (String s : hardware.split("_")) {
                if (s != null && s.length() >= 2 && s.trim().startsWith("R")) {
                    isRotation = true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isRotation;
    }

    /**
     * 更新播放窗口的设备名
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Only devices with a cached fish-eye frame are handled.
        if (FishEyeParamsCache.getInstance().getFishFrame(event.devId) == null) return;
        String devName = "";
        // Looks up the new name by matching the device list's mac field to the event id; the last
        // match wins.
        for (SDBDeviceInfo sdbDeviceInfo : DataCenter.Instance().GetDevList()) {
            if (G.ToString(sdbDeviceInfo.st_0_Devmac).equals(event.devId)) {
                devName = G.ToString(sdbDeviceInfo.st_1_Devname);
            }
        }
        // Every player showing that device gets the new name, unless the name is empty.
        for (MonitorPlayer player : mMonitorPlayers) {
            if (((MonitorPlayerAttribute) player.getVideo().GetObject(0)).devId.equals(event.devId) && devName != null && !devName.isEmpty()) {
                ((MonitorPlayerAttribute) player.getVideo().GetObject(0)).devName = devName;
                player.getVideo().setChnName(0, devName);//设置通道名
            }
        }
    }


    @Override
    public void OnPlayInfo(Message msg, MsgContent ex) {
        // Rate text comes from "a;b=N": the part after "=" in the second field is N bytes, shown
        // as size per second. Other layouts are ignored.
        if (mBeShowRate) {
            for (MonitorPlayer mp : mMonitorPlayers) {
                if (ex.sender == mp.getlPlayHandle()) {
                    String[] parts = ex.str.split(";");
                    if (parts.length == 2) {
                        String value = parts[1].substring(parts[1].indexOf("=") + 1, parts[1].length());
                        mShowRate.setText(FileUtils.FormetFileSize(Long.parseLong(value)) + "/S");
                    }
                }
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton btnView, boolean isChcked) {
        // Only user presses act, so setChecked(false) in layout code does not toggle panels.
        if (btnView.isPressed()) {
            switch (btnView.getId()) {
                case R.id.light_switch:
                    // White light players toggle the white-light panel; other players toggle the
                    // fish-eye panel. Config is fetched only when not loaded yet.
                    if (mMonitorPlayers[mSurface.getSelectedId()].isWhiteLight()) {
                        if (mWhiteLightLayout.getVisibility() == View.GONE) {
                            mWhiteLightLayout.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(this,
                                    R.anim.popshow_anim);
                            mWhiteLightLayout.setAnimation(anim);
                            // 查询配置
                            if (mWhiteLight == null) { // 为空时查询
                                FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()], "Camera.WhiteLight", 1024, -1, 5000, 0);
                                getLoadingDlg().show();
                                getLoadingDlg().setCanceledOnTouchOutside(false);
                            }
                        } else {
                            mWhiteLightLayout.setVisibility(View.GONE);
                            Animation anim = AnimationUtils.loadAnimation(this,
                                    R.anim.pophidden_anim);
                            mWhiteLightLayout.setAnimation(anim);
                        }
                    } else {
                        if (mControlLightLayout.getVisibility() == View.GONE) {
                            mControlLightLayout.setVisibility(View.VISIBLE);
                            Animation anim = AnimationUtils.loadAnimation(this,
                                    R.anim.popshow_anim);
                            mControlLightLayout.setAnimation(anim);
                            // Unknown fish-eye ability triggers the FishEyePlatform query; its
                            // reply caches the result and loads Camera.FishEye when supported.
                            if (SPUtil.getInstance(getApplication()).getSettingParam(mDevIds[mSurface.getSelectedId()] + "_LedAbility", 0) == 0) {
                                //-----------判断是否支持鱼眼灯------------
                                FunSDK.DevCmdGeneral(GetId(), mDevIds[mSurface.getSelectedId()], 1360, "FishEyePlatform", 1024,
                                        5000, HandleConfigData
                                                .getSendData("FishEyePlatform", "0x01", null)
                                                .getBytes(), 0, 0);
                            } else if (mFishEyeBean == null) { // 为空时查询配置
                                FunSDK.DevGetConfigByJson(GetId(), mDevIds[mSurface.getSelectedId()],
                                        "Camera.FishEye", 1024, -1, 5000, 0);
                                getLoadingDlg().show();
                                getLoadingDlg().setCanceledOnTouchOutside(false);
                            }

                        } else {
                            mControlLightLayout.setVisibility(View.GONE);
                            Animation anim = AnimationUtils.loadAnimation(this,
                                    R.anim.pophidden_anim);
                            mControlLightLayout.setAnimation(anim);
                        }
                    }
                    break;
            }
        }
    }

    private int getSystemSettingAccelerometer() {
        int isAutoRotate = 0;
        try {
            // Returns 1 when system auto-rotate is on and 0 when off or unreadable.
            isAutoRotate = Settings.System.getInt(getApplicationContext().getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        return isAutoRotate;
    }

    //监听重力感应
    class RotationObserver extends ContentObserver {
        /**
         * Watches the system auto-rotate setting and applies it to this screen.
         */
        ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            // Posts to the main handler so orientation and layout calls run on the UI thread.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // Turning auto-rotate off forces portrait and leaves full screen right away.
                    if (getSystemSettingAccelerometer() == 1) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                    } else {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        isFullScreen = false;
                        quitFullScreen();
                    }
                }
            });
        }

        public void startObserver() {
            // playAll runs again on each restart, so an earlier registration is dropped first.
            mResolver.unregisterContentObserver(this);
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }

    class NetworkChangeBroadcastReceiver extends BroadcastReceiver {
        /**
         * True until the first posted runnable runs; registering for CONNECTIVITY_ACTION delivers
         * a broadcast at once, and this skips that one.
         */
        private boolean isInit = true;

        @Override
        public void onReceive(final Context context, Intent intent) {
            // Clearing this receiver's pending posts first means a burst of connectivity
            // broadcasts collapses to one restart. Only the last queued runnable runs.
            mHandler.removeCallbacksAndMessages(this);
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    // The first run is used only to clear isInit, so only later network changes
                    // restart playback.
                    if (isInit) {
                        isInit = false;
                        return;
                    }
                    ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (manager == null) {
                        return;
                    }
                    NetworkInfo networkInfo = manager.getActiveNetworkInfo();
                    // A missing or disconnected network only shows a toast and leaves playback as
                    // it is.
                    if (networkInfo != null) {
                        if (!networkInfo.isConnected() || !networkInfo.isAvailable()) {
                            Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                        } else {
                            // Type 21 devices stop, log out and restart through the IDR model if
                            // it is resumed; other devices restart each player directly.
                            if (mDevTypes[0] == 21) {
                                mMonitorPlayers[0].stop();
                                FunSDK.DevLogout(-1, mDevIds[0], 0);
                                if (mIDRModel[0].isResumed() && mIDRModel[0].onRestart(mRestartCallBack)) {
                                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                                    mIDRModel[0].showWait(MonitorActivity.this);
                                }
                            } else {
                                for (MonitorPlayer player : mMonitorPlayers) {
                                    player.stop();
                                    player.start();
                                }
                            }
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), FunSDK.TS("network_not_connected"), Toast.LENGTH_SHORT).show();
                    }
                }
            }, this, SystemClock.uptimeMillis());
        }

    }

    private DevBatteryManager.OnBatteryLevelListener mOnBatteryLevelListener = new DevBatteryManager.OnBatteryLevelListener() {
        // Set the first time a low battery warning shows and never reset, so the warning shows
        // once per screen instance.
        private boolean mLowPowPrompted = false;

        @Override
        public void onBatteryLevel(int powerId, int state, int level) {
            // State 3 is ignored and leaves the battery view unchanged.
            if (state == 3) {
                return;
            }
            if (mBatteryView.getVisibility() != View.VISIBLE) {
                mBatteryView.setVisibility(View.VISIBLE);
            }
            // State 1 means charging; any other state except 3 shows the level without charging.
            boolean charging = state == 1;
            mBatteryView.setCharging(charging);
            mBatteryView.setLevel(level);
            // The warning shows when not charging and the level is 1 or lower.
            if (!charging && level <= 1 && !mLowPowPrompted) {
                mLowPowPrompted = true;
                Toast.makeText(MonitorActivity.this, FunSDK.TS("Door_Bell_Low_Electric"), Toast.LENGTH_LONG).show();
            }
        }
    };
}
