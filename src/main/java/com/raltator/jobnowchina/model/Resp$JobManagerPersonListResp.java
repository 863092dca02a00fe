package com.raltator.jobnowchina.model;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.Logger;
import com.raltator.jobnowchina.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Persons attached to a managed job, plus counters from the optional "ext" object.
 */
public class Resp$JobManagerPersonListResp extends Resp$SimpleResp {

	public List<JobManagerPerson> persons;
	public int evaluated;
	public int toEvaluated;
	public int appling;
	public int working;
	public int topay;

	@Override
	protected void parseBody(JSON bodyJSON) {
		super.parseBody(bodyJSON);

		if (bodyJSON != null) {
			JSONObject jsonObj = (JSONObject) bodyJSON;

			persons = new ArrayList<JobManagerPerson>();
			JSONArray dataProp = jsonObj.getJSONArray("data");
			// Missing "data" yields an empty list rather than null.
			if (dataProp != null) {
				for (int i = 0; i < dataProp.size(); i++) {
					JSONObject obj = dataProp.getJSONObject(i);
					JobManagerPerson person = new JobManagerPerson();
					person.uid = obj.getLongValue("employeeUid");
					person.taskId = obj.getLongValue("taskId");
					person.name = obj.getString("nickName");
					person.avatar = obj.getString("employeeImage");
					person.action = obj.getString("action");

					person.operateAction = obj.getString("operateAction");
					person.labelType = obj.getIntValue("labelType");
					
					person.phase = obj.getIntValue("phase");
					person.status = obj.getIntValue("status");

					person.gender = CommonUtils.getGenderText(obj.getString("gender"));
					person.age = CommonUtils.getYearDiff(obj.getLongValue("birthday"));
					
					Logger.debug("", "工作状态-->" + person.action);
					// Editing is allowed for action codes "25" or "00", or when phase is 2 and
					// status is 3; every other combination is read-only.
					if ("25".equals(person.action) || "00".equals(person.action) ||
							(person.phase == 2 && person.status == 3))
						person.canEdit = true;
					else
						person.canEdit = false;
					person.time = obj.getLongValue("updateTime");
					person.actionDescription = obj.getString("actionDescription");

					// isNew is keyed by task id, not by employee uid.
					person.isNew = PreferenceUtils.getOrDefaultTrue(String.valueOf(person.taskId));
					persons.add(person);
				}
			}
			JSONObject extProp = jsonObj.getJSONObject("ext");
			if (extProp != null) {
				evaluated = extProp.getIntValue("evaluated");
				toEvaluated = extProp.getIntValue("toEvaluated");
				// The counter keys are spelled "appling" and "topay"; they must match the server's
				// keys exactly.
				appling = extProp.getIntValue("appling");
				working = extProp.getIntValue("working");
				topay = extProp.getIntValue("topay");
			}
		}
	}
}
