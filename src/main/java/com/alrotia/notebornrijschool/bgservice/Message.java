/*
 * Pairs a push message's text with its numeric ID.
 */
package com.alrotia.notebornrijschool.bgservice;

public class Message {

	public String text = "";
	public int ID = 0;

	public Message(String text, int ID) {
		this.text = text;
		this.ID = ID;
	}
}
