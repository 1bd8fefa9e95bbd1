/*
 * Shows the signed-in user's savings points after a Facebook login. The name, points, picture and
 * stamp views stay hidden until a user is known. Each onStart runs login, which reuses a user
 * already set on RijlesDelenActivity or on this class; otherwise it asks for consent and opens a
 * Facebook session. A successful login creates a User with zero points, stores it through
 * Database, fetches the profile picture in the background and calls updateUser. updateUser reloads
 * the user from Database by ID and fills the views, so every step reads the static loggedInUser.
 */
package com.alrotia.notebornrijschool.activititties;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.alrotia.notebornrijschool.R;
import com.alrotia.notebornrijschool.objectclasses.User;
import com.alrotia.notebornrijschool.utils.Database;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

public class SparenActivity extends  Activity {
	/**
	 * Static, so the user outlives any single instance of this activity. login copies
	 * RijlesDelenActivity's user into it whenever that one is set.
	 */
	public static User loggedInUser;
	private Database db;
	private TextView tvSpaarpuntenNodig;
	private TextView tvNaam;
	private TextView tvPunten;
	private ImageView fbPicture;
	private ImageView spaarPunt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sparen);
		// setFollowRedirects is a static setting, so it applies to every HttpURLConnection in the
		// process, including the profile picture download.
		HttpURLConnection.setFollowRedirects(true);
		
		// Every profile view starts hidden; only updateUser makes them visible, once the database
		// has returned the user.
		tvNaam = (TextView) findViewById(R.id.gebruikertext);
		tvNaam.setVisibility(View.GONE);
		
		tvSpaarpuntenNodig = (TextView) findViewById(R.id.tvSpaarpuntenNodig);
		tvSpaarpuntenNodig.setVisibility(View.GONE);
		tvPunten = (TextView) findViewById(R.id.tvAantalSpaarpunten);
		tvPunten.setVisibility(View.GONE);
		fbPicture = (ImageView) findViewById(R.id.fbpicture);
		fbPicture.setVisibility(View.GONE);
		
		spaarPunt = (ImageView) findViewById(R.id.spaarpunt);
		spaarPunt.setVisibility(View.GONE);
		db = new Database();
		
		final ImageView about = (ImageView) findViewById(R.id.btAboutSparen);
		about.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
				Intent i = new Intent(getApplicationContext(),
						AboutActivity.class);
				startActivity(i);
            }
        });
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back to this screen reloads the points from the database.
		login();
	}
	
	
	/**
	 * Three cases are checked in order. A user from RijlesDelenActivity wins and is copied here.
	 * Otherwise an existing user of this class is just refreshed. Otherwise, when online, a
	 * non-cancelable dialog asks for a Facebook login, and only OK continues; when offline,
	 * isOnline shows its own dialog instead.
	 */
	public void login(){
		if(RijlesDelenActivity.loggedInUser==null){
			if(SparenActivity.loggedInUser==null){
				if(isOnline()){
					new AlertDialog.Builder(SparenActivity.this)
							.setCancelable(false)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("Bevestigen")
							.setMessage(
									"Om gebruik te kunnen maken van de spaarfunctie dien je eerst in te loggen via facebook.")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialog,
										int which) {

									loginUser();

								}
							})
							.setNegativeButton("Annuleren",
									new DialogInterface.OnClickListener() {
								// Cancel does nothing, so the views stay hidden until the next
								// onStart asks again.
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).show();
				}
			}else{
				updateUser();
			}
		}else{
			loggedInUser = RijlesDelenActivity.loggedInUser;
			updateUser();
		}
	}
	
	/**
	 * Returns the points still needed to reach 10, floored at zero: 7 points gives 3, and 12
	 * points gives 0 rather than -2. loggedInUser must be non-null here.
	 */
	public int berekenAantalSpaarpuntenNodig(){
		int huidig = loggedInUser.getPoints();
		int max = 10;
		if((max-huidig)<0){
			return 0;
		}else{
			return max-huidig;
		}
	}
	
	/**
	 * Returns true when a network is connected or connecting. Otherwise it shows a non-cancelable
	 * dialog whose OK finishes the activity, and returns false so login skips its own dialog.
	 */
	public boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo != null && netInfo.isConnectedOrConnecting()) {
			return true;
		}


		// A plain TextView serves as the dialog's custom title so the message can be white and
		// centred.
		TextView myMsg = new TextView(this);
		myMsg.setTextColor(Color.WHITE);
		myMsg.setPadding(7, 1, 7, 1);
		myMsg.setText("Je hebt een actieve internet verbinding nodig voor het gebruik van deze app. Probeer het later nog eens...");
		myMsg.setGravity(Gravity.CENTER_HORIZONTAL);

		new AlertDialog.Builder(this).setCancelable(false)
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setCustomTitle(myMsg)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				})

				.show();
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the login screen's result to the active session, which then calls the
		// StatusCallback registered in loginUser.
		Session.getActiveSession().onActivityResult(this, requestCode,
				resultCode, data);
	}

	// FACEBOOK
	private void loginUser() {

		// Passing true lets the SDK show its login screen. The callback can run on each state
		// change, and only an opened session triggers the "me" request.
		Session.openActiveSession(this, true, new Session.StatusCallback() {

			@Override
			public void call(Session session, SessionState state,
					Exception exception) {
				if (session.isOpened()) {
					Request.executeMeRequestAsync(session,
							new Request.GraphUserCallback() {

								@Override
								public void onCompleted(GraphUser user,
										Response response) {
									if (user != null) {
										// A new user starts with 0 points and the current date.
										// newUser stores it before updateUser reads it back by ID.
										loggedInUser = new User(user.getName(),
												user.getId(), 0, new Date());
										new Database().newUser(loggedInUser);
										loadBitmap();
										Toast.makeText(
												SparenActivity.this,
												"Je bent ingelogd als: "
														+ loggedInUser
																.getName(),
												Toast.LENGTH_SHORT).show();
										updateUser();

									}
								}
							});
				}

			}

		});

	}

	/**
	 * Downloads the 200x200 profile picture on a background thread and records its URL on the
	 * user. Back on the UI thread, the bitmap is stored on the user and shown. Any exception falls
	 * back to the SDK's blank profile square.
	 */
	private void loadBitmap() {
		AsyncTask<User, Integer, Bitmap> task = new AsyncTask<User, Integer, Bitmap>() {
			@Override
			protected Bitmap doInBackground(User... params) {
				Bitmap bitmap = null;
				try {
					if (loggedInUser != null) {
						loggedInUser
								.setFbpic("http://graph.facebook.com/"
										+ loggedInUser.getId()
										+ "/picture?width=200&height=200");
						InputStream in = new URL(
								loggedInUser.getFbpic()).openConnection()
								.getInputStream();
						bitmap = BitmapFactory.decodeStream(in);
						in.close();
					}
				} catch (Exception e) {
					Log.i("Error", e.getMessage());
					Drawable blankDrawable = getResources()
							.getDrawable(
									R.drawable.com_facebook_profile_picture_blank_square);
					bitmap = ((BitmapDrawable) blankDrawable).getBitmap();
				}
				return bitmap;
			}

			@Override
			protected void onPostExecute(Bitmap m) {
				// loggedInUser is read again on the UI thread after the download, so it is checked
				// again here.
				if (m != null && loggedInUser != null) {
					loggedInUser.setBitmap(m);
					fbPicture.setImageBitmap(loggedInUser.getBitmap());
				}
			}

		};
		try {
			// The argument is not used; doInBackground reads the static loggedInUser directly.
			task.execute(loggedInUser);

		} catch (Exception e) {
			Log.i("Error", e.getMessage());

		}

	}
	public void updateUser() {
		// Replaces the in-memory user with the stored one, so the points shown always come from
		// the database. When the lookup returns null, the views are left as they were.
		loggedInUser = db.getUser(loggedInUser.getId());
		if (loggedInUser!=null) {
		String spaarpuntennodig = "";
			// With 10 or more points the "enough" text is shown. With 4 points the calculation
			// gives 6, so the text reads "Nog 6 punten nodig!".
			if (berekenAantalSpaarpuntenNodig()==0 && loggedInUser.getPoints()>=10){
				spaarpuntennodig="Je hebt genoeg spaarpunten!";
			}else{		
				spaarpuntennodig= "Nog "+berekenAantalSpaarpuntenNodig()+" punten nodig!";
			}
			loadBitmap();
			tvSpaarpuntenNodig.setVisibility(View.VISIBLE);
			tvNaam.setVisibility(View.VISIBLE);
			tvPunten.setVisibility(View.VISIBLE);
			fbPicture.setVisibility(View.VISIBLE);
			spaarPunt.setVisibility(View.VISIBLE);
			tvSpaarpuntenNodig.setText(spaarpuntennodig);
			tvPunten.setText(" x "+loggedInUser.getPoints());
			tvNaam.setText(loggedInUser.getName());
			// The reloaded user's bitmap can be null here; loadBitmap's onPostExecute sets the
			// picture when the download finishes.
			fbPicture.setImageBitmap(loggedInUser.getBitmap());
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}


}
