package com.sydevia.activity;

/** Opened from the live view; shows its title. */
public class CloudPlayBackActivity extends TitleActivity {
}
