/*
 * Shows a map that traces the user's movement as a line and lets them share the route on Facebook,
 * with a savings point only when at least one day has passed since the user's stored timestamp.
 * onStart calls login, which reuses an existing user or opens a Facebook session, and tapping the
 * overlay starts tracking and shows the share button. While pause is false, each location change
 * extends the polyline and the Track and rebuilds staticmapURLenc from PolylineEncoder's output.
 * The share button stops tracking, reloads the user from Database, sets tijdcheck from the elapsed
 * time and, after confirmation, calls publishStory, whose callback reads that same tijdcheck. The
 * pause, tijdcheck and pendingPublishReauthorization flags are shared between the listeners,
 * dialogs and Facebook callbacks.
 */
package com.alrotia.notebornrijschool.activititties;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolylineOptions;
import com.alrotia.notebornrijschool.R;
import com.alrotia.notebornrijschool.objectclasses.Track;
import com.alrotia.notebornrijschool.objectclasses.Trackpoint;
import com.alrotia.notebornrijschool.objectclasses.User;
import com.alrotia.notebornrijschool.utils.Database;
import com.alrotia.notebornrijschool.utils.PolylineEncoder;

import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.joda.time.Period;
import org.joda.time.PeriodType;

@SuppressLint({ "ShowToast", "NewApi" })
public class RijlesDelenActivity extends FragmentActivity {

