/*
 * A job record for the app's list and detail screens, stored through LitePal's DataSupport and
 * made Serializable so a whole instance can be passed or saved as one object. Almost all members
 * are plain fields with getters and setters that store and return values unchanged, with no checks
 * and no derived fields kept in step. The one piece of logic turns a numeric status code into a
 * string resource id through a lookup table built once when the class loads and shared by every
 * instance.
 */
package com.raltator.jobnowchina.model;

import android.util.SparseArray;

import com.raltator.jobnowchina.business.R;

import java.io.Serializable;
import java.util.ArrayList;

import org.litepal.crud.DataSupport;

public class QuickJob extends DataSupport implements Serializable {

    /**
     * Named status codes; each value is also a key in statusMap, so these constants resolve to
     * labels through convertJobStatus.
     */
    public static final int WAIT_POST = 2;

    public static final int PAYED_DEPOSIT = 4;

    public static final int NODEPOSITPAIED = 7;

    /**
     * Status code to string resource id table. Being static, it is filled once when the class
     * initialises, shared by all instances, and not part of any instance's serialized state.
     */
    private static SparseArray<Integer> statusMap = new SparseArray<>();

    static {
        // Keys run 0 to 7 with no gaps. A new status needs its own entry here, or convertJobStatus
        // will show the empty label for it.
        statusMap.put(0, R.string.status_create);
        statusMap.put(1, R.string.status_veryfy_failed);
        statusMap.put(2, R.string.status_wait_post);
        statusMap.put(3, R.string.status_cancel);
        statusMap.put(4, R.string.status_payed);
        statusMap.put(5, R.string.status_working);
        statusMap.put(6, R.string.status_closed);
        statusMap.put(7, R.string.status_nodepositpaied);
    }

    /**
     * 状态码对应的文字资源，未知状态返回 status_empty
     */
    public int convertJobStatus(int jobStatusInt) {
        // SparseArray.get with a default returns the fallback for any key with no entry, so
        // negative or out-of-range codes never yield null. For example, 4 gives status_payed and 9
        // gives status_empty. The method reads only the static table, so it returns the same
        // result on any instance.
        return statusMap.get(jobStatusInt, R.string.status_empty);
    }

    /**
     * 保证金
     */
    public long depositId = 0;

    /**
     * 形象图
     */
    public String jobImageUrl;

    /**
     * 标签
     */
    public ArrayList<String> typeTagList = new ArrayList<>();

    /**
     * 职位图
     */
    public ArrayList<String> photoList = new ArrayList<>();

    /**
     * 人数
     */
    private int needPersons = 0;

    /**
     * LitePal uses a field named id as the row key and fills it in when the record is saved.
     */
    public long id;

    /**
     * 已报名人数
     */
    private int enrollPersons;

    private int joinedPersons;

    /**
     * 地址
     */
    private String location;

    /**
     * 当前阶段
     */
    private int phase = -1;

    /**
     * Free-text description, stored as given; descTag and descTagList are set on their own and are
     * not parsed from it.
     */
    private String desc;

    /**
     * 任务类型ID
     */
    private String typeId;

    private String title;

    /**
     * 用户ID
     */
    private long systemUid;

    private String type;

    /**
     * 经度
     */
    private double longitude = 0;

    /**
     * Coordinates default to 0 rather than null, so a record with no location still reports 0,0
     * through the getters.
     */
    private double latitude = 0;

    /**
     * 区划名称
     */
    private String areaName;

    /**
     * 市 Code
     */
    private String cityCode;

    /**
     * 区 地址
     */
    private String district;

    /**
     * 详细地址
     */
    private String detailAddress;

    private long updateTime;

    /**
     * 企业名称
     */
    private String enterpriseName;

    /**
     * 状态
     */
    private int status;

    /**
     * Text form of the status, kept apart from the int status field; no code here derives one from
     * the other, so callers must set both if both are shown.
     */
    private String jobStatus;

    private long taskId;

    private long jobId;

    /**
     * Defaults to 1, so a record that never has its role set reads as role 1, not 0.
     */
    public int role = 1;

    private boolean selfPublish;

    private String workTime;
    /**
     * Numeric counterpart of workTime; the two are set separately and nothing here keeps them
     * consistent.
     */
    private long workTimeLong;

    /**
     * The work type appears three times, as an int, an id string and a display string. The strings
     * start as empty text rather than null, and each is updated only through its own setter.
     */
    public int workType = 0;

    public String workTypeId = "";

    public String workTypeStr = "";

    public long createTime;

    public long publishTime;

    private int jobFAQNumber;

    private boolean applied;

    private double sallary;

    private String contact;

    private String contactPhone;

    private boolean openApply;

    private String diffTime;

    private String contentTagId;

    private String descTag;

    /**
     * Starts as an empty list, so callers can append without a null check unless the public field
     * is reassigned.
     */
    public ArrayList<String> descTagList = new ArrayList<>();

    private String diyTag;

    /**
     * 是否隐藏
     */
    private int hide = 0;

    /**
     * A boxed Double starting at 0.0. Because setDistance accepts null, getDistance can return
     * null, and unboxing that result would throw.
     */
    private Double distance = 0.0;

    /**
     * Display text for the distance, stored as given; it is not recomputed when setDistance
     * changes the number.
     */
    private String formatDistance;

    private String locAddressListText;

    private String photosText;

    /**
     * Public deposit amount, separate from depositId; nothing here ties the two together.
     */
    public float deposit = 0;

    private boolean isNew;

    public String getAreaName() {
        return areaName;
    }

    public String getCityCode() {
        return cityCode;
    }

    public String getContact() {
        return contact;
    }

    public String getContactPhone() {
        return contactPhone;
    }

