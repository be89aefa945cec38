/*
 * Holds one rebate application as a plain data object with a getter and setter per field and no
 * other logic. Every value, including amounts, dates and flags, is stored as a String, so callers
 * parse and compare the text themselves; fields never set stay null.
 */
package com.game.gamerebate.entity;

public class ApplyRebate {
	private String id;
	private String game_name;
	private String game_icon;
	private String player_id;
	private String jjw_id;
	private String icon;
	/**
	 * Amount kept as text; nothing here checks that it is numeric, so any string passes through.
	 */
	private String pay_money;
	private String pay_day;
	private String expire_day;
	/**
	 * This value, away_apply and isRecord are Strings, not booleans, so any test must compare text
	 * and allow for null.
	 */
	private String can_apply;
	private String away_apply;
	private String isRecord;
	private String sign;

	/**
	 * The isRecord accessors keep its camel-case name, while the others copy the underscored field
	 * names, so each accessor name follows its field exactly.
	 */
	public String getIsRecord() {
		return isRecord;
	}

	public void setIsRecord(String isRecord) {
		this.isRecord = isRecord;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getJjw_id() {
		return jjw_id;
	}

	public void setJjw_id(String jjw_id) {
		this.jjw_id = jjw_id;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getPay_money() {
		return pay_money;
	}

	public void setPay_money(String pay_money) {
		this.pay_money = pay_money;
	}

	public String getPlayer_id() {
		return player_id;
	}

	public void setPlayer_id(String player_id) {
		this.player_id = player_id;
	}

	public String getPay_day() {
		return pay_day;
	}

	public void setPay_day(String pay_day) {
		this.pay_day = pay_day;
	}

	public String getExpire_day() {
		return expire_day;
	}

	public void setExpire_day(String expire_day) {
		this.expire_day = expire_day;
	}

	public String getCan_apply() {
		return can_apply;
	}

	public void setCan_apply(String can_apply) {
		this.can_apply = can_apply;
	}

	public String getAway_apply() {
		return away_apply;
	}

	public void setAway_apply(String away_apply) {
		this.away_apply = away_apply;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

}
