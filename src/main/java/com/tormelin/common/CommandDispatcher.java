package com.tormelin.common;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

/**
 * Passes the results of actions on one thing (a comment, a chapter) to the one who asked to hear
 * of it: request registers a listener under the thing's id, dispatch tells it.
 */
public class CommandDispatcher {

    public interface CommandListener {
        void onCommand(String id, Bundle data);
    }

    private static final CommandDispatcher instance = new CommandDispatcher();

    private final Map<String, CommandListener> listeners = new HashMap<String, CommandListener>();

    public static CommandDispatcher getInstance() {
        return instance;
    }

    /** listener hears the next commands on id, in place of the one that asked before. */
    public synchronized void request(String id, CommandListener listener) {
        listeners.put(id, listener);
    }

    /** Tells the listener of id, if any, the command's data. */
    public void dispatch(String id, Bundle data) {
        CommandListener listener;
        synchronized (this) {
            listener = listeners.get(id);
        }
        if (listener != null) {
            listener.onCommand(id, data);
        }
    }
}
