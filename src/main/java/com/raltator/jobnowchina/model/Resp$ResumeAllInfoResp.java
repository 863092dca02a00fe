package com.raltator.jobnowchina.model;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.App;
import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.util.CommonUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Parses the full resume payload into one Resume: tags, experience, certificates, education and
 * finished platform jobs.
 */
public class Resp$ResumeAllInfoResp extends Resp$SimpleResp {

    public Resume resume;
	@Override
	protected void parseBody(JSON json) {
		super.parseBody(json);
        resume = new Resume();
        JSONObject object = (JSONObject) json;
        resume.avatar = object.getString("avatar");
        resume.name = object.getString("name");
        resume.lastLocation = object.getString("lastLocation");
        // Gender is stored as display text from CommonUtils, not as the raw server value.
        resume.gender = CommonUtils.getGenderText(object.getString("gender"));
        long birthday =  object.getLong("birthday");
        // Age is derived from the birthday timestamp. The birthday itself is not kept on the
        // resume.
        resume.age = CommonUtils.getYearDiff(birthday);
        int vip = object.getIntValue("vip");
        resume.vip=vip;
        int authed = object.getIntValue("auth");
        // Only an "auth" value of exactly 1 counts as authenticated, and a missing field reads as
        // 0.
        resume.isAuthed=authed==1;
        resume.mobileNo = object.getString("mobileNo");
        resume.introduction = object.getString("introduction");
        resume.videoUrl = object.getString("personalVidioUrl");
        
        String evaluation = object.getString("evaluation");
        // This is a comma-separated list, so "a,b" gives [a, b]. Copying into an ArrayList keeps
        // the list growable, unlike the fixed-size Arrays.asList view. When the field is empty or
        // missing, selfCommentList is left as Resume set it.
        if(!TextUtils.isEmpty(evaluation)){
            String[] s = evaluation.split(",");
            List<String> list = new ArrayList<String>(Arrays.asList(s));
            resume.selfCommentList = list;
        }
        
        String imgUrl = object.getString("images");
        if(!TextUtils.isEmpty(imgUrl)){
            String[] s = imgUrl.split(",");
            List<String> list = new ArrayList<String>(Arrays.asList(s));
            resume.images = list;
        }
        
        //industry tag
        JSONArray industryTagsArray = object.getJSONArray("industryTag");
        if(industryTagsArray != null && industryTagsArray.size() > 0){
            for(int i = 0; i < industryTagsArray.size(); i++){
                // Each industry tag fills both lists, so intentTags and intents stay
                // index-aligned.
                Tag t = Tag.parseFromJson(industryTagsArray.getJSONObject(i));
                resume.intentTags.add(t);
                resume.intents.add(t.name);
            }
        }
        
        //skillTag
        JSONArray skillTagsArray = object.getJSONArray("skillTags");
        if(skillTagsArray != null && skillTagsArray.size() > 0){
            for(int i = 0; i < skillTagsArray.size(); i++){
                JSONObject t = skillTagsArray.getJSONObject(i);
                String skillTagName = t.getString("name");
                resume.skills.add(skillTagName);
            }
        }
        JSONArray partTimeJobJSONArray = object.getJSONArray("partTimeExperienceList");
        JSONArray fullJobJsonArray = object.getJSONArray("fullTimeExperienceList");
        if(fullJobJsonArray != null){
            for(int i = 0; i < fullJobJsonArray.size(); i++){
                JSONObject x = fullJobJsonArray.getJSONObject(i);
                FullJobInfo f = new FullJobInfo();
                f.duty = x.getString("position");
                f.company = x.getString("companyName");
                f.jobContent = x.getString("workContent");
                f.department = x.getString("departmentName");
                f.id = x.getIntValue("id");
                f.startTime = x.getLongValue("workStartTime");
                f.endTime = x.getLongValue("workEndTime");
                // The display range is built once here from the start and end timestamps.
                f.timeStr = CommonUtils.formatDateRange(f.startTime, f.endTime);
                resume.fullTimeJobs.add(f);
            }
        }
        if(partTimeJobJSONArray != null){
            for(int i =0 ; i < partTimeJobJSONArray.size(); i++){
                JSONObject p = partTimeJobJSONArray.getJSONObject(i);
                
                PartTimeJobInfo pi = new PartTimeJobInfo();
                pi.company = p.getString("companyName");
                pi.jobContent = p.getString("workContent");
                pi.id = p.getIntValue("id");
                pi.time= p.getLongValue("workTime");
                // Part-time experience has a single timestamp, shown as year and month only.
                pi.timeStr = CommonUtils.formatDate(pi.time, "yyyy-MM");
                resume.partTimeJobs.add(pi);
            }
        }
        
        JSONArray certJsonArray = object.getJSONArray("certList");
        if(certJsonArray != null && certJsonArray.size() > 0){
            for(int i =0 ; i < certJsonArray.size(); i++){
                Cert cert = new Cert();
                JSONObject p = certJsonArray.getJSONObject(i);
                cert.id = p.getIntValue("id");
                cert.time = p.getLongValue("getTime");
                System.out.println("  time "+ i +"     "+cert.time);
                cert.name = p.getString("name");
                cert.timeStr = CommonUtils.formatDate(cert.time, "yyyy-MM");
                resume.certs.add(cert);
            }
        }
        JSONArray educationBackgroudJsonArray = object.getJSONArray("educationBackgroudList");
        if(educationBackgroudJsonArray != null && educationBackgroudJsonArray.size() > 0){
            // Education levels come from the R.array.education resource, reversed. The index is
            // therefore counted from the resource's end: with [A, B, C], "A" gets 2. Text not in
            // the list gets -1.
            String[] educationTypesArray = App.getInstance().getResources().getStringArray(R.array.education);
            List<String> educationTypes = new ArrayList<String>(Arrays.asList(educationTypesArray));
            Collections.reverse(educationTypes);
            for(int i =0 ; i < educationBackgroudJsonArray.size(); i++){
                Education education = new Education();
                JSONObject p = educationBackgroudJsonArray.getJSONObject(i);
                education.id = p.getIntValue("id");
                education.professional = p.getString("professional");
                education.education = p.getString("education");
                education.school = p.getString("schoolName");
                education.startTime = p.getLongValue("startTime");
                education.endTime = p.getLongValue("endTime");
                education.duration = CommonUtils.formatDateRange(education.startTime, education.endTime);
                int index = educationTypes.indexOf(education.education);
                education.index = index;
                resume.educations.add(education);
            }
        }
        
        JSONArray platformJsonArray = object.getJSONArray("finishJobList");
        if(platformJsonArray != null && platformJsonArray.size() > 0){
            for(int i = 0; i < platformJsonArray.size(); i++){
                NetPartTimeJob p = new NetPartTimeJob();
                JSONObject json1 = platformJsonArray.getJSONObject(i);
                p.setJobId(json1.getLongValue("jobId"));
                p.setEnterpriseName(json1.getString("enterpriseName"));
                p.setWorkType(json1.getIntValue("jobType"));
                p.role = json1.getIntValue("currentRole");
                p.setTitle(json1.getString("title"));
                // The job finish time is stored as the update time.
                p.setUpdateTime(json1.getLongValue("jobFinishTime"));
                
                String comment = json1.getString("commentTags");
                if(!TextUtils.isEmpty(comment)){
                    // "\\," matches a plain comma, the same split as the evaluation and images
                    // fields above.
                    List<String> descTag = new ArrayList<String>(Arrays.asList(comment.split("\\,")));
                    p.descTagList = descTag;
                }
                resume.platforms.add(p);
            }
        }
	}

}
