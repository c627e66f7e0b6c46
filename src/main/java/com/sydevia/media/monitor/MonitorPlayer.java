package com.sydevia.media.monitor;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lib.EUIMSG;
import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.sydevia.manager.TalkManager;
import com.sydevia.utils.SPUtil;
import com.sydevia.xinterface.OnPlayStateListener;
import com.sydevia.xinterface.PtzControlListener;
import com.sydevia.xinterface.VideoBufferEndListener;
import com.sydevia.xinterface.VideoPlayInfoListener;
import com.ui.media.FishEyeParams;
import com.ui.media.FishEyeVidType;

import java.io.File;

/**
 * Real-time play of one device in one window through FunSDK: stream 0 main, 1 sub. Snapshots,
 * records, sound and talk work on the running stream.
 */
public class MonitorPlayer implements IFunSDKResult {
    public static final int STATE_PLAYING = 0;
    public static final int STATE_BUFFERING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_STOPPED = 3;
    public static final int STATE_FAILED = 4;
    private final Context mContext;
    private final String mDevId;
    private final int mIndex;
    private final int mUser;
    private final MonitorWnd mVideo;
    private int mReviewHandle;
    private int mPlayHandle;
    private int mStreamType = 1;
    private int mState = STATE_STOPPED;
    private float mScale = 16f / 9;
    private String mRecordPath;
    private boolean mVoice;
    private boolean mTalking;
    private boolean mFishEyeBulb;
    private boolean mWhiteLight;
    private FishEyeParams mFishEyeParams;
    private TalkManager mTalkManager;
    private SensorEventListener mGSensor;
    private OnPlayStateListener mStateListener;
    private VideoBufferEndListener mBufferEndListener;
    private VideoPlayInfoListener mPlayInfoListener;
    private PtzControlListener mDirectionListener;

    public MonitorPlayer(Context context, int chnCount, String devId, int wndIndex) {
        this(context, chnCount, devId, wndIndex, 0);
    }

