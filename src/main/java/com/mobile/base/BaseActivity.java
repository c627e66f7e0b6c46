/*
 * Base for the app's screens: onCreate registers the activity with FunSDK, keeps the returned id,
 * then hands over to the subclass's MyOnCreate, and onDestroy unregisters that id. Subclasses pass
 * GetId() to SDK requests and handle the replies in OnFunSDKResult. A view whose click listener is
 * this activity reaches OnClicked with the view's id. The rest are view helpers and a shortcut to
 * the device in use, which DataCenter keeps.
 */
package com.mobile.base;

import android.os.Bundle;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.lib.FunSDK;
import com.lib.IFunSDKResult;
import com.lib.MsgContent;
import com.mobile.main.DataCenter;
import com.ui.controls.dialog.LoadingDialog;

/**
 * The screens' base: registered with FunSDK for its replies (GetId()), clicks forwarded to
 * OnClicked(id).
 */
public abstract class BaseActivity extends FragmentActivity implements IFunSDKResult, View.OnClickListener, View.OnTouchListener {
    /**
     * Handle returned by FunSDK.RegUser; it is set in onCreate and released in onDestroy.
     */
    private int mUserId;
    protected int mScreenWidth;
    protected int mScreenHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering before MyOnCreate lets subclass setup already send SDK requests with
        // GetId().
        mUserId = FunSDK.RegUser(this);
        MyOnCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        // Releases the handle taken in onCreate, so GetId() must not be used for requests after
        // this.
        FunSDK.UnRegUser(mUserId);
        super.onDestroy();
    }

    public abstract void MyOnCreate(Bundle savedInstanceState);

    public abstract void OnClicked(int id);

    @Override
    public abstract int OnFunSDKResult(Message msg, MsgContent msgContent);

    @Override
    public void onClick(View v) {
        OnClicked(v.getId());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false, so the touch is not consumed and the view's own handling, clicks
        // included, still runs.
        return false;
    }

    public int GetId() {
        return mUserId;
    }

    public String GetCurDevId() {
        return DataCenter.Instance().strOptDevID;
    }

    public LoadingDialog getLoadingDlg() {
        return LoadingDialog.getInstance(this);
    }

    /** Shows or hides the text of the password field with this id. */
    public void SetShowPsd(int editTextViewId) {
        EditText et = findViewById(editTextViewId);
        // The field counts as hidden only while a PasswordTransformationMethod is set. Any other
        // method, or none, switches it to hidden.
        boolean hidden = et.getTransformationMethod() instanceof PasswordTransformationMethod;
        et.setTransformationMethod(hidden ? HideReturnsTransformationMethod.getInstance()
                : PasswordTransformationMethod.getInstance());
        // Puts the cursor back at the end of the text after the switch.
        et.setSelection(et.getText().length());
    }

    public AutoCompleteTextView InitAutoCompleteTextView(int viewId, int itemLayoutId, String[] items) {
        AutoCompleteTextView view = findViewById(viewId);
        view.setAdapter(new ArrayAdapter<>(this, itemLayoutId, items));
        return view;
    }

    public void InitSpinnerText(int spinnerId, String[] texts, int[] values) {
        Spinner spinner = findViewById(spinnerId);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, texts);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
    }

    public void openActivity(Class<?> cls) {
        startActivity(new android.content.Intent(this, cls));
    }

    public static void clearAllCookie() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    /** Puts each text under a view tree through the translation table. */
    public static void InitItemLaguage(ViewGroup root) {
        // Walks the tree depth first and skips empty texts. Buttons and edit fields are TextViews
        // too, so their texts are translated as well, each text serving as its own table key.
        for (int i = 0; i < root.getChildCount(); i++) {
            View v = root.getChildAt(i);
            if (v instanceof ViewGroup) {
                InitItemLaguage((ViewGroup) v);
            } else if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
                ((TextView) v).setText(FunSDK.TS(((TextView) v).getText().toString()));
            }
        }
    }
}
