/*
 * Wraps one library conversation, opened per peer for one-to-one or group chat, and sends
 * IMMessage values over it. Each outgoing message starts with a text element holding the numeric
 * type, followed by one payload element. This is the two-element layout that IMMessage parses on
 * receipt.
 */
package com.raltator.jobnowchina.imkit;

import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMImageElem;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

/**
 * IM会话管理类，该类封装IM会话相关的操作，如发送消息
 */
public class IMConversation {
    TIMConversation conversation;

    private IMConversation(TIMConversation c) {
        conversation = c;
    }

    /**
     * @param peer 对方的identifier
     * @brief 获取一对一聊天会话
     */
    public static IMConversation forC2C(String peer) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.C2C, peer);
        IMConversation im = new IMConversation(conversation);
        return im;
    }

    /**
     * @param groupId 群Id
     * @brief 获取群聊会话
     */
    public static IMConversation forGroup(String groupId) {
        TIMConversation conversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
        IMConversation im = new IMConversation(conversation);
        return im;
    }

    /**
     * Success yields the sent message's first image URL or an empty string; failure yields "0"
     * plus the error text.
     */
    private void sendRaw(TIMMessage msg, Callback<String> callback) {
        conversation.sendMessage(msg, new SendMessageCallback(this, callback));
    }

    /**
     * @brief 向会话发消息
     */
    public void sendMessage(IMMessage message, Callback<String> callback) {
        TIMMessage msg = new TIMMessage();

        // Type marker: for example, a text message "hi" goes out as the elements "1" then "hi".
        TIMTextElem mType = new TIMTextElem();
        mType.setText(String.valueOf(message.getType()));

        msg.addElement(mType);

        switch (message.getType()) {
            case IMMessage.TYPE_TEXT:
            // Any type not listed below falls through to the text branch and sends its content as
            // text.
            default: {
                TIMTextElem elem = new TIMTextElem();

                elem.setText(message.getContent());
                msg.addElement(elem);
                break;
            }

            case IMMessage.TYPE_IMAGE: {
                TIMImageElem elem = new TIMImageElem();

                elem.setPath(message.getImageAbsPath());
                msg.addElement(elem);
                // The image case sends here and returns, so the message is not sent a second time
                // below; ImageSendCallback stores the uploaded URL on the message before
                // forwarding.
                sendRaw(msg, new ImageSendCallback(this, message, callback));
                return;
            }

            case IMMessage.TYPE_URL_IMAGE: {
                TIMTextElem elem = new TIMTextElem();

                // The URL itself travels as text; the receiver turns type 22 back into TYPE_IMAGE.
                elem.setText(message.getImageUri());
                msg.addElement(elem);
                break;
            }
            case IMMessage.TYPE_CUSTOM: {
                TIMCustomElem elem = new TIMCustomElem();

                elem.setData(message.getCustomString().getBytes());
                elem.setDesc("custom");
                msg.addElement(elem);
                break;
            }
        }

        sendRaw(msg, callback);
    }

    /**
     * 标记所有消息为已读
     */
    public void markRead() {
        conversation.setReadMessage();
    }

    /**
     * 获取未读消息数
     */
    public long getUnreadCount() {
        return conversation.getUnreadMessageNum();
    }

}
