/*
 * Shows a single padded text view with the translated PTZ_Tour string. The fragment has no
 * arguments or state, so newInstance only calls the constructor.
 */
package com.sydevia.devset.tour.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lib.FunSDK;

/** The PTZ tour panel of the live view. */
public class TourFragment extends Fragment {
    public static TourFragment newInstance() {
        return new TourFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built in code from the inflater's context; no layout is inflated.
        TextView v = new TextView(inflater.getContext());
        v.setText(FunSDK.TS("PTZ_Tour"));
        v.setPadding(24, 24, 24, 24);
        return v;
    }
}
