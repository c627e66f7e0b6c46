package com.sydevia.xinterface;

/** A device row's function buttons: 0 share, 1 look home, 2 alarm messages, 3 settings, 4 pet information. */
public interface DevFunClickListener {
    void onFunClick(int funType, int position);
}
