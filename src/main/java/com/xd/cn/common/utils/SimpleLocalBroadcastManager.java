/*
 * Pairs senders and receivers by name. getBroadCastManager returns the same instance for a name
 * every time and creates it on first use. registerReceiver replaces any earlier receiver, and
 * managers are never removed from the map.
 */
package com.xd.cn.common.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * One manager per name, holding at most one receiver. A broadcast reaches the receiver registered
 * under the same name, on the sender's thread.
 */
public class SimpleLocalBroadcastManager {
    private static final Map<String, SimpleLocalBroadcastManager> MANAGERS = new HashMap<>();

    private BroadcastReceiver receiver;

    public interface BroadcastReceiver {
        void onReceive(int resultCode, Map<String, Object> resultMap);
    }

    public static synchronized SimpleLocalBroadcastManager getBroadCastManager(String name) {
        SimpleLocalBroadcastManager manager = MANAGERS.get(name);
        if (manager == null) {
            manager = new SimpleLocalBroadcastManager();
            MANAGERS.put(name, manager);
        }
        return manager;
    }

    public synchronized void registerReceiver(BroadcastReceiver receiver) {
        this.receiver = receiver;
    }

    public synchronized void unRegisterReceiver() {
        this.receiver = null;
    }

    public void sendBroadcast(int resultCode, Map<String, Object> resultMap) {
        // The receiver is read under the lock but called outside it, so a long-running receiver
        // does not block registering or unregistering from other threads.
        BroadcastReceiver current;
        synchronized (this) {
            current = receiver;
        }
        // With no receiver registered, the broadcast is dropped rather than queued.
        if (current != null) {
            current.onReceive(resultCode, resultMap);
        }
    }
}
