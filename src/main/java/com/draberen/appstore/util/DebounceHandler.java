/*
 * A single main-looper Handler that debounces: each restartDelayedMessage call pushes message 1
 * back, so it arrives 1200 ms after the latest call.
 */
package com.draberen.appstore.util;

import android.content.Context;
import android.os.Handler;

public class DebounceHandler extends Handler {
	private static DebounceHandler instance = null;
	private long delayMillis = 1200;

	private DebounceHandler(Context context) {
		super(context.getMainLooper());
	}

	public static DebounceHandler getInstance(Context context) {
		synchronized (DebounceHandler.class) {
			if (instance == null) {
				instance = new DebounceHandler(context);
			}
			return instance;
		}
	}

	/**
	 * 重置延时计算
	 * @return boolean 是否有消息还在队列中
	 */
	public final boolean restartDelayedMessage() {
		// Both branches queue the message. Removing a pending one first keeps at most one in the
		// queue, and the return value tells whether one was replaced.
		boolean hasMsg = hasMessages(1);
		if (hasMsg) {
			removeMessages(1);
			sendEmptyMessageDelayed(1, delayMillis);
		} else {
			sendEmptyMessageDelayed(1, delayMillis);
		}
		return hasMsg;
	}
}