    /** reviewHandle: a stream of this device already running, replaced on the first start. */
    public MonitorPlayer(Context context, int chnCount, String devId, int wndIndex, int reviewHandle) {
        mContext = context;
        mDevId = devId;
        mIndex = wndIndex;
        mReviewHandle = reviewHandle;
        mUser = FunSDK.RegUser(this);
        mVideo = new MonitorWnd(context, new MonitorPlayerAttribute(devId));
        final GestureDetector swipe = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                if (mDirectionListener == null || e1 == null) {
                    return false;
                }
                float dx = e2.getX() - e1.getX();
                float dy = e2.getY() - e1.getY();
                if (Math.abs(dx) > Math.abs(dy)) {
                    mDirectionListener.showDirectionArrow(dx > 0 ? 1 : 3);
                } else {
                    mDirectionListener.showDirectionArrow(dy > 0 ? 0 : 2);
                }
                return true;
            }
        });
        mVideo.GetView(0).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return swipe.onTouchEvent(event);
            }
        });
    }

    public void setOnPlayStateListener(OnPlayStateListener l) {
        mStateListener = l;
    }

    public void setVideoBufferEndListener(VideoBufferEndListener l) {
        mBufferEndListener = l;
    }

    public void setVideoPlayInfoListener(VideoPlayInfoListener l) {
        mPlayInfoListener = l;
    }

    public void setDirectionListener(PtzControlListener l) {
        mDirectionListener = l;
    }

    public void start(int streamType) {
        if (mReviewHandle > 0) {
            FunSDK.MediaStop(mReviewHandle);
            mReviewHandle = 0;
        }
        if (mPlayHandle != 0) {
            FunSDK.MediaStop(mPlayHandle);
            mRecordPath = null;
        }
        mStreamType = streamType;
        mPlayHandle = FunSDK.MediaRealPlay(mUser, mDevId, 0, streamType, 0);
        setState(STATE_BUFFERING);
    }

    /** Plays again on the last stream. */
    public void start() {
        start(mStreamType);
    }

    public void stop() {
        stop(true);
    }

    /** notify false: no state report (a stream change follows at once). */
    public void stop(boolean notify) {
        if (mPlayHandle != 0) {
            FunSDK.MediaStop(mPlayHandle);
            mPlayHandle = 0;
        }
        mRecordPath = null;
        mState = STATE_STOPPED;
        if (notify && mStateListener != null) {
            mStateListener.onState(mIndex, 0, mState);
        }
    }

    public void pause() {
        if (mPlayHandle != 0 && mState == STATE_PLAYING) {
            FunSDK.MediaPause(mPlayHandle, true);
            setState(STATE_PAUSED);
        }
    }

    public void destroy() {
        stop(false);
        destroyTalk();
        closeGSensor();
        FunSDK.UnRegUser(mUser);
    }

    private void setState(int state) {
        mState = state;
        if (mStateListener != null) {
            mStateListener.onState(mIndex, 0, state);
        }
    }

    @Override
    public int OnFunSDKResult(Message msg, MsgContent ex) {
        if (ex == null || ex.sender != mPlayHandle || mPlayHandle == 0) {
            return 0;
        }
        switch (msg.what) {
            case EUIMSG.PLAY_START:
                if (msg.arg1 < 0) {
                    setState(STATE_FAILED);
                }
                break;
            case EUIMSG.PLAY_BUFFER_END:
                String[] size = ex.str.split("x");
                mScale = Float.parseFloat(size[0]) / Float.parseFloat(size[1]);
                FunSDK.MediaSetSound(mPlayHandle, mVoice);
                setState(STATE_PLAYING);
                if (mBufferEndListener != null) {
                    mBufferEndListener.videoBufferEnd(ex);
                }
                break;
            case EUIMSG.PLAY_INFO:
                if (mPlayInfoListener != null) {
                    mPlayInfoListener.OnPlayInfo(msg, ex);
                }
                break;
        }
        return 0;
    }

    public int getPlayState(int channel) {
        return mState;
    }

    /** 0 main stream, 1 sub stream. */
    public int getStreamType(int channel) {
        return mStreamType;
    }

    public int getlPlayHandle() {
        return mPlayHandle;
    }

    public String GetOptDevSN() {
        return mDevId;
    }

    public String getCurrentPlayerDevId() {
        return mDevId;
    }

    public int getCurrentPlayerChnnel() {
        return 0;
    }

    public MonitorWnd getVideo() {
        return mVideo;
    }

    /** Saves the picture shown under dir; its path, or null. */
    public String capture(int channel, String dir) {
        if (mState != STATE_PLAYING) {
            return null;
        }
        new File(dir).mkdirs();
        String path = new File(dir, mDevId + "_" + System.currentTimeMillis() + ".jpg").getPath();
        return FunSDK.MediaSnapImage(mPlayHandle, path) == 0 ? path : null;
    }

    public boolean startRecord(int channel, String dir) {
        if (mState != STATE_PLAYING || mRecordPath != null) {
            return false;
        }
        new File(dir).mkdirs();
        String path = new File(dir, mDevId + "_" + System.currentTimeMillis() + ".mp4").getPath();
        if (FunSDK.MediaStartRecord(mPlayHandle, path) != 0) {
            return false;
        }
        mRecordPath = path;
        return true;
    }

    /** Ends the record: its file, or null when nothing recorded. */
    public String stopRecord(int channel) {
        if (mRecordPath == null) {
            return null;
        }
        String path = mRecordPath;
        mRecordPath = null;
        return FunSDK.MediaStopRecord(mPlayHandle) == 0 ? path : null;
    }

    public boolean isRecord(int channel) {
        return mRecordPath != null;
    }

    public void setVoice(boolean on) {
        mVoice = on;
        if (mPlayHandle != 0) {
            FunSDK.MediaSetSound(mPlayHandle, on);
        }
    }

    public boolean isVoice() {
        return mVoice;
    }

    public void openVoiceBySound() {
        setVoice(true);
    }

    public void closeVoiceBySound() {
        setVoice(false);
    }

    public void createTalk(TalkManager.OnTalkButtonListener l) {
        mTalkManager = new TalkManager(mDevId, l);
    }

    public boolean isTalking() {
        return mTalking;
    }

    public void setTalking(boolean talking) {
        mTalking = talking;
    }

    /** Push to talk: the phone speaks while the device's sound is off; on release the device is heard. */
    public void startTalkByHalfDuplex() {
        mTalking = true;
        if (mPlayHandle != 0) {
            FunSDK.MediaSetSound(mPlayHandle, false);
        }
        mTalkManager.startTalkByHalfDuplex();
    }

    public void stopTalkByHalfDuplex() {
        mTalking = false;
        mTalkManager.stopTalkByHalfDuplex();
        setVoice(true);
    }

    public void startTalkByDoubleDirection(boolean upload) {
        mTalkManager.startTalkByDoubleDirection(upload);
    }

    public void stopTalkByDoubleDirection() {
        mTalkManager.stopTalk();
    }

    public void doubleDirectionUploadTalk(boolean upload) {
        mTalkManager.doubleDirectionUploadTalk(upload);
    }

    public void doubleDirectionSound(boolean on) {
        if (!on) {
            setVoice(false);
        }
        mTalkManager.doubleDirectionSound(on);
    }

    public void closeTalkVoice() {
        mTalkManager.doubleDirectionSound(false);
    }

    public void destroyTalk() {
        if (mTalkManager != null) {
            mTalkManager.stopTalk();
        }
        mTalking = false;
    }

    public void changeVideoSize(int width, int height) {
        mVideo.setRenderSize(width, height);
    }

    /** The picture at this width/height ratio, as large as its window allows. */
    public void changeSurfaceViewRatio(float ratio) {
        changeSurfaceViewRatio(ratio, 1, mVideo.getWidth(), mVideo.getHeight());
    }

    /** Same inside a w x h area that holds wndCount (1 or 4) windows. */
    public void changeSurfaceViewRatio(float ratio, int wndCount, int w, int h) {
        int side = wndCount == 4 ? 2 : 1;
        int ww = w / side;
        int wh = h / side;
        if (ww <= 0 || wh <= 0) {
            return;
        }
        if (ww / ratio <= wh) {
            changeVideoSize(ww, (int) (ww / ratio));
        } else {
            changeVideoSize((int) (wh * ratio), wh);
        }
    }

    /** Width / height of the picture. */
    public float getScale() {
        return mScale;
    }

    public void setWifiSignal(Drawable icon) {
        mVideo.setWifi(icon);
    }

    public void setFishEyeParams(FishEyeParams params) {
        mFishEyeParams = params;
    }

    private boolean dewarp() {
        return mFishEyeParams == null || mFishEyeParams.type != FishEyeVidType.GENERAL_VIDEO;
    }

    public boolean isFishSW360(int channel) {
        return dewarp() && SPUtil.getInstance(mContext).getSettingParam("is_fish_sw_360" + mDevId, false);
    }

    public boolean isFishSW180(int channel) {
        return dewarp() && SPUtil.getInstance(mContext).getSettingParam("is_fish_sw_180" + mDevId, false);
    }

    public void setFishEyeBulb(boolean has) {
        mFishEyeBulb = has;
    }

    public boolean isFishEyeBulb() {
        return mFishEyeBulb;
    }

    public void setWhiteLight(boolean has) {
        mWhiteLight = has;
    }

    public boolean isWhiteLight() {
        return mWhiteLight;
    }

    /** The picture turns with the phone. */
    public void openGSensor() {
        if (mGSensor != null) {
            return;
        }
        final View render = mVideo.GetView(0);
        mGSensor = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                render.setRotation((float) Math.toDegrees(Math.atan2(event.values[0], event.values[1])));
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        SensorManager sm = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
        sm.registerListener(mGSensor, sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
    }

    public void closeGSensor() {
        if (mGSensor != null) {
            ((SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE)).unregisterListener(mGSensor);
            mGSensor = null;
            mVideo.GetView(0).setRotation(0);
        }
    }

    public boolean isGSensorOpened() {
        return mGSensor != null;
    }
}
