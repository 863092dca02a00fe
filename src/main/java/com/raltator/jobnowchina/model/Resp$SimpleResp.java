package com.raltator.jobnowchina.model;

import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.http.BaseResponse;

import java.io.Serializable;

/**
 * Base for these responses: reads optional paging info and reacts to the session-expired code.
 */
public class Resp$SimpleResp extends BaseResponse implements Serializable {
	
	public int totalRow;
	public int totalPage;
	/**
	 * Defaults to true, so a body without a "page" object counts as a single, last page.
	 */
	public boolean isLastPage=true;
	
	@Override
	protected void onError(int respCode, String error){
		
		// 100001: session is no longer valid
		if(respCode==100001){
			// Logout runs before the broadcast. A failure in either is only logged.
			try {
				User.logout();
				Intent intent=new Intent("ACTION_USER_STATE_INVALID");
				App.getInstance().sendBroadcast(intent);
			} catch (Exception e) {
				Log.w("", "获取当前activity,弹出登录失效对话框失败！！！");
			}
		}
	}
	
	@Override
	protected void parseBody(JSON json) {
		// Non-object bodies such as arrays carry no paging. Any error here is swallowed, so
		// subclass parsing still runs.
		try {
			if (json instanceof JSONObject) {
				JSONObject reobj = (JSONObject) json;
				JSONObject pageObj = reobj.getJSONObject("page");
				if (pageObj != null) {
					isLastPage=pageObj.getBooleanValue("lastPage");
					totalRow=pageObj.getIntValue("totalRow");
					totalPage=pageObj.getIntValue("totalPage");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
