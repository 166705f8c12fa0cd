/*
 * The game config given to initApplication, which carries a landscape flag.
 */
package com.yd.master.entity;

public class CSMasterConfig {
	private boolean landscape;

	public void setLandscape(boolean landscape) {
		this.landscape = landscape;
	}
}
