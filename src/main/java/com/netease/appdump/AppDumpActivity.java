/*
 * Feeds project, version and user details from the game into the default post entity held by the
 * crash handler singleton, starts crash handling for this activity, and uploads script errors as
 * text files. The setters change the shared default entity in place, so later posts carry whatever
 * values they set last. postScriptMessage builds its own entity from that default, so call the
 * setters before posting if those values should go with the upload.
 */
package com.netease.appdump;

import android.os.Bundle;
import android.util.Log;

import com.netease.androidcrashhandler.AndroidCrashHandler;
import com.netease.androidcrashhandler.MyNetworkUtils;
import com.netease.androidcrashhandler.MyPostEntity;
import com.netease.ngvoice.NgvoiceActivity;

public class AppDumpActivity extends NgvoiceActivity
{
	private AndroidCrashHandler ach;
	private MyPostEntity defaultEntity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		Log.i("Dump", "AppDumpActivity:oncreate");
	}
	
    public void setProjectInfo(String projectID, String appkey)
    {
    	Log.i("Dump", "projectID: " + projectID + ", appkey: " + appkey);
    	
    	// Each setter fetches the singleton afresh and writes to its default entity, so calling a
    	// setter again overwrites the earlier value for the same key.
    	AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
        MyNetworkUtils networkUtils = ach.getNetworkUtils();
		MyPostEntity defaultEntity = networkUtils.getDefaultPostEntity();
		
		defaultEntity.setParam("project", projectID); 
		defaultEntity.setParam("appkey", appkey);
    }
    
    public void setVersion(String engineVersion, String resVersion)
    {
    	Log.i("Dump", "engineVersion: " + engineVersion + ", resVersion: " + resVersion);
    	
    	AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
        MyNetworkUtils networkUtils = ach.getNetworkUtils();
		MyPostEntity defaultEntity = networkUtils.getDefaultPostEntity();
		
		// Both versions are joined into one parameter: for example, engineVersion "1.2" and
		// resVersion "345" give client_v "1.2(345)".
		defaultEntity.setParam("client_v", engineVersion + "(" + resVersion + ")"); 
    }
    
    public void setUserInfo(String server_name, String uid, String username)
    {
    	Log.i("Dump", "server_name: " + server_name + ", uid: " + uid + ", username: " + username);
    	
    	AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
        MyNetworkUtils networkUtils = ach.getNetworkUtils();
		MyPostEntity defaultEntity = networkUtils.getDefaultPostEntity();
		
		defaultEntity.setParam("server_name", server_name);
		defaultEntity.setParam("uid", uid);
		defaultEntity.setParam("username", username);
    }
    
	public void startHunter4CS()
	{
		Log.i("Dump", "startHunter4CS>>>>>>>>>>>>>>> ");
		AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
		// Passes this activity to the crash handler to start crash handling.
		ach.startCrashHandle(this);
	}
	
	public String postScriptMessage(String identify, String content) 
	{
		Log.i("Dump", "identify: " + identify + ", content: " + content);
		
		AndroidCrashHandler ach = AndroidCrashHandler.getInstance();
		MyNetworkUtils networkUtils = ach.getNetworkUtils();
		// The identify parameter and the script file go on a new entity built from the default
		// one, not on the default entity itself.
		MyPostEntity entity = new MyPostEntity(networkUtils.getDefaultPostEntity());
		entity.setParam("identify", identify);
		// The content string is sent as a plain-text file named after the identifier, for example
		// "main.script" for identify "main".
		entity.setFile(content, identify + ".script", "text/plain");
		networkUtils.postScriptError(entity);

		// Returns the constant "ok" whatever postScriptError does with the upload.
		return "ok";
	}
}
