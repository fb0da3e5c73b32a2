/*
 * Keeps one static listener list per command and fans each updateForm call out to the listeners of
 * that command; registering and unregistering lock the class.
 */
package com.tormelin.zone.style.view.form;

import android.util.SparseArray;

import com.tormelin.netprotocol.ProtocolData;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the lists that show forms of a change that an action made to one of them: updateForm(2,
 * form, commentId) after a vote on a comment, for example. Listeners register by command.
 */
public class FormChangeNotifier {

    public interface FormListener {
        void onFormAction(int command, ProtocolData.PortalForm form, String data);
    }

    /**
     * Static, so a listener stays registered until unregisterListener removes it.
     */
    private static final SparseArray<List<FormListener>> listeners = new SparseArray<List<FormListener>>();

    public static synchronized void registerListener(int command, FormListener listener) {
        List<FormListener> list = listeners.get(command);
        if (list == null) {
            list = new ArrayList<FormListener>();
            listeners.put(command, list);
        }
        // No duplicate check: a listener added twice is called twice per update, and one
        // unregister removes only one copy.
        list.add(listener);
    }

    public static synchronized void unregisterListener(int command, FormListener listener) {
        List<FormListener> list = listeners.get(command);
        if (list != null) {
            list.remove(listener);
        }
    }

    /** Tells every listener of command that form changed, with the change's data. */
    public static void updateForm(int command, ProtocolData.PortalForm form, String data) {
        List<FormListener> list;
        synchronized (FormChangeNotifier.class) {
            List<FormListener> registered = listeners.get(command);
            // The copy is made under the lock and walked outside it, so a listener may register or
            // unregister during its callback, and callbacks run without holding the class lock.
            list = registered == null ? new ArrayList<FormListener>() : new ArrayList<FormListener>(registered);
        }
        for (FormListener listener : list) {
            listener.onFormAction(command, form, data);
        }
    }
}
