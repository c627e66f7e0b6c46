package com.sydevia.manager;

/** After a device-password error: the caller sends its request again once the password is saved. */
public class PwdErrorManager {
    public interface OnRepeatSendMsgListener {
        void onSendMsg(int msgId);
    }
}
