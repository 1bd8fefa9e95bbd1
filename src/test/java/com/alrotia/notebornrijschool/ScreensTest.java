package com.alrotia.notebornrijschool;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.alrotia.notebornrijschool.activititties.ContactActivity;
import com.alrotia.notebornrijschool.activititties.InformatieActivity;
import com.alrotia.notebornrijschool.activititties.PakketActivity;
import com.alrotia.notebornrijschool.activititties.PlanActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static String childText(ExpandableListView list, int group) {
        View v = list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
        return ((TextView) v).getText().toString();
    }

    /** Expands the group and clicks its first child the way the list does on a tap. */
    private static boolean clickChild(ExpandableListView list, int group) {
        list.expandGroup(group);
        shadowOf(Looper.getMainLooper()).idle();
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0));
        View child = list.getExpandableListAdapter().getChildView(group, 0, true, null, list);
        return list.performItemClick(child, flat, 0);
    }

    @Test
    public void faqAnswersAndOnlyPasswordAnswerOpensSite() {
        Activity a = Robolectric.buildActivity(InformatieActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.listViewInformatie);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        assertEquals(13, ad.getGroupCount());
        assertEquals("Ik weet mijn wachtwoord niet meer van het plan programma.", ad.getGroup(8));
        assertTrue(childText(list, 8).startsWith("Ga naar https://www.e-rijschool.nl/?s=30"));
        assertTrue(childText(list, 2).contains("Volkswagen Golf"));
        assertTrue(childText(list, 12).startsWith("Het theorie examen bestaat uit 65 vragen"));

        assertTrue(clickChild(list, 0));
        assertNull(shadowOf(a).getNextStartedActivity());

        assertTrue(clickChild(list, 8));
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://www.e-rijschool.nl/?s=30", web.getDataString());
    }

    @Test
    public void packagesShowTheirTotals() {
        Activity a = Robolectric.buildActivity(PakketActivity.class).setup().get();
        ExpandableListView list = a.findViewById(R.id.listViewPakket);
        ExpandableListAdapter ad = list.getExpandableListAdapter();
        String[] names = {"Comfort", "Comfort Plus", "Comfort Plus Extra", "Comfort Super Plus"};
        String[] totals = {"1103,85", "1463,85", "1823,85", "2003,85"};
        assertEquals(4, ad.getGroupCount());
        for (int g = 0; g < 4; g++) {
            assertEquals(names[g], ad.getGroup(g));
            assertEquals(1, ad.getChildrenCount(g));
            assertTrue(childText(list, g).endsWith("TOTAAL   € " + totals[g]));
        }
    }

    @Test
    public void contactMailCarriesFormAndClearsIt() {
        Activity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        EditText naam = a.findViewById(R.id.etNaam);
        EditText email = a.findViewById(R.id.etEmailAdres);
        EditText tel = a.findViewById(R.id.etTelefoonnr);
        EditText vraag = a.findViewById(R.id.etVraag);
        naam.setText("Jan");
        email.setText("jan@example.org");
        tel.setText("0612345678");
        vraag.setText("Hoe laat?");
        ((Spinner) a.findViewById(R.id.spinnerContact)).setSelection(1);
        a.findViewById(R.id.btVerzendEmail).performClick();

        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertArrayEquals(new String[]{"contact@mail.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));
        assertEquals("[Opmerking] Reactieformulier Android App", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Deze email is verstuurd via de Voorbeeld android applicatie.\r\n\r\n"
                + "Naam: Jan\r\nEmail: jan@example.org\r\nTelefoonNr: 0612345678\r\n"
                + "Vraag/Opmerking:\r\n\r\nHoe laat?", send.getStringExtra(Intent.EXTRA_TEXT));
        for (EditText e : new EditText[]{naam, email, tel, vraag}) {
            assertEquals("", e.getText().toString());
        }
    }

    @Test
    public void contactCallDialsShownNumberAfterConfirm() {
        Activity a = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.etTelefoonnr)).setText("0201234567");
        TextView shown = a.findViewById(R.id.telefoonnr);
        shown.performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Bellen", d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + shown.getText(), call.getDataString());

        // without a dialer the call fails and the screen stays
        shadowOf(a.getApplication()).checkActivities(true);
        shown.performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(a).getNextStartedActivity());
        assertFalse(a.isFinishing());
    }

    @Test
    public void plannerLoadsSiteAndShowsItWhenFinished() {
        Activity a = Robolectric.buildActivity(PlanActivity.class).setup().get();
        WebView wv = a.findViewById(R.id.webView);
        View panel = a.findViewById(R.id.loadingPanel);
        ShadowWebView sw = shadowOf(wv);
        assertEquals("https://www.e-rijschool.nl/pda/?s=30", sw.getLastLoadedUrl());
        assertEquals(View.INVISIBLE, wv.getVisibility());
        assertEquals(View.VISIBLE, panel.getVisibility());
        sw.getWebViewClient().onPageFinished(wv, sw.getLastLoadedUrl());
        assertEquals(View.VISIBLE, wv.getVisibility());
        assertEquals(View.GONE, panel.getVisibility());
    }

    @Test
    public void plannerBackGoesThroughHistoryFirst() {
        Activity a = Robolectric.buildActivity(PlanActivity.class).setup().get();
        ShadowWebView sw = shadowOf((WebView) a.findViewById(R.id.webView));
        sw.setCanGoBack(true);
        a.onBackPressed();
        assertFalse(a.isFinishing());
        assertEquals(1, sw.getGoBackInvocations());
        sw.setCanGoBack(false);
        a.onBackPressed();
        assertTrue(a.isFinishing());
        assertEquals(1, sw.getGoBackInvocations());
    }
}
