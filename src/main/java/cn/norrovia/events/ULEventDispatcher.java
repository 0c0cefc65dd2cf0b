package cn.norrovia.events;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Named events with prioritised listeners: higher priority runs first, equal priorities in the
 * order added. A dispatch runs over a copy of the list, so listeners may add, remove or dispatch.
 */
public class ULEventDispatcher {
    private static ULEventDispatcher instance;

    public static class Listener {
        public final int priority;
        public final ULEvent.EventCallBack callBack;
        public final boolean once;

        Listener(int priority, ULEvent.EventCallBack callBack, boolean once) {
            this.priority = priority;
            this.callBack = callBack;
            this.once = once;
        }
    }

    /**
     * add keeps each list ordered from highest to lowest priority.
     */
    public HashMap<String, List<Listener>> eventsMap = new HashMap<>();

    public static synchronized ULEventDispatcher getInstance() {
        if (instance == null) {
            instance = new ULEventDispatcher();
        }
        return instance;
    }

    public void addEventListener(String name, int priority, ULEvent.EventCallBack callBack) {
        add(name, new Listener(priority, callBack, false));
    }

    /**
     * Like addEventListener, but the listener is removed before its first run.
     */
    public void once(String name, int priority, ULEvent.EventCallBack callBack) {
        add(name, new Listener(priority, callBack, true));
    }

    private synchronized void add(String name, Listener listener) {
        List<Listener> listeners = eventsMap.get(name);
        if (listeners == null) {
            listeners = new ArrayList<>();
            eventsMap.put(name, listeners);
        }
        int index = 0;
        // The >= walks past equal priorities, so a new listener goes after them: adding a 5 to
        // 5,5,3 gives 5,5,new 5,3.
        while (index < listeners.size() && listeners.get(index).priority >= listener.priority) {
            index++;
        }
        listeners.add(index, listener);
    }

    /**
     * Runs the listeners of name with data; true when at least one of them ran.
     */
    public boolean dispatchEventWith(String name, Object data) {
        List<Listener> copy;
        synchronized (this) {
            List<Listener> listeners = eventsMap.get(name);
            if (listeners == null || listeners.isEmpty()) {
                return false;
            }
            // Callbacks run outside the lock, which is held only for the copy and for each
            // membership check.
            copy = new ArrayList<>(listeners);
        }
        ULEvent event = new ULEvent(name, data);
        boolean ran = false;
        for (Listener listener : copy) {
            synchronized (this) {
                // Skips a listener that was removed meanwhile, such as a once listener already used.
                List<Listener> current = eventsMap.get(name);
                // For a once listener, remove checks and consumes it in one locked step, so two
                // dispatches cannot both run it.
                if (current == null || !(listener.once ? current.remove(listener) : current.contains(listener))) {
                    continue;
                }
            }
            // Only listeners actually called count; skipped ones do not make the result true.
            ran = true;
            listener.callBack.callEvent(event);
            if (event.isStopped()) {
                // Each dispatch makes a new ULEvent, so a stop ends only this dispatch.
                break;
            }
        }
        return ran;
    }
}
