/*
 * Adds nothing to TitleActivity: a title bar showing its label.
 */
package com.sydevia.activity;

public class SnAddDevActivity extends TitleActivity {
}
