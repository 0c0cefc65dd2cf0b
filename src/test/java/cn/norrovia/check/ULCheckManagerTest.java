package cn.norrovia.check;

import cn.norrovia.TestSupport;
import cn.norrovia.base.ULCop;
import cn.norrovia.utils.ULQueue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class ULCheckManagerTest {
    static final Map<String, Object> YES = Collections.singletonMap("ok", (Object) true);
    static final Map<String, Object> NO = Collections.singletonMap("ok", (Object) false);
    /**
     * A condition passes when its map holds ok=true.
     */
    final ULICheck ok = d -> Boolean.TRUE.equals(((Map<?, ?>) d).get("ok"));
    final ULCheckManager m = ULCheckManager.getInstance();

    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    private static ULQueue queue(List<?>... lists) {
        ULQueue q = new ULQueue();
        for (List<?> l : lists) {
            q.enQueue(l);
        }
        return q;
    }

    @Test
    public void listMapAndQueueConditionsByAndOr() {
        assertTrue(m.checkConditionMap(YES, ok));
        assertFalse(m.checkConditionMap(NO, ok));
        assertTrue(m.checkConditionListByAnd(Arrays.asList(YES, YES), ok));
        assertFalse(m.checkConditionListByAnd(Arrays.asList(YES, NO), ok));
        // An empty And list passes, while an empty Or list fails.
        assertTrue(m.checkConditionListByAnd(Collections.<Map<String, Object>>emptyList(), ok));
        assertTrue(m.checkConditionListByOr(Arrays.<Object>asList(NO, YES), ok));
        assertFalse(m.checkConditionListByOr(Arrays.<Object>asList(NO, NO), ok));
        assertFalse(m.checkConditionListByOr(Collections.emptyList(), ok));
        // The YES in the second list is enough for Or.
        assertTrue(m.checkConditionQueueByOr(queue(Arrays.asList(NO), Arrays.asList(NO, YES)), ok));
        assertFalse(m.checkConditionQueueByOr(queue(Arrays.asList(NO), Arrays.asList(NO)), ok));
        assertTrue(m.checkConditionQueueByAnd(queue(Arrays.asList(YES), Arrays.asList(YES, YES)), ok));
        assertFalse(m.checkConditionQueueByAnd(queue(Arrays.asList(YES, YES), Arrays.asList(NO)), ok));
    }

    @Test
    public void dailyCountsAgainstLimitsResetOnANewDay() {
        ULCountTool t = ULCountTool.getInstance();
        // The key is overloaded once its count reaches the max: the second post against a max of
        // 2.
        t.setMax("k", 2);
        t.post("k", 1);
        assertFalse(t.checkOverload("k"));
        t.post("k", 1);
        assertTrue(t.checkOverload("k"));
        // A key with no max is never counted and never overloads.
        t.post("free", 1);
        assertNull(ULCountTool.countMap.get("free"));
        assertFalse(t.checkOverload("free"));
        // a new process reads the counts back from SharedPreferences
        ULCountTool.countMap.clear();
        ULCountTool.countMaxMap.clear();
        ULCountTool.countTimeMap.clear();
        assertTrue(t.checkOverload("k"));
        // 86400000 ms is one day, so this is yesterday as yyyyMMdd.
        String yesterday = new SimpleDateFormat("yyyyMMdd").format(new Date(System.currentTimeMillis() - 86400000L));
        // A count dated to an earlier day restarts at 1 on the next post.
        ULCountTool.countTimeMap.put("k", Integer.valueOf(yesterday));
        t.post("k", 1);
        assertEquals(Integer.valueOf(1), ULCountTool.countMap.get("k"));
        assertFalse(t.checkOverload("k"));

        ULCountCheck check = ULCountCheck.getInstance();
        List<Object> keys = Arrays.<Object>asList(ULCop.ADV_BANNER_SHOW_NUM, ULCop.ADV_INTERSTITIAL_SHOW_NUM);
        // After five posts each, interstitial is at its limit and banner is not, so Or turns true
        // only at the end.
        for (int i = 0; i < 5; i++) {
            assertFalse(m.checkConditionListByOr(keys, check));
            t.post(ULCop.ADV_INTERSTITIAL_SHOW_NUM, 1);
            t.post(ULCop.ADV_BANNER_SHOW_NUM, 1);
        }
        assertTrue(check.checkResult(ULCop.ADV_INTERSTITIAL_SHOW_NUM));
        assertFalse(check.checkResult(ULCop.ADV_BANNER_SHOW_NUM));
        assertTrue(m.checkConditionListByOr(keys, check));
    }
}
