/*
 * Lists the feeder's voice records. On create it sends command 2308, and the reply fills both the
 * records list and rows of name and date-time shown through a SimpleAdapter. Both lists are built
 * in the same loop, so a tapped row's position indexes its record. When the intent's isAdd is
 * true, a tap returns that record in extra data with result code 1 and closes the screen.
 * Otherwise taps do nothing.
 */
package com.sydevia.devset;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.sydevia.data.FeedingRecordManagerData;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The voice records the feeder keeps ("OPRecordList", 2308). Started with "isAdd", a tapped
 * record is returned with result code 1 in extra "data".
 */
public class PetRecordManagerActivity extends BaseActivity {
    /**
     * Indexed by the tapped row's position, so it must hold records in the same order as the
     * adapter's rows.
     */
    private final List<FeedingRecordManagerData> records = new ArrayList<>();
    private boolean isAdd;

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list_screen);
        isAdd = getIntent().getBooleanExtra("isAdd", false);
        XTitleBar title = findViewById(R.id.list_title);
        title.setTitleText(getString(R.string.record_manager));
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        ListView listView = findViewById(R.id.list_view);
        listView.setEmptyView(findViewById(R.id.list_empty));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Without isAdd the list only displays.
                if (isAdd) {
                    // FeedingRecordManagerData is Serializable, which lets it travel as an intent
                    // extra.
                    setResult(1, new Intent().putExtra("data", records.get(position)));
                    finish();
                }
            }
        });
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2308, "OPRecordList", -1, 5000, null, -1, 0);
        getLoadingDlg().show();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingDlg().dismiss();
        // On error the message is shown and no adapter is set, so the empty view stays.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        // Only the reply to command 2308 (message 5131, with the command in arg3) builds the list.
        if (msg.what == 5131 && msgContent.arg3 == 2308) {
            List<Map<String, String>> rows = new ArrayList<>();
            try {
                JSONArray array = new JSONObject(G.ToString(msgContent.pData)).getJSONObject("OPRecordList").getJSONArray("Record");
                for (int i = 0; i < array.length(); i++) {
                    FeedingRecordManagerData data = new FeedingRecordManagerData();
                    // getString throws on a missing key before records.add. An incomplete entry
                    // therefore adds neither a record nor a row, and the two lists stay aligned.
                    // Entries after it are skipped.
                    data.RecordName = array.getJSONObject(i).getString("Name");
                    data.RecordDate = array.getJSONObject(i).getString("RecDate");
                    data.RecordTime = array.getJSONObject(i).getString("RecTime");
                    records.add(data);
                    Map<String, String> row = new HashMap<>();
                    row.put("a", data.RecordName);
                    // The detail is the date and the time joined by one space.
                    row.put("b", data.RecordDate + " " + data.RecordTime);
                    rows.add(row);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ((ListView) findViewById(R.id.list_view)).setAdapter(new SimpleAdapter(this, rows, R.layout.item_list_row,
                    new String[]{"a", "b"}, new int[]{R.id.item_title, R.id.item_detail}));
        }
        return 0;
    }

    @Override
    public void OnClicked(int id) {
    }
}
