/*
 * Serializable row for a person in job management, pairing an action code string with phase,
 * status and display fields. canEdit starts true and the other flags start false.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;

public class JobManagerPerson implements Serializable {
    /**
     * Two of the codes listed against the action field, "00" and "25", kept as strings of the same
     * form as action.
     */
    public static final String NEW_APPLY = "00";
    public static final String EMPLOYER_PAY = "25";
    public long taskId;
    public int labelType;// 1：新，2：推荐
    public int status;// 100:招聘中，101：已通过，102：待确认，103：工服已领，104：开始工作，105：任务完成，106：已获得薪资，107：任务结束,108:已退出，220：拒绝
    public String action;// 00报名,报名中;11招聘，1;12取消报名，1;13录用,2;14拒绝,220;24工作1;25发薪金;26付款：3;27确认薪金,4;28评论,7;29拨打电话
    public String actionDescription;// --“报名中,
    public String gender;
    public int age;
    public int phase;// 阶段1,2,3,4,5,6,7
    public long time;
    public boolean canEdit = true;
    public String operateAction;
    public long uid;
    public boolean isSelected;
    public String name;
    public String avatar;
    public boolean isNew;
}
