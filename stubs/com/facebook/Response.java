// Stand-in for the Facebook SDK's Response, which can't be had here.
package com.facebook;

import com.facebook.model.GraphUser;

public class Response {
	final GraphUser user;
	private final FacebookRequestError error;

	Response(GraphUser user, FacebookRequestError error) {
		this.user = user;
		this.error = error;
	}

	public FacebookRequestError getError() {
		return error;
	}
}
