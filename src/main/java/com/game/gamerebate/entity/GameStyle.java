/*
 * A category with an id, a name, an icon and the list of Stylegame entries in it. data stays null
 * until setData is called, and getData returns that same list object.
 */
package com.game.gamerebate.entity;

import java.util.List;

/**
 * 游戏分类
 */
public class GameStyle {
	private String styleId;
	private String styleName;
	private String styleIcon;
	private List<Stylegame> data;

	public String getStyleId() {
		return styleId;
	}

	public void setStyleId(String styleId) {
		this.styleId = styleId;
	}

	public String getStyleName() {
		return styleName;
	}

	public void setStyleName(String styleName) {
		this.styleName = styleName;
	}

	public void setStyleIcon(String styleIcon) {
		this.styleIcon = styleIcon;
	}

	public List<Stylegame> getData() {
		return data;
	}

	public void setData(List<Stylegame> data) {
		this.data = data;
	}
}
