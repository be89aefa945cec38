/*
 * Static helpers for downloads: they build a DownloadInfo from a GameInfo, test a URL for a
 * "//yunpan" substring, pick one mirror URL by index from either a String array or the JSON-array
 * text stored in DownloadInfo, and check whether DownloadService is running.
 */
package com.game.download;

import android.app.ActivityManager;
import android.content.Context;

import com.game.gamerebate.entity.GameInfo;

import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;

public class DownloadUtils {

    public static DownloadInfo Appinfo2Downinfo(GameInfo appinfo){
        DownloadInfo downInfo = new DownloadInfo();
        downInfo.setName(appinfo.getGame_name());
        downInfo.setIcon(appinfo.getGame_icon());
        // The primary URL is element 0, so an empty game_down_url array throws here before any
        // field is returned.
        downInfo.setUrl(appinfo.getGame_down_url()[0]);
        downInfo.setLabel(appinfo.getGame_id());
        downInfo.setPackagename(appinfo.getGame_package());
        downInfo.setGameSize(appinfo.getGame_size());
        // stored as a JSON array so getURL(String, int) can parse it back
        downInfo.setUrlarray(new JSONArray(Arrays.asList(appinfo.getGame_down_url())).toString());
        
        return downInfo ;
    }
    public static Boolean is360Url(String url){
    	// Plain substring match anywhere in the URL, not a host check.
    	return url.contains("//yunpan");
    }
    public static String getURL(String[] gameDownUrl,int index){
    	String url =  null;
    	try {
			// An out-of-range index is caught and printed, so callers get null instead of an
			// exception.
			url = gameDownUrl[index] ;
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
    	return url ;
    }
    
    public static String getURL(String gameDownUrl,int index){
    	String url =  null;
    	try {
			// Reads the text written by Appinfo2Downinfo: for "[\"a\",\"b\"]" and index 1 it
			// returns "b"; bad JSON or index 2 returns null.
			JSONArray data = new JSONArray(gameDownUrl);
			url = data.getString(index) ;
		} catch (Exception e) {
			 
			e.printStackTrace();
		}
    	return url ;
    	
    }
    
    
    
    /**
     * 判断DownloadService服务是否开启
     */

    public static boolean isServiceRunning(Context mContext) { 
    	boolean isRunning = false; 
    	ActivityManager activityManager = (ActivityManager) 
    	mContext.getSystemService(Context.ACTIVITY_SERVICE); 
    	// Integer.MAX_VALUE removes the cap on how many running services are listed, so
    	// DownloadService cannot be missed because of a short list.
    	List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE); 
    	if (serviceList == null || serviceList.size() == 0) 
    		return false; 
    	for (int i = 0; i < serviceList.size(); i++) { 
    		// Matches on the fully qualified class name, so a service with the same simple name in
    		// another package does not count.
    		if (serviceList.get(i).service.getClassName().equals(DownloadService.class.getName())) {
    			isRunning = true;
    			break;
    		} 
    	} return isRunning;
    	
    	}
        
 
}
