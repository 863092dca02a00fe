package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class Resp$HomeListResp extends Resp$SimpleResp {
	public HomeMapPerson model;

	@Override
	protected void parseBody(JSON json) {
		// The body is an object with three arrays: persons, personIntents and jobs. An absent or
		// empty array yields an empty list, so with a non-null body the model's three lists are
		// never null.
		super.parseBody(json);
		if(json != null) {
			JSONObject obj = (JSONObject) json;
			model = new HomeMapPerson();
			List<Person> persons = new ArrayList<Person>();
			List<JobIntent> jobIntents = new ArrayList<JobIntent>();
			List<NetPartTimeJob> jobs = new ArrayList<NetPartTimeJob>();
			// hasNextPage is an int flag and reads as 0 when absent.
			model.hasNextPage = obj.getIntValue("hasNextPage");
			JSONArray items = obj.getJSONArray("persons");
			JSONObject item;
			if(items != null && items.size() > 0) {
				for(int i=0;i<items.size();i++) {
					item = (JSONObject) items.get(i);
					Person p = new Person();
					p.uid = item.getLongValue("id");
					p.avatar = item.getString("image");
					
					p.lati = item.getDoubleValue("latitude");
					p.longi = item.getDoubleValue("longitude");
					p.fullName = item.getString("name");
					p.gender = item.getString("gender");
					p.lastOnlineTime = item.getLongValue("lastLocatedTime");
					p.age = item.getIntValue("age");
					p.transactionNum = item.getIntValue("jobCount");
					p.introduction = item.getString("introduction");
					p.authStatus = item.getIntValue("authStatus");
					// Persons and intents parsed here get roleType 0; Resp$HomeMyIntentResp uses
					// 1.
					p.roleType = 0;
					
					persons.add(p);
				}
			}
			items = obj.getJSONArray("personIntents");
			if(items != null && items.size() > 0) {
				for(int i=0;i<items.size();i++) {
					item = (JSONObject) items.get(i);
					JobIntent it = new JobIntent();
					it.id = item.getLongValue("id");
					it.systemUid = item.getLongValue("systemUid");
					it.avater_url = item.getString("avatar");
					it.name = item.getString("name");
					it.gender = item.getString("gender");
					it.evaluation = item.getString("evaluation");
					it.introduction = item.getString("introduction");
					it.age = item.getIntValue("age");
					it.authStatus = item.getIntValue("auth");
					it.vip = item.getIntValue("vip");
					// updateTime is kept as a string in lastOnlineTimeStr, not as a long.
					it.lastOnlineTimeStr = item.getString("updateTime");
					it.distance = item.getDoubleValue("distance");
					it.lastLocation = item.getString("lastLocation");
					it.jobCount = item.getIntValue("jobtimes");
					it.roleType = 0;
					
					jobIntents.add(it);
				}
			}
			items = obj.getJSONArray("jobs");
			if(items != null && items.size() > 0) {
				for(int i=0;i<items.size();i++) {
					item = (JSONObject) items.get(i);
					NetPartTimeJob job = new NetPartTimeJob();
					// lat and lon are read directly as doubles here, unlike Resp$HomeJobResp,
					// which parses strings.
					job.id = item.getLongValue("jobId");
					job.setType(item.getString("industryType"));
					job.setTitle(item.getString("jobTitle"));
					job.setSallary(item.getDoubleValue("salary"));
					job.setLatitude(item.getDoubleValue("lat"));
					job.setLongitude(item.getDoubleValue("lon"));
					job.setCreateTime(item.getLongValue("publishDate"));
					job.setDistance(item.getDoubleValue("distance"));
					job.setDescTag(item.getString("jobType"));
					// The deposit key is read as a long into depositId.
					job.depositId = item.getLongValue("deposit");
					
					jobs.add(job);
				}
			}
			
			
			// The lists are attached only after all three arrays are parsed.
			model.persons = persons;
			model.jobIntents = jobIntents;
			model.jobs = jobs;
		}
	}

}
