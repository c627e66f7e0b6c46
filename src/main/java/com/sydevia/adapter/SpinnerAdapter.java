/*
 * Feeds a spinner one picture per drawable resource id in the array. refresh swaps the array and
 * redraws the spinner. getView reuses a recycled ImageView when one is passed, so each call only
 * sets padding and image.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/** Spinner items that are pictures (the window ratios: square, the video's, four windows). */
public class SpinnerAdapter extends BaseAdapter {
    private final Context mContext;
    /**
     * Not final because refresh replaces it. getCount reads its length, so it must never be null.
     */
    private int[] mDrawables;

    public SpinnerAdapter(Context context, int[] drawables) {
        mContext = context;
        mDrawables = drawables;
    }

    public void refresh(int[] drawables) {
        mDrawables = drawables;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDrawables.length;
    }

    @Override
    public Object getItem(int position) {
        return mDrawables[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view of any other type is dropped and a new ImageView is made.
        ImageView v = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(mContext);
        v.setPadding(8, 8, 8, 8);
        v.setImageResource(mDrawables[position]);
        return v;
    }
}
