package com.sydevia.manager;

import android.os.Message;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;

/**
 * Talk with one device over a talk link: push to talk (the phone's voice goes up while held) or
 * two-way (voice up and the device's sound down at once). Results: 17 done, 18 failed.
 */
public class TalkManager implements IFunSDKResult {
    public static final int RESULT_OK = 17;
    public static final int RESULT_FAILED = 18;
    /** OnVoiceOperateResult type: the device's sound on the link. */
    public static final int VOICE_SOUND = 1;

    public interface OnTalkButtonListener {
        void OnCreateLinkResult(int result);

        boolean isPressed();

        void OnVoiceOperateResult(int type, int result);

        void OnCloseTalkResult(int result);

        void onUpdateUI();
    }

    private final String mDevId;
    private final OnTalkButtonListener mListener;
    private int mUser;
    private int mHandle;
    private boolean mLinked;
    private boolean mUpload;
    private boolean mSound;

    public TalkManager(String devId, OnTalkButtonListener listener) {
        mDevId = devId;
        mListener = listener;
    }

    private void link() {
        if (mHandle == 0) {
            if (mUser == 0) {
                mUser = FunSDK.RegUser(this);
            }
            mLinked = false;
            mHandle = FunSDK.DevStarTalk(mUser, mDevId, 0);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (msg.what != EUIMSG.TALK_START || ex.sender != mHandle || mHandle == 0) {
            return 0;
        }
        if (msg.arg1 < 0) {
            mHandle = 0;
            mListener.OnCreateLinkResult(RESULT_FAILED);
            return 0;
        }
        mLinked = true;
        FunSDK.DevSendTalkData(mHandle, mUpload);
        FunSDK.MediaSetSound(mHandle, mSound);
        mListener.OnCreateLinkResult(RESULT_OK);
        if (mSound) {
            mListener.OnVoiceOperateResult(VOICE_SOUND, RESULT_OK);
        }
        return 0;
    }

    public void startTalkByHalfDuplex() {
        mSound = false;
        doubleDirectionUploadTalk(true);
        link();
    }

    public void stopTalkByHalfDuplex() {
        stopTalk();
    }

    public void startTalkByDoubleDirection(boolean upload) {
        mUpload = upload;
        mSound = true;
        link();
    }

    public void doubleDirectionUploadTalk(boolean upload) {
        mUpload = upload;
        if (mLinked) {
            FunSDK.DevSendTalkData(mHandle, upload);
        }
    }

    public void doubleDirectionSound(boolean on) {
        mSound = on;
        if (mLinked) {
            FunSDK.MediaSetSound(mHandle, on);
            if (on) {
                mListener.OnVoiceOperateResult(VOICE_SOUND, RESULT_OK);
            }
        }
    }

    public boolean isUpload() {
        return mLinked && mUpload;
    }

    public void stopTalk() {
        if (mHandle != 0) {
            FunSDK.DevStopTalk(mHandle);
            mHandle = 0;
            mLinked = false;
            mUpload = false;
            mListener.OnCloseTalkResult(0);
        }
        if (mUser != 0) {
            FunSDK.UnRegUser(mUser);
            mUser = 0;
        }
    }
}
