/*
 * Fixed holder for one comment's user, text and time strings, which CommentAdapter reads to fill a
 * row.
 */
package com.bribevan.autobeesyfeen;

/**
 * One comment as the server lists it.
 */
public class CommentClass {
	private String user;
	private String text;
	private String time;

	CommentClass(String user, String text, String time) {
		this.user = user;
		this.text = text;
		this.time = time;
	}

	public String getUser() {
		return user;
	}

	public String getText() {
		return text;
	}

	public String getTime() {
		return time;
	}
}
