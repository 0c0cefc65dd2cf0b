/*
 * Event sink that each ad wrapper receives at construction. Wrappers report show requests,
 * failures, moves to the next ad, close outcomes and clicks through it, and ask the host to pause
 * or resume sound.
 */
package cn.norrovia.module.sdk;

import com.eclipsesource.json.JsonObject;

public interface ULIAdvWrapperCallBack {
    // 显示请求
    void showAdv(JsonObject extra);
    // 显示失败
    void showFailed(JsonObject errInfo);
    // 显示下一个广告
    void showNextAdv(JsonObject extra);
    // 显示关闭
    void showClose(JsonObject extra);
    // 显示关闭返回关闭成功果
    void showCloseResultSuccess(JsonObject extra);
    // 显示关闭返回关闭失败效果
    void showCloseResultFailed(JsonObject extra);
    // 显示被点击
    void showClicked(JsonObject extra);
    // 恢复声音
    void resumeSound();
    // 暂停声音
    void pauseSound();
}
