/*
 * Holds one download choice as four text fields with getters and setters. The fields have no
 * access modifier, so classes in the same package can read and write them directly, bypassing the
 * accessors.
 */
package com.game.gamerebate.entity;

public class QudaoDown {
   public String getDown_url() {
		return down_url;
	}
	public void setDown_url(String down_url) {
		this.down_url = down_url;
	}
	public String getDown_package() {
		return down_package;
	}
	public void setDown_package(String down_package) {
		this.down_package = down_package;
	}
	String down_url;
   String down_package;
   String down_md5;
public String getDown_md5() {
		return down_md5;
	}
	public void setDown_md5(String down_md5) {
		this.down_md5 = down_md5;
	}
public String getDown_name() {
		return down_name;
	}
	public void setDown_name(String down_name) {
		this.down_name = down_name;
	}
String down_name;
}
