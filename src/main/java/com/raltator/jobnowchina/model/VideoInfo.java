package com.raltator.jobnowchina.model;

/**
 * 视频简历相关信息的实体
 *
 */
public class VideoInfo {

	public String createTime; // 视频相关信息的创建时间
	/**
	 * A String here, while CenterInfo.systemUid is a long. Each List field below is one string,
	 * not a parsed list.
	 */
	public String systemUid; // 视频信息分配的用户id
	public String updateTime; // 视频信息升级是的创建时间
	public String personalEducationBackgroudList; // 个人教育背景
	public String educationBackgroudList; // 教育背景(公共部分)
	public String personalFullTimeExperienceList; // 个人全职经验
	public String fullTimeExperienceList; // 全职经验(公共部分)
	public String certList; // 证书列表
	public String personalPartTimeExperienceList; // 个人兼职经验
	public String partTimeExperienceList; // 兼职经验(公共部分)
	public String personalVidioUrl; // 个人视频简历的url
}
