/*
 * Message model used both for incoming library messages and for rows saved through LitePal's
 * DataSupport. The TIMMessage constructor decodes the element layout into type, content, ext and
 * image URI, and sets peer, sender, title and ticker. It then reinterprets JSON content of type
 * "Favorite". Read state, removal and the group or person checks go straight to the wrapped
 * library message, so they need an instance built from one; the no-argument constructor leaves it
 * null. Both constructors stamp the current user's uid.
 */
package com.raltator.jobnowchina.imkit;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.raltator.jobnowchina.model.User;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

public class IMMessage extends DataSupport implements Serializable {
    /**
     * Type codes are the numbers that IMConversation.sendMessage sends as the first text element.
     */
    public static final int TYPE_TEXT = 1;

    public static final int TYPE_IMAGE = 2;
    public static final int TYPE_CUSTOM = 9;

    /**
     * TYPE_URL_IMAGE only exists on the wire; decoding turns it into TYPE_IMAGE.
     */
    public static final int TYPE_URL_IMAGE = 22;

    private int id;
    private int status = 1;

    /**
     * IMService.saveToDB sets this to true for every received message.
     */
    private boolean isIncoming;

    private int type;

    private String title;

    private long senderUid;

    private long receiverUid;

    private String content;

    private String ext;

    private String localImageUri;
    private String imageUri;
    /**
     * Comma-separated image URLs taken from a Favorite payload; imageUri holds its first entry.
     */
    private String imageUriList;
    private String customString;

    private long creatTime;

    private String peer;

    private long userId;

    /**
     * Sender and content joined by a colon, for example "u1:hi".
     */
    public String ticker;

    private String avatar;

    /**
     * True only when the content parsed as a JSON object whose type is "Favorite".
     */
    public boolean isFavorite;

    private String sender;

    private String imageAbsPath;

    /**
     * Library message this instance was decoded from; null for instances made with the no-argument
     * constructor.
     */
    TIMMessage msg;

    public IMMessage() {
        init();
    }

    public IMMessage(TIMMessage msg) {
        init();
        this.msg = msg;

        String tip = "";
        String ext = "";
        // Decoding depends on the element count. One element is read by its own element type. Two
        // elements are read as a type marker followed by a payload. Any other count leaves type 0
        // and content empty, while peer, sender and title are still filled.
        switch ((int) msg.getElementCount()) {
            case 1: {
                TIMElem elem = msg.getElement(0);
                if (elem.getType() == TIMElemType.Text) {
                    TIMTextElem elemText = (TIMTextElem) elem;
                    tip += elemText.getText();
                    type = TYPE_TEXT;
                } else if (elem.getType() == TIMElemType.Image) {
                    TIMImageElem elemImage = (TIMImageElem) elem;
                    tip += "[图片]";
                    type = TYPE_IMAGE;
                    // Only the first image in the element's list supplies the URL.
                    TIMImage bigImage = (TIMImage) elemImage.getImageList().get(0);
                    imageUri = bigImage.getUrl();
                } else if (elem.getType() == TIMElemType.Custom) {
                    type = TYPE_CUSTOM;
                    TIMCustomElem elemCC = (TIMCustomElem) elem;
                    byte[] data = elemCC.getData();
                    // Custom payload and ext bytes become strings in the platform default charset.
                    tip += new String(data);

                    byte[] extData = elemCC.getExt();
                    if (extData != null) {
                        ext += new String(extData);
                    }
                }
                break;
            }
            // Example: the elements "2" and an image element give type TYPE_IMAGE, content "[图片]"
            // and the first image's URL.
            case 2: {
                TIMElem first = msg.getElement(0);
                // A first element that is not an integer text element leaves type 0 and content empty.
                if (first.getType() != TIMElemType.Text) {
                    break;
                }
                TIMTextElem elemType = (TIMTextElem) first;
                try {
                    type = Integer.valueOf(elemType.getText());
                } catch (NumberFormatException e) {
                    break;
                }
                TIMElem elem = msg.getElement(1);
                // A marker that is not listed, such as "5", keeps type 5 and leaves content empty.
                switch (type) {
                    case TYPE_TEXT: {
                        TIMTextElem elemText = (TIMTextElem) elem;
                        tip += elemText.getText();
                        break;
                    }
                    case TYPE_IMAGE: {
                        TIMImageElem elemImage = (TIMImageElem) elem;
                        tip += "[图片]";
                        TIMImage bigImage = (TIMImage) elemImage.getImageList().get(0);
                        imageUri = bigImage.getUrl();
                        break;
                    }
                    case TYPE_CUSTOM: {
                        TIMCustomElem elemCC = (TIMCustomElem) elem;
                        byte[] data = elemCC.getData();
                        tip += new String(data);
                        byte[] extData = elemCC.getExt();
                        if (extData != null) {
                            ext += new String(extData);
                        }
                        break;
                    }
                    case TYPE_URL_IMAGE: {
                        TIMTextElem elemText = (TIMTextElem) elem;
                        tip += "[图片]";
                        // "22" followed by a text element gives type TYPE_IMAGE with that text as
                        // imageUri.
                        imageUri = elemText.getText();
                        type = TYPE_IMAGE;
                        break;
                    }
                }
                break;
            }
            default:
                break;
        }
        // These run for every element count, so peer and sender are set even when decoding found
        // nothing.
        peer = msg.getConversation().getPeer();
        sender = msg.getSender();
        this.ticker = msg.getSender() + ":" + tip;
        this.title = msg.getSender();
        this.content = tip;
        this.ext = ext;

        // A Favorite payload overrides title, content and images. For
        // {"type":"Favorite","text":"T","imageUrl":"a.jpg,b.jpg","content":"C"}, title is "T",
        // imageUriList is "a.jpg,b.jpg", imageUri is "a.jpg" and content is "C". Content that is
        // not a JSON object is swallowed by the catch and leaves the decoded fields as they were.
        try {
            JSONObject object = JSONObject.parseObject(this.content);
            if ("Favorite".equals(object.getString("type"))) {
                isFavorite = true;
                this.title = object.getString("text");
                String imageUriList = object.getString("imageUrl");
                // imageUri is cleared first, so a Favorite without images ends with an empty
                // imageUri rather than the element's URL.
                this.imageUri = "";
                this.imageUriList = imageUriList;
                if (!TextUtils.isEmpty(imageUriList)) {
                    this.imageUri = imageUriList.split(",")[0];
                }
                this.content = object.getString("content");
            }
        } catch (Exception e) {

        }


    }

