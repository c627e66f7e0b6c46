// Stand-in for the vendor SDK's result callback (com.lib); see README "Stand-ins".
package com.lib;

import android.os.Message;

public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent msgContent);
}
