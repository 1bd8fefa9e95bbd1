// Stand-in for the Facebook SDK's Request, which can't be had here.
// Answers "me" (GET) and keeps "me/feed" posts (POST) in the feed list below.
package com.facebook;

import android.os.Bundle;
import android.util.Log;

import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Request {

	public interface Callback {
		void onCompleted(Response response);
	}

	public interface GraphUserCallback {
		void onCompleted(GraphUser user, Response response);
	}

	public static final List<Bundle> feed = Collections.synchronizedList(new ArrayList<Bundle>());

	private final Session session;
	private final String graphPath;
	private final Bundle parameters;
	private final HttpMethod httpMethod;
	final Callback callback;

	public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
		this.session = session;
		this.graphPath = graphPath;
		this.parameters = parameters;
		this.httpMethod = httpMethod;
		this.callback = callback;
	}

	public static RequestAsyncTask executeMeRequestAsync(Session session, final GraphUserCallback callback) {
		Request request = new Request(session, "me", null, HttpMethod.GET, new Callback() {
			public void onCompleted(Response response) {
				callback.onCompleted(response.user, response);
			}
		});
		RequestAsyncTask task = new RequestAsyncTask(request);
		task.execute();
		return task;
	}

	// Runs on the background thread of RequestAsyncTask.
	Response execute() {
		if (session == null || !session.isOpened()) {
			return new Response(null, new FacebookRequestError("Session is not open"));
		}
		if ("me".equals(graphPath) && httpMethod == HttpMethod.GET) {
			return new Response(session.user, null);
		}
		if (!"me/feed".equals(graphPath) || httpMethod != HttpMethod.POST) {
			return new Response(null, new FacebookRequestError("Unsupported request: " + httpMethod + " " + graphPath));
		}
		String feedError = System.getProperty("facebook.feed.error");
		if (feedError != null) {
			return new Response(null, new FacebookRequestError(feedError));
		}
		if (!session.getPermissions().contains("publish_actions")) {
			return new Response(null, new FacebookRequestError("Requires extended permission: publish_actions"));
		}
		feed.add(parameters);
		Log.i("facebook", "Posted to feed of " + session.user.getName() + ": " + parameters);
		return new Response(null, null);
	}
}
