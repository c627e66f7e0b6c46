/*
 * Declares no members of its own; it behaves exactly as TitleActivity does.
 */
package com.sydevia.devset;

import com.sydevia.activity.TitleActivity;

public class AlarmMessActivity extends TitleActivity {
}
