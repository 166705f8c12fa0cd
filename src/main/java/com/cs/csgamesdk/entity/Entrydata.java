/*
 * An immutable pair of user name and server id, set once in the constructor and only read
 * afterwards.
 */
package com.cs.csgamesdk.entity;

/**
 * 进入游戏服的活跃统计数据
 */
public class Entrydata {

	private String username;
	private String serverId;

	public Entrydata(String username, String serverId) {
		this.username = username;
		this.serverId = serverId;
	}

	public String getUsername() {
		return username;
	}

	public String getServerId() {
		return serverId;
	}
}
