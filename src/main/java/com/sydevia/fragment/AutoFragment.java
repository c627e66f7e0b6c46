/*
 * Auto-feeding tab. It shows the schedule given to setList in a SideslipListView through
 * AutoFeedingAdapter, which passes row actions back through this fragment's sendData. sendData
 * forwards them to the host activity's OPFeedBookListener, then closes the slid-open row. The
 * fragment keeps the caller's list object itself, not a copy.
 */
package com.sydevia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.sydevia.adapter.AutoFeedingAdapter;
import com.sydevia.data.FeedingAutoBean;
import com.sydevia.widget.SideslipListView;
import com.sydevia.xinterface.OPFeedBookListener;
import com.xm.csee.R;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The auto-feeding tab: the schedule it is given, shown as is. Row actions go to the host's
 * OPFeedBookListener and change that same list.
 */
public class AutoFragment extends Fragment implements OPFeedBookListener {
    /**
     * Starts empty, so a view created before setList shows the empty view.
     */
    private List<FeedingAutoBean> list = new ArrayList<>();
    private OPFeedBookListener listener;
    private SideslipListView listView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement OPFeedBookListener; otherwise listener stays null and sendData
        // throws on its first call.
        if (context instanceof OPFeedBookListener) {
            listener = (OPFeedBookListener) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_feed_auto, container, false);
        listView = view.findViewById(R.id.auto_listview);
        listView.setEmptyView(view.findViewById(R.id.auto_empty));
        listView.setAdapter(new AutoFeedingAdapter(getContext(), list, this));
        return view;
    }

    public void setList(List<FeedingAutoBean> list) {
        this.list = list;
        // Before onCreateView the list is only stored, and onCreateView builds the adapter from
        // it.
        if (listView != null) {
            listView.setAdapter(new AutoFeedingAdapter(getContext(), list, this));
        }
    }

    @Override
    public void sendData(JSONObject data, int msgId, String jsonName) {
        listener.sendData(data, msgId, jsonName);
        // Closes the swiped row right after forwarding, whatever the outcome of the send.
        listView.turnNormal();
    }
}
