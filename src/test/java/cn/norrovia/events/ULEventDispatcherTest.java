package cn.norrovia.events;

import cn.norrovia.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ULEventDispatcherTest {
    private final ULEventDispatcher d = ULEventDispatcher.getInstance();
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void higherPriorityFirstThenOrderAddedOnceAndStop() {
        // With no listener, dispatch returns false.
        assertFalse(d.dispatchEventWith("e", null));
        d.addEventListener("e", 1, e -> calls.add("a1"));
        d.addEventListener("e", 5, e -> calls.add("b5"));
        d.addEventListener("e", 1, e -> calls.add("c1"));
        d.once("e", 5, e -> calls.add("once5"));
        assertTrue(d.dispatchEventWith("e", null));
        // Higher priority runs first, and equal priorities keep the order they were added. once5
        // ran a single time.
        assertEquals(Arrays.asList("b5", "once5", "a1", "c1"), calls);
        calls.clear();
        d.addEventListener("e", 3, e -> {
            calls.add("stop3");
            e.stopImmediatePropagation();
        });
        assertTrue(d.dispatchEventWith("e", null));
        // Stopping at priority 3 keeps both priority-1 listeners from running.
        assertEquals(Arrays.asList("b5", "stop3"), calls);
    }

    @Test
    public void listenersMayDispatchAddAndRemoveDuringADispatch() {
        final boolean[] nested = {true};
        d.once("n", 0, e -> {
            calls.add("once");
            // A dispatch from inside a once listener finds it already removed, so it returns
            // false.
            nested[0] = d.dispatchEventWith("n", null);
        });
        assertTrue(d.dispatchEventWith("n", null));
        assertFalse(nested[0]);
        assertFalse(d.dispatchEventWith("n", null));

        final ULEvent.EventCallBack victim = e -> calls.add("victim");
        d.once("r", 1, e -> {
            calls.add("remover");
            // A listener removed mid-dispatch does not run. One added mid-dispatch waits for the
            // next dispatch, so "added" appears only once.
            d.eventsMap.get("r").removeIf(l -> l.callBack == victim);
            d.addEventListener("r", 0, x -> calls.add("added"));
        });
        d.addEventListener("r", 0, victim);
        d.dispatchEventWith("r", null);
        d.dispatchEventWith("r", null);
        assertEquals(Arrays.asList("once", "remover", "added"), calls);
    }
}
