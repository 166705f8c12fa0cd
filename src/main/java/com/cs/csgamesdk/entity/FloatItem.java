/*
 * A plain holder for one float-menu entry: its type code, display name, link, gift id and gpId,
 * filled through setters. FloatDialogAdapter reads only the name.
 */
package com.cs.csgamesdk.entity;

/**
 * 浮标菜单项：type 1 手机礼包，2 实名礼包，3 其他礼包，4-7 网页
 */
public class FloatItem {

	private int type;
	private String name;
	private String link;
	private String giftId;
	private String gpId;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getGiftId() {
		return giftId;
	}

	public void setGiftId(String giftId) {
		this.giftId = giftId;
	}

	public String getGpId() {
		return gpId;
	}

	public void setGpId(String gpId) {
		this.gpId = gpId;
	}
}
