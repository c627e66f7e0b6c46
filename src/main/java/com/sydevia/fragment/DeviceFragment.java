/*
 * Shows the user's devices in two interchangeable lists, a detailed list and a simple
 * drag-sortable list, both filled from the device list held by DataCenter and DeviceManager. Taps,
 * long presses, title-bar buttons and per-device buttons open the monitor, settings, alarm, share
 * and info screens. MyOnCreate finds the views and builds the IDR presenter and update receiver
 * first. onActivityCreated then loads the cached sort order and default device, runs init
 * (initData, initView, initListener) and sorts the list. DeviceManager reports back through
 * onUpdate and the DeviceRefreshListener methods, and onUpdateListView pushes each new list to
 * both adapters together.
 */
package com.sydevia.fragment;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.lib.sdk.bean.StringUtils;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobile.base.BaseFragment;
import com.mobile.main.DataCenter;
import com.mobile.utils.XUtils;
import com.ui.base.APP;
import com.ui.controls.XTitleBar;
import com.ui.controls.dialog.LoadingDialog;
import com.xm.csee.R;
import com.xm.device.idr.entity.IDRStateResult;
import com.xm.device.idr.entity.WeakUp;
import com.xm.device.idr.model.IDRModel;
import com.xm.device.idr.presenter.IDRDevListPresenter;
import com.sydevia.activity.AddDeviceActivity;
import com.sydevia.activity.PersonalCenterActivity;
import com.sydevia.activity.PetInformationActivity;
import com.sydevia.activity.PetMonitorActivity;
import com.sydevia.activity.SnAddDevActivity;
import com.sydevia.adapter.DeviceListAdapter;
import com.sydevia.adapter.DeviceListAdapterBase;
import com.sydevia.adapter.DeviceListAdapterSimple;
import com.sydevia.devset.AlarmMessActivity;
import com.sydevia.devset.DevDyncAlarmActivity;
import com.sydevia.devset.DevSettingActivity;
import com.sydevia.devset.DoorBellSettingActivity;
import com.sydevia.dialog.DazzlingDlg;
import com.sydevia.dialog.ListFunctionDialog;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.DeviceManager;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.utils.CacheConfigUtil;
import com.sydevia.utils.CacheUtil;
import com.sydevia.utils.Define;
import com.sydevia.utils.SPUtil;
import com.sydevia.utils.ShareToPlatform;
import com.sydevia.widget.DeviceMainGuideHover;
import com.sydevia.widget.DragListView;
import com.sydevia.widget.MyListView;
import com.sydevia.xinterface.DevFunClickListener;
import com.sydevia.xinterface.DeviceRefreshListener;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 设备列表页
 * Device List Page Fragment.
 */
