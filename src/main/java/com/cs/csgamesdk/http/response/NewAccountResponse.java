/*
 * A parsed new-account reply with a user name and a status. The status is an int, unlike the
 * string status of the other replies, so a missing value reads as 0.
 */
package com.cs.csgamesdk.http.response;

public class NewAccountResponse {

	private int status;
	private String username;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
