/*
 * Plain data holder for one gift package and the game it belongs to. It is filled through setters
 * and read through getters. Every field except is_receive is a String, so numeric counts and time
 * values arrive as text and any parsing is left to the caller. start_time can be written, but this
 * class offers no getter for it.
 */
package com.game.gamerebate.entity;

/**
 * 礼包
 */
public class GameGift {
	private String game_id;
	private String game_name;
	private String game_icon;
	private String gamePackage;
	private String gift_style_name;
	private String giftnum;
	private String explain;
	private String style_id;
	private String start_time;
	private String end_time;
	private int is_receive;
	private String gift_code;
	private String times;

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_icon() {
		return game_icon;
	}

	public void setGame_icon(String game_icon) {
		this.game_icon = game_icon;
	}

	public String getGamePackage() {
		return gamePackage;
	}

	public void setGamePackage(String gamePackage) {
		this.gamePackage = gamePackage;
	}

	public String getGift_style_name() {
		return gift_style_name;
	}

	public void setGift_style_name(String gift_style_name) {
		this.gift_style_name = gift_style_name;
	}

	public String getGiftnum() {
		return giftnum;
	}

	public void setGiftnum(String giftnum) {
		this.giftnum = giftnum;
	}

	public String getExplain() {
		return explain;
	}

	public void setExplain(String explain) {
		this.explain = explain;
	}

	public String getStyle_id() {
		return style_id;
	}

	public void setStyle_id(String style_id) {
		this.style_id = style_id;
	}

	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}

	public String getEnd_time() {
		return end_time;
	}

	public void setEnd_time(String end_time) {
		this.end_time = end_time;
	}

	public int getIs_receive() {
		return is_receive;
	}

	public void setIs_receive(int is_receive) {
		this.is_receive = is_receive;
	}

	public String getGift_code() {
		return gift_code;
	}

	public void setGift_code(String gift_code) {
		this.gift_code = gift_code;
	}

	public String getTimes() {
		return times;
	}

	public void setTimes(String times) {
		this.times = times;
	}
}
