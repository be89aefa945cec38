/*
 * Persistent download record: xUtils maps each instance to one row of the "download" table, and
 * DownloadManager keeps the loaded rows in memory. It changes their state and progress from the
 * HTTP callbacks and writes them back with saveOrUpdate. A record is matched to its game by label,
 * and DownloadManager uses the identity of the in-memory object to tell whether a record is still
 * live.
 */
package com.game.download;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 下载记录, 存在xUtils数据库中
 * label为游戏id, statevalue为DownloadState的值, progress为下载百分比
 */
@Table(name = "download")
public class DownloadInfo {

    /**
     * Primary key column. saveBindingId in DownloadManager writes the generated key back into this
     * field on the first insert.
     */
    @Column(name = "id", isId = true)
    private long id;
    /**
     * Key of both DownloadManager maps and the value compared with GameInfo.getGame_id, so it must
     * stay unique across records.
     */
    @Column(name = "label")
    private String label;
    /**
     * Target file of the HTTP download. DownloadManager sets it once, before the record is first
     * saved.
     */
    @Column(name = "fileSavePath")
    private String fileSavePath;
    @Column(name = "name")
    private String name;
    @Column(name = "icon")
    private String icon;
    @Column(name = "packagename")
    private String packagename;
    @Column(name = "gameSize")
    private String gameSize;
    @Column(name = "url")
    private String url;
    @Column(name = "urlarray")
    private String urlarray;
    /**
     * Rewritten on every download callback. When records are loaded, any value below FINISHED is
     * turned into STOPPED in memory.
     */
    @Column(name = "statevalue")
    private int statevalue;
    /**
     * Whole percent from 0 to 100, computed in the loading callback and forced to 100 on success.
     */
    @Column(name = "progress")
    private int progress;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getFileSavePath() {
        return fileSavePath;
    }

    public void setFileSavePath(String fileSavePath) {
        this.fileSavePath = fileSavePath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPackagename() {
        return packagename;
    }

    public void setPackagename(String packagename) {
        this.packagename = packagename;
    }

    public String getGameSize() {
        return gameSize;
    }

    public void setGameSize(String gameSize) {
        this.gameSize = gameSize;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrlarray() {
        return urlarray;
    }

    public void setUrlarray(String urlarray) {
        this.urlarray = urlarray;
    }

    public int getStatevalue() {
        return statevalue;
    }

    public void setStatevalue(int statevalue) {
        this.statevalue = statevalue;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }
}
