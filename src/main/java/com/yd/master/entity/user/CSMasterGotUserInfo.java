/*
 * The logged-in user handed to the game: loginCallback copies the username, token, timestamp and
 * age from LoginResponse into it, and it has no setters.
 */
package com.yd.master.entity.user;

public class CSMasterGotUserInfo {
	private String userName;
	private String token;
	private String timestamp;
	private int age;

	public CSMasterGotUserInfo(String userName, String token, String timestamp, int age) {
		this.userName = userName;
		this.token = token;
		this.timestamp = timestamp;
		this.age = age;
	}

	public String getUserName() {
		return userName;
	}

	public String getToken() {
		return token;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public int getAge() {
		return age;
	}
}