    public String getContentTagId() {
        return contentTagId;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDesc() {
        return desc;
    }

    public String getDescTag() {
        return descTag;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public String getDiffTime() {
        return diffTime;
    }

    public Double getDistance() {
        return distance;
    }

    public String getDistrict() {
        return district;
    }

    public String getDiyTag() {
        return diyTag;
    }

    public int getEnrollPersons() {
        return enrollPersons;
    }

    public String getEnterpriseName() {
        return enterpriseName;
    }

    public String getFormatDistance() {
        return formatDistance;
    }

    public int getHide() {
        return hide;
    }

    /**
     * Returns the same field as isNew(), so both accessors always agree.
     */
    public boolean getIsNew() {
        return isNew;
    }

    public int getJobFAQNumber() {
        return jobFAQNumber;
    }

    public long getJobId() {
        return jobId;
    }

    public String getJobImageUrl() {
        return jobImageUrl;
    }

    public String getJobStatus() {
        return jobStatus;
    }

    public int getJoinedPersons() {
        return joinedPersons;
    }

    public double getLatitude() {
        return latitude;
    }

    public String getLocAddressListText() {
        return locAddressListText;
    }

    public String getLocation() {
        return location;
    }

    public double getLongitude() {
        return longitude;
    }

    public int getNeedPersons() {
        return needPersons;
    }

    /**
     * Returns -1 until setPhase is called, which tells an unset phase apart from phase 0.
     */
    public int getPhase() {
        return phase;
    }

    public String getPhotosText() {
        return photosText;
    }

    public int getRole() {
        return role;
    }

    public double getSallary() {
        return sallary;
    }

    /**
     * Raw code meant for convertJobStatus; it is stored unchecked, so values outside 0 to 7 are
     * kept and later map to the empty label.
     */
    public int getStatus() {
        return status;
    }

    public long getSystemUid() {
        return systemUid;
    }

    public long getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getTypeId() {
        return typeId;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public String getWorkTime() {
        return workTime;
    }

    public long getWorkTimeLong() {
        return workTimeLong;
    }

    public int getWorkType() {
        return workType;
    }

    public String getWorkTypeId() {
        return workTypeId;
    }

    public String getWorkTypeStr() {
        return workTypeStr;
    }

    public boolean isApplied() {
        return applied;
    }

    public boolean isNew() {
        return isNew;
    }

    public boolean isOpenApply() {
        return openApply;
    }

    public boolean isSelfPublish() {
        return selfPublish;
    }

    public void setApplied(boolean applied) {
        this.applied = applied;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setContactPhone(String contactPhone) {
        this.contactPhone = contactPhone;
    }

    public void setContentTagId(String contentTagId) {
        this.contentTagId = contentTagId;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public void setDescTag(String descTag) {
        this.descTag = descTag;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public void setDiffTime(String diffTime) {
        this.diffTime = diffTime;
    }

    /**
     * Stores the reference unchanged, including null; formatDistance keeps its old text.
     */
    public void setDistance(Double distance) {
        this.distance = distance;
    }

    public void setDistrict(String district) {
        this.district = district;
    }

    public void setDiyTag(String diyTag) {
        this.diyTag = diyTag;
    }

    public void setEnrollPersons(int enrollPersons) {
        this.enrollPersons = enrollPersons;
    }

    public void setEnterpriseName(String enterpriseName) {
        this.enterpriseName = enterpriseName;
    }

    public void setFormatDistance(String formatDistance) {
        this.formatDistance = formatDistance;
    }

    /**
     * Any int is accepted; the default of 0 comes from the field initialiser.
     */
    public void setHide(int hide) {
        this.hide = hide;
    }

    /**
     * Writes the same field that isNew() and getIsNew() read.
     */
    public void setIsNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setJobFAQNumber(int jobFAQNumber) {
        this.jobFAQNumber = jobFAQNumber;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public void setJobImageUrl(String jobImageUrl) {
        this.jobImageUrl = jobImageUrl;
    }

    public void setJobStatus(String jobStatus) {
        this.jobStatus = jobStatus;
    }

    public void setJoinedPersons(int joinedPersons) {
        this.joinedPersons = joinedPersons;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setLocAddressListText(String locAddressListText) {
        this.locAddressListText = locAddressListText;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setNeedPersons(int needPersons) {
        this.needPersons = needPersons;
    }

    public void setOpenApply(boolean openApply) {
        this.openApply = openApply;
    }

    /**
     * Passing -1 puts the phase back to the unset state it has by default.
     */
    public void setPhase(int phase) {
        this.phase = phase;
    }

    public void setPhotosText(String photosText) {
        this.photosText = photosText;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public void setSallary(double sallary) {
        this.sallary = sallary;
    }

    public void setSelfPublish(boolean selfPublish) {
        this.selfPublish = selfPublish;
    }

    /**
     * No range check; the code is kept as is, and convertJobStatus supplies the fallback label
     * when it is shown.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public void setSystemUid(long systemUid) {
        this.systemUid = systemUid;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeId(String typeId) {
        this.typeId = typeId;
    }

    /**
     * Timestamps such as updateTime and createTime are stored as raw longs with no unit check or
     * conversion.
     */
    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void setWorkTime(String workTime) {
        this.workTime = workTime;
    }

    public void setWorkTimeLong(long workTimeLong) {
        this.workTimeLong = workTimeLong;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    public void setWorkTypeId(String workTypeId) {
        this.workTypeId = workTypeId;
    }

    /**
     * Only the display string changes; workType and workTypeId keep their values, so set all three
     * together to keep them consistent.
     */
    public void setWorkTypeStr(String workTypeStr) {
        this.workTypeStr = workTypeStr;
    }
}
