/*
 * Polls a plain-text push feed and posts a notification for the newest message whose ID is higher
 * than the last one shown. The constructor restores that last ID from pushid.dat under
 * RijschoolDemo on external storage. It then takes the feed URL from the push.url system property
 * and starts a Timer that calls doWork after 3 s and every 36 s after that. doWork reads the feed
 * on a new thread and keeps the last parsable "id:text" line. It notifies under that ID with an
 * Intent that reopens SplashActivity carrying the text, then writes the ID back to the file.
 */
package com.alrotia.notebornrijschool.bgservice;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.util.Log;

import com.alrotia.notebornrijschool.R;
import com.alrotia.notebornrijschool.activititties.SplashActivity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
@SuppressLint("NewApi")
public class PushNotService extends IntentService {
	private Timer timer = new Timer();
	private URL pushUrl;
	/**
	 * The highest message ID already notified. It is 0 when no file exists, so any positive ID
	 * counts as new.
	 */
	private int IDindex = 0;
	private String file_name = "pushid.dat";

	public PushNotService() {
		super("");

		File f = new File(Environment.getExternalStorageDirectory().toString()
				+ "/RijschoolDemo/" + file_name);
		if (f.exists()) {
			try {
				FileInputStream fis = new FileInputStream(
						Environment.getExternalStorageDirectory().toString()
								+ "/RijschoolDemo/" + file_name);
				BufferedReader bfr = new BufferedReader(
						new InputStreamReader(fis));
				String sCurrentLine;
				try {
					// If the file has several lines, the last one wins.
					while ((sCurrentLine = bfr.readLine()) != null) {
						IDindex = Integer.valueOf(sCurrentLine);
					}
					bfr.close();
				} catch (IOException e) {
				}
			} catch (FileNotFoundException e) {

				e.printStackTrace();
			}
		}
		try {
			pushUrl = new URL(System.getProperty("push.url",
					"http://push.example/rijschooldemo/push.txt"));
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}

		timer.schedule(new GetMessage(), 3000, 36000);

	}

	private void doWork() {
		Thread t = new Thread(new Runnable() {

			@Override
			public void run() {
				try {

					BufferedReader in = new BufferedReader(
							new InputStreamReader(pushUrl.openStream()));

					String str;
					Message m = null;
					// Each line is "id:text"; only the last such line counts
					while ((str = in.readLine()) != null) {

						try {
							// The text is split off at the first colon only, so it may itself
							// contain colons, while the ID is whatever comes before the first
							// colon. For example, "7:Les: 9 uur" gives ID 7 and text "Les: 9 uur".
							// Lines without a colon or with a non-numeric ID are skipped, so m
							// keeps the last valid line.
							m = new Message(str.split(":", 2)[1], Integer.valueOf(str
									.split(":")[0]));
						} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
							Log.i("push", "skipped line: " + str);
						}
					}
					in.close();
					// Only a strictly higher ID posts a notification, so polling an unchanged feed
					// posts nothing, and IDs below the stored one are ignored.
					if (m != null && IDindex < m.ID) {
						NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
								getApplicationContext());
						mBuilder.setSmallIcon(R.drawable.icon);
						mBuilder.setContentTitle("Rijschool Demo");
						mBuilder.setContentText(m.text);

						// Creates an Intent for the Activity
						Intent resultIntent = new Intent(
								getApplicationContext(), SplashActivity.class);
						// SplashActivity passes this extra on to MainActivity.
						resultIntent.putExtra("notification", m.text);
						// The stack builder object will contain an artificial
						// back stack for the
						// started Activity.
						// This ensures that navigating backward from the
						// Activity leads out of
						// your application to the Home screen.
						TaskStackBuilder stackBuilder = TaskStackBuilder
								.create(getApplicationContext());
						// Adds the back stack for the Intent (but not the
						// Intent itself)
						stackBuilder.addParentStack(SplashActivity.class);

						// Adds the Intent that starts the Activity to the top
						// of the stack
						stackBuilder.addNextIntent(resultIntent);
						// Every notification uses request code 0, and FLAG_CANCEL_CURRENT cancels
						// the earlier PendingIntent, so tapping an older notification no longer
						// opens the activity.
						PendingIntent resultPendingIntent = stackBuilder
								.getPendingIntent(0,
										PendingIntent.FLAG_CANCEL_CURRENT);
						mBuilder.setContentIntent(resultPendingIntent);
						final NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

						mBuilder.setAutoCancel(true);
						// Using the message ID as the notification ID gives each new message its
						// own entry instead of replacing the previous one.
						mNotificationManager.notify(m.ID, mBuilder.build());
						// Updated in memory before the file write, so even if the write fails,
						// repeats stay suppressed while this service object lives.
						IDindex = m.ID;
						try {
							File f = new File(Environment
									.getExternalStorageDirectory().toString()
									+ "/RijschoolDemo/");
							if (!f.exists()) {
								// mkdir creates this one directory level directly under the
								// external storage root.
								f.mkdir();
							}

							String root = Environment
									.getExternalStorageDirectory().toString()
									+ "/RijschoolDemo/";
							Log.i("index", root + file_name);
							FileWriter fw = new FileWriter(new File(root,
									file_name));
							fw.write(String.valueOf(m.ID));

							fw.flush();
							fw.close();

						} catch (IOException e1) {
							e1.printStackTrace();
						}

					}

				} catch (MalformedURLException e) {
					Log.i("push", e.getMessage());
				} catch (IOException e) {
					Log.i("push", e.getMessage());
				}
			}

		});
		t.start();
	}

	private class GetMessage extends TimerTask {
		@Override
		public void run() {
			doWork();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Returning without calling super means start requests are not queued to onHandleIntent;
		// the constructor's Timer does the polling instead.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Stops future polls; a doWork thread that is already running carries on to its end.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	protected void onHandleIntent(Intent workIntent) {
		// The Intent's data URI becomes the feed URL for this poll and for every later timer poll.
		String dataString = workIntent.getDataString();
		try {
			pushUrl = new URL(dataString);
		} catch (MalformedURLException e1) {
			e1.printStackTrace();
		}
		doWork();
	}

}
