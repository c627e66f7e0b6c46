/*
 * List adapter over a feeding schedule owned by the caller. Each row's switch or delete button
 * changes the bean or the list directly, sends the matching command through the listener and
 * redraws. The caller therefore sees every change in its own list right away.
 */
package com.sydevia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.sydevia.data.FeedingAutoBean;
import com.sydevia.data.OPFeedBookAutoBean;
import com.sydevia.xinterface.OPFeedBookListener;
import com.xm.csee.R;

import java.util.List;

/**
 * The schedule's rows: time, servings and an on/off switch, with a slide-out delete. Each action
 * goes to the feeder as "OPFeedBook" (2300) and changes the given list in place.
 */
public class AutoFeedingAdapter extends BaseAdapter {
    private final Context mContext;
    private final List<FeedingAutoBean> mList;
    private final OPFeedBookListener mListener;

    public AutoFeedingAdapter(Context context, List<FeedingAutoBean> list, OPFeedBookListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_auto_feeding, parent, false);
        }
        final FeedingAutoBean bean = mList.get(position);
        // A recycled row may still be slid open from before; resetting the offset shows each row
        // closed.
        convertView.findViewById(R.id.item_content).setTranslationX(0);
        // Only the first five characters are shown, e.g. "08:30:00" as "08:30"; shorter texts are
        // shown unchanged.
        String time = bean.autoFeedingTime;
        ((TextView) convertView.findViewById(R.id.item_time)).setText(time.length() >= 5 ? time.substring(0, 5) : time);
        ((TextView) convertView.findViewById(R.id.item_servings))
                .setText(mContext.getString(R.string.feeding_servings, bean.autoFeedingNum));
        TextView sw = convertView.findViewById(R.id.item_switch);
        sw.setText(bean.autoFeedingOpen == 1 ? R.string.feeding_on : R.string.feeding_off);
        sw.setBackgroundResource(bean.autoFeedingOpen == 1 ? R.drawable.feeding_switch_on : R.drawable.feeding_switch_off);
        sw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips 1 to 0 and any other value to 1, so the bean already holds the new state
                // when the command is built and the row is redrawn.
                bean.autoFeedingOpen = bean.autoFeedingOpen == 1 ? 0 : 1;
                send(OPFeedBookAutoBean.EDIT, bean);
            }
        });
        convertView.findViewById(R.id.item_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the bean from the caller's list before sending, so the row disappears at
                // once. The bean's fields still go out with the delete.
                mList.remove(bean);
                send(OPFeedBookAutoBean.DELETE, bean);
            }
        });
        return convertView;
    }

    /**
     * Builds the command from all the bean's fields plus the action, then redraws from the list as
     * it now stands. The list is changed before the feeder answers.
     */
    private void send(String action, FeedingAutoBean bean) {
        mListener.sendData(OPFeedBookAutoBean.setObject(action, bean.autoFeedingTime, bean.RecDate, bean.RecTime,
                bean.autoFeedingNum, bean.autoFeedingOpen), 2300, "OPFeedBook");
        notifyDataSetChanged();
    }
}
