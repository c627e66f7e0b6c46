// Stand-in for the vendor UI library's title bar (com.ui.controls); see README "Stand-ins".
package com.ui.controls;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ui.libs.R;

/**
 * A bar with a left button, the title, a second-right text toggle and image, and a right text
 * and image. Buttons without text or image stay hidden.
 */
public class XTitleBar extends LinearLayout {
    public interface OnLeftClickListener {
        void onLeftclick();
    }

    public interface OnRightClickListener {
        void onRightClick();
    }

    public interface OnSecondRightClickListener {
        void onSecondRightClick();
    }

    private final ImageView mLeftBtn;
    private final TextView mTitle;
    private final TextView mSecondRightTv;
    private final ImageView mSecondRightIv;
    private final TextView mRightTv;
    private final ImageView mRightIv;
    private int mLeftValue;
    private int mRightValue;
    private int mSecondRightValue;
    private int mLeftNormal;
    private int mLeftPressed;

    public XTitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.theme_color, null));
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        setPadding(pad, pad, pad, pad);
        mLeftBtn = new ImageView(context);
        mTitle = new TextView(context);
        mTitle.setTextColor(Color.WHITE);
        mTitle.setTextSize(18);
        mSecondRightTv = new TextView(context);
        mSecondRightIv = new ImageView(context);
        mRightTv = new TextView(context);
        mRightIv = new ImageView(context);
        addView(mLeftBtn);
        addView(mTitle, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        for (View v : new View[]{mSecondRightTv, mSecondRightIv, mRightTv, mRightIv}) {
            addView(v);
            v.setPadding(pad, 0, 0, 0);
        }
        mSecondRightTv.setTextColor(Color.WHITE);
        mRightTv.setTextColor(Color.WHITE);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.XTitleBar);
        mTitle.setText(a.getString(R.styleable.XTitleBar_TitleText));
        show(mLeftBtn, a.getResourceId(R.styleable.XTitleBar_LeftBtn, 0));
        show(mRightIv, a.getResourceId(R.styleable.XTitleBar_RightBtn, 0));
        show(mRightTv, a.getString(R.styleable.XTitleBar_RightText));
        show(mSecondRightTv, a.getString(R.styleable.XTitleBar_SecondRightText));
        show(mSecondRightIv, a.getResourceId(R.styleable.XTitleBar_SecondRightBtn, 0));
        a.recycle();
    }

    private static void show(ImageView v, int res) {
        if (res != 0) {
            v.setImageResource(res);
        }
        v.setVisibility(res != 0 ? VISIBLE : GONE);
    }

    private static void show(TextView v, String text) {
        v.setText(text);
        v.setVisibility(text != null ? VISIBLE : GONE);
    }

    public void setTitleText(String text) {
        mTitle.setText(text);
    }

    public void setLeftClick(final OnLeftClickListener l) {
        mLeftBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLeftValue = mLeftValue == 0 ? 1 : 0;
                if (mLeftNormal != 0) {
                    mLeftBtn.setImageResource(mLeftValue == 0 ? mLeftNormal : mLeftPressed);
                }
                l.onLeftclick();
            }
        });
    }

    public void setRightTvClick(final OnRightClickListener l) {
        mRightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                l.onRightClick();
            }
        });
    }

    public void setRightIvClick(final OnRightClickListener l) {
        mRightIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mRightValue = mRightValue == 0 ? 1 : 0;
                l.onRightClick();
            }
        });
    }

    /** The second-right text is a toggle: its value flips before the listener runs. */
    public void setSecondRightTvClick(final OnSecondRightClickListener l) {
        mSecondRightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mSecondRightValue = mSecondRightValue == 0 ? 1 : 0;
                l.onSecondRightClick();
            }
        });
    }

    public int getSecondRightValue() {
        return mSecondRightValue;
    }

    public void setSecondRightValue(int value) {
        mSecondRightValue = value;
    }

    public void setSecondRightIvVisible(int visibility) {
        mSecondRightIv.setVisibility(visibility);
        mSecondRightTv.setVisibility(visibility);
    }

    public void setLeftBtnResource(int normal, int pressed) {
        mLeftNormal = normal;
        mLeftPressed = pressed;
        mLeftBtn.setImageResource(mLeftValue == 0 ? normal : pressed);
        mLeftBtn.setVisibility(VISIBLE);
    }

    public void setLeftBtnValue(int value) {
        mLeftValue = value;
    }

    public void setRightBtnValue(int value) {
        mRightValue = value;
    }

    public View getRightBtn() {
        return mRightIv;
    }
}
