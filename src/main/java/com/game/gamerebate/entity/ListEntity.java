/*
 * Extends GameInfo with a nested list of GameInfo entries and a separate int, top_styles,
 * alongside the inherited top_style.
 */
package com.game.gamerebate.entity;

import java.util.List;

public class ListEntity extends GameInfo {

	private List<GameInfo> GameInfo;

	private int top_styles;


	public List<GameInfo> getGameInfo() {
		return GameInfo;
	}

	public void setGameInfo(List<GameInfo> gameInfo) {
		GameInfo = gameInfo;
	}

	public int getTop_styles() {
		return top_styles;
	}

	public void setTop_styles(int top_styles) {
		this.top_styles = top_styles;
	}
}
