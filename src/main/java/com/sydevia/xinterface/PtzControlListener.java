package com.sydevia.xinterface;

/** A swipe on the video asked the device to turn: 0 down, 1 right, 2 up, 3 left. */
public interface PtzControlListener {
    void showDirectionArrow(int direction);
}
