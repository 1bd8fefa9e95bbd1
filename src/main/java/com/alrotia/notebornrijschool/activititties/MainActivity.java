/*
 * Sets up the home menu, starts the push service and, when opened with a message text, shows that
 * text in a dialog. Every button tap ends in onClick, which maps the view id to a screen class and
 * starts it.
 */
package com.alrotia.notebornrijschool.activititties;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alrotia.notebornrijschool.R;
import com.alrotia.notebornrijschool.bgservice.PushNotService;

/**
 * Home menu. One listener opens the screen of each button, told apart by view id.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		int[] buttons = { R.id.bt_Plannen, R.id.bt_Volgen, R.id.bt_Tarieven,
				R.id.bt_Info, R.id.bt_Contact, R.id.bt_Spaarpunten, R.id.btAboutMain };
		// Each id must exist in activity_main, or findViewById returns null and setup fails here.
		for (int button : buttons) {
			findViewById(button).setOnClickListener(this);
		}

		// Runs on every creation of this screen, for instance after rotation; a service that is
		// already running is not created again but gets another start command.
		startService(new Intent(getApplicationContext(), PushNotService.class));

		// The text of a tapped push message, handed on by SplashActivity.
		String notification = getIntent().getStringExtra("notification");
		if (notification != null) {
			new AlertDialog.Builder(this).setTitle("Rijschool Demo")
					.setMessage(notification).setPositiveButton("OK", null).show();
		}
	}

	@Override
	public void onClick(View v) {
		Class<?> screen;
		// btAboutMain has no case of its own and falls to default, as would any other view this
		// listener is set on.
		switch (v.getId()) {
		case R.id.bt_Plannen:
			screen = PlanActivity.class;
			break;
		case R.id.bt_Volgen:
			screen = RijlesDelenActivity.class;
			break;
		case R.id.bt_Tarieven:
			screen = TarievenActivity.class;
			break;
		case R.id.bt_Info:
			screen = InformatieActivity.class;
			break;
		case R.id.bt_Contact:
			screen = ContactActivity.class;
			break;
		case R.id.bt_Spaarpunten:
			screen = SparenActivity.class;
			break;
		default:
			screen = AboutActivity.class;
		}
		startActivity(new Intent(getApplicationContext(), screen));
	}
}
