/*
 * Holds one invitation record as text fields with matching getters and setters and no other logic.
 * add_type and golds are declared at the end but work like the other fields.
 */
package com.game.gamerebate.entity;

public class Invitation {
	private String account;
	private String invited_time;
	private String type;
	/**
	 * Kept as a String, so any amount arrives and leaves as text.
	 */
	private String pay;

	public String getPay() {
		return pay;
	}

	public void setPay(String pay) {
		this.pay = pay;
	}

	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public String getInvited_time() {
		return invited_time;
	}

	public void setInvited_time(String invited_time) {
		this.invited_time = invited_time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getAdd_type() {
		return add_type;
	}

	public void setAdd_type(String add_type) {
		this.add_type = add_type;
	}

	public String getGolds() {
		return golds;
	}

	public void setGolds(String golds) {
		this.golds = golds;
	}

	private String add_type;
	private String golds;
}
