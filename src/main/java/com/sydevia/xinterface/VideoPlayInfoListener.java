package com.sydevia.xinterface;

import android.os.Message;

import com.lib.MsgContent;

/** Stream info: ex.sender is the play handle, ex.str "...;...=bytes per second". */
public interface VideoPlayInfoListener {
    void OnPlayInfo(Message msg, MsgContent ex);
}
