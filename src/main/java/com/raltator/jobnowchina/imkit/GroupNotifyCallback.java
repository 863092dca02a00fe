/*
 * First step of a group message notification: it receives the ordinal of the user's receive option
 * for the group and, unless that is ReceiveNotNotify, looks up the group name so
 * GroupNotifyNameCallback can finish.
 */
package com.raltator.jobnowchina.imkit;

import com.tencent.TIMGroupReceiveMessageOpt;

class GroupNotifyCallback implements Callback {
    final IMService service;
    final IMMessage message;
    final String extra;

    GroupNotifyCallback(IMService service, IMMessage message, String extra) {
        this.service = service;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public void onDone(Object o, String e) {
        onOptLoaded((Integer) o, e);
    }

    public void onOptLoaded(Integer opt, String errmsg) {
        if (opt != TIMGroupReceiveMessageOpt.ReceiveNotNotify.ordinal()) {
            IMManager.getInstance().getGroupInfo(message.getPeer(), new GroupNotifyNameCallback(this));
        }
    }


}
