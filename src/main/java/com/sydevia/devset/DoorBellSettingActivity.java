package com.sydevia.devset;

import com.sydevia.activity.TitleActivity;

/** Opened from the live view; shows its title. */
public class DoorBellSettingActivity extends TitleActivity {
}
