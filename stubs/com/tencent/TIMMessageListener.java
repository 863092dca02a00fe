// Stand-in for the Tencent IM SDK: receives the messages that the relay delivers, on the main looper.
package com.tencent;

import java.util.List;

public interface TIMMessageListener {

	boolean onNewMessages(List<TIMMessage> msgs);
}
