/*
 * Base for fragments: onCreateView returns whatever MyOnCreate builds. The default MyOnCreate
 * returns null, so a subclass that does not override it has no view.
 */
package com.mobile.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/** The fragments' base: its view is the one MyOnCreate makes. */
public class BaseFragment extends Fragment {

    public View MyOnCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return MyOnCreate(inflater, container, savedInstanceState);
    }

    /**
     * Casts without a check; a view that is not a ViewGroup throws ClassCastException.
     */
    public ViewGroup GetRootLayout(View view) {
        return (ViewGroup) view;
    }
}
