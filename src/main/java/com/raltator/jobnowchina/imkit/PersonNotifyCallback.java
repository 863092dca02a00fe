/*
 * Final step for one-to-one messages: notifies with the sender's name as the title, the ticker
 * text from IMService and the conversation's unread count.
 */
package com.raltator.jobnowchina.imkit;

/**
 * 显示个人聊天信息
 */
class PersonNotifyCallback implements Callback {
    final IMService service;
    final IMMessage message;
    final String extra;

    PersonNotifyCallback(IMService service, IMMessage message, String extra) {
        this.service = service;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public void onDone(Object o, String e) {
        onPeerNameLoaded((String) o, e);
    }

    public void onPeerNameLoaded(String name, String errMsg) {
        long count = IMConversation.forC2C(message.getPeer()).getUnreadCount();
        service.notifyMsg(name, name, extra, (int) count);
    }
}
