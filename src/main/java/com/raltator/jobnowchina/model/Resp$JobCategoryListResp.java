package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$JobCategoryListResp extends Resp$SimpleResp {
	public List<JobCategory> allJobCategorys;
	public List<JobCategory> intentJobCategorys;

	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
		JSONObject obj = (JSONObject)json;
		
		if(obj != null) {
			allJobCategorys = new ArrayList<JobCategory>();
			intentJobCategorys = new ArrayList<JobCategory>();
			// Intent names are collected first so that entries in allJobCategories can be flagged;
			// the two arrays must be read in this order.
			List<String> intentNames = new ArrayList<String>();
			JSONArray arr = obj.getJSONArray("intentJobCategories");
			
			if(arr != null) {
				for(int i=0; i<arr.size(); i++) {
					JSONObject jobj = arr.getJSONObject(i);
					JobCategory jobCate = new JobCategory();
					jobCate.id = jobj.getIntValue("id");
					jobCate.name = jobj.getString("name");
					
					intentJobCategorys.add(jobCate);
					intentNames.add(jobCate.name);
				}
			}
			
			arr = obj.getJSONArray("allJobCategories");
			if(arr != null) {
				for(int i=0; i<arr.size(); i++) {
					JSONObject jobj = arr.getJSONObject(i);
					JobCategory jobCate = new JobCategory();
					jobCate.id = jobj.getIntValue("id");
					jobCate.name = jobj.getString("name");
					
					// Matching is by name, not id. Every entry with a matching name is flagged,
					// and intent entries themselves keep their default isSelected. With intents
					// [Waiter] and all [Waiter, Driver], only Waiter is selected.
					if(intentNames.contains(jobCate.name)) {
						jobCate.isSelected = true;
					}
					allJobCategorys.add(jobCate);
				}
			}
		}
	}

	
}
