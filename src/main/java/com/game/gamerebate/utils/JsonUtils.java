package com.game.gamerebate.utils;

import com.game.gamerebate.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
    public static String[] key = {"a", "b", "c", "d", "e", "f", "g", "h", "i", "j"};

    public static JSONObject String2JsonABC(String... parameter) {
        JSONObject jsonStr = new JSONObject();

        try {
            jsonStr = new JSONObject();
            for (int i = 0; i < parameter.length; i++) {
                jsonStr.put(key[i], parameter[i]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }


    public static JSONObject String2Json(String... parameter) {
        JSONObject jsonStr = new JSONObject();
        try {
            jsonStr = new JSONObject();
            for (int i = 0; i < parameter.length; ) {
                jsonStr.put(parameter[i], parameter[i + 1]);
                i++;
                i++;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonStr;
    }

    public static String List2JsonArray(List<UserInfo> list) {
        JSONArray jsonArray = new JSONArray();
        try {
            for (int i = 0; i < list.size(); i++) {
                JSONObject jsonStr = new JSONObject();
                jsonStr.put("id", list.get(i).getUserAccount());
                jsonStr.put("pw", list.get(i).getPassword());
                jsonArray.put(jsonStr);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray.toString();
    }

    public static List<UserInfo> JsonArray2List(String str) {
        List<UserInfo> list = new ArrayList<>();

        try {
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
