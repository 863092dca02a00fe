/*
 * Wraps a send callback for image messages: when no error comes back it stores the returned URL on
 * the IMMessage and saves it, then forwards the result and error unchanged.
 */
package com.raltator.jobnowchina.imkit;

class ImageSendCallback implements Callback {
    final IMConversation owner;
    final IMMessage message;
    final Callback callback;

    ImageSendCallback(IMConversation owner, IMMessage message, Callback callback) {
        this.owner = owner;
        this.message = message;
        this.callback = callback;
    }

    public void onImageUploaded(String uri, String error) {
        if (error == null) {
            message.setImageUri(uri);
            message.save();
        }

        callback.onDone(uri, error);
    }

    @Override
    public void onDone(Object o, String e) {
        onImageUploaded((String) o, e);
    }
}
