/*
 * Turns the user's own membership info for a group into the ordinal of its receive option for a
 * Callback<Integer>.
 */
package com.raltator.jobnowchina.imkit;

import com.tencent.TIMGroupReceiveMessageOpt;
import com.tencent.TIMGroupSelfInfo;
import com.tencent.TIMValueCallBack;

// 提供委托方法::Group节点的数据
class GroupSelfInfoCallback implements TIMValueCallBack {
    final IMManager owner;
    final Callback callback;

    GroupSelfInfoCallback(IMManager owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        onSelfInfo((TIMGroupSelfInfo) o);
    }

    @Override
    public void onError(int i, String s) {
        // On failure it reports ReceiveAndNotify, so the notification chain still goes on.
        callback.onDone(TIMGroupReceiveMessageOpt.ReceiveAndNotify.ordinal(), s);
    }

    public void onSelfInfo(TIMGroupSelfInfo user) {
        // Success passes an empty string, not null, as the error.
        callback.onDone(user.getRecvOpt().ordinal(), "");
    }

}
