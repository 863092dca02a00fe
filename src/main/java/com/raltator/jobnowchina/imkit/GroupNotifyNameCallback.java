/*
 * Last step of the group notification chain: shows a notification titled with the group name,
 * carrying the parent's ticker text and the group's current unread count.
 */
package com.raltator.jobnowchina.imkit;

class GroupNotifyNameCallback implements Callback {
    final GroupNotifyCallback parent;

    GroupNotifyNameCallback(GroupNotifyCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onDone(Object o, String e) {
        onNameLoaded((String) o, e);
    }

    public void onNameLoaded(String name, String errMsg) {
        long count = IMConversation.forGroup(parent.message.getPeer()).getUnreadCount();
        parent.service.notifyMsg(name, name, parent.extra, (int) count);
    }
}
