package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Detail of one job plus its publisher, built from a single JSON object body.
 */
public class Resp$JobDetailResp extends Resp$SimpleResp {

	public NetPartTimeJob job;
	public User user;

	@Override
	protected void parseBody(JSON bodyJSON) {
		super.parseBody(bodyJSON);

		JSONObject tagCodeJSON = null;
		// A null body leaves both job and user null.
		if (bodyJSON != null) {
			tagCodeJSON = (JSONObject) bodyJSON;

			job = new NetPartTimeJob();
			user = new User();
			job.setJobId(tagCodeJSON.getLongValue("id"));
			job.setTitle(tagCodeJSON.getString("title"));
			job.setDesc(tagCodeJSON.getString("content"));
			String desTag = tagCodeJSON.getString("contentTag");
			job.setDescTag(desTag);
			job.setType(tagCodeJSON.getString("type"));
			job.setWorkTypeStr(tagCodeJSON.getString("typeName"));
			job.setSallary(tagCodeJSON.getDoubleValue("salary"));
			job.setWorkTimeLong(tagCodeJSON.getLongValue("startTime"));
			job.setWorkTime(CommonUtils.formatDate(job.getWorkTimeLong(),
					"yyyy-MM-dd HH:mm"));
			job.setContactPhone(tagCodeJSON.getString("contactMobile"));
			job.setContact(tagCodeJSON.getString("contactPeople"));
			job.setContactEmail(tagCodeJSON.getString("email"));
			job.setNeedPersons(tagCodeJSON.getIntValue("number"));
			job.role = tagCodeJSON.getIntValue("currentRole");
			job.setSystemUid(tagCodeJSON.getLongValue("systemUid"));
			job.setSelfPublish(tagCodeJSON.getBooleanValue("selfPublish"));
			job.setApplied(tagCodeJSON.getBooleanValue("applied"));
			job.setEnrollPersons(tagCodeJSON.getIntValue("applyNumber"));
			// Only 1 means open; any other value, including a missing key, gives false.
			job.setOpenApply(1 == tagCodeJSON.getIntValue("openApply") ? true : false);
			job.setJobFAQNumber(tagCodeJSON.getIntValue("jobFAQNumber"));
			
			JSONArray addressList = tagCodeJSON.getJSONArray("addressList");
			// The whole address list is kept as JSON text; only its first entry fills location and
			// coordinates.
			job.setLocAddressListText(addressList.toJSONString());
			if (addressList.size() > 0) {
				JSONObject addressObj = addressList.getJSONObject(0);
				job.setLocation(addressObj.getString("address"));
				job.setLongitude(addressObj.getDoubleValue("addressLon"));
				job.setLatitude(addressObj.getDoubleValue("addressLat"));
				job.setDetailAddress(addressObj.getString("addressDetail"));
			}
			job.setJobStatus(tagCodeJSON.getString("jobStatus"));
			String phptoText = tagCodeJSON.getString("images");
			job.setPhotosText(tagCodeJSON.getString("images"));
			String tagTxt = tagCodeJSON.getString("workType");
			// This replaces the type set from "type" above, so the "workType" value is the one
			// kept.
			job.setType(tagTxt);
			job.setHide(tagCodeJSON.getIntValue("hide"));
			
			// Comma-separated strings become lists; an empty or absent string leaves the list as
			// it was.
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

			JSONObject userDataJson = tagCodeJSON.getJSONObject("user");
			// job.user is set only when a "user" object is present; this response's user field
			// still holds an empty User otherwise.
			if (userDataJson != null) {
				user.fullName = userDataJson.getString("fullName");
				user.avatar = userDataJson.getString("avatar");
				user.uid = userDataJson.getLong("systemUid");
				job.user = user;
			}
			
			// signUpImage and faqResult arrive as JSON-encoded strings and are parsed a second
			// time into lists.
			job.enrolledList = Jser.parseJsonArray(
					tagCodeJSON.getString("signUpImage"), String.class);
			job.readCount = tagCodeJSON.getIntValue("readCount");
			job.likeCount = tagCodeJSON.getIntValue("clickLikeCount");
			job.publishTime = tagCodeJSON.getLongValue("publishTime");
			
			// clickCheck is kept as an int, not a boolean.
			job.isClickedLike = tagCodeJSON.getIntValue("clickCheck");
			
			job.FAQList = Jser.parseJsonArray(tagCodeJSON.getString("faqResult"), FAQ.class);
		}
	}
}
