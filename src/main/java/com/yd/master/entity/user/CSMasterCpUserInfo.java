/*
 * Game-side user and role data built with the nested Builder; only userName has a getter, and
 * doPayBySDK uses it as the payer.
 */
package com.yd.master.entity.user;

public class CSMasterCpUserInfo {
	private String roleName;
	private String roleId;
	private String userName;
	private String gameLevel;
	private String vipLevel;
	private String balance;

	public String getUserName() {
		return userName;
	}

	/**
	 * The Builder fills one instance in place, so build returns that same object each time and
	 * later setter calls still change it.
	 */
	public static class Builder {
		private final CSMasterCpUserInfo info = new CSMasterCpUserInfo();

		public Builder setRoleName(String roleName) {
			info.roleName = roleName;
			return this;
		}

		public Builder setRoleId(String roleId) {
			info.roleId = roleId;
			return this;
		}

		public Builder setUserName(String userName) {
			info.userName = userName;
			return this;
		}

		public Builder setGameLevel(String gameLevel) {
			info.gameLevel = gameLevel;
			return this;
		}

		public Builder setVipLevel(String vipLevel) {
			info.vipLevel = vipLevel;
			return this;
		}

		public Builder setBalance(String balance) {
			info.balance = balance;
			return this;
		}

		public CSMasterCpUserInfo build() {
			return info;
		}
	}
}
