/*
 * Builds flat JSONObjects from string varargs. It also converts lists of UserInfo to and from a
 * JSON array whose items hold the account under "id" and the password under "pw". JSONException is
 * printed and swallowed, so callers get a partly filled result rather than an exception.
 */
package com.game.gamerebate.utils;

import com.game.gamerebate.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    /**
     * Key names for String2JsonABC, chosen by argument position; its ten entries cap that method
     * at ten arguments.
     */
    public static String[] key = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};

    /**
     * ("x","y") gives {"a":"x","b":"y"}. An eleventh argument indexes past key and throws
     * ArrayIndexOutOfBoundsException, which the JSONException catch does not handle.
     */
    public static JSONObject String2JsonABC(String... parameter) {
        JSONObject json = new JSONObject();

        try {
            json = new JSONObject();
            for (int i = 0; i < parameter.length; i++) {
                json.put(key[i], parameter[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }


    /**
     * Arguments alternate key and value, so ("k1","v1","k2","v2") gives {"k1":"v1","k2":"v2"}. The
     * count must be even, since an odd count reads parameter[i + 1] past the end. A repeated key
     * keeps its later value, because put replaces.
     */
    public static JSONObject String2Json(String... parameter) {
        JSONObject json = new JSONObject();
        try {
            json = new JSONObject();
            for (int i = 0; i < parameter.length; ) {
                json.put(parameter[i], parameter[i + 1]);
                i++;
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

    public static String List2JsonArray(List<UserInfo> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject json = new JSONObject();
                json.put("id", list.get(i).getUserAccount());
                json.put("pw", list.get(i).getPassword());
                jsonArray.put(json);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This output is what JsonArray2List parses, so the "id" and "pw" names must match there.
        return jsonArray.toString();
    }

    public static List<UserInfo> JsonArray2List(String str) {
        List<UserInfo> list = new ArrayList<>();

        try {
            // If parsing fails partway, the entries read so far are returned; the result is never
            // null.
            JSONArray array = new JSONArray(str);
            for (int i = 0; i < array.length(); i++) {
                JSONObject json = array.getJSONObject(i);
                UserInfo userInfo = new UserInfo();
                userInfo.setUserAccount(json.getString("id"));
                userInfo.setPassword(json.getString("pw"));
                list.add(userInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}
