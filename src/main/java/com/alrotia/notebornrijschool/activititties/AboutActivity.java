/*
 * Shows one fixed layout when created and does nothing more: it keeps no state, reads no input and
 * starts no other screen.
 */
package com.alrotia.notebornrijschool.activititties;

import android.app.Activity;
import android.os.Bundle;

import com.alrotia.notebornrijschool.R;

/**
 * Static about page with the school's name and mail address.
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
