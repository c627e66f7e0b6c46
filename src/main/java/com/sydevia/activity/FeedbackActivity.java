/*
 * A TitleActivity with nothing added: title bar and back button.
 */
package com.sydevia.activity;

public class FeedbackActivity extends TitleActivity {
}
