// Stand-in for the Facebook SDK's Session, which can't be had here.
// Sign-in uses the account named by the system properties facebook.user.id and facebook.user.name.
// Sign-in grants read access (basic_info) only; publish_actions is granted once requested.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Session {

	public interface StatusCallback {
		void call(Session session, SessionState state, Exception exception);
	}

	public static class NewPermissionsRequest {
		final List<String> permissions;

		public NewPermissionsRequest(Activity activity, List<String> permissions) {
			this.permissions = permissions;
		}
	}

	private static Session activeSession;

	private final StatusCallback callback;
	private final List<String> permissions = new ArrayList<String>();
	private SessionState state = SessionState.CREATED;
	GraphUser user;

	private Session(StatusCallback callback) {
		this.callback = callback;
	}

	public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
		Session session = new Session(callback);
		activeSession = session;
		final String id = System.getProperty("facebook.user.id");
		final String name = System.getProperty("facebook.user.name");
		if (id == null || name == null) {
			session.state = SessionState.CLOSED_LOGIN_FAILED;
			callback.call(session, session.state, new Exception("Login failed: no Facebook account"));
		} else {
			session.user = new GraphUser() {
				public String getId() { return id; }
				public String getName() { return name; }
			};
			session.permissions.add("basic_info");
			session.state = SessionState.OPENED;
			callback.call(session, session.state, null);
		}
		return session;
	}

	public static Session getActiveSession() {
		return activeSession;
	}

	public boolean isOpened() {
		return state.isOpened();
	}

	public List<String> getPermissions() {
		return Collections.unmodifiableList(permissions);
	}

	public void requestNewPublishPermissions(NewPermissionsRequest request) {
		for (String permission : request.permissions) {
			if (!permissions.contains(permission)) {
				permissions.add(permission);
			}
		}
		state = SessionState.OPENED_TOKEN_UPDATED;
		callback.call(this, state, null);
	}

	// Sign-in and permission requests finish at once, so no result is ever waited for.
	public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		return false;
	}
}
