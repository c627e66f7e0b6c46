// Stand-in for the vendor doorbell library's result callback (com.xm.device.idr); see README "Stand-ins".
package com.xm.device.idr.entity;

import android.os.Message;

import com.lib.MsgContent;

public interface CallBack<T> {
    void onSuccess(T result);

    void onFail(int code);

    /** msg.arg1 is the SDK's error code (-11301: wrong device password). */
    void onError(Message msg, MsgContent ex);
}
