/*
 * Tariff menu screen: its three buttons open PrijzenActivity, PakketActivity and AboutActivity
 * through plain explicit Intents built on the application context.
 */
package com.alrotia.notebornrijschool.activititties;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.alrotia.notebornrijschool.R;

public class TarievenActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_tarieven);
		
		// Each button only navigates and passes no extras, so the started screens need no input
		// from here.
		final Button prijzen = (Button) findViewById(R.id.btPrijzen);
		prijzen.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),
						PrijzenActivity.class);
				startActivity(i);
			}
		});
		
		final Button pakketten = (Button) findViewById(R.id.btPakketten);
		pakketten.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),
						PakketActivity.class);
				startActivity(i);
			}
		});
		
		// The about icon opens the same AboutActivity that SparenActivity's about button opens.
		final ImageView about = (ImageView) findViewById(R.id.btAboutTarieven);
		about.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

				Intent i = new Intent(getApplicationContext(),
						AboutActivity.class);
				startActivity(i);
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		// By default super.onBackPressed already finishes the activity, so calling finish
		// afterwards adds nothing further.
		super.onBackPressed();
		finish();
	}

}
