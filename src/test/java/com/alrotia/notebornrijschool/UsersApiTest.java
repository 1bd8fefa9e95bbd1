package com.alrotia.notebornrijschool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alrotia.notebornrijschool.objectclasses.User;
import com.alrotia.notebornrijschool.stubs.UsersApiServer;
import com.alrotia.notebornrijschool.utils.Database;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UsersApiTest {
    private UsersApiServer server;

    @Before
    public void startServer() throws Exception {
        server = UsersApiServer.start(0);
        System.setProperty("api.url", server.url());
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("api.url");
    }

    @Test
    public void newUserIsAddedOnceAndReadBack() {
        Database db = new Database();
        assertTrue(db.newUser(new User("Jan & Els de Vries", "42", 0, new Date())));
        db.newUser(new User("Jan & Els de Vries", "42", 0, new Date()));
        assertEquals(1, db.getUsers().size());
        User u = db.getUser("42");
        assertEquals("Jan & Els de Vries", u.getName());
        assertEquals("42", u.getId());
        assertEquals(0, u.getPoints());
        assertTrue(db.checkIfUserExists("42"));
        assertFalse(db.checkIfUserExists("43"));
    }

    @Test
    public void updateUserPointsAddsOnePointAndStampsNow() {
        Database db = new Database();
        db.newUser(new User("Piet", "7", 0, new Date()));
        User before = db.getUser("7");
        assertTrue(db.updateUserPoints(before));
        User after = db.getUser("7");
        assertEquals(1, after.getPoints());
        assertTrue(after.getTimestamp().after(before.getTimestamp()));
        assertTrue(Math.abs(after.getTimestamp().getTime() - System.currentTimeMillis()) < 5000);
    }

    @Test
    public void unknownIdGivesNull() {
        Database db = new Database();
        db.newUser(new User("Piet", "7", 0, new Date()));
        assertNull(db.getUser("8"));
    }

    @Test
    public void errorStatusOrNoServerGivesFalse() {
        Database db = new Database();
        System.setProperty("api.url", server.url() + "missing/");
        assertFalse(db.newUser(new User("Piet", "7", 0, new Date())));
        server.stop();
        assertTrue(db.getUsers().isEmpty());
        assertFalse(db.newUser(new User("Piet", "7", 0, new Date())));
        assertNull(db.getUser("7"));
    }
}
