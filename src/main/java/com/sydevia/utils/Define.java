package com.sydevia.utils;

public class Define {
    /** The neutral build: its device list has the view-mode switch. */
    public static final boolean IS_NEUTRAL = true;
}
