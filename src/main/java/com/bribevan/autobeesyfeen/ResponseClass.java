/*
 * Mutable pair of an HTTP status code and a body string, which stay 0 and null until they are set.
 */
package com.bribevan.autobeesyfeen;

/**
 * The status code and body of one HTTP reply, handed from doInBackground to onPostExecute.
 */
public class ResponseClass {
	private int statusCode;
	private String response;

	public int getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getResponse() {
		return response;
	}

	public void setResponse(String response) {
		this.response = response;
	}
}
