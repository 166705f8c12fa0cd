/*
 * A parsed reply carrying a status string and the FloatItem list for the float menu; data stays
 * null when the reply has no list.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.FloatItem;

import java.util.List;

public class FloatItemSettingResponse {

	private String status;
	private List<FloatItem> data;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public List<FloatItem> getData() {
		return data;
	}

	public void setData(List<FloatItem> data) {
		this.data = data;
	}
}
