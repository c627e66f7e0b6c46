/*
 * Process-wide singleton holding the login details, the device list from the login reply and which
 * device and channel is in use. Screens read and write its public fields directly. UpdateData
 * rebuilds the list from JSON, and GetDBDeviceInfo looks records up in that list by serial.
 */
package com.mobile.main;

import com.basic.G;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.data.FeedingAutoBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** What the screens share: the login, the device list and the device in use. */
public class DataCenter {
    private static DataCenter sInstance;

    public int mLoginSType;
    public String strOptDevID;
    public int nOptChannel;
    public int mDevType;
    public String mTurnToAddDevSN;
    private String mUser;
    private String mPassword;
    private List<SDBDeviceInfo> mDevList = new ArrayList<>();
    private SDBDeviceInfo mCurrentDevice;
    private List<FeedingAutoBean> mFeedingList;

    public static synchronized DataCenter Instance() {
        if (sInstance == null) {
            sInstance = new DataCenter();
        }
        return sInstance;
    }

    public void setLoginSType(int type) {
        mLoginSType = type;
    }

    public int getLoginSType() {
        return mLoginSType;
    }

    public void setCurrentLoginUser(String user) {
        mUser = user;
    }

    public String getCurrentLoginUser() {
        return mUser;
    }

    public void setCurrentUserPassword(String password) {
        mPassword = password;
    }

    public String getCurrentUserPassword() {
        return mPassword;
    }

    /** Reads the device list of a login reply: [{"sn","name","type"}]. */
    public void UpdateData(byte[] pData) {
        // A new list replaces the old one instead of being filled in place, so anyone still
        // holding the old list keeps seeing it until handed the new one.
        List<SDBDeviceInfo> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(G.ToString(pData));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                SDBDeviceInfo info = new SDBDeviceInfo();
                copy(o.getString("sn"), info.st_0_Devmac);
                copy(o.optString("name"), info.st_1_Devname);
                info.st_7_nType = o.optInt("type");
                list.add(info);
            }
        } catch (JSONException e) {
            list.clear();
        }
        mDevList = list;
    }

    /**
     * Copies at most to.length - 1 bytes, so the last byte is never written and a longer value is
     * cut off. For example, a 40-byte name in a 32-byte field keeps 31 bytes.
     */
    private static void copy(String s, byte[] to) {
        byte[] b = s.getBytes(StandardCharsets.UTF_8);
        System.arraycopy(b, 0, to, 0, Math.min(b.length, to.length - 1));
    }

    public List<SDBDeviceInfo> GetDevList() {
        return mDevList;
    }

    public void setDevList(List<SDBDeviceInfo> list) {
        mDevList = list;
    }

    public SDBDeviceInfo GetDBDeviceInfo(String sn) {
        for (SDBDeviceInfo info : mDevList) {
            // Linear search by serial; returns the first match, or null when none matches.
            if (info.getSN().equals(sn)) {
                return info;
            }
        }
        return null;
    }

    /** Like GetDBDeviceInfo, but never null: an empty record (type 0) for a device not in the list. */
    public SDBDeviceInfo GetDBDeviceInfo2(String sn) {
        SDBDeviceInfo info = sn == null ? null : GetDBDeviceInfo(sn);
        return info != null ? info : new SDBDeviceInfo();
    }

    public void setCurrentSDBDeviceInfo(SDBDeviceInfo info) {
        mCurrentDevice = info;
    }

    /** The schedule the add-feeding screen checks a new time against. */
    public List<FeedingAutoBean> getList() {
        return mFeedingList;
    }

    public void setList(List<FeedingAutoBean> list) {
        mFeedingList = list;
    }
}
