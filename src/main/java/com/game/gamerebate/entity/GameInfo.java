/*
 * Holds one game's details as a data object whose getters and setters only read and write fields.
 * Most values are Strings, but top_style, is_game, had_gift and giftnum are ints, so they read as
 * 0 when never set; unset Strings, arrays and the list read as null. Some fields are declared
 * among the accessors rather than at the top, which Java allows, so the full set of fields is
 * spread through the class. ListEntity extends this class and inherits all of it.
 */
package com.game.gamerebate.entity;

import java.util.List;

public class GameInfo {
	private String game_id;
	private String game_package;
	private String game_about;
	private String down_num;
	private String game_size;
	private String game_name;
	private String game_style;
	private String game_status;
	private String game_icon;
	private String game_explain;
	private String rebate_style;
	private String rebate_ratio;
	/**
	 * Download addresses as an array. The getter hands back this same array, so a caller that
	 * changes its elements changes this object.
	 */
	private String[] game_down_url;
	private String server_name;
	private String open_time;
	/**
	 * Picture addresses, shared by reference with callers in the same way as game_down_url.
	 */
	private String[] game_pic;
	/**
	 * An int, so it reads as 0 both when the value was 0 and when it was never set; the two cases
	 * cannot be told apart here.
	 */
	private int top_style;
	private String content;
	private String article_pic;
	private String updata_time;
	private String title;
	private String game_version;
	private String url;
	private String url_style;
	private String recommend_pic;
	private String rebate_explain;
	/**
	 * Also an int that reads as 0 when unset. Other values in this class that look related are
	 * Strings, so check each field's type before comparing it.
	 */
	private int is_game;
	private String createtime;
	private String rebate_info;
	private String onlinegame;
	private String game_feature;
	private String web_url;
	private String game_md5;

	public String getHas_vip() {
		return has_vip;
	}

	public void setHas_vip(String has_vip) {
		this.has_vip = has_vip;
	}

	/**
	 * Declared after its accessors. Field order has no effect in Java, so it behaves like the
	 * fields at the top.
	 */
	private String has_vip;

	public String getGamechannel() {
		return gamechannel;
	}

	public void setGamechannel(String gamechannel) {
		this.gamechannel = gamechannel;
	}

	private String gamechannel;

	public String getGame_md5() {
		return game_md5;
	}

	public void setGame_md5(String game_md5) {
		this.game_md5 = game_md5;
	}

	/**
	 * Each nested entry is itself a GameInfo, so it has the same accessors and can hold its own
	 * qudao_down list. The setter stores the given list itself and the getter returns it, so
	 * changes made through either reference show in both.
	 */
	private List<GameInfo> qudao_down;
	
	public List<GameInfo> getQudao_down() {
		return qudao_down;
	}

	public void setQudao_down(List<GameInfo> qudao_down) {
		this.qudao_down = qudao_down;
	}

	public String getDown_num() {
		return down_num;
	}

	public void setDown_num(String down_num) {
		this.down_num = down_num;
	}

	public String getGame_feature() {
		return game_feature;
	}

	public void setGame_feature(String game_feature) {
		this.game_feature = game_feature;
	}

	public String getRebate_info() {
		return rebate_info;
	}

	public void setRebate_info(String rebate_info) {
		this.rebate_info = rebate_info;
	}

	public String getUpdata_time() {
		return updata_time;
	}

	public void setUpdata_time(String updata_time) {
		this.updata_time = updata_time;
	}

	public String getGame_version() {
		return game_version;
	}

	public void setGame_version(String game_version) {
		this.game_version = game_version;
	}

	public int getHad_gift() {
		return had_gift;
	}

	public void setHad_gift(int had_gift) {
		this.had_gift = had_gift;
	}

	public int getGiftnum() {
		return giftnum;
	}

	public void setGiftnum(int giftnum) {
		this.giftnum = giftnum;
	}

	/**
	 * had_gift and giftnum are ints declared below their accessors; both read as 0 until set.
	 */
	private int had_gift;

	private int giftnum;

	public String getOnlinegame() {
		return onlinegame;
	}

	public void setOnlinegame(String onlinegame) {
		this.onlinegame = onlinegame;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getRebate_explain() {
		return rebate_explain;
	}

	public void setRebate_explain(String rebate_explain) {
		this.rebate_explain = rebate_explain;
	}

	public String getRecommend_pic() {
		return recommend_pic;
	}

	public void setRecommend_pic(String recommend_pic) {
		this.recommend_pic = recommend_pic;
	}

	public String getUrl_style() {
		return url_style;
	}

	public void setUrl_style(String url_style) {
		this.url_style = url_style;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getArticle_pic() {
		return article_pic;
	}

	public void setArticle_pic(String article_pic) {
		this.article_pic = article_pic;
	}

	public String getWeb_url() {
		return web_url;
	}

	public void setWeb_url(String web_url) {
		this.web_url = web_url;
	}

	public int getIs_game() {
		return is_game;
	}

	public void setIs_game(int is_game) {
		this.is_game = is_game;
	}

	public int getTop_style() {
		return top_style;
	}

	public void setTop_style(int top_style) {
		this.top_style = top_style;
	}

	public String[] getGame_pic() {
		return game_pic;
	}

	public void setGame_pic(String[] game_pic) {
		this.game_pic = game_pic;
	}

	public String getGame_about() {
		return game_about;
	}

	public void setGame_about(String game_about) {
		this.game_about = game_about;
	}

	public String getGame_explain() {
		return game_explain;
	}

	public void setGame_explain(String game_explain) {
		this.game_explain = game_explain;
	}

	public String getGame_id() {
		return game_id;
	}

	public void setGame_id(String game_id) {
		this.game_id = game_id;
	}

	public String getOpen_time() {
		return open_time;
	}

	public void setOpen_time(String open_time) {
		this.open_time = open_time;
	}

	public String getServer_name() {
		return server_name;
	}

	public void setServer_name(String server_name) {
		this.server_name = server_name;
	}

	public String getGame_package() {
		return game_package;
	}

	public void setGame_package(String game_package) {
		this.game_package = game_package;
	}

	public String getGame_name() {
		return game_name;
	}

	public void setGame_name(String game_name) {
		this.game_name = game_name;
	}

	public String getGame_style() {
		return game_style;
	}

	public void setGame_style(String game_style) {
		this.game_style = game_style;
	}

	public String getGame_size() {
		return game_size;
	}

	public void setGame_size(String game_size) {
		this.game_size = game_size;
	}

	public String getGame_icon() {
		return game_icon;
	}

	public void setGame_icon(String game_icon) {
		this.game_icon = game_icon;
	}

	public String getGame_status() {
		return game_status;
	}

	public void setGame_status(String game_status) {
		this.game_status = game_status;
	}

	public String getRebate_ratio() {
		return rebate_ratio;
	}

	public void setRebate_ratio(String rebate_ratio) {
		this.rebate_ratio = rebate_ratio;
	}

	public String getRebate_style() {
		return rebate_style;
	}

	public void setRebate_style(String rebate_style) {
		this.rebate_style = rebate_style;
	}

	public String[] getGame_down_url() {
		return game_down_url;
	}

	/**
	 * Stores the caller's array itself, so later changes by the caller show through this object.
	 */
	public void setGame_down_url(String[] game_down_url) {
		this.game_down_url = game_down_url;
	}
}
