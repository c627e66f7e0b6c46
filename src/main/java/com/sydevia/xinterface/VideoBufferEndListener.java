package com.sydevia.xinterface;

import com.lib.MsgContent;

/** The first frame of a stream is shown; ex.sender is its play handle. */
public interface VideoBufferEndListener {
    void videoBufferEnd(MsgContent ex);
}
