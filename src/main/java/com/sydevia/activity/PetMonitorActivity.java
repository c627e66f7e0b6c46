/*
 * Hosts a pet feeder screen with two tabs, one for feeding schedules and one for feeding
 * statistics, plus a button that opens live video. On start it asks the device for the feed book
 * (command 2302). When that result arrives in OnFunSDKResult, the schedule is parsed, sorted by
 * time and passed to the feeding fragment, and then the feed history (2306) is requested and
 * totalled for the other fragment. Schedule edits come back through onActivityResult. Fragments
 * send device commands through sendData. EventBus strings show a confirm-to-dismiss message box.
 */
package com.sydevia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.mobile.main.DataCenter;
import com.mobile.main.MyApplication;
import com.ui.controls.ButtonCheck;
import com.xm.csee.R;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.fragment.PetFeedingMonitorFragment;
import com.sydevia.fragment.PetMonitorFragment;
import com.sydevia.manager.PwdErrorManager;
import com.sydevia.xinterface.OPFeedBookListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 智慧宠物主页面，管理宠物喂食和宠物监控
 */


public class PetMonitorActivity extends BaseActivity implements ButtonCheck.OnButtonClickListener,
        OPFeedBookListener, PwdErrorManager.OnRepeatSendMsgListener {
    /**
     * Only used in initView to add both fragments in one transaction; both stay attached
     * afterwards, and tabs switch by changing the visibility of their containers.
     */
    private FragmentManager manager;
    private FragmentTransaction transaction;
    private PetFeedingMonitorFragment feedingMonitorFragment;
    private PetMonitorFragment petMonitorFragment;
    //宠物喂食按钮
    private ButtonCheck mPetFeedingBtn;
    //宠物按钮
    private ButtonCheck mPetBtn;
    //视频监控按钮
    private ButtonCheck mPetVideoBtn;
    /**
     * Result code that onActivityResult checks before it reads a new schedule entry from the
     * returned intent.
     */
    public static final int ACTIVITY_RESULT_AUTO = 1;
    /**
     * Device ids, types and handles from the launching intent, passed unchanged to MonitorActivity
     * when the video button is pressed.
     */
    private String[] mDevIds;
    private int[] mDevTypes;
    private int[] mReviewHandle;

    /**
     * Schedule entries shown in the feeding tab. It is cleared and rebuilt on each 2302 reply,
     * extended by onActivityResult, and kept sorted by sortByFeedingTime before each setList call.
     */
    private List<FeedingAutoBean> list = new ArrayList<>();

    /**
     * Reads the intent extras before initView so the video button has them. It registers with
     * EventBus before the first request, so sendToast can receive messages while the feed book is
     * loading.
     */
    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_pet_monitor);
        mDevIds = getIntent().getStringArrayExtra("devIds");
        mDevTypes = getIntent().getIntArrayExtra("devTypes");
        mReviewHandle = getIntent().getIntArrayExtra("reviewHandles");
        MyApplication.isPetMonistor = true;
        EventBus.getDefault().register(this);
        initView();
        initData();
    }

    /**
     * The loading dialog stays up until OnFunSDKResult dismisses it. That handler dismisses it on
     * every result, success or error.
     */
    private void initData() {
        getLoadingDlg().show();
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2302, "OPFeedBook", -1, 5000, null, -1, 0);
    }
    /**
     * The feeding tab starts checked, which matches isPetMonistor being set to true in MyOnCreate.
     */
    private void initView() {
        mPetFeedingBtn = findViewById(R.id.pet_monitor_feeding);
        mPetFeedingBtn.Checked(true);
        mPetBtn = findViewById(R.id.pet_monitor);
        mPetVideoBtn = findViewById(R.id.pet_monitor_video);
        mPetFeedingBtn.setOnButtonClick(this);
        mPetBtn.setOnButtonClick(this);
        mPetVideoBtn.setOnButtonClick(this);
        feedingMonitorFragment = new PetFeedingMonitorFragment();
        petMonitorFragment = new PetMonitorFragment();
        manager = getSupportFragmentManager();
        transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_monitor_feeding, feedingMonitorFragment);
        transaction.add(R.id.fragment_monitor_pet, petMonitorFragment);
        transaction.commit();
        toastRl = findViewById(R.id.toastMsg);
        toastRl.setClickable(true);
        toastMsg = findViewById(R.id.toastText);
        toastConfirm = findViewById(R.id.toastConfirm);
        toastConfirm.setOnClickListener(this);
    }

    /**
     * 收到提示弹窗提示内容
     */
    @Subscribe
    public void sendToast(String s) {
        // Each new message replaces the previous text; the box stays visible until the confirm
        // button hides it.
        toastMsg.setText(s);
        toastRl.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag follows the visible tab. After returning from MonitorActivity, which set it to
        // false, it goes back to true only if the feeding container is still visible.
        MyApplication.isPetMonistor = findViewById(R.id.fragment_monitor_feeding).getVisibility() == View.VISIBLE;
    }

    @Override
    protected void onDestroy() {
        // Undoes the register call in MyOnCreate so EventBus holds no reference to a destroyed
        // activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 提示框确认按钮
     */
    public void OnClicked(int Id) {
        // Only the confirm button is handled here; the tab buttons go through onButtonClick
        // instead.
        if (Id == R.id.toastConfirm) {
            toastRl.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code leaves the list and the fragment unchanged.
        if (resultCode == ACTIVITY_RESULT_AUTO) {
            MyApplication.isPetMonistor = true;
            FeedingAutoBean bean = (FeedingAutoBean) data.getSerializableExtra("data");
            // Drops the rows deleted in the feeding tab (DataCenter holds the tab's own list).
            list.retainAll(DataCenter.Instance().getList());
            list.add(bean);
            if (list.size() > 0) {
                sortByFeedingTime(list);
            }
            // The same list instance is passed each time, so the fragment receives the merged and
            // sorted entries.
            feedingMonitorFragment.setList(list);
        }
    }

    private TextView toastMsg;
    private TextView toastConfirm;
    private RelativeLayout toastRl;

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        // Dismissed before the result is checked, so an error reply also closes the dialog.
        getLoadingDlg().dismiss();
        if (msg.arg1 < 0) {
            // If a manual-feeding query (2304) fails, the feeding fragment gets 0 not fed and 0
            // fed instead of keeping older numbers.
            if (ex.arg3 == 2304) {
                feedingMonitorFragment.sendManualNum(0, 0);
            }
            Log.d("apple", "PetMonitorActivity--" + msg.what + "msg.what--" + msg.arg1 + "--msg.arg1--" +
                    ex.str + "--ex.str");
            // A failed general command (5131) is only logged; any other failed message goes to
            // ErrorManager.
            if (msg.what != 5131)
                ErrorManager.Instance().ShowError(msg.what, msg.arg1, ex.str, true, this);
        } else {
            switch (msg.what) {
                case 5131://返回数据
                    if (ex.arg3 == 2302) {//手动喂食 自动喂食 设置信息
                        try {
                            // Each FeedBook entry must have Time, Servings, Enable, RecDate and
                            // RecTime. A missing key throws JSONException, which skips the sort
                            // and setList after the list has been cleared.
                            JSONObject jsonObject = new JSONObject(G.ToString(ex.pData)).getJSONObject("OPFeedBook");
                            JSONArray FeedBook = jsonObject.getJSONArray("FeedBook");
                            list.clear();
                            for (int i = 0; i < FeedBook.length(); i++) {
                                FeedingAutoBean bean = new FeedingAutoBean();
                                bean.autoFeedingTime = FeedBook.getJSONObject(i).getString("Time");
                                bean.autoFeedingNum = FeedBook.getJSONObject(i).getInt("Servings");
                                bean.autoFeedingOpen = FeedBook.getJSONObject(i).getInt("Enable");
                                bean.RecDate = FeedBook.getJSONObject(i).getString("RecDate");
                                bean.RecTime = FeedBook.getJSONObject(i).getString("RecTime");
                                list.add(bean);
                            }
                            if (list.size() > 0) {
                                sortByFeedingTime(list);
                            }
                            feedingMonitorFragment.setList(list);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Sent after the try block, so the history request goes out even if the
                        // feed book could not be parsed.
                        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2306, "OPFeedHistory", -1, 5000, null, -1, 0);
                    } else if (ex.arg3 == 2304) {//手动喂食信息
                        try {
                            // optJSONObject returns null when the key is absent, and the next line
                            // would then throw on the getInt call.
                            JSONObject jsonObject = new JSONObject(G.ToString(ex.pData)).optJSONObject("OPFeedManual");
                            feedingMonitorFragment.sendManualNum(jsonObject.getInt("NotFeeding"), jsonObject.getInt("Feeded"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else if (ex.arg3 == 2306) {//喂食历史
                        // Counts are per entry and amounts are summed Servings. For example,
                        // entries (Type 1, 2), (Type 1, 3) and (Type 0, 1) give autoNum 2,
                        // realAutoNum 5, manualNum 1 and realManualNum 1.
                        int autoNum = 0;
                        int realAutoNum = 0;
                        int manualNum = 0;
                        int realManualNum = 0;
                        try {
                            JSONObject jsonObject = new JSONObject(G.ToString(ex.pData)).getJSONObject("OPFeedHistory");
                            JSONArray FeedHistory = jsonObject.getJSONArray("FeedHistory");
                            for (int i = 0; i < FeedHistory.length(); i++) {
                                int servings = FeedHistory.getJSONObject(i).getInt("Servings");
                                int type = FeedHistory.getJSONObject(i).getInt("Type");
                                //1自动，其余手动
                                if (type == 1) {
                                    realAutoNum += servings;
                                    autoNum++;
                                } else {
                                    realManualNum += servings;
                                    manualNum++;
                                }
                            }
                            // Reached only if every entry parsed; otherwise the statistics
                            // fragment keeps its previous numbers.
                            petMonitorFragment.setNum(autoNum, realAutoNum, manualNum, realManualNum);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
            }

        }
        return 0;
    }

    @Override
    public boolean onButtonClick(ButtonCheck button, boolean isChecked) {
        // Each tab branch acts only when isChecked is false; it then checks its own button,
        // unchecks the other and swaps the container visibility.
        switch (button.getId()) {
            case R.id.pet_monitor_feeding:
                if (!isChecked) {
                    mPetBtn.Checked(false);
                    mPetFeedingBtn.Checked(true);
                    findViewById(R.id.fragment_monitor_feeding).setVisibility(View.VISIBLE);
                    findViewById(R.id.fragment_monitor_pet).setVisibility(View.GONE);
                    MyApplication.isPetMonistor = true;
                }
                break;
            case R.id.pet_monitor:
                if (!isChecked) {
                    mPetBtn.Checked(true);
                    mPetFeedingBtn.Checked(false);
                    findViewById(R.id.fragment_monitor_feeding).setVisibility(View.GONE);
                    findViewById(R.id.fragment_monitor_pet).setVisibility(View.VISIBLE);
                    MyApplication.isPetMonistor = false;
                }
                break;
            case R.id.pet_monitor_video:
                // The video button opens a separate activity and leaves the tab state as it is,
                // but clears the flag while that activity is in front.
                Intent intent = new Intent(this, MonitorActivity.class);
                intent.putExtra("devIds", mDevIds);
                intent.putExtra("devTypes", mDevTypes);
                intent.putExtra("reviewHandles", mReviewHandle);
                startActivity(intent);
                MyApplication.isPetMonistor = false;

                break;
            default:
                break;
        }
        // Returns false in every case, whichever button was pressed.
        return false;
    }

    Date feedingDateKey;
    Date feedingDatei;
    Date feedingDatej;
    /**
     * Schedule times are compared as HH:mm:ss. With no date part they parse to the same day, so
     * "07:30:00" sorts before "08:00:00".
     */
    SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss");
    String dataj;
    String datai;
    String dataKey;

    private void quickSort(List<FeedingAutoBean> listData, int i, int j) {
        //如果区间为空返回
        if (i > j)
            return;
        FeedingAutoBean key = listData.get(j);//分解点,选取最后一个记录
        dataKey = key.autoFeedingTime;
        try {
            feedingDateKey = formatter.parse(dataKey);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        int runner = i;
        int index = j;
        boolean key_left = true;
        while (runner < index) {
            FeedingAutoBean indexBean = listData.get(index);
            FeedingAutoBean runnerBean = listData.get(runner);
            dataj = indexBean.autoFeedingTime;
            datai = runnerBean.autoFeedingTime;
            try {
                feedingDatej = formatter.parse(dataj);
                feedingDatei = formatter.parse(datai);
            } catch (ParseException e) {
                e.printStackTrace();
                break;
            }
            // Steps runner right past an entry not later than the pivot. On a later one, it swaps
            // it to index and switches to scanning from the right. Each step is one pass of the
            // outer loop, so the entry compared is the one just parsed.
            if (key_left) {//从左往右
                if ((runner < index) && (feedingDatei.getTime() <= feedingDateKey.getTime()))
                    runner++;
                else if (runner < index) {
                    bean = listData.get(runner);
                    listData.set(runner, listData.get(index));
                    listData.set(index, bean);
                    index--;
                    key_left = false;
                }
                continue;
            }
            // Steps index left past an entry not earlier than the pivot. On an earlier one, it
            // swaps it to runner and switches back to the left-to-right scan.
            if (!key_left) {//从右往左
                if ((runner < index) && (feedingDatej.getTime() >= feedingDateKey.getTime()))
                    index--;
                else if (runner < index) {
                    bean = listData.get(runner);
                    listData.set(runner, listData.get(index));
                    listData.set(index, bean);
                    runner++;
                    key_left = true;
                }
            }
        }
        quickSort(listData, i, runner - 1);
        quickSort(listData, runner + 1, j);
    }



    String timej;String timej1;
    Date datej;Date datej1;
    /**
     * Shared holder for the swap in sortByFeedingTime and quickSort; its initial instance is
     * replaced on the first swap.
     */
    FeedingAutoBean bean = new FeedingAutoBean();
    /**
     * Bubble sort into ascending time order. Neighbours are swapped only when the later one is
     * strictly earlier, so entries with equal times keep their order. For example, 08:00:00,
     * 07:30:00, 12:00:00 becomes 07:30:00, 08:00:00, 12:00:00 after the first pass.
     */
    private void sortByFeedingTime(List<FeedingAutoBean> list){
        for (int i = 0; i < list.size(); i++) {//外循环是循环的次数
            for (int j = 0; j < list.size() - i; j++) {//内循环是 外循环一次比较的次数
                // Stops the pass at the last pair, because j + 1 would run past the end when i is
                // 0.
                if (j + 1 >= list.size()) {
                    break;
                }
                timej = list.get(j).autoFeedingTime;
                timej1 = list.get(j + 1).autoFeedingTime;
                try {
                    datej = formatter.parse(timej);
                    datej1 = formatter.parse(timej1);
                } catch (ParseException e) {
                    e.printStackTrace();
                    // A time that cannot be parsed ends only the current pass; the next outer
                    // iteration starts a new pass from index 0.
                    break;
                }
                if (datej1.getTime()<datej.getTime()){
                    bean = list.get(j);
                    list.set(j,list.get(j + 1));
                    list.set(j+1,bean);

                }
            }
        }
    }


    /**
     * Lets a fragment send its JSON as the command body under the given message id and JSON name;
     * the reply arrives in OnFunSDKResult, which closes the dialog opened here.
     */
    @Override
    public void sendData(JSONObject objectData, int msgID, String jsonName) {
        getLoadingDlg().show();
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), msgID, jsonName, -1, 50000, objectData.toString().getBytes(), -1, 0);
    }

    /**
     * Ignores sendMsgId and always reloads the feed book, which in turn triggers the history
     * request again.
     */
    @Override
    public void onSendMsg(int sendMsgId) {
        initData();
    }
}
