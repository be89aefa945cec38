/*
 * Keeps saved login credentials in two stores. The first is a single "account&&password" string in
 * SharedPreferences, holding the last pair given to setNativeID. The second is a file under the
 * app's files directory holding a list of accounts as a JSON array, passed through
 * Encrypts.encode. setUserID writes both stores. The file list is kept most-recent-first:
 * setFileID drops entries with the same account and inserts the new one at index 0, so getFileID
 * returns the latest saved account.
 */
package com.game.gamerebate.utils;

import com.game.gamerebate.entity.UserInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.xutils.x;

public class IDUtils {
    /**
     * Preference key under which setNativeID stores the joined pair and getNativeID reads it.
     */
    public static final String SHAREP_PRIVATE_ID = "MY_jjw_ID";
    /**
     * Separator between account and password in the preference string; getUserInfo splits on its
     * first occurrence.
     */
    public static final String PRIVATE_DELIMITER = "&&";

    // 读取本地保存的账号和密码
    public static UserInfo getNativeID() {
        // Returns null when nothing was stored. Otherwise parsing is delegated, and that step
        // itself yields null if either half is empty.
        String str = SharedPreferencesUtils.getStringDate(SHAREP_PRIVATE_ID);
        if (OtherUtils.isEmpty(str))
            return null;
        else
            return getUserInfo(str);
    }

    public static void setUserID(String username, String password) {
        // The preference copy is written first, then the file list. The two writes are
        // independent, so a failed file write leaves the preference in place.
        setNativeID(username, password);
        setFileID(username, password);
    }

    // 保存账号和密码到本地
    public static void setNativeID(String username, String password) {
        // "bob" and "pw1" become "bob&&pw1". The result always contains the delimiter, so it is
        // non-empty and is always saved.
        String str = changeID2Str(username, password);
        if (!OtherUtils.isEmpty(str))
            SharedPreferencesUtils.setStringDate(SHAREP_PRIVATE_ID, str);
    }

    /**
     * Evaluated when the class is initialised, which calls x.app() at that moment. xUtils must
     * therefore be set up before any method of this class is first used.
     */
    public static final String FILE_PATH = x.app().getFilesDir().getAbsolutePath() + "/jjwgame/ids/";
    public static final String FILE_NAME = "ids.txt";

    public static UserInfo getFileID() {
        List<UserInfo> list = getFileIDs();
        // Null when the file could not be read or the list is empty. Otherwise the first element
        // is returned, which is the most recently saved account.
        return OtherUtils.isEmpty(list) || list.size() <= 0 ? null : list.get(0);
    }

    public static List<UserInfo> getFileIDs() {
        List<UserInfo> list = null;
        try {
            // A missing file throws FileNotFoundException, which is an IOException, so this method
            // then returns null rather than an empty list.
            String str = readFile(FILE_PATH + FILE_NAME);
            str = Encrypts.decode(str);
            // JsonArray2List returns an empty list on malformed JSON, so a readable but bad file
            // yields an empty list instead of null.
            list = JsonUtils.JsonArray2List(str);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return list;
    }

    public static void deleteID(int position) {
        List<UserInfo> list = getFileIDs();
        // Positions at or beyond the list size are ignored, and the file is left untouched.
        if (!OtherUtils.isEmpty(list) && list.size() > position) {
            list.remove(position);
            writeFile(list);
        }
    }

    public static void deleteID(String username) {
        List<UserInfo> list = getFileIDs();
        if (!OtherUtils.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getUserAccount().equals(username)) {
                    list.remove(i);
                }
            }
            // The whole list is rewritten even when no account matched.
            writeFile(list);
        }
    }

    public static void setFileID(String username, String password) {
        UserInfo userInfo = new UserInfo();
        userInfo.setUserAccount(username);
        userInfo.setPassword(password);
        setFileID(userInfo);
    }

    public static void setFileID(UserInfo userInfo) {
        List<UserInfo> list = getFileIDs();
        if (OtherUtils.isEmpty(list))
            list = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getUserAccount().equals(userInfo.getUserAccount())) {
                list.remove(i);
            }
        }
        // The newest entry goes to the front, and getFileID relies on this order.
        list.add(0, userInfo);
        writeFile(list);
    }

    private static String changeID2Str(String username, String password) {
        return username + PRIVATE_DELIMITER + password;
    }

    private static UserInfo getUserInfo(String str) {
        UserInfo userInfo = new UserInfo();
        // Splits at the first "&&", so "a&&b&&c" gives account "a" and password "b&&c". The string
        // must contain the delimiter, because indexOf returns -1 otherwise and substring(0, -1)
        // throws.
        String username = str.substring(0, str.indexOf(PRIVATE_DELIMITER));
        String password = str.substring(str.indexOf(PRIVATE_DELIMITER) + PRIVATE_DELIMITER.length());
        userInfo.setUserAccount(username);
        userInfo.setPassword(password);
        if (OtherUtils.isEmpty(username) || OtherUtils.isEmpty(password))
            userInfo = null;
        return userInfo;
    }

    //读取应用私有目录中文本文件
    private static String readFile(String fileName) throws IOException {
        File file = new File(fileName);
        FileInputStream inputStream = new FileInputStream(file);
        // The buffer is sized from available() and filled by a single read, then decoded as UTF-8.
        int length = inputStream.available();
        byte[] buffer = new byte[length];
        inputStream.read(buffer);
        String res = EncodingUtils.getString(buffer, "UTF-8");
        inputStream.close();
        return res;
    }

    //写入内容到应用私有目录中的txt文本中
    private static void writeFile(String fileName, String write_str) throws IOException {
        File fileInfo = new File(FILE_PATH);
        if (!fileInfo.exists()) {//如果路径不存在
            fileInfo.mkdirs();
        }

        // The target is built from FILE_PATH and FILE_NAME; the directory and the file are created
        // on the first write.
        File file = new File(fileInfo, FILE_NAME);
        if (!file.exists()) {//文件不存在。需要创建文件
            file.createNewFile();
        }

        // FileOutputStream without append truncates the file, so each write replaces the whole
        // stored list.
        FileOutputStream fout = new FileOutputStream(file);
        fout.write(write_str.getBytes());
        fout.close();
    }

    //写入内容到应用私有目录中的txt文本中
    private static void writeFile(List<UserInfo> list) {
        String str = JsonUtils.List2JsonArray(list);
        // Encoding after JSON serialisation mirrors getFileIDs, which decodes before parsing; the
        // two sides must keep this order.
        str = Encrypts.encode(str);
        try {
            writeFile(FILE_PATH, str);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
