package com.velreren.utils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide command bus between modules. One listener per command name: registering again
 * replaces the earlier listener, and a command nobody registered is dropped.
 */
public class SimpleCmd {
    /**
     * Created on first use by getInstance and then kept for the whole process; nothing in this
     * class resets it.
     */
    private static SimpleCmd sInstance;
    private final Map<String, SimpleCmdListener> mListeners = new ConcurrentHashMap<>();

    public static synchronized SimpleCmd getInstance() {
        if (sInstance == null) {
            sInstance = new SimpleCmd();
        }
        return sInstance;
    }

    /**
     * ConcurrentHashMap rejects null keys and values, so a null command name or a null listener
     * throws NullPointerException.
     */
    public void registerCmd(String cmd, SimpleCmdListener listener) {
        mListeners.put(cmd, listener);
    }

    /**
     * The listener runs on the caller's thread before this returns. A null params array is passed
     * on as null.
     */
    public void sendCmd(String cmd, Object... params) {
        SimpleCmdListener listener = mListeners.get(cmd);
        if (listener != null) {
            listener.onCmd(params);
        }
    }

    public interface SimpleCmdListener {
        void onCmd(Object... params);
    }
}
