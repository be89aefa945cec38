/*
 * Stores search history as SearchInfo rows in an xUtils database named "searchinfo", version 1,
 * through a lazily created shared instance. addInfo saves a row only when no stored row has the
 * same tagname, so each tag is stored once. findAllTags reads the whole table and deletAll clears
 * it. Database errors are printed and swallowed, leaving the caller with no change or an empty
 * list.
 */
package com.game.gamerebate.utils;

import com.game.gamerebate.entity.SearchInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 搜索记录数据库工具类
 */
public class SearchManager {
    private static SearchManager instance;
    private DbManager db;

    /**
     * Double-checked creation: the lock is taken only while instance is still null.
     */
    public static SearchManager getInstance() {
        if (instance == null) {
            synchronized (SearchManager.class) {
                if (instance == null) {
                    instance = new SearchManager();
                }
            }
        }
        return instance;
    }

    /**
     * Opens or creates the database. If x.getDb throws DbException, db stays null.
     */
    public SearchManager() {
        DbManager.DaoConfig config = new DbManager.DaoConfig()
                .setDbName("searchinfo")
                .setDbVersion(1);
        try {
            db = x.getDb(config);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public DbManager getDb() {//返回db
        return db;
    }

    public void addInfo(SearchInfo info) {
        try {
            // Looks up rows with the same tagname; a non-empty result means the tag is already
            // stored, and nothing is written.
            List<SearchInfo> list = db.selector(SearchInfo.class).where("tagname", "=", info.getTagname()).findAll();
            if (!OtherUtils.isListNotEmpty(list) && !OtherUtils.isEmpty(info)) {
                db.saveOrUpdate(info);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<SearchInfo> findAllTags() {
        List<SearchInfo> ls = new ArrayList<>();
        try {
            // On DbException, the empty list created above is returned.
            ls = db.findAll(SearchInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return ls;
    }

    public void deletAll(){
        try {
            // Removes every SearchInfo row, not a single tag.
            db.delete(SearchInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

}
