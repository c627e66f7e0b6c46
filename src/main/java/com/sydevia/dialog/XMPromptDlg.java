/*
 * Builds AlertDialogs whose buttons are created with null handlers. After show, each button's
 * click listener is replaced by one that dismisses the dialog, then calls the caller's listener if
 * there is one. The second onShow maps cancel to the negative button and ok to the positive one.
 * showPasswordErrorDialog uses the same path, with an EditText whose text is stored as the
 * device's local password.
 */
package com.sydevia.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.lib.FunSDK;
import com.lib.sdk.struct.SDBDeviceInfo;
import com.sydevia.manager.PwdErrorManager;

/** The app's prompts: each button hands its view to the listener given for it. */
public class XMPromptDlg {

    public static AlertDialog onShow(Context context, String title, String leftBtnText, String rightBtnText,
                                     View.OnClickListener left, View.OnClickListener right) {
        // Null handlers here; the real listeners are attached in show.
        AlertDialog dlg = new AlertDialog.Builder(context).setTitle(title)
                .setNegativeButton(leftBtnText, null).setPositiveButton(rightBtnText, null).create();
        show(dlg, left, right);
        return dlg;
    }

    public static AlertDialog onShow(Context context, String message, View.OnClickListener ok,
                                     View.OnClickListener cancel, boolean cancelable) {
        AlertDialog dlg = new AlertDialog.Builder(context).setMessage(message).setCancelable(cancelable)
                .setNegativeButton(FunSDK.TS("Cancel"), null).setPositiveButton(FunSDK.TS("OK"), null).create();
        show(dlg, cancel, ok);
        return dlg;
    }

    private static void show(final AlertDialog dlg, final View.OnClickListener negative, final View.OnClickListener positive) {
        // show must come first, because AlertDialog.getButton returns null until the dialog has
        // been shown.
        dlg.show();
        bind(dlg, DialogInterface.BUTTON_NEGATIVE, negative);
        bind(dlg, DialogInterface.BUTTON_POSITIVE, positive);
    }

    private static void bind(final AlertDialog dlg, int which, final View.OnClickListener l) {
        dlg.getButton(which).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting the button's own listener replaces AlertDialog's automatic dismiss, so
                // dismissal is done here before the caller's listener. A null listener just closes
                // the dialog.
                dlg.dismiss();
                if (l != null) {
                    l.onClick(v);
                }
            }
        });
    }

    /** Asks for the device's password, saves it, and lets the caller send msgId again. */
    public static AlertDialog showPasswordErrorDialog(Context context, final SDBDeviceInfo info, final int msgId,
                                                      final PwdErrorManager.OnRepeatSendMsgListener listener) {
        final EditText pwd = new EditText(context);
        // Masks the typed characters.
        pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        AlertDialog dlg = new AlertDialog.Builder(context).setTitle(FunSDK.TS("Device_password_error"))
                .setView(pwd).setNegativeButton(FunSDK.TS("Cancel"), null).setPositiveButton(FunSDK.TS("OK"), null).create();
        show(dlg, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The password is stored locally for the device's serial under user admin, and
                // resending msgId is left to the listener.
                FunSDK.DevSetLocalPwd(info.getSN(), "admin", pwd.getText().toString());
                if (listener != null) {
                    listener.onSendMsg(msgId);
                }
            }
        });
        return dlg;
    }
}
