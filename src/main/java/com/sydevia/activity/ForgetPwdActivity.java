package com.sydevia.activity;

/** Forgot password: its screen with its title. */
public class ForgetPwdActivity extends TitleActivity {
}
