/*
 * Shows the current device's feeding history. On create it sends command 2306 with a 5000 ms
 * timeout and shows the loading dialog. OnFunSDKResult then parses the reply into two-string rows
 * bound to a SimpleAdapter. Each row's title joins the feed type and the servings text, and its
 * detail is the entry's Date.
 */
package com.sydevia.devset;

import android.os.Bundle;
import android.os.Message;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.basic.G;
import com.lib.FunSDK;
import com.lib.MsgContent;
import com.mobile.base.BaseActivity;
import com.mobile.base.ErrorManager;
import com.ui.controls.XTitleBar;
import com.xm.csee.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The current device's feeding history ("OPFeedHistory", 2306): Type 1 automatic, else manual. */
public class FeedingRecordActivity extends BaseActivity {

    @Override
    public void MyOnCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_list_screen);
        XTitleBar title = findViewById(R.id.list_title);
        title.setTitleText(getString(R.string.feeding_record));
        title.setLeftClick(new XTitleBar.OnLeftClickListener() {
            @Override
            public void onLeftclick() {
                finish();
            }
        });
        ((ListView) findViewById(R.id.list_view)).setEmptyView(findViewById(R.id.list_empty));
        // The reply arrives later in OnFunSDKResult, which dismisses the loading dialog on every
        // result, error or not.
        FunSDK.DevCmdGeneral(GetId(), GetCurDevId(), 2306, "OPFeedHistory", -1, 5000, null, -1, 0);
        getLoadingDlg().show();
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent msgContent) {
        getLoadingDlg().dismiss();
        // A negative arg1 is an error. It is shown and no adapter is set, so the empty view stays
        // visible.
        if (msg.arg1 < 0) {
            ErrorManager.Instance().ShowError(msg.what, msg.arg1, msgContent.str, true);
            return 0;
        }
        // Only the reply to command 2306 (message 5131, with the command in arg3) fills the list;
        // other results are ignored.
        if (msg.what == 5131 && msgContent.arg3 == 2306) {
            List<Map<String, String>> rows = new ArrayList<>();
            try {
                // Bad JSON or a missing key throws and ends the loop, and the rows parsed so far
                // are still shown. Example: with three entries where the second lacks Servings,
                // the list shows one row.
                JSONArray array = new JSONObject(G.ToString(msgContent.pData)).getJSONObject("OPFeedHistory").getJSONArray("FeedHistory");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject o = array.getJSONObject(i);
                    Map<String, String> row = new HashMap<>();
                    row.put("a", getString(o.getInt("Type") == 1 ? R.string.feeding_auto : R.string.feeding_manual)
                            + "  " + getString(R.string.feeding_servings, o.getInt("Servings")));
                    // optString gives an empty detail instead of throwing when Date is absent.
                    row.put("b", o.optString("Date"));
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
