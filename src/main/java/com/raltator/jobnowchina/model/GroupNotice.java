/*
 * Carries one group notice, its image text and its timestamps as a Serializable bean, so a whole
 * instance can be written to a Java object stream. Values are only stored and returned; nothing
 * here derives or checks them.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;

public class GroupNotice implements Serializable {

    private long id;
    private String notice;
    private String imgs;
    private long createTime;
    private long updateTime;
    private long jobId;

    /**
     * Java adds a default constructor only when a class declares none, so this explicit one keeps
     * no-argument creation available next to the three-argument form.
     */
    public GroupNotice() {

    }

    /**
     * Sets only id, notice and imgs; createTime, updateTime and jobId stay 0 until their setters
     * are called.
     */
    public GroupNotice(long id, String notice, String imgs) {
        this.id = id;
        this.notice = notice;
        this.imgs = imgs;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getId() {
        return id;
    }

    public String getImgs() {
        return imgs;
    }

    public long getJobId() {
        return jobId;
    }

    public String getNotice() {
        return notice;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setImgs(String imgs) {
        this.imgs = imgs;
    }

    public void setJobId(long jobId) {
        this.jobId = jobId;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
