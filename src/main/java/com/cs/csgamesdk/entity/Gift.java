/*
 * A plain holder for one gift's id, name, content and serial number. GiftListAdapter reads the id,
 * name and content; GiftReceiveRecordAdapter reads the name and serial number.
 */
package com.cs.csgamesdk.entity;

public class Gift {

	private String giftId;
	private String name;
	private String content;
	private String serialNo;

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}
}
