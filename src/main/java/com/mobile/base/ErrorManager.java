/*
 * Turns FunSDK error codes into user text and shows it as a toast. For a wrong device password on
 * the device in use, it opens the password dialog instead.
 */
package com.mobile.base;

import android.widget.Toast;

import com.lib.FunSDK;
import com.mobile.main.DataCenter;
import com.sydevia.dialog.XMPromptDlg;
import com.sydevia.manager.PwdErrorManager;
import com.ui.base.APP;

/** Shows the message for an SDK error code. */
public class ErrorManager {
    private static ErrorManager sInstance;

    public static synchronized ErrorManager Instance() {
        if (sInstance == null) {
            sInstance = new ErrorManager();
        }
        return sInstance;
    }

    /**
     * Looks up EE_ plus the code's absolute value, so -11301 and 11301 both use EE_11301. A
     * translation equal to the key counts as missing and gives the EE_UNKNOWN text with the code
     * appended, e.g. "… (-99)".
     */
    public static String GetErrorText(int error) {
        String key = "EE_" + Math.abs(error);
        String text = FunSDK.TS(key);
        return key.equals(text) ? FunSDK.TS("EE_UNKNOWN") + " (" + error + ")" : text;
    }

    public void ShowError(int what, int error, String str, boolean longTime) {
        Toast.makeText(APP.Context(), GetErrorText(error), longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    /** As above, but a device-password error asks for the password and then lets the caller send again. */
    public void ShowError(int what, int error, String str, boolean longTime, PwdErrorManager.OnRepeatSendMsgListener listener) {
        // The dialog needs both a current activity and a record for DataCenter's device in use;
        // otherwise the plain toast is shown.
        if (error == FunSDK.EE_DVR_PASSWORD_NOT_VALID && APP.CurActive() != null
                && DataCenter.Instance().GetDBDeviceInfo(DataCenter.Instance().strOptDevID) != null) {
            XMPromptDlg.showPasswordErrorDialog(APP.CurActive(),
                    DataCenter.Instance().GetDBDeviceInfo(DataCenter.Instance().strOptDevID), what, listener);
        } else {
            ShowError(what, error, str, longTime);
        }
    }
}