    private void init() {
        // Tags the message with the current user's uid as given by User.getUser().
        userId = User.getUser().getCurUid();
    }

    public long getCreatTime() {
        return creatTime;
    }

    public String getPeer() {
        return peer;
    }

    /**
     * 判读是否是群的聊天信息
     */
    public boolean isGroupMessage() {
        // Needs msg, so it only works on instances decoded from a library message.
        return msg.getConversation().getType() == TIMConversationType.Group;
    }

    /**
     * 判断是否是个人聊天的信息
     */
    public boolean isPersonMessage() {
        return msg.getConversation().getType() == TIMConversationType.C2C;
    }

    public String getTitle() {
        return title;
    }

    public String getSender() {
        return sender;
    }

    /**
     * 标记该条消息为已读
     *
     * @return 是否标记成功
     */
    public boolean setRead() {
        // Always returns true; the outcome of the library call is not checked.
        msg.getConversation().setReadMessage(msg);
        return true;
    }

    public boolean isRead() {
        return msg.isRead();
    }

    /**
     * 删除该条消息
     *
     * @return 删除是否成功
     */
    public boolean remove() {
        return msg.remove();
    }

    public int getType() {
        return type;
    }

    public String getContent() {
        return content;
    }

    public String getExt() {
        return ext;
    }

    public void setCreatTime(long creatTime) {
        this.creatTime = creatTime;
    }

    public void setPeer(String peer) {
        this.peer = peer;
    }

    public String getTicker() {
        return ticker;
    }

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setTicker(String ticker) {
        this.ticker = ticker;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getLocalImageUri() {
        return localImageUri;
    }

    public void setLocalImageUri(String localImageUri) {
        this.localImageUri = localImageUri;
    }

    public String getImageUri() {
        return imageUri;
    }

    public void setImageUri(String imageUri) {
        this.imageUri = imageUri;
    }

    public String getImageUriList() {
        return imageUriList;
    }

    public void setImageUriList(String imageUriList) {
        this.imageUriList = imageUriList;
    }

    public String getCustomString() {
        return customString;
    }

    public void setCustomString(String customString) {
        this.customString = customString;
    }

    @Override
    public String toString() {
        // Always the empty string, so logging an IMMessage shows nothing.
        return "";
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isIncoming() {
        return isIncoming;
    }

    public void setIncoming(boolean isIncoming) {
        this.isIncoming = isIncoming;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setReceiverUid(long receiverUid) {
        this.receiverUid = receiverUid;
    }

    public long getReceiverUid() {
        return receiverUid;
    }

    public void setSenderUid(long senderUid) {
        this.senderUid = senderUid;
    }

    public long getSenderUid() {
        return senderUid;
    }

    public String getImageAbsPath() {
        return imageAbsPath;
    }

    public void setImageAbsPath(String imageAbsPath) {
        this.imageAbsPath = imageAbsPath;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }
}
