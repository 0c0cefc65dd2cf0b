package cn.norrovia.utils;

import cn.norrovia.TestSupport;
import cn.norrovia.base.ULCop;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashSet;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ULToolTest {
    @Before
    public void setUp() throws Exception {
        TestSupport.reset();
    }

    @Test
    public void jsonGettersGiveTheDefaultForNullMissingOrWrongValues() {
        // " 7 " is trimmed to 7, "x" is not a number, and "true" is text that the boolean getter
        // still reads.
        JsonObject o = JsonObject.readFrom("{\"n\":12,\"s\":\" 7 \",\"x\":\"x\",\"b\":\"true\",\"nul\":null,\"a\":[1]}");
        assertEquals("d", ULTool.GetJsonVal(null, "n", "d"));
        assertEquals("d", ULTool.GetJsonVal(o, "nul", "d"));
        assertEquals("12", ULTool.GetJsonVal(o, "n", "d"));
        assertEquals(7, ULTool.GetJsonValInt(o, "s", -1));
        assertEquals(-1, ULTool.GetJsonValInt(o, "x", -1));
        assertEquals(-1, ULTool.GetJsonValInt(o, "missing", -1));
        assertTrue(ULTool.GetJsonValBoolean(o, "b", false));
        assertTrue(ULTool.GetJsonValBoolean(o, "missing", true));
        // A value of the wrong JSON type gives the default, as a missing one does.
        assertNull(ULTool.GetJsonValObject(o, "a", null));
        assertNull(ULTool.GetJsonValArray(o, "n", null));
        assertEquals(1, ULTool.GetJsonValArray(o, "a", null).size());
    }

    @Test
    public void randomParamByWeightsElseCopOrConfigPartsElseDefault() {
        // Split by "\\|", "|c" gives an empty part and "c", and the empty part is never drawn.
        ULCop.getCopJsonObject().set("my_ids", "|c");
        JsonArray ab = new JsonArray().add("a").add("b");
        Set<String> drawn = new HashSet<>();
        // 200 rounds make a chance miss of either value negligible. A weight of 0 is never drawn,
        // and one weight for two values still draws both.
        for (int i = 0; i < 200; i++) {
            assertEquals("b", ULTool.getRandomParamByCopOrConfig(ab, new JsonArray().add(0).add(100), "k", "d", "\\|"));
            drawn.add(ULTool.getRandomParamByCopOrConfig(ab, new JsonArray().add(100), "k", "d", "\\|"));
            assertEquals("c", ULTool.getRandomParamByCopOrConfig(new JsonArray(), null, "my_ids", "d", "\\|"));
        }
        assertEquals(2, drawn.size());
        assertEquals("vivo_banner_1", ULTool.getRandomParamByCopOrConfig(null, null, "s_sdk_adv_vivo_bannerid", "d", "\\|"));
        assertEquals("d", ULTool.getRandomParamByCopOrConfig(null, null, "no_key", "d", "\\|"));
    }

    @Test
    public void mergeJsonAndCopIntRange() {
        JsonObject base = new JsonObject().add("k", 1);
        JsonObject other = new JsonObject().add("k", 9).add("new", 3);
        assertSame(base, ULTool.mergeJson(base, null, true));
        assertEquals("{\"k\":1,\"new\":3}", ULTool.mergeJson(base, other, false).toString());
        assertEquals(9, ULTool.mergeJson(base, other, true).get("k").asInt());

        String key = ULCop.ADV_NATIVE_RESPONSE_CACHE_TIMEOUT;
        // 15000 lies in 0..60000 and is capped to 10000 below. A non-numeric "app_name" gives 3,
        // and a default of -4 is raised to the minimum 2.
        assertEquals(15000, ULCop.getCopIntRange(key, 1, 0, 60000));
        assertEquals(10000, ULCop.getCopIntRange(key, 1, 0, 10000));
        assertEquals(3, ULCop.getCopIntRange("app_name", 3, 0, 10));
        assertEquals(2, ULCop.getCopIntRange("no_key", -4, 2, 10));
    }
}
