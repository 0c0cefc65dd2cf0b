package cn.norrovia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import cn.norrovia.base.ULConfig;
import cn.norrovia.base.ULCop;

import com.eclipsesource.json.JsonArray;
import com.eclipsesource.json.JsonObject;
import com.eclipsesource.json.JsonValue;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ULTool {
    private static final Random random = new Random();

    private static JsonValue getJsonValue(JsonObject obj, String key) {
        if (obj == null || key == null) {
            return null;
        }
        JsonValue value = obj.get(key);
        // A JSON null counts as absent, so every getter returns its default for it.
        return value == null || value.isNull() ? null : value;
    }

    /**
     * The value under key as text (a string as it is, anything else as its JSON), or def.
     */
    public static String GetJsonVal(JsonObject obj, String key, String def) {
        JsonValue value = getJsonValue(obj, key);
        if (value == null) {
            return def;
        }
        // Non-strings come back as JSON text: the number 5 gives "5", and an object gives its
        // JSON.
        return value.isString() ? value.asString() : value.toString();
    }

    public static int GetJsonValInt(JsonObject obj, String key, int def) {
        JsonValue value = getJsonValue(obj, key);
        if (value == null) {
            return def;
        }
        if (value.isNumber()) {
            return value.asInt();
        }
        try {
            // Strings are trimmed, so " 42 " gives 42. "abc" or a boolean gives def.
            return Integer.parseInt(value.isString() ? value.asString().trim() : value.toString());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    public static boolean GetJsonValBoolean(JsonObject obj, String key, boolean def) {
        JsonValue value = getJsonValue(obj, key);
        if (value == null) {
            return def;
        }
        if (value.isBoolean()) {
            return value.asBoolean();
        }
        // Only "true" in any case gives true. Any other string, such as "1", gives false, not def.
        // A number gives def.
        return value.isString() ? Boolean.parseBoolean(value.asString()) : def;
    }

    public static JsonObject GetJsonValObject(JsonObject obj, String key, JsonObject def) {
        JsonValue value = getJsonValue(obj, key);
        // A value of the wrong type gives def, not an exception.
        return value != null && value.isObject() ? value.asObject() : def;
    }

    public static JsonArray GetJsonValArray(JsonObject obj, String key, JsonArray def) {
        JsonValue value = getJsonValue(obj, key);
        return value != null && value.isArray() ? value.asArray() : def;
    }

    /**
     * The online parameter (ul_cop.json) under key, else the config value, else def.
     */
    public static String getCopOrConfigString(String key, String def) {
        // Any present cop value wins, even "". Only an absent or JSON-null key falls through to
        // config.
        String cop = GetJsonVal(ULCop.getCopJsonObject(), key, null);
        if (cop != null) {
            return cop;
        }
        return GetJsonVal(ULConfig.getConfigJsonObject(), key, def);
    }

    /**
     * One of params, drawn by the weights in probabilities (equal chances when the weights are
     * missing or do not match). Without params: one of the non-empty parts of the cop or config
     * value of key, split by splitRegex. Without those: def.
     */
    public static String getRandomParamByCopOrConfig(JsonArray params, JsonArray probabilities, String key, String def, String splitRegex) {
        List<String> candidates = new ArrayList<>();
        List<Double> weights = new ArrayList<>();
        if (params != null && params.size() > 0) {
            // Weights count only when there is exactly one per param. Otherwise all chances are
            // equal.
            boolean weighted = probabilities != null && probabilities.size() == params.size();
            for (int i = 0; i < params.size(); i++) {
                JsonValue param = params.get(i);
                candidates.add(param.isString() ? param.asString() : param.toString());
                double weight = 1;
                if (weighted) {
                    JsonValue w = probabilities.get(i);
                    try {
                        weight = w.isNumber() ? w.asDouble() : Double.parseDouble(w.isString() ? w.asString() : w.toString());
                    } catch (NumberFormatException e) {
                        // One unparsable weight makes every weight equal, including those already
                        // read.
                        weighted = false;
                    }
                }
                weights.add(weight);
            }
            if (!weighted) {
                for (int i = 0; i < weights.size(); i++) {
                    weights.set(i, 1.0);
                }
            }
        } else {
            String value = getCopOrConfigString(key, "");
            // "a, b,,c" split by "," gives a, b and c. Blank parts are dropped.
            for (String part : value.split(splitRegex)) {
                if (!part.trim().isEmpty()) {
                    candidates.add(part.trim());
                    weights.add(1.0);
                }
            }
        }
        if (candidates.isEmpty()) {
            return def;
        }
        double total = 0;
        for (double weight : weights) {
            // Negative weights count as 0.
            total += Math.max(weight, 0);
        }
        if (total <= 0) {
            // Every weight is 0 or negative, so the pick is uniform.
            return candidates.get(random.nextInt(candidates.size()));
        }
        // pick lies in [0, total). With weights 1 and 3, a pick below 1 selects the first, a 1 in
        // 4 chance.
        double pick = random.nextDouble() * total;
        for (int i = 0; i < candidates.size(); i++) {
            pick -= Math.max(weights.get(i), 0);
            if (pick < 0) {
                return candidates.get(i);
            }
        }
        // Reached only if rounding leaves pick not below 0 after the last weight.
        return candidates.get(candidates.size() - 1);
    }

    public static String[] getStrArray(String... strings) {
        return strings;
    }

    /**
     * base with the keys of other added; a key in both keeps base's value unless override.
     */
    public static JsonObject mergeJson(JsonObject base, JsonObject other, boolean override) {
        // base is changed in place and returned. No copy is made.
        if (other == null) {
            return base;
        }
        for (JsonObject.Member member : other) {
            // A key in base holding JSON null counts as present, because get returns that null
            // value.
            if (override || base.get(member.getName()) == null) {
                base.set(member.getName(), member.getValue());
            }
        }
        return base;
    }

    public static boolean isLandscape(Context context) {
        // Only landscape gives true. Square or undefined orientation gives false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Activity activity) {
        return getDisplayMetrics(activity).widthPixels;
    }

    public static int getScreenHeight(Activity activity) {
        return getDisplayMetrics(activity).heightPixels;
    }

    private static DisplayMetrics getDisplayMetrics(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    /**
     * The application's label.
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
