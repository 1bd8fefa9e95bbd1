// Stand-in for the Facebook SDK's GraphUser, which can't be had here.
package com.facebook.model;

public interface GraphUser {
	String getId();

	String getName();
}
