/*
 * Row of the xUtils "searchinfo" table; id is the primary key, and tagname is the stored text,
 * read-only here.
 */
package com.game.gamerebate.entity;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 搜索记录
 */
@Table(name = "searchinfo")
public class SearchInfo {
	@Column(name = "id", isId = true)
	private int id;
	@Column(name = "tagname")
	private String tagname;

	public String getTagname() {
		return tagname;
	}
}
