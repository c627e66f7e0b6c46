package com.sydevia.activity;

/** Opened from the live view; shows its title. */
public class DeviceMediaActivity extends TitleActivity {
}
