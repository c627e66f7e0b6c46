/*
 * A TitleActivity with nothing added: title bar and back button.
 */
package com.sydevia.activity;

public class PetInformationActivity extends TitleActivity {
}
