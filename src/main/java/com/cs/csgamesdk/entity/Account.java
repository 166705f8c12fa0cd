/*
 * Holds one saved login: user name, password, login type, JWT token and login time. It implements
 * Parcelable so it can be placed in an Intent or Bundle and rebuilt from the Parcel.
 */
package com.cs.csgamesdk.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 本地保存的账号，loginTime 为毫秒
 */
public class Account implements Parcelable {

	private String userName;
	private String password;
	private String loginType;
	private String jwt_token;
	private long loginTime;

	public Account() {
	}

	/**
	 * Leaves loginType and jwt_token null and loginTime 0.
	 */
	public Account(String userName, String password) {
		this.userName = userName;
		this.password = password;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them. Adding or reordering a field
	 * means changing both methods together, or values land in the wrong fields.
	 */
	protected Account(Parcel in) {
		userName = in.readString();
		password = in.readString();
		loginType = in.readString();
		jwt_token = in.readString();
		loginTime = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userName);
		dest.writeString(password);
		dest.writeString(loginType);
		dest.writeString(jwt_token);
		dest.writeLong(loginTime);
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	/**
	 * The Parcelable contract requires this; Android uses it to rebuild Account objects and arrays
	 * from a Parcel.
	 */
	public static final Creator<Account> CREATOR = new Creator<Account>() {
		@Override
		public Account createFromParcel(Parcel in) {
			return new Account(in);
		}

		@Override
		public Account[] newArray(int size) {
			return new Account[size];
		}
	};

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getLoginType() {
		return loginType;
	}

	public void setLoginType(String loginType) {
		this.loginType = loginType;
	}

	public String getJwt_token() {
		return jwt_token;
	}

	public void setJwt_token(String jwt_token) {
		this.jwt_token = jwt_token;
	}

	public long getLoginTime() {
		return loginTime;
	}

	public void setLoginTime(long loginTime) {
		this.loginTime = loginTime;
	}
}
