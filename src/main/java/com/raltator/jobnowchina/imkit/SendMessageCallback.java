/*
 * Adapts the library's send result to a Callback<String>. On success it reports the URL of the
 * first image element in the sent message, or an empty string when there is none. On failure it
 * reports "0" with the error text.
 */
package com.raltator.jobnowchina.imkit;

import com.tencent.TIMElem;
import com.tencent.TIMImage;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;
import com.tencent.TIMValueCallBack;

class SendMessageCallback implements TIMValueCallBack {

    final IMConversation owner;
    final Callback callback;

    SendMessageCallback(IMConversation owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        findImageUrl((TIMMessage) o);
    }

    public void findImageUrl(TIMMessage msg) {
        String imageUrl = "";
        long num = msg.getElementCount();
        for (int i=0;i<num;i++){
            TIMElem elem = msg.getElement(i);
            if(elem instanceof TIMImageElem){
                TIMImageElem e = (TIMImageElem)elem;
                // Only the first image of the first image element is used.
                TIMImage bigImage = (TIMImage) e.getImageList().get(0);
                imageUrl = bigImage.getUrl();
                break;
            }
        }
        callback.onDone(imageUrl, null);
    }

    @Override
    public void onError(int i, String s) {
        callback.onDone("0", s);
    }
}
