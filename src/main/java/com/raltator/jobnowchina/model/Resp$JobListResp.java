package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;
import com.raltator.jobnowchina.util.PreferenceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Job list with per-state counters; the counters come from the optional "ext" object and stay 0
 * when it is absent.
 */
public class Resp$JobListResp extends Resp$SimpleResp {
	public List<NetPartTimeJob> jobs;
	public int applying;
	public int working;
	public int toPay;
	public int toEvaluated;
	public int toPublish;		// 待发布
	public int checking;		// 审核中的数目
	@Override
	protected void parseBody(JSON bodyJSON) {
		super.parseBody(bodyJSON);

		if (bodyJSON != null) {
			JSONObject jsonObj = (JSONObject) bodyJSON;

			JSONArray jsonA = jsonObj.getJSONArray("data");
			JSONObject exo = jsonObj.getJSONObject("ext");
			if(exo != null){
				applying = exo.getIntValue("applying");
				toEvaluated = exo.getIntValue("toEvaluated");
				toPay = exo.getIntValue("toPay");
				working = exo.getIntValue("working");
				toPublish = exo.getIntValue("toPublish");
				
				checking = exo.getIntValue("checking");
			}
				
			jobs = new ArrayList<NetPartTimeJob>();
			for (int i = 0; i < jsonA.size(); i++) {
				JSONObject jobJson = jsonA.getJSONObject(i);
				NetPartTimeJob job = new NetPartTimeJob();
				job.setCreateTime(jobJson.getLongValue("createTime"));
				job.setUpdateTime(jobJson.getLongValue("updateTime"));
				job.setStatus(jobJson.getIntValue("status"));

				job.setJobId(jobJson.getLongValue("id"));
				// isNew comes from a preference keyed by the job id in decimal text, e.g. id 1024
				// uses key "1024".
				job.setIsNew(PreferenceUtils.getOrDefaultTrue(String.valueOf(job.getJobId())));
				job.setTitle(jobJson.getString("title"));
				job.setDesc(jobJson.getString("content"));
				String desTag = jobJson.getString("contentTag");
				job.setDescTag(desTag);
				job.setContentTagId(jobJson.getString("contentTagId"));
				
				// Key naming crosses over: "workType" feeds the work type text and typeTagList,
				// "typeName" feeds type, and "type" feeds typeId.
				String tagTxt = jobJson.getString("workType");
				job.setWorkTypeId(jobJson.getString("workTypeId"));
				job.setWorkTypeStr(tagTxt);
				job.setType(jobJson.getString("typeName"));
				job.setTypeId(jobJson.getString("type"));
				
				job.setSallary(jobJson.getDoubleValue("salary"));
				job.setWorkTimeLong(jobJson.getLongValue("startTime"));
				job.setWorkTime(CommonUtils.formatDate(job.getWorkTimeLong(),
						"yyyy-MM-dd HH:mm"));

				job.setContactPhone(jobJson.getString("contactMobile"));
				job.setContact(jobJson.getString("contactPeople"));
				job.setContactEmail(jobJson.getString("email"));
				job.setNeedPersons(jobJson.getIntValue("number"));
				job.setJoinedPersons(jobJson.getIntValue("participantNumber"));
				job.setEnrollPersons(jobJson.getIntValue("applyNumber"));
				job.setAction(jobJson.getString("action"));
				job.setSystemUid(jobJson.getLongValue("systemUid"));
				job.setTaskId(jobJson.getLongValue("taskId"));
				job.setPhase(jobJson.getIntValue("phase"));
				job.setActionStr(jobJson.getString("actionDescription"));
				job.operateAction = jobJson.getString("operateAction");
				
				job.labelType = jobJson.getIntValue("labelType");
				job.depositId = jobJson.getLongValue("depositId");
				
				JSONArray addressList = jobJson.getJSONArray("addressList");
				// addressList is optional here; only its first entry fills location and
				// coordinates.
				if(addressList != null) {
					job.setLocAddressListText(addressList.toJSONString());
					if (addressList.size() > 0) {
						JSONObject addressObj = addressList.getJSONObject(0);
						job.setLocation(addressObj.getString("address"));
						job.setLongitude(addressObj.getDoubleValue("addressLon"));
						job.setLatitude(addressObj.getDoubleValue("addressLat"));
						job.setDetailAddress(addressObj.getString("addressDetail"));
					}
				}
				job.setJobStatus(jobJson.getString("jobStatus"));
				String phptoText = jobJson.getString("images");
				job.setPhotosText(jobJson.getString("images"));
				job.setHide(jobJson.getIntValue("hide"));
				
				// Empty or absent strings leave these lists as they were; otherwise each
				// comma-separated piece becomes one element, e.g. "a.jpg,b.jpg" gives two photos.
				if (!TextUtils.isEmpty(phptoText)) {
					String[] array = phptoText.split(",");
					job.photoList = new ArrayList<String>(Arrays.asList(array));
				}
				if (!TextUtils.isEmpty(desTag)) {
					String[] array = desTag.split(",");
					job.descTagList = new ArrayList<String>(Arrays.asList(array));
				}
				if (!TextUtils.isEmpty(tagTxt)) {
					String[] array = tagTxt.split(",");
					job.typeTagList = new ArrayList<String>(Arrays.asList(array));
				}
				
				JSONObject userObj = jobJson.getJSONObject("user");
				// Every job gets a User, empty when the "user" object is absent, so job.user is
				// never null after parsing.
				job.user = new User();
				
				if (userObj != null){
					job.user.fullName = userObj.getString("fullName");
					job.user.avatar = userObj.getString("avatar");
					job.user.uid = userObj.getLong("systemUid");
				}
				jobs.add(job);
			}
		}
	}

}
