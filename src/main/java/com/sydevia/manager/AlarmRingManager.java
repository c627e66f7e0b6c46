/*
 * Holds one process-wide ringtone player for the alarm sound. The constructor builds a default URI
 * to the bundled raw alarm_ring resource and loads the saved "RingTongUri" setting, falling back
 * to that default. play() starts the current ringtone only if it is not already playing and
 * schedules a 45-second auto-stop. play(String) uses its URI only when no ringtone exists yet and
 * sets no auto-stop.
 */
package com.sydevia.manager;

import android.content.Context;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;

import com.sydevia.utils.SPUtil;
import com.xm.csee.R;

public class AlarmRingManager {
	private static AlarmRingManager mInstance;
	private Ringtone mRingtone;
	private Context mContext;
	private Handler mHandler;
	/**
	 * Static, but set only once because the constructor runs only once per process.
	 */
	private static String mUri;
	
	private AlarmRingManager(Context context) {
		mContext = context;
		mUri = "android.resource://" + mContext.getPackageName() + "/" + R.raw.alarm_ring;
		createRingtone(SPUtil.getInstance(mContext).getSettingParam("RingTongUri", mUri));
		// A no-argument Handler binds to the calling thread's Looper, so the first getInstance
		// call must come from a thread that has one, such as the main thread.
		mHandler = new Handler();
	}
	
	public synchronized static AlarmRingManager getInstance(Context context) {
		if (null == mInstance) {
			mInstance = new AlarmRingManager(context);
		}
		return mInstance;
	}
	
	/**
	 * Replaces mRingtone; a sound that is already playing is not stopped here.
	 */
	public synchronized Ringtone createRingtone(String uri) {
		Uri ringUri = Uri.parse(uri);
		if (ringUri == null) {
			ringUri = Uri.parse(mUri);
		}
		// getRingtone can return null, which the play methods check before playing.
		mRingtone = RingtoneManager.getRingtone(mContext.getApplicationContext(), ringUri);
		return mRingtone;
	}
	
	public synchronized boolean play() {
		if (null == mRingtone) {
			createRingtone(mUri);
		}
		if (null != mRingtone && !mRingtone.isPlaying()) {
			mRingtone.play();
			if (null != mHandler) {
				// The auto-stop fires after 3000 * 15 = 45000 ms (45 s) and stops whatever
				// mRingtone holds at that moment. An earlier play's auto-stop is dropped first.
				mHandler.removeCallbacksAndMessages(null);
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mRingtone.stop();
					}
				}, 3000 * 15);
			}
			return true;
		} else {
			return false;
		}
	}
	
	public synchronized boolean play(String uri) {
		if (null == mRingtone) {
			// If a ringtone already exists, the uri argument is ignored and the existing sound is
			// played.
			createRingtone(uri);
		}
		if (null != mRingtone && !mRingtone.isPlaying()) {
			mRingtone.play();
			return true;
		} else {
			return false;
		}
	}
	
	public synchronized void stopPlay() {
		if (mRingtone != null && mRingtone.isPlaying()) {
			mRingtone.stop();
		}
	}
	
	public boolean isPlaying() {
		return mRingtone == null ? false : mRingtone.isPlaying();
	}
	
}
