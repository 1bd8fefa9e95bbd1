/*
 * Checks the savings screen against the users API. Signing in adds the user and shows how many
 * points are still needed. Points are read from the server, not from the sharing screen's
 * signed-in copy. The profile picture loads without blocking setup, and with no network a dialog
 * closes the screen. Each test starts its own server and sets the user through system properties.
 */
package com.alrotia.notebornrijschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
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

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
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
        // 1001 is the id the tests look up in Database.
        System.setProperty("facebook.user.name", "Anna Jansen");
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("api.url");
        System.clearProperty("facebook.user.id");
        System.clearProperty("facebook.user.name");
        // Only the picture test sets a proxy; left in place, it would send later HTTP through a
        // closed socket.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        SparenActivity.loggedInUser = null;
        RijlesDelenActivity.loggedInUser = null;
    }

    private static TextView text(SparenActivity a, int id) {
        return (TextView) a.findViewById(id);
    }

    @Test
    public void signInAddsUserAndShowsPointsNeeded() throws Exception {
        SparenActivity a = Robolectric.buildActivity(SparenActivity.class).setup().get();
        // Hidden until a user is signed in.
        assertTrue(text(a, R.id.gebruikertext).getVisibility() == View.GONE);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Bevestigen", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TextView name = text(a, R.id.gebruikertext);
        // Sign-in finishes after the click returns, so this polls for up to 5 s until the name
        // appears.
        for (int i = 0; i < 100 && name.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("Anna Jansen", name.getText().toString());
        assertEquals(" x 0", text(a, R.id.tvAantalSpaarpunten).getText().toString());
        // With 0 of the 10 needed points, 10 - 0 = 10 are still missing.
        assertEquals("Nog 10 punten nodig!", text(a, R.id.tvSpaarpuntenNodig).getText().toString());
        assertTrue(new Database().checkIfUserExists("1001"));
    }

    @Test
    public void tenPointsOnServerAreEnoughAndPictureFollows() throws Exception {
        Database db = new Database();
        db.newUser(new User("Anna Jansen", "1001", 0, new Date()));
        db.updateUserPoints(new User("Anna Jansen", "1001", 9, new Date()));
        // the copy signed in on the sharing screen is stale: the screen reads the server's points
        RijlesDelenActivity.loggedInUser = new User("Anna Jansen", "1001", 0, new Date());
        // the picture comes through a proxy that answers 404 after 3 s; the screen does not wait
        ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        // Accepts one connection, holds it for 3 s, then answers 404 with an empty body; both
        // sockets close on exit and any error is ignored.
        new Thread(() -> {
            try (ServerSocket p = proxy; Socket s = p.accept()) {
                Thread.sleep(3000);
                s.getOutputStream().write("HTTP/1.1 404 Not Found\r\nContent-Length: 0\r\n\r\n".getBytes());
            } catch (Exception e) {
            }
        }).start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // These JVM-wide proxy properties send the picture request to the socket above.
        System.setProperty("http.proxyPort", String.valueOf(proxy.getLocalPort()));
        SparenActivity a = Robolectric.buildActivity(SparenActivity.class).setup().get();
        // ' x 10' reaches the 10 that the first test shows as needed, so the next line reports
        // enough points.
        assertEquals(" x 10", text(a, R.id.tvAantalSpaarpunten).getText().toString());
        assertEquals("Je hebt genoeg spaarpunten!", text(a, R.id.tvSpaarpuntenNodig).getText().toString());
        ImageView picture = (ImageView) a.findViewById(R.id.fbpicture);
        // Still empty right after setup, which shows that setup did not wait out the 3 s reply.
        assertNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
        // Polls for up to 10 s; a bitmap appears even though the proxy answers 404.
        for (int i = 0; i < 100 && ((BitmapDrawable) picture.getDrawable()).getBitmap() == null; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(((BitmapDrawable) picture.getDrawable()).getBitmap());
    }

    @Test
    public void offlineDialogClosesScreen() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the screen shows its offline dialog during setup.
        shadowOf(cm).setActiveNetworkInfo(null);
        SparenActivity a = Robolectric.buildActivity(SparenActivity.class).setup().get();
        // Exactly one dialog, so no sign-in confirmation is shown next to the offline notice.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button asks the screen to finish; idling lets posted work run before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(a.isFinishing());
    }
}
