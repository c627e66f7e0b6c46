// Stand-in for the vendor's network SDK (com.lib.FunSDK) and the cloud it reaches, in one
// process (README "Stand-ins"). It opens no connection; replies reach the registered
// IFunSDKResult on the main looper, as the real SDK's do.
package com.lib;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.basic.G;
import com.lib.cloud.Camera;
import com.lib.cloud.Cloud;
import com.lib.cloud.Devices;
import com.lib.cloud.Feeder;
import com.ui.base.APP;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class FunSDK {
    public static final int EE_USER_NOT_EXIST = -604100;
    public static final int EE_PASSWORD_NOT_VALID = -604101;
    public static final int EE_USER_EXISTS = -604102;
    public static final int EE_WECHAT_NOT_BOUND = -604034;
    public static final int EE_DVR_PASSWORD_NOT_VALID = -11301;
    public static final int EE_CMD_NOT_SUPPORTED = -11406;

    private static final Map<Integer, IFunSDKResult> sUsers = new HashMap<>();
    private static int sNextUser = 1;
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    private static String sLocalDb;
    private static String sLoginUser;
    private static String sPendingWechat;
    private static final Map<String, String> sLocalPwd = new HashMap<>();
    private static final Map<Integer, String> sPushLinks = new HashMap<>();

    public static synchronized int RegUser(IFunSDKResult result) {
        sUsers.put(sNextUser, result);
        return sNextUser++;
    }

    public static synchronized void UnRegUser(int hUser) {
        sUsers.remove(hUser);
    }

    /** The account that logged in last, or null. */
    public static String LoginUser() {
        return sLoginUser;
    }

    /** The text of a translation key: the app's string resource of that name, or the key. */
    public static String TS(String key) {
        Context c = APP.Context();
        // A name that starts with a digit is no resource name (getIdentifier would read it as an id).
        boolean isResourceName = !key.isEmpty() && !Character.isDigit(key.charAt(0));
        int id = c == null || !isResourceName ? 0 : c.getResources().getIdentifier(key, "string", c.getPackageName());
        return id == 0 ? key : c.getString(id);
    }

    /**
     * Empty in this stub: the server list and port are ignored and no network is set up.
     */
    public static void SysInitNet(String servers, int port) {
    }

    /**
     * Empty in this stub, so nothing is started.
     */
    public static void MyInitNetSDK() {
    }

    /**
     * Empty in this stub, so nothing is torn down.
     */
    public static void MyUnInitNetSDK() {
    }

    public static void SysInitLocal(String dbPath) {
        sLocalDb = dbPath;
    }

    public static void SysGetDevList(int hUser, String user, String pwd, int seq) {
        Cloud cloud = Cloud.get();
        try {
            if ("".equals(user) && "".equals(pwd) && sLocalDb != null) {
                reply(hUser, 5000, 0, 0, null, cloud.deviceList(cloud.localDevices()), seq);
                return;
            }
            JSONObject a = cloud.account(user);
            if (a == null) {
                reply(hUser, 5000, EE_USER_NOT_EXIST, 0, null, null, seq);
            } else if (!a.optString("pwd").equals(pwd)) {
                reply(hUser, 5000, EE_PASSWORD_NOT_VALID, 0, null, null, seq);
            } else {
                sLoginUser = user;
                reply(hUser, 5000, 0, 0, null, cloud.deviceList(a.optJSONArray("devices")), seq);
            }
        } catch (JSONException e) {
            reply(hUser, 5000, -1, 0, null, null, seq);
        }
    }

    /** Third-party login: type "wx" with a WeChat auth code. */
    public static void SysGetDevListEx(int hUser, String code, String type, int arg, int seq) {
        JSONObject a = Cloud.get().accountByWechat(code);
        if (a == null) {
            sPendingWechat = code;
            reply(hUser, 5000, EE_WECHAT_NOT_BOUND, 0, null, null, seq);
            return;
        }
        try {
            sLoginUser = a.optString("user");
            String str = "nick=" + a.optString("nick") + ";user=" + sLoginUser + ";pwd=" + a.optString("pwd");
            reply(hUser, 5000, 0, 0, str, Cloud.get().deviceList(a.optJSONArray("devices")), seq);
        } catch (JSONException e) {
            reply(hUser, 5000, -1, 0, null, null, seq);
        }
    }

    /**
     * Binds the pending third-party login: with an empty user to a new account, else to the
     * existing account user/pwd. Replies 8504.
     */
    public static void SysBindingAccount(int hUser, String user, String pwd, int seq) {
        Cloud cloud = Cloud.get();
        try {
            JSONObject a;
            if ("".equals(user)) {
                String name = "wx" + Math.abs(sPendingWechat.hashCode());
                a = cloud.addAccount(name, Long.toHexString(System.nanoTime()), name);
            } else {
                a = cloud.account(user);
                if (a == null || !a.optString("pwd").equals(pwd)) {
                    reply(hUser, 8504, a == null ? EE_USER_NOT_EXIST : EE_PASSWORD_NOT_VALID, 0, null, null, seq);
                    return;
                }
            }
            a.getJSONArray("wechat").put(sPendingWechat);
            reply(hUser, 8504, 0, 0, null, null, seq);
        } catch (JSONException | RuntimeException e) {
            reply(hUser, 8504, -1, 0, null, null, seq);
        }
    }

    /** Registers a new account; replies 5010. */
    public static void SysRegUser(int hUser, String user, String pwd, int seq) {
        try {
            if (Cloud.get().account(user) != null) {
                reply(hUser, 5010, EE_USER_EXISTS, 0, null, null, seq);
            } else {
                Cloud.get().addAccount(user, pwd, user);
                reply(hUser, 5010, 0, 0, null, null, seq);
            }
        } catch (JSONException e) {
            reply(hUser, 5010, -1, 0, null, null, seq);
        }
    }

    /** The device password the app keeps for a device (default: empty). */
    public static String DevGetLocalPwd(String sn) {
        String pwd = sLocalPwd.get(sn);
        return pwd == null ? "" : pwd;
    }

    public static void DevSetLocalPwd(String sn, String user, String pwd) {
        sLocalPwd.put(sn, pwd);
    }

    /** Whether the app's kept password opens the device (its "pwd" in the data file, default empty). */
    public static boolean DevPasswordOk(String sn) {
        JSONObject d = Cloud.get().device(sn);
        return d != null && d.optString("pwd").equals(DevGetLocalPwd(sn));
    }

    /** Alarm push: hUser receives (6000, str = {"sn","event"}) for the devices of user. */
    public static synchronized void MpsLinkUser(int hUser, String user) {
        sPushLinks.put(hUser, user);
    }

    public static synchronized void MpsUnLinkUser(int hUser) {
        sPushLinks.remove(hUser);
    }

    /** A device raises an alarm; only a direct call, such as a test's, does this. */
    public static synchronized void DevRaiseAlarm(String sn, String event) {
        for (Map.Entry<Integer, String> link : sPushLinks.entrySet()) {
            JSONObject a = Cloud.get().account(link.getValue());
            if (a != null && a.optJSONArray("devices").toString().contains("\"" + sn + "\"")) {
                try {
                    reply(link.getKey(), 6000, 0, 0, new JSONObject().put("sn", sn).put("event", event).toString(), null, 0);
                } catch (JSONException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * Empty in this stub: no reply is posted, and user, pwd and seq are ignored.
     */
    public static void XMVideoLogin(int hUser, String user, String pwd, int seq) {
    }

    /** The account's phone and mail; replies 5049 with {"data":{"phone","mail"}}. */
    public static void SysGetUerInfo(int hUser, String user, String pwd, int seq) {
        JSONObject a = Cloud.get().account(user);
        if (a == null || !a.optString("pwd").equals(pwd)) {
            reply(hUser, 5049, a == null ? EE_USER_NOT_EXIST : EE_PASSWORD_NOT_VALID, 0, null, null, seq);
            return;
        }
        try {
            JSONObject data = new JSONObject().put("phone", a.optString("phone")).put("mail", a.optString("mail"));
            reply(hUser, 5049, 0, 0, new JSONObject().put("data", data).toString(), null, seq);
        } catch (JSONException e) {
            reply(hUser, 5049, -1, 0, null, null, seq);
        }
    }

    /**
     * Only the remembered account is cleared here; hUser and seq are ignored and this stub posts
     * no reply.
     */
    public static void SysLogout(int hUser, int seq) {
        sLoginUser = null;
    }

    /**
     * Empty in this stub; no reply is posted.
     */
    public static void XMVideoLogout(int hUser, int seq) {
    }

    /** Replies 5009: arg1 1 online, 0 offline or an error, str the serial, data Devices.state. */
    public static void SysGetDevState(int hUser, String sn, int seq) {
        JSONObject d = Cloud.get().device(sn);
        int online = d == null ? Devices.EE_DEV_NOT_EXIST : d.optBoolean("online", true) ? 1 : 0;
        reply(hUser, 5009, online, 0, sn, d == null ? null : Devices.state(d), seq);
    }

    /** Takes the device off the account (user "": off the local list); replies 5005 with the serial. */
    public static void SysDeleteDev(int hUser, String sn, String user, String pwd, int seq) {
        reply(hUser, 5005, Devices.remove(user, pwd, sn), 0, sn, null, seq);
    }

    public static String EncDevInfo(String devId, String user, String pwd, int devType) {
        return Devices.encode(devId, user, pwd, devType);
    }

    public static void DevSetSystemTime(int hUser, String sn, String time, int seq) {
        // hUser and seq are ignored here, and this stub posts no reply of its own.
        Devices.setTime(sn, time);
    }

    /** A device command by id; replies 5131 with arg3 = cmdId, str = jsonName and the reply JSON. */
    public static void DevCmdGeneral(int hUser, String devId, int cmdId, String jsonName, int arg4, int timeoutMs,
                                     byte[] data, int arg7, int seq) {
        // arg4, timeoutMs and arg7 are ignored in this stub, so no timeout is applied.
        String request = data == null ? null : G.ToString(data);
        try {
            String out;
            switch (cmdId) {
                case 1042:
                case 1360:
                case 1020:
                    Camera.command(hUser, devId, jsonName, seq);
                    return;
                case Feeder.BOOK_SET:
                case Feeder.BOOK_GET:
                case Feeder.MANUAL:
                case Feeder.HISTORY:
                case Feeder.RECORDS:
                    out = Feeder.command(devId, cmdId, request);
                    break;
                default:
                    throw new Feeder.DevError(EE_CMD_NOT_SUPPORTED);
            }
            reply(hUser, 5131, 0, cmdId, jsonName, out, seq);
        } catch (Feeder.DevError e) {
            reply(hUser, 5131, e.code, cmdId, jsonName, null, seq);
        }
    }

    // The device side (live view): stand-in logic in com.lib.cloud.Camera.
    public static void DevGetConfigByJson(int hUser, String sn, String name, int size, int channel, int timeout, int seq) {
        // size, channel and timeout are ignored in this stub.
        Camera.getConfig(hUser, sn, name, seq);
    }

    public static void DevSetConfigByJson(int hUser, String sn, String name, String json, int channel, int timeout, int seq) {
        Camera.setConfig(hUser, sn, name, json, seq);
    }

    public static int GetDevAbility(String sn, String path) {
        return Camera.ability(sn, path);
    }

    /**
     * The channel is ignored in this stub; the result depends only on the serial.
     */
    public static int GetDSSAbility(String sn, int channel) {
        return Camera.streamAbility(sn);
    }

    /**
     * The info bytes are ignored in this stub and are never written.
     */
    public static int DevIsSearched(String sn, byte[] info) {
        return Camera.searched(sn);
    }

    public static void DevLogout(int hUser, String sn, int seq) {
        // hUser and seq are ignored in this stub.
        Camera.sleep(sn);
    }

    public static void DevWakeUp(int hUser, String sn, int seq) {
        Camera.wakeUp(hUser, sn, seq);
    }

    public static int MediaRealPlay(int hUser, String sn, int channel, int stream, int seq) {
        return Camera.play(hUser, sn, stream, seq);
    }

    public static void MediaStop(int handle) {
        Camera.stop(handle);
    }

    public static void MediaPause(int handle, boolean pause) {
        Camera.pause(handle, pause);
    }

    public static void MediaSetSound(int handle, boolean on) {
        Camera.setSound(handle, on);
    }

    public static int MediaSnapImage(int handle, String path) {
        return Camera.snap(handle, path);
    }

    public static int MediaStartRecord(int handle, String path) {
        return Camera.startRecord(handle, path);
    }

    public static int MediaStopRecord(int handle) {
        return Camera.stopRecord(handle);
    }

    public static int DevStarTalk(int hUser, String sn, int seq) {
        return Camera.startTalk(hUser, sn, seq);
    }

    public static void DevSendTalkData(int handle, boolean upload) {
        Camera.talkUpload(handle, upload);
    }

    public static void DevStopTalk(int handle) {
        Camera.stop(handle);
    }

    /** Posts one reply to the registered receiver of hUser on the main looper. */
    public static void reply(int hUser, int what, int arg1, int arg3, String str, String data, int seq) {
        MsgContent ex = new MsgContent();
        ex.str = str;
        ex.pData = data == null ? null : data.getBytes(StandardCharsets.UTF_8);
        ex.arg3 = arg3;
        ex.seq = seq;
        reply(hUser, what, arg1, ex, null);
    }

    public static void reply(final int hUser, int what, int arg1, final MsgContent ex, Object obj) {
        final Message msg = Message.obtain();
        msg.what = what;
        msg.arg1 = arg1;
        msg.obj = obj;
        sMain.post(new Runnable() {
            @Override
            public void run() {
                IFunSDKResult r;
                synchronized (FunSDK.class) {
                    r = sUsers.get(hUser);
                }
                if (r != null) {
                    r.OnFunSDKResult(msg, ex);
                }
            }
        });
    }
}
