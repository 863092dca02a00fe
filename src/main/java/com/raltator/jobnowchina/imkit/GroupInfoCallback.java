/*
 * Adapts the group-detail lookup started by IMManager.getGroupInfo into a Callback that receives
 * one display name, passing the library's error text through on failure.
 */
package com.raltator.jobnowchina.imkit;

import android.text.TextUtils;

import com.tencent.TIMGroupDetailInfo;
import com.tencent.TIMValueCallBack;

import java.util.List;

// 提供委托方法::Group节点的数据
class GroupInfoCallback implements TIMValueCallBack {
    final IMManager owner;
    final Callback callback;

    GroupInfoCallback(IMManager owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        onGroupsLoaded((List<TIMGroupDetailInfo>) o);
    }

    @Override
    public void onError(int i, String s) {
        callback.onDone(null, s);
    }

    /**
     * Reports the first group's name, or its id when the name is empty; an empty list calls
     * nothing.
     */
    public void onGroupsLoaded(List<TIMGroupDetailInfo> users) {
        for (TIMGroupDetailInfo user : users) {
            String name = user.getGroupName();
            if (TextUtils.isEmpty(name)) {
                name = user.getGroupId();
            }
            callback.onDone(name, null);
            break;
        }
    }
}
