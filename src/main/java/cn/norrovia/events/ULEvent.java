package cn.norrovia.events;

/**
 * One dispatched event: its name and data, and whether a listener stopped it.
 */
public class ULEvent {
    public String type;
    public Object data;
    /**
     * Once set it stays set; ULEventDispatcher stops the dispatch after the listener that set it.
     */
    private boolean stopped = false;

    public ULEvent(String type, Object data) {
        this.type = type;
        this.data = data;
    }

    /**
     * The listeners after the current one do not get this event.
     */
    public void stopImmediatePropagation() {
        stopped = true;
    }

    public boolean isStopped() {
        return stopped;
    }

    public interface EventCallBack {
        void callEvent(ULEvent event);
    }
}
