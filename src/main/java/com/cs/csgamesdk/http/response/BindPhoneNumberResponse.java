/*
 * The parsed reply of a phone-binding request: a status string and the phone number, each null
 * when absent.
 */
package com.cs.csgamesdk.http.response;

public class BindPhoneNumberResponse {

	private String status;
	private String phone;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
