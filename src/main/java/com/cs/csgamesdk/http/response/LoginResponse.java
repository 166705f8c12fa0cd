/*
 * A parsed login reply with status, message, user name, session id, token, timestamp, JWT token,
 * photo, referer, registration time and age. fastjson fills the fields through the setters,
 * matching JSON keys to property names. sessionId is the one field that carries an explicit key
 * mapping.
 */
package com.cs.csgamesdk.http.response;

import com.alibaba.fastjson.annotation.JSONField;

public class LoginResponse {

	private String status;
	private String msg;
	private String username;
	/**
	 * Ties this field to the JSON key session_id, which differs from the property name.
	 */
	@JSONField(name = "session_id")
	private String sessionId;
	private String token;
	private String timestamp;
	private String jwt_token;
	private String photo;
	private String referer;
	private String register_time;
	/**
	 * An int, so a missing age reads as 0 rather than null.
	 */
	private int age;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getJwt_token() {
		return jwt_token;
	}

	public void setJwt_token(String jwt_token) {
		this.jwt_token = jwt_token;
	}

	public String getPhoto() {
		return photo;
	}

	public void setPhoto(String photo) {
		this.photo = photo;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	public String getRegister_time() {
		return register_time;
	}

	public void setRegister_time(String register_time) {
		this.register_time = register_time;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}
}
