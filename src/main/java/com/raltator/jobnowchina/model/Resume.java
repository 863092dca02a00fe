/*
 * Serializable resume data: personal details plus lists of full-time jobs, part-time jobs,
 * education, certificates, online platforms, self comments, intents, tags and images. Every list
 * is created empty rather than left null, so a resume parsed without those sections can still be
 * iterated directly.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Resume implements Serializable {
	public boolean isAuthed;
	public int age;
	public String gender;
	public String avatar;
	public String introduction;
	
	//第一个工作经历
	public List<FullJobInfo> fullTimeJobs = new ArrayList<FullJobInfo>();
	//第二个
	public List<PartTimeJobInfo> partTimeJobs = new ArrayList<PartTimeJobInfo>();
	//第三个
	public List<Education> educations = new ArrayList<Education>();
	//第四个
	public List<Cert> certs = new ArrayList<Cert>();
	//第五个
	public List<NetPartTimeJob> platforms = new ArrayList<NetPartTimeJob>();
	//第六个 评论的
	public List<String> selfCommentList = new ArrayList<String>();
	
	public String name; 
	public String videoUrl;
	
	public String mobileNo;
	
	public int vip;
	public String comment;
	//技能及职业意向 放在一起了
	public List<String> intents = new ArrayList<String>();
	/**
	 * Deprecated; intents carries skills and job intentions together, but this list still starts
	 * empty, so older readers never meet null.
	 */
	@Deprecated
	public List<String> skills = new ArrayList<String>();
	//标签列表 没有完整属性
	public List<Tag> intentTags = new ArrayList<>();
	public List<String> images = new ArrayList<String>();
	public String lastLocation;
}
