/*
 * Holds one record of a job's state. It stores the phase and action code with its text, a material
 * description and images, the employer and employee ids and names, and a creation time. All values
 * are private and only stored and returned through accessors; nothing is checked or derived.
 */
package com.raltator.jobnowchina.model;

/**
 * 工作状态实体类
 */
public class JobState {
    /**
     * Ids and createTime are boxed Long, so an unset value is null, and unboxing it into a long
     * throws NullPointerException.
     */
    private Long id;
    private Long jobId;
    /**
     * phase and action are strings here, so callers compare them as text, not numbers.
     */
    private String phase;
    private String action;
    private String actionStr;
    private String stuffDescription;
    /**
     * Named with a capital S, while its accessors are getStuffImages and setStuffImages.
     */
    private String StuffImages;
    private Long employerId;
    private Long employeeId;
    private String employeeName;
    private String employerName;
    private Long createTime;

    public String getAction() {
        return action;
    }

    public String getActionStr() {
        return actionStr;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public Long getEmployeeId() {
        return employeeId;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public Long getEmployerId() {
        return employerId;
    }

    public String getEmployerName() {
        return employerName;
    }

    public Long getId() {
        return id;
    }

    public Long getJobId() {
        return jobId;
    }

    public String getPhase() {
        return phase;
    }

    public String getStuffDescription() {
        return stuffDescription;
    }

    public String getStuffImages() {
        return StuffImages;
    }

    public void setAction(String action) {
        this.action = action;
    }


    public void setActionStr(String actionStr) {

        this.actionStr = actionStr;
    }

    /**
     * The parameter is named time but is stored in createTime.
     */
    public void setCreateTime(Long time) {
        this.createTime = time;
    }

    public void setEmployeeId(Long employeeId) {
        this.employeeId = employeeId;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public void setEmployerId(Long employerId) {
        this.employerId = employerId;
    }

    public void setEmployerName(String employerName) {
        this.employerName = employerName;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setJobId(Long jobId) {
        this.jobId = jobId;
    }

    public void setPhase(String phase) {

        this.phase = phase;
    }

    public void setStuffDescription(String stuffDescription) {
        this.stuffDescription = stuffDescription;
    }

    public void setStuffImages(String stuffImages) {
        this.StuffImages = stuffImages;
    }
}
