package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人头像地图
 */
public class Resp$PersonalMapMarkerResp extends Resp$SimpleResp {
	/**
	 * Always a non-null list after parsing, even when "polymers" is missing or empty.
	 */
	public List<MarkerClusterModel> mapMarkers;

	@Override
	protected void parseBody(JSON value) {
		super.parseBody(value);
		// No null check, so the body must be a JSONObject.
		JSONObject robj = (JSONObject) value;
		mapMarkers = new ArrayList<MarkerClusterModel>();
		JSONArray arr = robj.getJSONArray("polymers");

		if (arr != null && arr.size() > 0) {
			int count = arr.size();
			for (int i = 0; i < count; i++) {
				JSONObject obj = (JSONObject) arr.get(i);
				MarkerClusterModel cmarker = new MarkerClusterModel();
				cmarker.id = obj.getLongValue("id");
				cmarker.count = obj.getIntValue("count");
				cmarker.latitude = obj.getDoubleValue("latitude");
				cmarker.longitude = obj.getDoubleValue("longitude");
				// A missing type gives 0, which matches none of the branches below.
				Short type = obj.getShortValue("type");
				cmarker.type = type;
				cmarker.image = obj.getString("image");
				// type: 2 = person, 1 = job, 3 = person intent
				if (type.shortValue() == 2) {
					JSONObject personObj = obj.getJSONObject("person");
					if (personObj != null) {
						Person p = new Person();
						// The uid comes from the nested object's "id" key, not "systemUid".
						p.uid = personObj.getLongValue("id");
						p.avatar = personObj.getString("image");
						p.lati = personObj.getDoubleValue("latitude");
						p.longi = personObj.getDoubleValue("longitude");
						p.fullName = personObj.getString("name");
						p.gender = personObj.getString("gender");
						p.lastOnlineTime = personObj
								.getLongValue("lastLocatedTime");
						p.age = personObj.getIntValue("age");
						p.transactionNum = personObj.getIntValue("jobCount");
						p.introduction = personObj.getString("introduction");
						p.authStatus = personObj.getIntValue("authStatus");
						// Person markers and intent markers both get roleType 0.
						p.roleType = 0;
						cmarker.person = p;
					}
				} else if (type.shortValue() == 1) {
					JSONObject jobObj = obj.getJSONObject("job");
					if (jobObj != null) {
						NetPartTimeJob job = new NetPartTimeJob();
						job.id = jobObj.getLongValue("id");
						job.jobImageUrl = jobObj.getString("image");
						job.setLatitude(jobObj.getDoubleValue("latitude"));
						job.setLongitude(jobObj.getDoubleValue("longitude"));
						job.createTime = jobObj.getLongValue("createTime");
						job.setTitle(jobObj.getString("title"));
						job.setSallary(jobObj.getDouble("salary"));
						job.setType(jobObj.getString("typeName"));
						job.setDescTag(jobObj.getString("workType"));
						job.role = jobObj.getIntValue("currentRole");
						// createTime and publishTime are read from separate keys.
						job.publishTime = jobObj.getLongValue("publishTime");
						cmarker.job = job;
					}
				} else if (type.shortValue() == 3) {
					JSONObject perObj = obj.getJSONObject("personIntent");
					if (perObj != null) {
						JobIntent job = new JobIntent();
						job.id = perObj.getLongValue("id");
						job.systemUid = perObj.getLongValue("systemUid");
						job.avater_url = perObj.getString("image");
						job.latitude = perObj.getDoubleValue("latitude");
						job.longitude = perObj.getDoubleValue("longitude");
						job.createTime = perObj.getLongValue("createTime");
						job.name = perObj.getString("name");
						job.gender = perObj.getString("gender");
						job.age = perObj.getIntValue("age");
						job.content = perObj.getString("description");
						job.jobCount = perObj.getIntValue("jobCount");
						job.authStatus = perObj.getIntValue("authStatus");
						job.address = perObj.getString("address");
						job.roleType = 0;
						cmarker.intent = job;
					}
				}
				// The cluster is added even when its nested object is missing.
				this.mapMarkers.add(cmarker);
			}
		}
	}
}