public class DeviceFragment extends BaseFragment implements
        DeviceManager.OnUpdateUIListener, DevFunClickListener,
        AdapterView.OnItemClickListener, DeviceRefreshListener, ListFunctionDialog.ItemOnClickListener {

    // ui组件
    private XTitleBar mTitle;
    /**
     * Detailed list; it has pull-to-refresh and is the list shown when mSimpleViewMode is false.
     */
    private MyListView mLvDev;
    /**
     * Declared as the base type but always assigned a DeviceListAdapter in initData, which is why
     * several calls below cast it back.
     */
    private DeviceListAdapterBase mDevAdapter;
    private Activity mActivity;

    // 设备状态管理
    private DeviceManager mDevManager;

    //长按弹出方窗
    private ListFunctionDialog mListFunctionDialog;

    //声明适配器
    private DeviceListAdapterSimple mSimpleDevAdapter;
    //简单视图(列表形式)
    private DragListView mSimpleDeviceList;
    /**
     * True while the simple list is the one shown. It is read from SPUtil in onActivityCreated and
     * toggled by the title's left button only when Define.IS_NEUTRAL is set.
     */
    private boolean mSimpleViewMode = false;
    //列表视图分隔符高度
    private int mOrgDivHeight = 10;
    //排序缓存文件名
    private String mCacheSortFileName;
    //缓存设备id列表
    private List<String> mDevIdList;
    //默认打开的设备
    private String petDevice = "";
    /**
     * CacheUtil file name under which the SN of the default device is stored. It is read in
     * onActivityCreated and in onUpdate case 2, and written by the long-press dialog, setDefault
     * and onUpdate.
     */
    private String petDevIdPath = "pet_devid";

    //设置属性动画
    private ObjectAnimator mRightOutSet;
    /**
     * Each out animator turns its list half-way; its end listener swaps visibility and starts the
     * matching in animator on the other list.
     */
    private ObjectAnimator mRightInSet;
    private ObjectAnimator mLeftOutSet;
    private ObjectAnimator mLeftInSet;

    // 允许拖拽标志位
    private boolean mDragEnable = false;

    /**
     * Long press on the detailed list opens a DazzlingDlg. Its second option asks for
     * confirmation, then removes the device at the pressed position; its first option saves that
     * device's SN as the default device. position is final so both callbacks act on the row that
     * was pressed.
     */
    AdapterView.OnItemLongClickListener mOnItemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
            final DazzlingDlg dazDlg = new DazzlingDlg(mActivity);
            dazDlg.setText2Listener(new DazzlingDlg.OnSetText2Listener() {
                @Override
                public void onText2() {
                    dazDlg.dismiss();
                    XMPromptDlg.onShow(mActivity, FunSDK.TS("Delete_dev_tip"), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The removal runs only from the confirm button of the prompt;
                            // cancelling leaves the list untouched.
                            mDevManager.removeDev(position);
                        }
                    }, null, false);
                }
            });
            dazDlg.setText1Listener(new DazzlingDlg.OnSetText1Listener() {
                @Override
                public void onText1() {
                    // Only the SN is stored; init opens that device on the next start if it is
                    // still in the list.
                    CacheUtil.saveObjectToFile(getContext(), mDevManager.mDeviceList.get(position).getSN(), petDevIdPath);
                    dazDlg.dismiss();
                }
            });
            dazDlg.setSelectDlg(4);
            dazDlg.show();
            // Returning true marks the long press as consumed, so the list does not also perform a
            // normal item click for it.
            return true;
        }
    };

    //下拉刷新
    private MyListView.IXListViewListener mPullDownRefresh = new MyListView.IXListViewListener() {

        @Override
        public void onRefresh() {
            // The refresh spinner is stopped later, when DeviceManager calls onUpdate with id 2 or
            // onResetRefreshLayout with true.
            mDevManager.refreshList();
        }

        @Override
        public void onLoadMore() {
        }
    };

    /**
     * Given to both adapters so they can draw each IDR row's state. It returns 0 until the
     * presenter exists; idrInit creates the presenter during MyOnCreate, before the adapters are
     * built.
     */
    private DeviceListAdapter.IDRListener mIDRListener = new DeviceListAdapter.IDRListener() {
        @Override
        public int getState(final String sn) {
            if (mIDRDevListPresenter == null) {
                return 0;
            }
            return mIDRDevListPresenter.getIDRState(sn);
        }
    };
    private IDRDevListPresenter mIDRDevListPresenter;

    /**
     * Set once the receiver is registered, so onDestroyView unregisters only a receiver that was
     * actually added.
     */
    private boolean mIsRegisterDevReceiver = false;

    /**
     * Device update broadcast
     */
    public BroadcastReceiver mDeviceUpdateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing flag defaults to -1, which reaches the default branch and does nothing.
            // Flags 0 and 1 add or drop the SN in the presenter, and 2 asks DeviceManager to
            // re-query that device's state.
            int flag = intent.getIntExtra("device_update_flag", -1);
            String sn = intent.getStringExtra("device_sn");
            switch (flag) {
                case 0:
                    mIDRDevListPresenter.addIDR(sn);
                    break;
                case 1:
                    mIDRDevListPresenter.delIDR(sn);
                    break;
                case 2:
                    mDevManager.refreshState(sn);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onAttach(final Activity activity) {
        // mActivity is stored so that dialogs, intents and DeviceManager created later in init can
        // use it.
        this.mActivity = activity;
        super.onAttach(activity);
    }

    @Override
    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_device, container, false);
        //Simple Device List
        mSimpleDeviceList = view.findViewById(R.id.main_lv_simple);
        //Normal Device List
        mLvDev = view.findViewById(R.id.main_lv);
        mTitle = view.findViewById(R.id.device_title);

        // Runs before init so mIDRDevListPresenter is already set when the adapters first ask
        // mIDRListener for IDR states.
        idrInit();
        return view;
    }

    /**
     * 初始化门铃(IDR)设备列表并注册设备更新广播
     */
    public void idrInit() {
        // Collects the SNs of devices whose type is 21 into a buffer sized for the whole list,
        // keeping nbr as the count found.
        List<SDBDeviceInfo> dataList = DataCenter.Instance().GetDevList();
        String[] snBuffer = new String[dataList.size()];
        int nbr = 0;
        for (int i = 0; i < snBuffer.length; i++) {
            // Example: with five devices where only positions 1 and 3 have type 21, their SNs land
            // at buffer slots 0 and 1, and nbr ends at 2.
            if (dataList.get(i).st_7_nType == 21) {
                snBuffer[nbr++] = G.ToString(dataList.get(i).st_0_Devmac);
            }
        }

        String[] tempBuffer;
        // The array is trimmed to the nbr found entries so the presenter gets no null slots; with
        // no type-21 devices it gets an empty array.
        if (nbr == 0) {
            tempBuffer = new String[0];
        } else {
            tempBuffer = new String[nbr];
            System.arraycopy(snBuffer, 0, tempBuffer, 0, nbr);
        }

        mIDRDevListPresenter = new IDRDevListPresenter(getActivity(), tempBuffer);
        IntentFilter filter = new IntentFilter("com.sydevia.update_device");
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app.
        ContextCompat.registerReceiver(getActivity(), mDeviceUpdateReceiver, filter,
                ContextCompat.RECEIVER_NOT_EXPORTED);
        mIsRegisterDevReceiver = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads both adapters from DataCenter each time the page returns, so changes made on
        // other screens appear, then handles any SN queued for web-driven opening.
        onUpdateListView(DataCenter.Instance().GetDevList());
        dealWithWebOpen();
    }

    /**
     * 设备列表页面初始化
     */
    private void init() {
        // 初始化数据
        initData();
        // 初始化控件
        initView();
        // 初始化监听
        initListener();
        // Opens the cached default device straight into the monitor, with only the first of the
        // four slots filled. If no device in the list has that SN, petDevice is cleared so later
        // code treats it as unset.
        if (petDevice != null && !petDevice.isEmpty()) {
            boolean existFlag = false;
            for (int i = 0; i < mDevManager.mDeviceList.size(); i++) {
                if (petDevice.equals(mDevManager.mDeviceList.get(i).getSN())) {
                    String[] devSNs = {petDevice, null, null, null};
                    int[] devTypes = {mDevManager.mDeviceList.get(i).st_7_nType, 0, 0, 0};
                    openChannel(devSNs, devTypes, mDevManager.mDeviceList.get(i), null);
                    existFlag = true;
                }
            }
            //如果不存在跳转的设备，则删除petdevice
            if (!existFlag) {
                petDevice = "";
            }
        }
        // 开启方法，初始化设备在线状态列表
        if (mDevManager.mDeviceList != null && mDevManager.mDeviceList.size() != 0) {
            LoadingDialog.getInstance(mActivity).show(FunSDK.TS("Get_Device_Status"));
            mDevManager.initDevState();
        }
    }

    /**
     * Device init Data
     */
    private void initData() {
        // The manager and both adapters are given the same list object from DataCenter; later
        // updates reassign it through onUpdateListView or sortDeviceList.
        mDevManager = new DeviceManager(mActivity);
        mDevManager.setDeviceListRefreshListener(this);
        mDevManager.mDeviceList = DataCenter.Instance().GetDevList();
        mDevAdapter = new DeviceListAdapter(mActivity, mLvDev, mDevManager.mDeviceList);
        ((DeviceListAdapter) mDevAdapter).setIDRListener(mIDRListener);
        mLvDev.setAdapter(mDevAdapter);
        mLvDev.setDivider(null);
        mLvDev.setDividerHeight(mOrgDivHeight);
        // 设置监听
        mLvDev.setXListViewListener(mPullDownRefresh);
        mLvDev.setOnItemClickListener(this);
        // 长按监听
        mDevAdapter.mListView.setOnItemLongClickListener(mOnItemLongClickListener);
        // 设置界面更新监听
        mDevManager.setOnUpdateUIListener(this);
        // 设置设备按钮功能点击监听事件
        mDevAdapter.setDevFunClickListener(this);
        // The controller acts both as float-view manager and touch listener, so drags start from
        // the row's drag-handle view.
        mController = buildController(mSimpleDeviceList);
        mSimpleDeviceList.setFloatViewManager(mController);
        mSimpleDeviceList.setOnTouchListener(mController);
        // Drag starts enabled on the list itself; the title's edit toggle in initView later sets
        // it together with mDragEnable and the adapter's drag flag.
        mSimpleDeviceList.setDragEnabled(true);
        mSimpleDevAdapter = new DeviceListAdapterSimple(mActivity, mSimpleDeviceList, mDevManager.mDeviceList);
        mSimpleDevAdapter.setIDRListener(mIDRListener);
        mSimpleDeviceList.setAdapter(mSimpleDevAdapter);
        mSimpleDeviceList.setDivider(new ColorDrawable(0xffb0b0b0));
        mSimpleDeviceList.setDividerHeight(1);
        mSimpleDeviceList.setOnItemClickListener(this);
        mListFunctionDialog = new ListFunctionDialog();
        mListFunctionDialog.setOnItemOnClickListener(this);
        mSimpleDeviceList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {

                // The dialog opens only outside edit mode and only if it is not already added, so
                // a second long press cannot show it twice. Its alarm-state option is hidden for
                // type-21 devices.
                if (!mDragEnable && !mListFunctionDialog.isAdded()) {
                    mListFunctionDialog.setAlarmState(mDevManager.getCurrentAlarmState(position));
                    mListFunctionDialog.show(getActivity().getSupportFragmentManager(), "mListFunctionDialog");
                    mListFunctionDialog.setShowAlarmState(mDevManager.mDeviceList.get(position).st_7_nType != 21);
                    mListFunctionDialog.setPosition(position);
                }
                return true;
            }
        });
        mSimpleDeviceList.setXListViewListener(new DragListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                mDevManager.refreshList();
            }

            @Override
            public void onLoadMore() {

            }
        });
        mSimpleDeviceList.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // Example: dropping from 0 to 2 removes the first item, shifting the rest up, then
                // inserts it at index 2. A drop onto its own slot changes nothing. The new order
                // is saved only when edit mode ends, through saveSortInfo.
                if (from == to) {
                    return;
                }
                //改变列表数据顺序
                SDBDeviceInfo deviceInfo = (SDBDeviceInfo) mSimpleDevAdapter.getItem(from);
                mSimpleDevAdapter.remove(from);
                mSimpleDevAdapter.insert(to, deviceInfo);
                // The detailed adapter is notified too so it redraws in the reordered sequence.
                mDevAdapter.notifyDataSetChanged();
            }
        });
        // With no devices the user is sent straight to the add-device screen.
        if (mDevManager.mDeviceList == null || mDevManager.mDeviceList.size() == 0) {
            Toast.makeText(mActivity, FunSDK.TS("add_device"), Toast.LENGTH_SHORT).show();
            startActivity(new Intent(mActivity, AddDeviceActivity.class));
        }
    }

    /**
     * 控件初始化
     */
    private void initView() {
        mTitle.setSecondRightTvClick(new XTitleBar.OnSecondRightClickListener() {
            @Override
            public void onSecondRightClick() {
                // Value 1 enters edit mode: drag is on and pull-to-refresh off. Any other value
                // leaves edit mode, turns drag off, restores refresh and saves the current order
                // through saveSortInfo.
                if (mTitle.getSecondRightValue() == 1) {
                    mSimpleDeviceList.setDragEnabled(true);
                    mSimpleDevAdapter.setDragEnable(true);
                    mSimpleDeviceList.setPullRefreshEnable(false);
                    mDragEnable = true;
                } else {
                    mSimpleDeviceList.setDragEnabled(false);
                    mSimpleDevAdapter.setDragEnable(false);
                    mSimpleDeviceList.setPullRefreshEnable(true);
                    mDragEnable = false;
                    saveSortInfo();
                }
                mSimpleDevAdapter.notifyDataSetChanged();
            }
        });
        mLvDev.setPullLoadEnable(false);
        mLvDev.setPullRefreshEnable(true);
        mSimpleDeviceList.setPullLoadEnable(false);
        mSimpleDeviceList.setPullRefreshEnable(true);
        initRotateAnimation();
    }

    private DragSortController mController;

    /**
     * 拖拽控制
     */
    public DragSortController buildController(DragSortListView dslv) {
        DragSortController controller = new DragSortController(dslv) {
            @Override
            public View onCreateFloatView(int position) {
                return super.onCreateFloatView(position);
            }
        };
        //设置拖动控件ID
        controller.setDragHandleId(R.id.show_drag_view);
        // ON_DOWN lets a drag begin as soon as the drag handle is pressed.
        controller.setDragInitMode(DragSortController.ON_DOWN);
        controller.setSortEnabled(true);
        controller.setBackgroundColor(Color.WHITE);
        return controller;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The sort-cache name, view mode, saved order and default device are loaded before init
        // because init and DeviceComparator read mDevIdList, mSimpleViewMode and petDevice.
        mCacheSortFileName = CacheConfigUtil.getSortCacheFileName();
        mSimpleViewMode = SPUtil.getInstance(getContext()).getDeviceListDisplayAsSimple();
        mDevIdList = (List<String>) CacheUtil.getObjectFromFile(
                getContext().getApplicationContext(), mCacheSortFileName);
        petDevice = (String) CacheUtil.getObjectFromFile(getContext().getApplicationContext(), petDevIdPath);
        // sortDeviceList runs after init because it assigns mDevManager.mDeviceList, and init
        // creates mDevManager.
        init();
        sortDeviceList();
    }

    private void initRotateAnimation() {
        // 初始化动画
        mRightOutSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.right_out_animation);
        mRightInSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.right_in_animation);
        mLeftOutSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.left_out_animation);
        mLeftInSet = (ObjectAnimator) AnimatorInflater.loadAnimator(mActivity, R.animator.left_in_animation);

        // The camera distance is scaled by screen density for the flip animations; at density 3 it
        // is 48000.
        float distance = 16000 * getResources().getDisplayMetrics().density;
        mLvDev.setCameraDistance(distance);
        mSimpleDeviceList.setCameraDistance(distance);

        mRightOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 翻转中间的时候隐藏普通列表、显示简单列表，然后让简单列表执行后半部分翻转动画
                mLvDev.setVisibility(View.INVISIBLE);
                mSimpleDeviceList.setVisibility(View.VISIBLE);
                mRightInSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        mLeftOutSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // 同上，显示普通列表
                mLvDev.setVisibility(View.VISIBLE);
                mSimpleDeviceList.setVisibility(View.INVISIBLE);
                mLeftInSet.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
    }

    /**
     * 分格显示样式和列表显示样式切换
     */
    private void switchViewMode(boolean simpleDisplay) {
        // True flips from the detailed to the simple list: the detailed list turns out, and the
        // end listener on mRightOutSet hides it, shows the simple list and runs mRightInSet on it.
        // False does the reverse with the left animators.
        if (simpleDisplay) {
            mTitle.setSecondRightIvVisible(View.VISIBLE);
            mTitle.setLeftBtnResource(R.drawable.device_list_viewmode_simple,
                    R.drawable.device_list_viewmode_simple_pressed);
            mLvDev.setVisibility(View.VISIBLE);
            mSimpleDeviceList.setVisibility(View.INVISIBLE);
            // 设置控件
            mRightOutSet.setTarget(mLvDev);
            mRightInSet.setTarget(mSimpleDeviceList);
            // 开始执行动画
            mRightOutSet.start();

        } else {
            // 切换回详细模式的时候隐藏编辑按钮
            mTitle.setSecondRightIvVisible(View.GONE);
            mTitle.setLeftBtnResource(R.drawable.device_list_viewmode,
                    R.drawable.device_list_viewmode_pressed);
            mSimpleDeviceList.setVisibility(View.VISIBLE);
            mLvDev.setVisibility(View.INVISIBLE);
            mSimpleDeviceList.setVisibility(View.VISIBLE);

            mLeftOutSet.setTarget(mSimpleDeviceList);
            mLeftInSet.setTarget(mLvDev);
            mLeftOutSet.start();
        }
    }

    // 初始化监听
    private void initListener() {
        // Only when Define.IS_NEUTRAL is set does the left title button switch view modes.
        // Otherwise it opens the personal center, and the list visibility is left as the layout
        // defines it.
        if (Define.IS_NEUTRAL) {
            if (mSimpleViewMode) {
                mLvDev.setVisibility(View.GONE);
                mSimpleDeviceList.setVisibility(View.VISIBLE);
                mTitle.setLeftBtnResource(R.drawable.device_list_viewmode_simple,
                        R.drawable.device_list_viewmode_simple_pressed);
                mTitle.setSecondRightIvVisible(View.VISIBLE);
            } else {
                mLvDev.setVisibility(View.VISIBLE);
                mSimpleDeviceList.setVisibility(View.GONE);
                mTitle.setLeftBtnResource(R.drawable.device_list_viewmode,
                        R.drawable.device_list_viewmode_pressed);
                mTitle.setSecondRightIvVisible(View.GONE);
            }
            mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
                @Override
                public void onLeftclick() {
                    // 列表显示切换模式
                    mSimpleViewMode = !mSimpleViewMode;
                    switchViewMode(mSimpleViewMode);
                    //保存显示model信息到本地(下次启动时使用)
                    SPUtil.getInstance(getContext()).setDeviceListDisplayAsSimple(mSimpleViewMode);
                }
            });
        } else {
            // 个人信息
            mTitle.setLeftClick(new XTitleBar.OnLeftClickListener() {
                @Override
                public void onLeftclick() {
                    startActivity(new Intent(mActivity, PersonalCenterActivity.class));
                    mTitle.setLeftBtnValue(0);
                }
            });
        }

        // 添加按钮
        mTitle.setRightIvClick(new XTitleBar.OnRightClickListener() {

            @Override
            public void onRightClick() {
                startActivity(new Intent(mActivity, AddDeviceActivity.class));
                mTitle.setRightBtnValue(0);
            }
        });
    }

    /**
     * 处理web跳转过来添加的设备
     */
    private void dealWithWebOpen() {
        // 处理web跳转
        if (XUtils.isSn(DataCenter.Instance().mTurnToAddDevSN)) {
            // DataCenter.mTurnToAddDevSN holds an SN queued from outside this page. If no device
            // in the list has that SN, the SN-add screen opens and the SN stays set, so onResume
            // checks again on return. If it is found, the monitor opens and the SN is cleared.
            boolean exist = false;
            SDBDeviceInfo deviceInfo = null;
            for (SDBDeviceInfo temp : DataCenter.Instance().GetDevList()) {
                if (StringUtils.contrast(G.ToString(temp.st_0_Devmac), DataCenter.Instance().mTurnToAddDevSN)) {
                    deviceInfo = temp;
                    exist = true;
                    break;
                }
            }
            if (!exist) {
                mActivity.startActivity(new Intent(mActivity, SnAddDevActivity.class));
            } else if (deviceInfo != null) {
                String[] devSNs = {DataCenter.Instance().mTurnToAddDevSN, null, null, null};
                int[] types = {deviceInfo.st_7_nType, 0, 0, 0};
                openChannel(devSNs, types, deviceInfo, null);
                DataCenter.Instance().mTurnToAddDevSN = null;
            }
        }
    }

    /**
     * Repoints DeviceManager at the given list and hands it to both adapters, so the two views and
     * the manager stay in step.
     */
    public void onUpdateListView(List<SDBDeviceInfo> devList) {
        mDevManager.mDeviceList = devList;
        mDevAdapter.updateData(devList);
        mSimpleDevAdapter.updateData(devList);
    }

    private void showFirstUseGuidePage() {
        // The guide overlay is shown only while SPUtil reports first use.
        if (SPUtil.getInstance(mActivity).isFirstTimeUseXWorld()) {
            new DeviceMainGuideHover(mActivity, mTitle.getRightBtn(), mLvDev).showHover();
        }
    }

    @Override
    public void onUpdate(int id, int msgId, Object object) {
        // Ids 0 and 3 reload the list through onUpdateListView. Id 1 refreshes only the adapters
        // and may show the first-use guide. Id 2 marks the end of a refresh: it stops both
        // spinners and, if no default device is saved, saves the first device's SN and opens it.
        switch (id) {
            case 0:
                // 设备列表状态更新
                onUpdateListView(DataCenter.Instance().GetDevList());
                break;
            case 1:
                // 设备列表全部更新
                mDevAdapter.updateData(DataCenter.Instance().GetDevList());
                mSimpleDevAdapter.updateData(DataCenter.Instance().GetDevList());
                showFirstUseGuidePage();
                break;
            case 3:
                // 设备列表单个设备更新
                onUpdateListView(DataCenter.Instance().GetDevList());
                break;
            case 2:
                mLvDev.stopRefresh();
                mSimpleDeviceList.stopRefresh();
                //上次使用的设备连接进去
                petDevice = (String) CacheUtil.getObjectFromFile(getContext().getApplicationContext(), petDevIdPath);
                if (petDevice == null || petDevice.isEmpty()) {
                    //取缓存第一个设备
                    CacheUtil.saveObjectToFile(getContext(), DataCenter.Instance().GetDevList().get(0).getSN(), petDevIdPath);
                    String[] devSNs = {G.ToString(mDevManager.mDeviceList.get(0).st_0_Devmac), null, null, null};
                    int[] types = {mDevManager.mDeviceList.get(0).st_7_nType, 0, 0, 0};
                    openChannel(devSNs, types, mDevManager.mDeviceList.get(0), null);
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResetRefreshLayout(boolean show) {
        if (show) {
            mLvDev.stopRefresh();
            mSimpleDeviceList.stopRefresh();
        }
    }

    /**
     * The current device type, SN and device info are written to DataCenter before the switch, so
     * whichever screen opens reads the chosen device.
     */
    @Override
    public void onFunClick(int funType, int position) {
        // 选中设备名称，用于回调页面
        String sn = G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac);
        // 设备类型
        DataCenter.Instance().mDevType = mDevManager.mDeviceList.get(position).st_7_nType;
        // 操作设备id
        DataCenter.Instance().strOptDevID = sn;
        DataCenter.Instance().setCurrentSDBDeviceInfo(mDevManager.mDeviceList.get(position));
        Intent intent = null;

        // funType 0 shares, 1 opens DevDyncAlarmActivity, 2 alarm messages, 3 settings and 4 pet
        // information. Login type 3 blocks sharing and alarm messages, and login type 2 blocks
        // cases 1 and 2.
        switch (funType) {
            // 分享
            case 0:
                if (DataCenter.Instance().mLoginSType == 3) {
                    Toast.makeText(getActivity().getApplicationContext(), "直连模式不支持该操作哦!!", Toast.LENGTH_SHORT).show();
                } else {
                    // The share key comes from FunSDK.EncDevInfo using the SN, the account
                    // "admin", the device's locally stored password and its type.
                    String pwd = FunSDK.DevGetLocalPwd(sn);
                    String key = FunSDK.EncDevInfo(
                            DataCenter.Instance().strOptDevID, "admin",
                            pwd, DataCenter.Instance().mDevType);

                    Map<String, String> param = new HashMap<>();
                    param.put("key", key);

                    try {
                        ApplicationInfo appInfo = mActivity.getPackageManager().
                                getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
                        // The share page address is read from the manifest meta-data
                        // DEVICE_SHARE_URL; if the package lookup fails the url parameter is left
                        // out.
                        param.put("url", appInfo.metaData.getString("DEVICE_SHARE_URL"));
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    param.put("ico", "https://icons.devshare.example/icon/" + mActivity.getPackageName());
                    try {
                        String appName = URLEncoder.encode(mActivity.getString(R.string.app_name), "UTF-8");
                        param.put("appName", appName);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    StringBuilder builder = new StringBuilder("http://share.devshare.example/share/index.html");
                    builder.append("?");
                    // HashMap iteration order is unspecified, so the order of key, url, ico and
                    // appName in the query can vary. Each pair is followed by '&', and the last
                    // one is removed next.
                    for (Map.Entry<String, String> entry : param.entrySet()) {
                        builder.append(entry.getKey());
                        builder.append('=');
                        builder.append(entry.getValue());
                        builder.append('&');
                    }
                    //去掉最后一个'&'
                    builder.deleteCharAt(builder.length() - 1);
                    ShareToPlatform.getInstance(mActivity).shareWeb1(builder.toString());
                }
                return;
            case 1:
                if (DataCenter.Instance().getLoginSType() == 2) {
                    Toast.makeText(mActivity, FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
                    return;
                }

                // 设备在线时才能进入
                if (!mDevManager.mDeviceList.get(position).isOnline) {
                    Toast.makeText(mActivity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    mDevManager.initDevState(sn);
                    return;
                }

                intent = new Intent(mActivity, DevDyncAlarmActivity.class);
                break;
            // 告警消息
            case 2:
                if (DataCenter.Instance().mLoginSType == 3) {
                    Toast.makeText(getActivity().getApplicationContext(), "直连模式不支持该操作哦!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (DataCenter.Instance().getLoginSType() == 2) {
                    Toast.makeText(mActivity, FunSDK.TS("func_tip_local"), Toast.LENGTH_SHORT).show();
                    return;
                }
                intent = new Intent(mActivity, AlarmMessActivity.class);
                intent.putExtra("devType", DataCenter.Instance().mDevType);
                break;
            // 设置
            case 3:
                // 离线提示
                if (!mDevManager.mDeviceList.get(position).isOnline) {
                    Toast.makeText(mActivity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
                    mDevManager.initDevState(sn);
                    return;
                }
                // Type-21 devices open the doorbell settings, and their preload is stopped before
                // leaving.
                if (mDevManager.mDeviceList.get(position).st_7_nType == 21) {
                    intent = new Intent(mActivity, DoorBellSettingActivity.class);
                    intent.putExtra("idrStartPlay", 1);
                    mIDRDevListPresenter.stopPreload(G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac));
                } else {
                    // 设置按钮点击跳转设备设置
                    intent = new Intent(mActivity, DevSettingActivity.class);
                }

                break;
            //其他操作
            case 4:
                intent = new Intent(mActivity, PetInformationActivity.class);
                break;
            default:
                break;
        }
        startActivity(intent);
    }

    /**
     * Shows the password-error dialog for this SN; when the dialog resends, the device is woken
     * again through weakUp.
     */
    private void passError(final String sn, Message msg) {
        XMPromptDlg.showPasswordErrorDialog(APP.CurActive(), DataCenter.Instance().GetDBDeviceInfo(sn), msg.what, new PwdErrorManager.OnRepeatSendMsgListener() {
            @Override
            public void onSendMsg(int count) {
                weakUp(sn);
            }
        });
    }

    private void weakUp(final String sn) {
        // Wakes an IDR device. On error an invalid password opens the password dialog; either way
        // both adapters redraw the row and DeviceManager re-queries its state. On success both
        // rows redraw and the device is preloaded unless it is already in the play list.
        mIDRDevListPresenter.weakUp(sn, new IDRDevListPresenter.WeakUpCallBack(getActivity().getApplicationContext()) {
            @Override
            public void onError(Message msg, MsgContent msgContent) {
                WeakUp weakUp = (WeakUp) msg.obj;
                // 密码错误
                if (msg.arg1 == FunSDK.EE_DVR_PASSWORD_NOT_VALID) {
                    passError(weakUp.getSN(), msg);
                }
                ((DeviceListAdapter) mDevAdapter).refreshIDRItem(mLvDev, weakUp.getSN(), weakUp.getState());
                mSimpleDevAdapter.refreshIDRItem(weakUp.getSN());
                mDevManager.refreshState(weakUp.getSN());
                super.onError(msg, msgContent);
            }

            @Override
            public void onFail(int id) {
                super.onFail(id);
            }

            @Override
            public void onSuccess(WeakUp weakUp) {
                ((DeviceListAdapter) mDevAdapter).refreshIDRItem(mLvDev, weakUp.getSN(), weakUp.getState());
                mSimpleDevAdapter.refreshIDRItem(weakUp.getSN());
                if (!com.xm.device.idr.define.Define.playDevicesContains(weakUp.getSN())) {
                    mIDRDevListPresenter.preload(weakUp.getSN());
                }
                super.onSuccess(weakUp);
            }
        });
    }

    /**
     * 点击进入监控页面
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // While the simple list is in edit mode, taps on it are ignored so dragging does not open
        // devices.
        if (parent.getId() == mSimpleDeviceList.getId() && mDragEnable) {
            //如果是编辑模式直接return
            return;
        }
        SDBDeviceInfo deviceInfo = mDevManager.mDeviceList.get(position);
        String sn = G.ToString(deviceInfo.st_0_Devmac);
        //点击事件加入拦截，判断设备是否在线
        if (!deviceInfo.isOnline) {
            Toast.makeText(mActivity, FunSDK.TS("func_tip"), Toast.LENGTH_SHORT).show();
            mDevManager.initDevState(sn);
            return;
        }

        // IDR wake handling runs only for type 21, only while the simple list is hidden, and only
        // when login type is not 3.
        if (deviceInfo.st_7_nType == 21
                && (mSimpleDeviceList.getVisibility() != View.VISIBLE && DataCenter.Instance().getLoginSType() != 3)) {
            // 10000 ignores the tap. 10003 opens the device normally unless IDRModel reports it
            // asleep, in which case it falls through like 10002 and 10004. Those states wake the
            // device, play the wake animation and do not open the monitor.
            switch (mIDRDevListPresenter.getIDRState(sn)) {
                case 10000:
                    return;
                case 10003:
                    if (!IDRModel.isSleep(sn)) {
                        break;
                    }
                case 10002:
                case 10004:
                    weakUp(G.ToString(deviceInfo.st_0_Devmac));
                    ((DeviceListAdapter) mDevAdapter).idrWeakAnim(position);
                    return;
                default:
                    break;
            }
        }

        DataCenter.Instance().mDevType = deviceInfo.st_7_nType;

        // Fills up to four monitor slots: the tapped device, then the next online non-type-21
        // devices after it. Example: tapping C in [A,B,C,D offline,E,F type 21,G,H] gives C,E,G,H.
        // Unused slots stay null with type 0.
        String[] sns = new String[4];
        int[] types = new int[4];
        sns[0] = G.ToString(mDevManager.mDeviceList.get(position).st_0_Devmac);
        int index = 1;
        types[0] = mDevManager.mDeviceList.get(position).st_7_nType;
        for (int i = position + 1; i < mDevManager.mDeviceList.size(); i++) {
            SDBDeviceInfo sdbDeviceInfo = mDevManager.mDeviceList.get(i);
            if (sdbDeviceInfo.isOnline) {
                if (index < 4 && sdbDeviceInfo.st_7_nType != 21) {//只处理4个设备,idr不处理
                    sns[index] = G.ToString(mDevManager.mDeviceList.get(i).st_0_Devmac);
                    types[index] = mDevManager.mDeviceList.get(i).st_7_nType;
                    index++;
                    if (index >= 4) {
                        break;
                    }
                }
            }
        }
        //如果第一个是idr，则给预览id，ipc不给
        if (types[0] == 21) {
            openChannel(sns, types, deviceInfo, new int[]{
                    mIDRDevListPresenter.getPreloadReviewHandle(sns[0]),
                    -1, -1, -1});
        } else {
            openChannel(sns, types, deviceInfo, null);
        }
    }

    /**
     * Records the first SN as the device being operated on, then asks DeviceManager to sync its
     * time before the monitor starts. reviewIds may be null.
     */
    private void openChannel(String[] sns, int[] types,
                             SDBDeviceInfo deviceInfo, int[] reviewIds) {
        DataCenter.Instance().strOptDevID = sns[0];
        DataCenter.Instance().setCurrentSDBDeviceInfo(deviceInfo);
        // 同步时间
        mDevManager.onTimeSyn(DataCenter.Instance().strOptDevID);
        Intent intent = new Intent(mActivity, PetMonitorActivity.class);
        intent.putExtra("devIds", sns);
        intent.putExtra("devTypes", types);
        intent.putExtra("reviewHandles", reviewIds);
        startActivity(intent);
    }

    // 排序处理
    @Override
    public void sortDeviceList() {
        // Sorts a copy, stores it back in DataCenter and repoints the manager, so later reads of
        // either list see the sorted order.
        List<SDBDeviceInfo> sortedList = new ArrayList<>();
        sortedList.addAll(DataCenter.Instance().GetDevList());
        Collections.sort(sortedList, new DeviceComparator());
        DataCenter.Instance().setDevList(sortedList);
        mDevManager.mDeviceList = DataCenter.Instance().GetDevList();
    }

    @Override
    public void UpdateDeviceAlarmState() {
        // Only the detailed adapter is redrawn when alarm states change.
        mDevAdapter.notifyDataSetChanged();
    }

    @Override
    public void setDefault(int position) {
        // Same effect as the first DazzlingDlg option: the device's SN becomes the default opened
        // on start.
        CacheUtil.saveObjectToFile(getContext(), mDevManager.mDeviceList.get(position).getSN(), petDevIdPath);
    }

    @Override
    public void shareWithFamily(int position) {
        // The ListFunctionDialog callbacks below reuse onFunClick codes, so they get the same
        // login and online checks.
        onFunClick(0, position);
    }


    @Override
    public void notifactionMessage(int position) {
        onFunClick(2, position);
    }

    @Override
    public void set(int position) {
        onFunClick(3, position);
    }

    @Override
    public void delete(int position) {
        mDevManager.removeDev(position);
    }

    @Override
    public void lookHome(int position) {
        onFunClick(1, position);
    }

    /**
     * 自定义排序
     */
    private class DeviceComparator implements Comparator<SDBDeviceInfo> {
        @Override
        public int compare(SDBDeviceInfo deviceInfo0, SDBDeviceInfo deviceInfo1) {

            int sortNum0 = getSortOrderNum(deviceInfo0);
            int sortNum1 = getSortOrderNum(deviceInfo1);
            if (sortNum0 < 0 && sortNum1 < 0) {
                if (deviceInfo0.isOnline && !deviceInfo1.isOnline) {
                    return -1;
                } else if (!deviceInfo0.isOnline && deviceInfo1.isOnline) {
                    return 1;
                }
                return G.ToString(deviceInfo0.st_0_Devmac).compareTo(G.ToString(deviceInfo1.st_0_Devmac));
            } else if (sortNum0 >= 0 && sortNum1 < 0) {
                return -1;
            } else if (sortNum0 < 0 && sortNum1 >= 0) {
                return 1;
            } else {
                if (sortNum0 < sortNum1) {
                    return -1;
                } else if (sortNum0 > sortNum1) {
                    return 1;
                } else {
                    return 0;
                }
            }
        }
    }

    /**
     * indexOf gives the saved position, or -1 when the SN was never saved; -1 is also returned
     * when no order was loaded.
     */
    private int getSortOrderNum(SDBDeviceInfo deviceInfo) {
        if (mDevIdList != null) {
            return mDevIdList.indexOf(G.ToString(deviceInfo.st_0_Devmac));
        }
        return -1;
    }

    /**
     * Rebuilds the saved order from the manager's current list and writes it under the sort-cache
     * name, which is looked up again each time.
     */
    public void saveSortInfo() {
        mCacheSortFileName = CacheConfigUtil.getSortCacheFileName();

        if (mDevIdList == null) {
            mDevIdList = new ArrayList<>();
        }
        mDevIdList.clear();
        for (SDBDeviceInfo deviceInfo : mDevManager.mDeviceList) {
            mDevIdList.add(G.ToString(deviceInfo.st_0_Devmac));
        }

        CacheUtil.saveObjectToFile(getContext(), (Serializable) mDevIdList, mCacheSortFileName);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registration here pairs with the unregister in onDestroyView; receiverIDRSleep receives
        // events only while the view exists.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters the broadcast receiver only if idrInit registered it, then releases the
        // presenter.
        if (mIsRegisterDevReceiver) {
            getActivity().unregisterReceiver(mDeviceUpdateReceiver);
        }
        EventBus.getDefault().unregister(this);
        mIDRDevListPresenter.destroy();
    }

    @Override
    public void idrStateChange(String sn, int state) {
        // Passes a state reported by the server to the presenter for that SN.
        mIDRDevListPresenter.refreshFromServerState(sn, state);
    }

    /**
     * EventBus handler for IDR state results; it redraws the matching row in both lists.
     */
    @Subscribe
    public void receiverIDRSleep(IDRStateResult result) {
        ((DeviceListAdapter) mDevAdapter).refreshIDRItem(mLvDev, result.getSN(), result.getState());
        mSimpleDevAdapter.refreshIDRItem(result.getSN());
    }
}
