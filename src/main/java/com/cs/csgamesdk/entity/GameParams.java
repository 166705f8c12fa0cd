/*
 * Holds the game's identifying and channel values as strings. Each starts as an empty string
 * rather than null, so callers can read them safely before they are set.
 */
package com.cs.csgamesdk.entity;

public class GameParams {

	private String gameId = "";
	private String game = "";
	private String referer = "";
	private String union = "";
	private String ad_param = "";
	private String developerServer = "";

	public String getGameId() {
		return gameId;
	}

	public void setGameId(String gameId) {
		this.gameId = gameId;
	}

	public String getGame() {
		return game;
	}

	public void setGame(String game) {
		this.game = game;
	}

	public String getReferer() {
		return referer;
	}

	public void setReferer(String referer) {
		this.referer = referer;
	}

	/**
	 * union and ad_param have getters but no setters in this class, so they keep their empty
	 * starting value.
	 */
	public String getUnion() {
		return union;
	}

	public String getAd_param() {
		return ad_param;
	}

	public String getDeveloperServer() {
		return developerServer;
	}

	public void setDeveloperServer(String developerServer) {
		this.developerServer = developerServer;
	}
}
