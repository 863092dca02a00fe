/*
 * A LitePal-persisted, serializable message holding content, a type code and a time, tagged with a
 * user id.
 */
package com.raltator.jobnowchina.model;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class CustomMessage extends DataSupport implements Serializable {
    private String content;
    private int customType;
    private long time;
    /**
     * Evaluated on every construction, so User.getUser() must be usable whenever an instance is
     * created. setUserId can override the value afterwards.
     */
    private long userId = User.getUser().getCurUid();

    public String getContent() {
        return content;
    }

    public int getCustomType() {
        return customType;
    }

    public long getTime() {
        return time;
    }

    public long getUserId() {
        return userId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCustomType(int customType) {
        this.customType = customType;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }
}
