// Stand-in for the cameras behind the vendor SDK (README "Stand-ins"): configs by name, general
// commands, live streams, talk, snapshots and records, a doorbell's sleep and wake-up. A device
// is its object in the data file (Cloud.device); no real video. Its keys here: online, pwd, type,
// lan (found on the LAN), streams (stream kinds, one bit each), resolution ("WxH"), talk (false:
// no talk), for a doorbell (type 21) wakeMs and storage; configs: each config or command reply by name.
package com.lib.cloud;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.MsgContent;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Camera {
    public static final int ERR_OFFLINE = -11307;
    public static final int ERR_NOT_SUPPORTED = FunSDK.EE_CMD_NOT_SUPPORTED;
    private static final Map<Integer, Session> sSessions = new HashMap<>();
    private static int sNextHandle = 1;
    private static final Handler sMain = new Handler(Looper.getMainLooper());
    /** What the devices were asked, in order: "get:", "set:" or "cmd:" and the name. */
    public static final List<String> LOG = new ArrayList<>();

    /** A live stream or a talk link. */
    public static class Session {
        public final String sn;
        public final int stream;
        public boolean paused;
        public boolean sound;
        public boolean upload;
        public String recordPath;

        Session(String sn, int stream) {
            this.sn = sn;
            this.stream = stream;
        }
    }

    /** Forgets the open streams and talk links and the log (tests call it with Cloud.reset). */
    public static synchronized void reset() {
        sSessions.clear();
        LOG.clear();
    }

    public static Session session(int handle) {
        return sSessions.get(handle);
    }

    /** The device's open live stream (stream >= 0) or talk link (stream -1), or null. */
    public static synchronized Session sessionOf(String sn, boolean talk) {
        for (Session s : sSessions.values()) {
            if (s.sn.equals(sn) && (s.stream < 0) == talk) {
                return s;
            }
        }
        return null;
    }

    /** 0 when the device answers the app: known, online, awake (a doorbell) and with the kept password. */
    private static int check(String sn) {
        JSONObject d = Cloud.get().device(sn);
        if (d == null || !d.optBoolean("online", true) || (d.optInt("type") == 21 && !d.optBoolean("awake"))) {
            return ERR_OFFLINE;
        }
        return FunSDK.DevPasswordOk(sn) ? 0 : FunSDK.EE_DVR_PASSWORD_NOT_VALID;
    }

    private static JSONObject configs(String sn) {
        JSONObject d = Cloud.get().device(sn);
        JSONObject c = d.optJSONObject("configs");
        if (c == null) {
            c = new JSONObject();
            put(d, "configs", c);
        }
        return c;
    }

    private static void put(JSONObject o, String key, Object value) {
        try {
            o.put(key, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(key, e);
        }
    }

    private static void answer(int hUser, int what, String sn, String name, int seq) {
        int err = check(sn);
        Object cfg = err == 0 ? configs(sn).opt(name) : null;
        if (err == 0 && cfg == null) {
            err = ERR_NOT_SUPPORTED;
        }
        String data = null;
        if (err == 0) {
            JSONObject o = new JSONObject();
            put(o, "Name", name);
            put(o, "Ret", 100);
            put(o, "SessionID", "0x01");
            put(o, name, cfg);
            data = o.toString();
        }
        FunSDK.reply(hUser, what, err, 0, name, data, seq);
    }

    /** DevGetConfigByJson: the config stored under name, 5128. */
    public static void getConfig(int hUser, String sn, String name, int seq) {
        LOG.add("get:" + name);
        answer(hUser, 5128, sn, name, seq);
    }

    /** DevSetConfigByJson: stores the object under the json's "Name" as name, 5129. */
    public static void setConfig(int hUser, String sn, String name, String json, int seq) {
        LOG.add("set:" + name);
        int err = check(sn);
        if (err == 0) {
            try {
                JSONObject o = new JSONObject(json);
                configs(sn).put(name, o.get(o.getString("Name")));
            } catch (JSONException e) {
                err = -1;
            }
        }
        FunSDK.reply(hUser, 5129, err, 0, name, null, seq);
    }

    /** DevCmdGeneral for the commands that read a device record by name (1042, 1360, 1020): 5131. */
    public static void command(int hUser, String sn, String cmdName, int seq) {
        LOG.add("cmd:" + cmdName);
        answer(hUser, 5131, sn, cmdName, seq);
    }

    /** "Group/Key" of the device's SystemFunction: 1 when set. */
    public static int ability(String sn, String path) {
        JSONObject d = Cloud.get().device(sn);
        JSONObject f = d == null ? null : configs(sn).optJSONObject("SystemFunction");
        String[] p = path.split("/");
        return f != null && f.optJSONObject(p[0]) != null && f.optJSONObject(p[0]).optBoolean(p[1]) ? 1 : 0;
    }

    /** The stream kinds the device offers, one bit each (smooth, sd, hd, fhd, ...). */
    public static int streamAbility(String sn) {
        JSONObject d = Cloud.get().device(sn);
        return d == null ? 0 : d.optInt("streams");
    }

    public static int searched(String sn) {
        JSONObject d = Cloud.get().device(sn);
        return d != null && d.optBoolean("lan") ? 1 : 0;
    }

    /** Wakes a doorbell (others are always awake): DEV_WAKE_UP after its "wakeMs", arg3 = storage status. */
    public static void wakeUp(final int hUser, final String sn, final int seq) {
        final JSONObject d = Cloud.get().device(sn);
        if (d == null) {
            FunSDK.reply(hUser, EUIMSG.DEV_WAKE_UP, ERR_OFFLINE, 0, sn, null, seq);
            return;
        }
        sMain.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (d.optBoolean("online", true)) {
                    put(d, "awake", true);
                }
                FunSDK.reply(hUser, EUIMSG.DEV_WAKE_UP, check(sn), d.optInt("storage", 1), sn, null, seq);
            }
        }, d.optInt("type") == 21 && !d.optBoolean("awake") ? d.optInt("wakeMs", 1000) : 0);
    }

    public static void sleep(String sn) {
        JSONObject d = Cloud.get().device(sn);
        if (d != null && d.optInt("type") == 21) {
            put(d, "awake", false);
        }
    }

    /** Starts a live stream: PLAY_START, then PLAY_BUFFER_END and PLAY_INFO; returns its handle. */
    public static synchronized int play(int hUser, String sn, int stream, int seq) {
        int handle = sNextHandle++;
        int err = check(sn);
        MsgContent ex = new MsgContent();
        ex.sender = handle;
        ex.seq = seq;
        FunSDK.reply(hUser, EUIMSG.PLAY_START, err, ex, null);
        if (err == 0) {
            sSessions.put(handle, new Session(sn, stream));
            String[] size = Cloud.get().device(sn).optString("resolution", "1920x1080").split("x");
            int div = stream == 0 ? 1 : 3;
            info(hUser, EUIMSG.PLAY_BUFFER_END, handle, Integer.parseInt(size[0]) / div + "x" + Integer.parseInt(size[1]) / div);
            info(hUser, EUIMSG.PLAY_INFO, handle, "fps=15;bitrate=" + (stream == 0 ? 262144 : 65536));
        }
        return handle;
    }

    private static void info(int hUser, int what, int handle, String str) {
        MsgContent ex = new MsgContent();
        ex.sender = handle;
        ex.str = str;
        FunSDK.reply(hUser, what, 0, ex, null);
    }

    public static synchronized void stop(int handle) {
        Session s = sSessions.remove(handle);
        if (s != null && s.recordPath != null) {
            stopRecord(s);
        }
    }

    /** Writes the stream's current frame (a plain picture in the device's colour) as a JPEG. */
    public static int snap(int handle, String path) {
        Session s = session(handle);
        if (s == null || s.paused) {
            return -1;
        }
        return write(path, frame(s), null) ? 0 : -1;
    }

    public static int startRecord(int handle, String path) {
        Session s = session(handle);
        if (s == null || s.recordPath != null) {
            return -1;
        }
        s.recordPath = path;
        return 0;
    }

    public static int stopRecord(int handle) {
        Session s = session(handle);
        return s == null || s.recordPath == null ? -1 : stopRecord(s);
    }

    private static int stopRecord(Session s) {
        String path = s.recordPath;
        s.recordPath = null;
        return write(path, frame(s), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'i', 's', 'o', 'm'}) ? 0 : -1;
    }

    private static Bitmap frame(Session s) {
        Bitmap b = Bitmap.createBitmap(16, 9, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(s.sn.hashCode() & 0xFF, s.stream * 120, 200));
        return b;
    }

    private static boolean write(String path, Bitmap frame, byte[] header) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            if (header != null) {
                out.write(header);
            }
            frame.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** Opens a talk link: TALK_START (fails where the device's "talk" is false); returns its handle. */
    public static synchronized int startTalk(int hUser, String sn, int seq) {
        int handle = sNextHandle++;
        int err = check(sn);
        if (err == 0 && !Cloud.get().device(sn).optBoolean("talk", true)) {
            err = ERR_NOT_SUPPORTED;
        }
        if (err == 0) {
            sSessions.put(handle, new Session(sn, -1));
        }
        MsgContent ex = new MsgContent();
        ex.sender = handle;
        ex.seq = seq;
        FunSDK.reply(hUser, EUIMSG.TALK_START, err, ex, null);
        return handle;
    }

    public static void pause(int handle, boolean pause) {
        Session s = session(handle);
        if (s != null) {
            s.paused = pause;
        }
    }

    /** The device's sound on a stream; on a talk link, whether the phone's voice goes up. */
    public static void setSound(int handle, boolean on) {
        Session s = session(handle);
        if (s != null) {
            s.sound = on;
        }
    }

    public static void talkUpload(int handle, boolean on) {
        Session s = session(handle);
        if (s != null) {
            s.upload = on;
        }
    }
}
