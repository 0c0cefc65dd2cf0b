/*
 * Keeps a static two-level registry of ad wrappers, keyed first by pid and then by wrapper id, and
 * creates the wrappers by reflection on a subclass the caller supplies. Creation flows from an id
 * string or an id list into getAdvWrapper, which returns the cached wrapper or builds and caches a
 * new one. The query and close methods walk the same registry and pick wrappers by their runtime
 * subclass. destroy() tears every wrapper down and empties the registry.
 */
package cn.norrovia.module.sdk;

import android.app.Activity;

import cn.norrovia.base.ULLog;
import cn.norrovia.utils.ULTool;

import com.eclipsesource.json.JsonObject;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ULAdvWrapperManager {
    /**
     * These type codes are used only by isShowing(int). They are a separate numbering from
     * ULTemplateWrapper's own TYPE_BANNER (1) and TYPE_INTERSTITIAL (2).
     */
    public static final int TYPE_VIDEO = 1;
    public static final int TYPE_BANNER = 2;
    public static final int TYPE_INTERSTITIAL = 3;
    public static final int TYPE_SPLASH = 999;

    // <pid - <advId - UL-adv>>
    private static Map<String, Map<String, ULAdvWrapper>> map = new HashMap<>();

    // 根据配置中以"|"分隔的id创建
    public static void createMultiAdvWrapperByIdConfig(Activity act, String pid, String advWrapperIds, ULIAdvWrapperCallBack eventCallBack, Class<? extends ULAdvWrapper> cl) {
        List<String> ids = new ArrayList<>();
        // The string is resolved through ULTool.getCopOrConfigString with "" as fallback, then
        // split on '|', and blank or "0" entries are dropped; e.g. "a|0||b" yields [a, b].
        advWrapperIds = ULTool.getCopOrConfigString(advWrapperIds,"");
        String[] advWrapperIdList = advWrapperIds.split("\\|");
        for (int i = 0; i < advWrapperIdList.length; i++) {
            if (advWrapperIdList[i] == null || advWrapperIdList[i].isEmpty() || advWrapperIdList[i].equals("0")) {
                continue;
            }
            ids.add(advWrapperIdList[i]);

        }
        createMultiAdvWrapper(act,pid,ids,eventCallBack, cl);
    }

    // 指定ids创建
    public static void createMultiAdvWrapper(Activity act, String pid, List<String> advWrapperIds, ULIAdvWrapperCallBack eventCallBack, Class<? extends ULAdvWrapper> cl) {
        // Each id goes through getAdvWrapper, so ids already registered under this pid are reused
        // and a duplicate in the list creates only one wrapper. The returned wrappers are
        // discarded here.
        for (String advWrapperId : advWrapperIds) {
            getAdvWrapper(act, pid, advWrapperId,eventCallBack,cl);
        }
    }

    public static ULAdvWrapper getAdvWrapper(Activity act, String pid, String advWrapperId, ULIAdvWrapperCallBack eventCallBack, Class<? extends ULAdvWrapper> cl) {
        // 广告对象集合
        Map<String, ULAdvWrapper> advMap;
        // 获取广告对象集合
        advMap = map.get(pid);
        if (advMap != null) {
            //如果有了对应广告对象集合，获取广告对象
            ULAdvWrapper advWrapper = advMap.get(advWrapperId);
            if (advWrapper != null) {
                // 如果存在的时候直接返回
                return advWrapper;
            }
        } else {
            // 没有对应广告对象集合，需先创建
            advMap = new HashMap<>();
            map.put(pid, advMap);
            ULLog.i("创建新的广告对象集合:"+pid);
        }

        // The pid's empty inner map is registered before this check, so an invalid id still leaves
        // the pid present with no wrappers.
        if (advWrapperId == null || advWrapperId.equals("") || advWrapperId.equals("0")) {
            return null;
        }

        // 创建新的广告对象
        try {
            // getConstructor finds only a public constructor with exactly the (Activity, String,
            // callback) signature. The id is passed as the adPlatformId argument, and the base
            // constructor's init() runs during newInstance.
            Constructor<? extends ULAdvWrapper> constructor = cl.getConstructor(Activity.class, String.class, ULIAdvWrapperCallBack.class);
            ULAdvWrapper advWrapper = constructor.newInstance(act, advWrapperId, eventCallBack);
            advMap.put(advWrapperId, advWrapper);
            return advWrapper;
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Scans every wrapper under every pid and returns true at the first one of the requested kind
     * whose isShowing() is true. Banner and interstitial also count template wrappers whose own
     * type matches, and an unrecognised type code always gives false.
     */
    public static boolean isShowing(int type) {
        for (Map.Entry<String, Map<String, ULAdvWrapper>> entry : map.entrySet()) {
            for (Map.Entry<String, ULAdvWrapper> entry2 : entry.getValue().entrySet()) {
                ULAdvWrapper adv = entry2.getValue();
                switch (type) {
                    case TYPE_VIDEO:
                        if (adv instanceof ULVideoWrapper) {
                            if (adv.isShowing()) {
                                return true;
                            }
                        }
                        break;
                    case TYPE_BANNER:
                        if (adv instanceof ULBannerWrapper) {
                            if (adv.isShowing()) {
                                return true;
                            }
                        }
                        if (adv instanceof ULTemplateWrapper) {
                            if (((ULTemplateWrapper) adv).getType() == ULTemplateWrapper.TYPE_BANNER) {
                                if (adv.isShowing()) {
                                    return true;
                                }
                            }
                        }
                        break;
                    case TYPE_INTERSTITIAL:
                        if (adv instanceof ULInterstitialWrapper) {
                            if (adv.isShowing()) {
                                return true;
                            }
                        }
                        if (adv instanceof ULTemplateWrapper) {
                            if (((ULTemplateWrapper) adv).getType() == ULTemplateWrapper.TYPE_INTERSTITIAL) {
                                if (adv.isShowing()) {
                                    return true;
                                }
                            }
                        }
                        break;
                    case TYPE_SPLASH:
                        // 如果是开屏广告
                        if (adv instanceof ULSplashWrapper) {
                            if (adv.isShowing()) {
                                return true;
                            }
                        }
                        break;
                }
            }
        }
        return false;
    }

    /**
     * Only ULBannerWrapper instances are hidden; template banners under the same pid are left
     * alone (see closeTemplate).
     */
    public static void hideBanner(String pid, JsonObject advJson, boolean showLoading) {
        Map<String, ULAdvWrapper> advMap = map.get(pid);
        // An unknown pid has no wrappers, so there is nothing to do; the same holds below.
        if (advMap == null) {
            return;
        }
        for (Map.Entry<String, ULAdvWrapper> entry2 : advMap.entrySet()) {
            ULAdvWrapper adv = entry2.getValue();
            if (adv instanceof ULBannerWrapper) {
                // 如果是banner
                ((ULBannerWrapper) adv).hide(advJson, showLoading);
            }
        }
    }

    /**
     * Uses the same selection as hideBanner but calls close, whose effect is decided by
     * ULBannerWrapper.
     */
    public static void closeBanner(String pid, JsonObject advJson, boolean showLoading) {
        Map<String, ULAdvWrapper> advMap = map.get(pid);
        if (advMap == null) {
            return;
        }
        for (Map.Entry<String, ULAdvWrapper> entry2 : advMap.entrySet()) {
            ULAdvWrapper adv = entry2.getValue();
            if (adv instanceof ULBannerWrapper) {
                // 如果是banner
                ((ULBannerWrapper) adv).close(advJson, showLoading);
            }
        }
    }

    /**
     * Calls close on every template wrapper of the pid, but ULTemplateWrapper.close acts only on
     * banner-type templates, so interstitial templates are left as they are.
     */
    public static void closeTemplate(String pid, JsonObject advJson, boolean showLoading) {
        Map<String, ULAdvWrapper> advMap = map.get(pid);
        if (advMap == null) {
            return;
        }
        for (Map.Entry<String, ULAdvWrapper> entry2 : advMap.entrySet()) {
            ULAdvWrapper adv = entry2.getValue();
            if (adv instanceof ULTemplateWrapper) {
                // 如果是模板广告
                ((ULTemplateWrapper) adv).close(advJson, showLoading);
            }
        }
    }

    /**
     * Every wrapper is destroyed before the registry is emptied; afterwards getAdvWrapper builds
     * fresh wrappers and new inner maps on demand.
     */
    public static void destroy() {
        for (Map.Entry<String, Map<String, ULAdvWrapper>> entry : map.entrySet()) {
            for (Map.Entry<String, ULAdvWrapper> entry2 : entry.getValue().entrySet()) {
                ULAdvWrapper adv = entry2.getValue();
                adv.destroy();
            }
        }
        map.clear();
    }

    /**
     * Matches on advId, which is "" until setAdvJson runs, so passing "" selects every wrapper not
     * yet given ad data. A matching banner is hidden rather than closed, while a matching template
     * is closed.
     */
    public static void closeAdvById(String pid, JsonObject advJson, String advId, boolean showLoading) {
        Map<String, ULAdvWrapper> advMap = map.get(pid);
        if (advMap == null) {
            return;
        }
        for (Map.Entry<String, ULAdvWrapper> entry2 : advMap.entrySet()) {
            ULAdvWrapper adv = entry2.getValue();
            if (adv.advId.equals(advId)) {
                if (adv instanceof ULBannerWrapper) {
                    // 如果是banner
                    ((ULBannerWrapper) adv).hide(advJson, showLoading);
                }
                if (adv instanceof ULTemplateWrapper) {
                    // 如果是模板广告
                    ((ULTemplateWrapper) adv).close(advJson, showLoading);
                }
            }
        }
    }

    /**
     * Returns the advJson of the first wrapper whose advId matches. HashMap iteration order is
     * unspecified, so when several wrappers match, which one is returned is not fixed.
     */
    public static JsonObject getAdvJsonById(String pid, String advId) {
        Map<String, ULAdvWrapper> advMap = map.get(pid);
        if (advMap == null) {
            return null;
        }
        for (Map.Entry<String, ULAdvWrapper> entry2 : advMap.entrySet()) {
            ULAdvWrapper adv = entry2.getValue();
            if (adv.advId.equals(advId)) {
                return adv.advJson;
            }
        }
        return null;
    }
}
