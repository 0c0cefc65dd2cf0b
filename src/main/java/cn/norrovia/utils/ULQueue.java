package cn.norrovia.utils;

import java.util.LinkedList;

/**
 * First-in first-out queue.
 */
public class ULQueue {
    private final LinkedList<Object> list = new LinkedList<>();

    public void enQueue(Object obj) {
        list.addLast(obj);
    }

    /**
     * The oldest element, or null when the queue is empty.
     */
    public Object deQueue() {
        // A stored null cannot be told apart from an empty queue.
        return list.isEmpty() ? null : list.removeFirst();
    }

    public int QueueLength() {
        return list.size();
    }
}
