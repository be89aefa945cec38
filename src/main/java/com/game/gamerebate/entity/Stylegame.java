/*
 * Plain holder for one game shown inside a GameStyle category: id, icon, name, status and download
 * count, all kept as Strings. down_num can be set but has no getter here.
 */
package com.game.gamerebate.entity;

/**
 * 分类中的游戏
 */
public class Stylegame {
	private String id;
	private String game_icon;
	private String game_name;
	private String game_status;
	private String down_num;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getGame_icon() {
		return game_icon;
	}

	public void setGame_icon(String game_icon) {
		this.game_icon = game_icon;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_status() {
		return game_status;
	}

	public void setGame_status(String game_status) {
		this.game_status = game_status;
	}

	public void setDown_num(String down_num) {
		this.down_num = down_num;
	}
}
