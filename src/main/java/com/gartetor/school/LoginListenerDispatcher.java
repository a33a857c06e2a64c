/*
 * Passes a login result to every registered listener in the order they were added.
 */
package com.gartetor.school;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 把登录结果分发给所有监听者，监听者可在回调中移除自己
 */
class LoginListenerDispatcher {
	/**
	 * Iteration walks a snapshot, so a listener that removes itself during dispatch still lets the
	 * rest run.
	 */
	private final List<LoginListener> listeners = new CopyOnWriteArrayList<LoginListener>();

	void addListener(LoginListener listener) {
		listeners.add(listener);
	}

	void removeListener(LoginListener listener) {
		listeners.remove(listener);
	}

	void clear() {
		listeners.clear();
	}

	void dispatch(int result) {
		for (LoginListener listener : listeners) {
			listener.onLoginFinished(result);
		}
	}
}
