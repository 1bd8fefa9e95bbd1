/*
 * Contact screen where a user can call the number shown in a text view after confirming it, send a
 * question by mail, or open the about screen. onCreate binds the views and registers the activity
 * itself as click listener for three views, and onClick dispatches on the tapped view's id. The
 * mail subject comes from the spinner's selected item and the body from the four text fields; the
 * fields are cleared once a mail app chooser has been launched.
 */
package com.alrotia.notebornrijschool.activititties;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.alrotia.notebornrijschool.R;

public class ContactActivity extends Activity implements View.OnClickListener {
    private Button btSend;
    /**
     * Shows the phone number; its text is both the tap target and the number that gets dialed.
     */
    private TextView telefoonnr;
    private EditText etNaam;
    private EditText etTelefoonnr;
    private EditText etEmail;
    private EditText etVraag;
    private ImageView about;
    /**
     * Its selected item becomes the bracketed subject prefix; toString is called on it directly,
     * so a selection must exist when sending.
     */
    private Spinner spinner;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        telefoonnr = (TextView) findViewById(R.id.telefoonnr);
        btSend = (Button) findViewById(R.id.btVerzendEmail);
        etNaam = (EditText) findViewById(R.id.etNaam);
        etTelefoonnr = (EditText) findViewById(R.id.etTelefoonnr);
        etEmail = (EditText) findViewById(R.id.etEmailAdres);
        etVraag = (EditText) findViewById(R.id.etVraag);
        about = (ImageView) findViewById(R.id.btAboutContact);
        spinner = (Spinner) findViewById(R.id.spinnerContact);

        // Only these three views get this listener, and onClick's switch has one case per id
        // registered here.
        telefoonnr.setOnClickListener(this);
        btSend.setOnClickListener(this);
        about.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.telefoonnr: {
                try {
                    // Building and showing the dialog dials nothing; a call starts only from the
                    // positive button.
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

                    alertDialogBuilder.setTitle("Telefoonnummer bellen");

                    alertDialogBuilder
                            .setMessage("Weet u zeker dat u dit nummer wilt bellen?")
                            .setCancelable(false)
                            .setPositiveButton("Bellen", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    // Dials the number shown in the tapped view. ACTION_CALL
                                    // places the call straight away without the dialer asking, so
                                    // this dialog is the only confirmation step.
                                    Intent callIntent = new Intent(Intent.ACTION_CALL);
                                    // Whatever text the view shows, spaces included, is placed
                                    // after the tel: scheme without any reformatting.
                                    callIntent.setData(Uri.parse("tel:" + telefoonnr.getText().toString()));
                                    try {
                                        startActivity(callIntent);
                                    } catch (ActivityNotFoundException | SecurityException activityException) {
                                        Log.e("Calling a Phone Number", "Call failed", activityException);
                                    }
                                }
                            })
                            .setNegativeButton("Annuleren", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    // create alert dialog
                    AlertDialog alertDialog = alertDialogBuilder.create();

                    // show it
                    alertDialog.show();
                } catch (ActivityNotFoundException activityException) {
                    Log.e("Calling a Phone Number", "Call failed", activityException);
                }
            }
            break;

            case R.id.btVerzendEmail: {
                final Intent i = new Intent(Intent.ACTION_SEND);
                // The message/rfc822 type narrows the chooser to apps that handle mail.
                i.setType("message/rfc822");
                i.putExtra(Intent.EXTRA_EMAIL,
                        new String[]{"contact@mail.example"});
                // Example: with the spinner on an item reading X, the subject becomes "[X]
                // Reactieformulier Android App".
                i.putExtra(Intent.EXTRA_SUBJECT, "[" + spinner.getSelectedItem().toString() + "] Reactieformulier Android App");
                // The message body. Lines end in CRLF.
                StringBuilder body = new StringBuilder();
                body.append("Deze email is verstuurd via de Voorbeeld android applicatie.").append("\r\n");
                body.append("\r\n");
                body.append("Naam: " + etNaam.getText()).append("\r\n");
                body.append("Email: " + etEmail.getText()).append("\r\n");
                body.append("TelefoonNr: " + etTelefoonnr.getText()).append("\r\n");
                body.append("Vraag/Opmerking:").append("\r\n");
                body.append("\r\n");
                // The question comes last with no trailing line break; empty fields still produce
                // their labels with nothing after them.
                body.append(etVraag.getText());

                i.putExtra(Intent.EXTRA_TEXT, body.toString());
                try {
                    // createChooser makes the user pick an app each time rather than using a
                    // stored default.
                    startActivity(Intent.createChooser(i, "Send mail..."));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(ContactActivity.this,
                            "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                    // Leaving the switch here skips the clearing below, so the user keeps the
                    // typed text when no app could take the mail.
                    break;
                }
                // The fields are cleared once the chooser is launched, whether or not the mail is
                // actually sent. The body was already copied into the intent as a string, so
                // clearing does not empty it.
                etTelefoonnr.setText("");
                etEmail.setText("");
                etNaam.setText("");
                etVraag.setText("");
            }
            break;

            // Last case, so no break is needed after it.
            case R.id.btAboutContact:
                Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
                startActivity(intent);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The default back handling already ends the activity; finish is called again after it.
        finish();
    }
}