	// Static, so it outlives this activity instance. It is filled from SparenActivity in login, by
	// the /me request in loginUser, and again from Database on each share tap; null means nobody
	// is logged in yet.
	public static User loggedInUser;
	private GoogleMap mMap;	
	private View overlay;
	// Concatenated encoded path of the whole track, rebuilt on every tracked location change and
	// empty until the first point is recorded.
	private String staticmapURLenc = "";
	// publishStory appends the URL-encoded path and then "&sensor=true" to build the shared link.
	private String staticmapURL = "http://maps.googleapis.com/maps/api/staticmap?size=500x350&path=enc:";
	private View publishButton;
	private Track t = new Track();
	// True from the moment publish permissions are requested until the session callback reports
	// OPENED_TOKEN_UPDATED and the post is retried.
	private boolean pendingPublishReauthorization = false;
	// Starts true, so no points are recorded until the overlay is tapped or login finds an
	// existing user; a share tap sets it to true, and cancelling or a failed post sets it back to
	// false.
	private boolean pause = true;
	// Counts failed publish attempts; it is reset to 0 when retrying stops.
	private int poging = 0;
	// Boxed and null until the share button has been tapped; true means at least one full day has
	// passed since the user's timestamp.
	private Boolean tijdcheck;
	private Bitmap snapshot;	



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_delen);
		
		// Netwerkverkeer op de main thread toestaan.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);  
		
		// getMap can return null, in which case setup is skipped here; onResume tries again
		// whenever the map exists.
		mMap = ((SupportMapFragment) getSupportFragmentManager().findFragmentByTag("map")).getMap();
		if (mMap != null) {
	        setUpMap();
		}	
		
		publishButton = findViewById(R.id.btShare);
		publishButton.setVisibility(View.GONE);		
		publishButton.setOnClickListener(new View.OnClickListener() {		
			@Override 
			public void onClick(View v) {
				// The pause check makes the button ignore taps while a confirmation or post is
				// already under way.
				if (!pause){
					pause = true;
					
					// The snapshot is written as a PNG under the external storage directory in the
					// background, and any write failure is only printed; the code below runs
					// without waiting for it.
					mMap.snapshot(new GoogleMap.SnapshotReadyCallback() {
                        @Override
                        public void onSnapshotReady(android.graphics.Bitmap bitmap) {
                            try                                                 
                            {
                            	FileOutputStream out = new FileOutputStream(Environment.getExternalStorageDirectory().toString() + "/Noteborn/test.png");
                            	bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            	out.close();
                            }
                            catch(Exception e)
                            {
                            	
                                    e.printStackTrace();
                            }
                        }
                }, snapshot);
	
				 	// Reloads the user so the timestamp compared below is the one currently
				 	// stored.
				 	loggedInUser = new Database().getUser(loggedInUser.getId());
				 	// Bereken de verschikking in tijd tussen de laatste punt ontvangst van gebruiker en de huidige tijd van punt ontvangst;
					SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					try {
						// Formatting and parsing again drops the milliseconds from the current
						// time.
						String format = format1.format(new Date()); 
						Date date= format1.parse(format);			
						// Alleen dagen en kleiner, zodat weken en maanden als dagen worden geteld
						Period p = new Period((loggedInUser.getTimestamp()).getTime(), date.getTime(), PeriodType.dayTime());
						int days = p.getDays();
						long hours = p.getHours();
						// true -> 1 dag verschil
						// false -> minder dan 1 dag verschil
						if(days < 1){
							tijdcheck = false;
						}else{
							tijdcheck = true;
						}

						System.out.println("Difference in hours: " + hours + " Difference in days: " + days + " "+ String.valueOf(tijdcheck));
						
						// Both dialogs differ only in their message; OK publishes, and Annuleren
						// resumes tracking and shows the button again.
						if (tijdcheck) {
							new AlertDialog.Builder(RijlesDelenActivity.this)
							.setCancelable(false)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("Bevestigen")
							.setMessage("Weet je zeker dat je de huidige route wilt delen op Facebook?")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {							

										
														
									publishStory(staticmapURLenc);
									
						            }
						        })
						    .setNegativeButton("Annuleren", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { 
									pause = false;
									publishButton.setVisibility(View.VISIBLE);
									return;
						            }
						        })
							.show();
						} else {
							new AlertDialog.Builder(RijlesDelenActivity.this)
							.setCancelable(false)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("Bevestigen")
							.setMessage("Weet je zeker dat je de huidige route wilt delen op Facebook? \nJe ontvangt hiervoor geen punten, omdat je minder dan 24 uur geleden al een punt hebt ontvangen.")
							.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {							

									publishStory(staticmapURLenc);

						            }
						        })
						    .setNegativeButton("Annuleren", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) { 
									pause = false;
									publishButton.setVisibility(View.VISIBLE);
									return;
						            }
						        })
							.show();
						} 
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			}
		});
		overlay = findViewById(R.id.overlay);
		overlay.setOnClickListener(new View.OnClickListener() {	
			@Override 
			public void onClick(View v) {
				// Tracking starts only once a user is known; otherwise the overlay stays in place.
				if (loggedInUser != null){
					pause = false;
					overlay.setVisibility(View.GONE);
					publishButton.setVisibility(View.VISIBLE);
				} else {
					Toast.makeText(RijlesDelenActivity.this, "Een ogenblik geduld terwijl je wordt ingelogd.", Toast.LENGTH_SHORT).show();
				}			
			}
		});        
		// Restores the pending flag so a permission request started before recreation can still
		// finish the post.
		if (savedInstanceState != null) {
            setPendingPublishReauthorization(savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false));
        } 
	}

	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so returning to the activity checks the login state again.
		login();
	}

	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

	// If SparenActivity has a user, it is copied but tracking waits for an overlay tap; if a user
	// already exists here, tracking starts at once; otherwise a login prompt appears only when
	// online, because isOnline shows its own closing dialog when offline.
	private void login(){
		if (SparenActivity.loggedInUser != null) {
			loggedInUser = SparenActivity.loggedInUser;
		} else if (loggedInUser != null) {
			pause = false;
			overlay.setVisibility(View.GONE);
			publishButton.setVisibility(View.VISIBLE);
		}else if (isOnline()) {
			new AlertDialog.Builder(RijlesDelenActivity.this)
			.setCancelable(false)
			.setIcon(android.R.drawable.ic_dialog_alert)
			.setTitle("Bevestigen")
			.setMessage("Om gebruik te kunnen maken van de deelfunctie dien je eerst in te loggen via facebook.")
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {							
					loginUser();
					return;
				}
			})
			.setNegativeButton("Annuleren", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) { 
					publishButton.setVisibility(View.GONE);
					return;
				}
			})
			.show();
		}
	}

	// The single permission publishStory needs before it can post.
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	// Does nothing when there is no active session; without publish_actions it requests that
	// permission and leaves the post to the session callback in loginUser.
	private void publishStory(String url) {
		Log.i("publish", "publish attempt");
		Session session = Session.getActiveSession();

		if (session != null){ 
			List<String> permissions = session.getPermissions();
			// Without publish_actions the post is not sent in this call. The pending flag is set
			// and new publish permissions are requested instead; the post follows once they are
			// granted.
			if (!isSubsetOf(PERMISSIONS, permissions)) {
				setPendingPublishReauthorization(true);
				Session.NewPermissionsRequest newPermissionsRequest = new Session
						.NewPermissionsRequest(this, PERMISSIONS);
				session.requestNewPublishPermissions(newPermissionsRequest);
			} else {
				Bundle postParams = new Bundle();
				postParams.putString("name", "Autorijschool Voorbeeld");
				postParams.putString("message", "Ik spaar iedere RIJLES voor GRATIS bioscoopkaartjes.\n\nDownload de rijschool app onder de naam 'Voorbeeld'.");
				postParams.putString("description", "Een veilig besluit.");
				postParams.putString("picture", "http://media.example/rijschool/logo.jpg");
				
				try {
					// If encoding fails, the link parameter is left out and the post is sent
					// without it.
					postParams.putString("link", staticmapURL + URLEncoder.encode(url, "utf-8") + "&sensor=true");
					Log.i("link", staticmapURL + URLEncoder.encode(url, "utf-8") + "&sensor=true");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}
				
				Request.Callback callback= new Request.Callback() {
					// An error adds 2 to poging and retries with the current path, so after five
					// failed requests in a row poging reaches 10, a toast reports failure and the
					// counter resets.
					public void onCompleted(Response response) {
						if (response.getError() != null) {
							poging++;
							Log.i("error", response.getError().getErrorMessage());
							try {
								Thread.sleep(10);
								poging++;
								if (poging < 10){
									publishStory(staticmapURLenc);
								}else{
									Toast.makeText(getApplicationContext(), 
											"Je route kan niet worden gedeeld, excuses voor dit ongemak.", Toast.LENGTH_LONG).show();
									poging = 0;
								}
							} catch (InterruptedException e) {
								Toast.makeText(getApplicationContext(), 
										"Je route kan niet worden gedeeld, excuses voor dit ongemak.", Toast.LENGTH_LONG).show();
							}
							// Tracking resumes after each error, even while a retry is in
							// progress.
							pause = false;
						} else if (tijdcheck) {							
								Toast.makeText(getApplicationContext(), 
										"Je route is gedeeld op Facebook!\nJe ontvangt een spaarpunt!", Toast.LENGTH_LONG).show();
								new Database().updateUserPoints(loggedInUser);
								finish();							
						} else {
							Toast.makeText(getApplicationContext(), 
									"Je route is gedeeld op Facebook!\nJe ontvangt GEEN spaarpunt!", Toast.LENGTH_LONG).show();
							finish();
						}

					}
				};
					
								

				
				// Posts the parameters to the user's feed through an async task, and the outcome
				// arrives in the callback above.
				Request request = new Request(session, "me/feed", postParams, 
						HttpMethod.POST, callback);
				
				RequestAsyncTask task = new RequestAsyncTask(request);
				task.execute();
			}
		}
	}
	
	// Besides returning false, it shows a non-cancelable dialog whose OK closes the activity when
	// there is no connected or connecting network.
	public boolean isOnline() {
		boolean online = true;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = cm.getActiveNetworkInfo();
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {

			TextView myMsg = new TextView(this);
			myMsg.setTextColor(Color.WHITE);
			myMsg.setPadding(7, 1, 7, 1);
			myMsg.setText("Je hebt een actieve internet verbinding nodig voor het gebruik van deze app. Probeer het later nog eens...");			
			myMsg.setGravity(Gravity.CENTER_HORIZONTAL);

			new AlertDialog.Builder(RijlesDelenActivity.this)
			.setCancelable(false)
			.setIcon(android.R.drawable.ic_dialog_alert)	
			.setCustomTitle(myMsg)				
			.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			}).show();
			online = false;
		}
		return online;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the result to the active Facebook session so that login and permission screens
		// can complete.
		super.onActivityResult(requestCode, resultCode, data);
		Session.getActiveSession()
		.onActivityResult(this, requestCode, resultCode, data);		
	}	

	// Opens a session with the login UI allowed; the callback either finishes a post that was
	// waiting for permissions or loads the user once the session is open.
	private void loginUser() {
		Session.openActiveSession(this, true,
				new Session.StatusCallback() {
			@Override
			public void call(final Session session,
					SessionState state, Exception exception) {
				// Once publish permissions are granted, the post that waited for them is sent.
				if (pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
					setPendingPublishReauthorization(false);
					publishStory(staticmapURLenc);
				} else if (session.isOpened()) {
					//make request to the /me API
					Request.executeMeRequestAsync(session,
							new Request.GraphUserCallback() {
						@Override
						public void onCompleted(
								GraphUser user,
								Response response) {
							if (user != null) {
								// A new user starts with 0 points and the current time as
								// timestamp and is stored through Database.
								loggedInUser = new User(user.getName(), user.getId(), 0, new Date());
								// Add the user to our user database
								new Database().newUser(loggedInUser);								
								Toast.makeText(RijlesDelenActivity.this, "Je bent ingelogd als: " + loggedInUser.getName(), Toast.LENGTH_SHORT).show();
							}
						}
					});
				}           
			}
		});
	}



	// Disables gestures and zoom controls, then centres the camera at zoom 16 on the last known
	// location of the best enabled fine-accuracy provider; any exception during this is ignored.
	private void setUpMap() {

		mMap.setMyLocationEnabled(true);
		mMap.getUiSettings().setZoomControlsEnabled(false);
		mMap.getUiSettings().setAllGesturesEnabled(false);
		mMap.getUiSettings().setMyLocationButtonEnabled(true);		

		// Getting LocationManager object from System Service LOCATION_SERVICE
		Location loc;
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);

		// Creating a criteria object to retrieve provider
		Criteria crit = new Criteria();

		// Getting the name of the best provider with a set criteria
		crit.setAccuracy(Criteria.ACCURACY_FINE);
		try {
			String provider = lm.getBestProvider(crit, true);
			if(provider != null){
				// Getting Current Location From GPS
				loc = null;
				if (lm != null)
					loc = lm.getLastKnownLocation(lm.getBestProvider(crit, true));
				if (loc != null) {
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 16));
				}	
			}
		} catch (Exception e) {
		}
		// Each listener owns its own PolylineOptions holding every point it has seen, and each
		// change draws a new polyline through all of them. Because onResume calls setUpMap again,
		// a fresh listener with an empty line replaces the old one, while the Track keeps its
		// earlier points.
		mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
			PolylineOptions rectOptions = new PolylineOptions();

			@Override
			public void onMyLocationChange(Location loc) {
				if (!pause) {
					rectOptions.add(new LatLng(loc.getLatitude(), loc.getLongitude()));
					mMap.addPolyline(rectOptions);      
					mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(loc.getLatitude(), loc.getLongitude()), 16));
					Trackpoint p =new Trackpoint(loc.getLatitude(), loc.getLongitude());
					t.addTrackpoint(p);

					// Rebuilt from scratch with the encoded values of the whole track, so the
					// shared path always covers all recorded points.
					staticmapURLenc = "";
					HashMap<String, String> hm = PolylineEncoder.createEncodings(t, 16, 1);
					for (String i : hm.values()) {
						staticmapURLenc += i;
					}
				}
			}
		});
	}

	// True when every element of subset is in superset; an empty subset gives true.
	private boolean isSubsetOf(Collection<String> subset,
			Collection<String> superset) {
		for (String string : subset) {
			if (!superset.contains(string)) {
				return false;
			}
		}
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mMap != null) {
			setUpMap();
		}

	}

	public boolean isPendingPublishReauthorization() {
		return pendingPublishReauthorization;
	}

	public void setPendingPublishReauthorization(
			boolean pendingPublishReauthorization) {
		this.pendingPublishReauthorization = pendingPublishReauthorization;
	}
}
