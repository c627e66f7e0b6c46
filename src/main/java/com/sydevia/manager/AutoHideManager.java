/*
 * Shows a group of views together and hides them again after five seconds. show() makes every view
 * VISIBLE and, while auto-hide is on, restarts a java.util.Timer. The timer task runs on a
 * background thread, so it only posts a message. mHandler then sets the views GONE on the thread
 * that created this manager. hide() and setAutoHide() cancel any pending hide.
 */
package com.sydevia.manager;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class AutoHideManager {
	private static final int SHOW_TIME = 5000;
	private static final int SEND_HIDE_MSG = 0;
	private boolean mIsAutoHide = true;
	private Timer mTimer;
	private ArrayList<View> mViews = new ArrayList<View>();
	
	/**
	 * Every message hides all views, whatever its what value.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			for (View view : mViews) {
				if (view != null) {
					view.setVisibility(View.GONE);
				}
			}
			super.handleMessage(msg);
		};
	};
	
	public void addView(View view) {
		if (!mViews.contains(view)) {
			mViews.add(view);
		}
	}
	
	public void removeView(View view) {
		if (mViews.contains(view)) {
			mViews.remove(view);
		}
	}
	
	public void setAutoHide(boolean isAuto) {
		mIsAutoHide = isAuto;
		// Turning auto-hide on or off cancels a pending hide and leaves the views as they are.
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public void show() {
		if (mIsAutoHide) {
			// 开启定时器
			if (mTimer != null) {
				mTimer.cancel();
			}
			// A cancelled Timer cannot schedule again, so each show gets a new one.
			mTimer = new Timer();
			mTimer.schedule(new TimerTask() {
				
				@Override
				public void run() {
					mHandler.sendEmptyMessage(SEND_HIDE_MSG);
				}
			}, SHOW_TIME);
		}
		
		for (View view : mViews) {
			if (view != null) {
				view.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public void hide() {
		for (View view : mViews) {
			if (view != null) {
				view.setVisibility(View.GONE);
			}
		}
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}
	
	public boolean isVisible() {
		// Visibility is judged by the first view added only; an empty list counts as hidden.
		return mViews.size() == 0 ? false : mViews.get(0).getVisibility() == View.VISIBLE;
	}
}
