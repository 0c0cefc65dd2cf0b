package cn.norrovia.base;

import android.content.Context;

import com.eclipsesource.json.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The SDK's config, assets/ul_config.json, read once through the application.
 */
public class ULConfig {
    private static final String TAG = "ULConfig";
    private static JsonObject configJsonObject;

    public static synchronized JsonObject getConfigJsonObject() {
        if (configJsonObject == null) {
            configJsonObject = readAssetJson(ULApplication.getMApplication(), "ul_config.json");
        }
        return configJsonObject;
    }

    /**
     * The JSON object in an asset file; an empty object when the file is absent or not an object.
     */
    static JsonObject readAssetJson(Context context, String fileName) {
        try (InputStream in = context.getAssets().open(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return JsonObject.readFrom(out.toString("UTF-8"));
        } catch (Exception e) {
            ULLog.e(TAG, "read " + fileName + " failed:" + e);
            return new JsonObject();
        }
    }
}
