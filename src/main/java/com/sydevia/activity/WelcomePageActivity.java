package com.sydevia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: opens the login screen, which logs in by itself when auto login is on. */
public class WelcomePageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(this, LoginPageActivity.class).putExtra("fromActivity", getClass().getSimpleName()));
        finish();
    }
}
