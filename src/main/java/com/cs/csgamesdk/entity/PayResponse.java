/*
 * The pay result handed to the game's callback: WebViewActivity fills the order id and status from
 * the result URL's query.
 */
package com.cs.csgamesdk.entity;

public class PayResponse {

	private String orderId;
	private String status;

	public PayResponse() {
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
