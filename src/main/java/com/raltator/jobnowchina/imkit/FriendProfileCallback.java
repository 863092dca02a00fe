/*
 * Adapts the IM library's friend-profile lookup, as started by IMManager.getFriendProfile with one
 * identifier, into a Callback that receives a single display name.
 */
package com.raltator.jobnowchina.imkit;

import android.text.TextUtils;

import com.tencent.TIMUserProfile;
import com.tencent.TIMValueCallBack;

import java.util.List;

class FriendProfileCallback implements TIMValueCallBack {
    final IMManager owner;
    final Callback callback;

    FriendProfileCallback(IMManager owner, Callback callback) {
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public void onSuccess(Object o) {
        onProfilesLoaded((List<TIMUserProfile>) o);
    }

    @Override
    public void onError(int i, String s) {
        // On failure both the result and the error are null, so the caller gets a null name.
        callback.onDone(null, null);
    }

    public void onProfilesLoaded(List<TIMUserProfile> users) {
        // Only the first profile is used, taking its identifier when the nickname is empty; an
        // empty list means the callback is never called.
        for (TIMUserProfile user : users) {
            String name = user.getNickName();
            if (TextUtils.isEmpty(name)) {
                name = user.getIdentifier();
            }
            callback.onDone(name, null);
            break;
        }
    }
}
