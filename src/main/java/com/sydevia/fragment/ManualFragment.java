/*
 * Provides a feed-portion picker: a wheel of values 1 to 20 whose current choice is kept in num,
 * and a confirm button. On confirm, num is turned into a JSON object by OPFeedBookManualBean and
 * passed to the host activity through OPFeedBookListener.sendData with 2304 and "OPFeedManual".
 */
package com.sydevia.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.xm.csee.R;
import com.sydevia.data.OPFeedBookManualBean;
import com.sydevia.widget.WheelView;
import com.sydevia.xinterface.OPFeedBookListener;

import java.util.Arrays;

import org.json.JSONObject;

public class ManualFragment extends Fragment {
    TextView confirmTv;
    /**
     * The wheel reports the "6" it first shows, then each selection.
     */
    String num="1";

    @Override
    public void onAttach(Context context) {
        mActivity = ((Activity) context);
        super.onAttach(context);
        // listener is assigned only when the host activity implements OPFeedBookListener.
        if (mActivity instanceof OPFeedBookListener){
            listener=(OPFeedBookListener)mActivity;
        }
    }

    private Activity mActivity;
    private OPFeedBookListener listener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_feed_manual,container,false);
        confirmTv=view.findViewById(R.id.confirm);
        confirmTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the value last reported by the wheel, or the initial "1" if no selection
                // has been reported yet.
                JSONObject json= OPFeedBookManualBean.setObject(Integer.valueOf(num));
                listener.sendData(json,2304,"OPFeedManual");
            }
        });
        wheelView= view.findViewById(R.id.wheelview);
        // This offset of 2 is the same shift that onSelected undoes by subtracting 2 from the
        // reported index.
        wheelView.setOffset(2);
        wheelView.setItems(Arrays.asList(SERVINGS));
        wheelView.setSeletion(5);
        wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                // Wheel index 2 maps to SERVINGS[0] "1", and index 7 maps to "6".
                num=SERVINGS[selectedIndex-2] ;
            }
        });
        return view;
    }
    private WheelView wheelView;
    /**
     * Wheel items from "1" to "20"; index 0 is the smallest portion count.
     */
    private static final String[] SERVINGS = new String[]{"1","2","3","4","5","6","7","8","9","10","11","12","13","14","15","16","17","18","19","20"};
}
