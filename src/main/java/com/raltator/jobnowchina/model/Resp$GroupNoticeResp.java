package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$GroupNoticeResp extends Resp$SimpleResp {
	public List<GroupNotice> notices;
	
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		if(json != null) {
			JSONArray items = (JSONArray) json;
			// notices is created before the size check, so an empty array yields an empty list.
			// Only a null body leaves it null.
			notices = new ArrayList<GroupNotice>();
			JSONObject obj;
			if(items != null && items.size() > 0) {
				for(int i=0;i<items.size();i++) {
					// Each element must be a JSON object; the cast fails otherwise.
					obj = (JSONObject) items.get(i);
					GroupNotice groupNotice = new GroupNotice();
					groupNotice.setId(obj.getLongValue("id"));
					groupNotice.setJobId(obj.getLongValue("jobId"));
					groupNotice.setNotice(obj.getString("content"));
					// images is kept as one raw string.
					groupNotice.setImgs(obj.getString("images"));
					groupNotice.setCreateTime(obj.getLongValue("createTime"));
					groupNotice.setUpdateTime(obj.getLongValue("updateTime"));
					
					notices.add(groupNotice);
				}
			}
		}
	}
}
