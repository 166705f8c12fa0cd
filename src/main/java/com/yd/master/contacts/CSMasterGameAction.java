/*
 * The game events passed to submitUserInfo, which builds the same Entrydata for each one.
 */
package com.yd.master.contacts;

public enum CSMasterGameAction {
	ENTER_SERVER, CREATE_ROLE, LEVEL_UP, LOGIN, ROLE_LOGOUT
}
