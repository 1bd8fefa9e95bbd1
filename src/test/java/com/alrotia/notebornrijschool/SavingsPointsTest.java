package com.alrotia.notebornrijschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alrotia.notebornrijschool.activititties.RijlesDelenActivity;
import com.alrotia.notebornrijschool.activititties.SparenActivity;
import com.alrotia.notebornrijschool.objectclasses.User;
import com.alrotia.notebornrijschool.stubs.UsersApiServer;
import com.alrotia.notebornrijschool.utils.Database;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SavingsPointsTest {
    private UsersApiServer server;

    @Before
    public void setUp() throws Exception {
        SparenActivity.loggedInUser = null;
        RijlesDelenActivity.loggedInUser = null;
        server = UsersApiServer.start(0);
        System.setProperty("api.url", server.url());
        System.setProperty("facebook.user.id", "1001");
        System.setProperty("facebook.user.name", "Anna Jansen");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.url");
        System.clearProperty("facebook.user.id");
        System.clearProperty("facebook.user.name");
        SparenActivity.loggedInUser = null;
        RijlesDelenActivity.loggedInUser = null;
    }

    private static TextView text(SparenActivity a, int id) {
        return (TextView) a.findViewById(id);
    }

    @Test
    public void signInAddsUserAndShowsPointsNeeded() throws Exception {
        SparenActivity a = Robolectric.buildActivity(SparenActivity.class).setup().get();
        assertTrue(text(a, R.id.gebruikertext).getVisibility() == View.GONE);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bevestigen", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView name = text(a, R.id.gebruikertext);
        for (int i = 0; i < 100 && name.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Anna Jansen", name.getText().toString());
        assertEquals(" x 0", text(a, R.id.tvAantalSpaarpunten).getText().toString());
        assertEquals("Nog 10 punten nodig!", text(a, R.id.tvSpaarpuntenNodig).getText().toString());
        assertTrue(new Database().checkIfUserExists("1001"));
    }

    @Test
    public void tenPointsOnServerAreEnough() {
        Database db = new Database();
        db.newUser(new User("Anna Jansen", "1001", 0, new Date()));
        db.updateUserPoints(new User("Anna Jansen", "1001", 9, new Date()));
        // the copy signed in on the sharing screen is stale: the screen reads the server's points
        RijlesDelenActivity.loggedInUser = new User("Anna Jansen", "1001", 0, new Date());
        SparenActivity a = Robolectric.buildActivity(SparenActivity.class).setup().get();
        assertEquals(" x 10", text(a, R.id.tvAantalSpaarpunten).getText().toString());
        assertEquals("Je hebt genoeg spaarpunten!", text(a, R.id.tvSpaarpuntenNodig).getText().toString());
    }

    @Test
    public void offlineDialogClosesScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        SparenActivity a = Robolectric.buildActivity(SparenActivity.class).setup().get();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
