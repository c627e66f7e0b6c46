package com.sydevia.xinterface;

/** A player's play state changed; MonitorPlayer.getPlayState gives 0 while playing. */
public interface OnPlayStateListener {
    void onState(int index, int channelId, int state);
}
