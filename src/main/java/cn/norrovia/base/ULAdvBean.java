package cn.norrovia.base;

import com.eclipsesource.json.JsonArray;

/**
 * Holds one ad slot's configuration. Priority and level stay 0 unless a constructor that takes
 * them is used; the JSON arrays are stored by reference, so outside edits show through.
 */
public class ULAdvBean {
    private String module;
    private String type;
    private String rewardTag;
    private JsonArray params;
    private JsonArray paramsProbability;
    private int priority;
    private int level;

    public ULAdvBean(String module, String type, String rewardTag, JsonArray params, JsonArray paramsProbability) {
        this.module = module;
        this.type = type;
        this.rewardTag = rewardTag;
        this.params = params;
        this.paramsProbability = paramsProbability;
    }

    /**
     * Same as the five-argument form, but level is left at 0.
     */
    public ULAdvBean(String module, String type, String rewardTag, JsonArray params, JsonArray paramsProbability, int priority) {
        this.module = module;
        this.type = type;
        this.rewardTag = rewardTag;
        this.params = params;
        this.paramsProbability = paramsProbability;
        this.priority = priority;
    }

    /**
     * Only constructor that sets every field.
     */
    public ULAdvBean(String module, String type, String rewardTag, JsonArray params, JsonArray paramsProbability, int priority, int level) {
        this.module = module;
        this.type = type;
        this.rewardTag = rewardTag;
        this.params = params;
        this.paramsProbability = paramsProbability;
        this.priority = priority;
        this.level = level;
    }

    public String getModule() {
        return module;
    }

    public void setModule(String module) {
        this.module = module;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getRewardTag() {
        return rewardTag;
    }

    public void setRewardTag(String rewardTag) {
        this.rewardTag = rewardTag;
    }

    public JsonArray getParams() {
        return params;
    }

    public void setParams(JsonArray params) {
        this.params = params;
    }

    public JsonArray getParamsProbability() {
        return paramsProbability;
    }

    public void setParamsProbability(JsonArray paramsProbability) {
        this.paramsProbability = paramsProbability;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
