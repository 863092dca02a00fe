/*
 * Serializable plain record with public fields. replyResult is typed Object, so readers must check
 * and cast its runtime type.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;

public class FAQ implements Serializable {
    public String content;
    public long createTime;
    public long askId;
    public long jobId;
    public String userName;
    public int ennable;
    public String imageUrl;
    public long parentId;
    public Object replyResult;
}
