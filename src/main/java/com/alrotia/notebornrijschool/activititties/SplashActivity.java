/*
 * Shows a splash screen until Google Play services are available, then opens MainActivity and
 * passes on any "notification" extra. A Timer starts after 2.5 s and ticks every 40 ms, posting
 * its tick count to a Handler on the UI thread. Each tick also checks the done flag that onResume
 * sets. After more than 50 ticks, about 2 s of ticking, the patience text appears.
 */
package com.alrotia.notebornrijschool.activititties;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.GooglePlayServicesUtil;
import com.alrotia.notebornrijschool.R;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint({ "NewApi", "HandlerLeak" })
public class SplashActivity extends Activity {

	// Written by onResume on the UI thread and read on the Timer thread.
	private Boolean done = false;
	private String noti;
	boolean result = false;
	private Handler mhandler = new Handler();
	final int RQS_GooglePlayServices = 1;
	private TextView evengeduld;
	private Timer timer = new Timer();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		String notification = getIntent().getStringExtra("notification");
		if (notification != null) {
			noti = notification;
		}
		evengeduld = (TextView) findViewById(R.id.evengeduld);
		// Created in onCreate on the main thread, so handleMessage runs there and may change
		// evengeduld.
		mhandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				try {
					if (msg.what > 50) {
						evengeduld.setVisibility(View.VISIBLE);
					}
				} catch (Exception e) {

				}

			}
		};
		timer.schedule(new SplashTimer(), 2500, 40);
	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getApplicationContext());
		switch (resultCode) {
		// 0 is ConnectionResult.SUCCESS.
		case 0:

			done = true;

			break;
		default:

			// done stays false, so the timer keeps ticking while the error dialog lets the user
			// resolve the problem; onResume checks again on return.
			GooglePlayServicesUtil.getErrorDialog(resultCode, this,
					RQS_GooglePlayServices).show();
		}
	}

	private class SplashTimer extends TimerTask {
		int rotation = 1;

		@Override
		public void run() {
			mhandler.sendEmptyMessage(rotation);

			++rotation;
			if (done) {
				Intent i = new Intent(getApplicationContext(),
						MainActivity.class);
				if (noti != null) {
					i.putExtra("notification", noti);
				}
				startActivity(i);
				finish();
				// Cancels only this task, so MainActivity is started once. The Timer itself is
				// cancelled in onDestroy.
				cancel();
			}
		}
	}

}
