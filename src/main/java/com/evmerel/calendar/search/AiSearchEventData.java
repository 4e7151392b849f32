/*
 * Top-level holder for an AI event search reply. It pairs status fields (code, msg, message,
 * taskCode, step) with the AiEventResult payload and with request details such as requestId,
 * keyword and searchPath. Most fields are plain get/set pairs with no defaults. hasNext and
 * hasPlaceholder start false, and mAiEvents starts as an empty map that has no setter and is
 * reachable only through getAiEvents.
 */
package com.evmerel.calendar.search;

import java.util.HashMap;

public class AiSearchEventData {
    private int taskCode;
    private String msg;
    private int code;
    private String message;
    private int modelType;
    /**
     * Null until setResult is called, so a chain like getResult().getSchedule() needs a check at
     * each level.
     */
    private AiEventResult result;
    private String searchPath;
    private String requestId;
    private String step;
    private String keyword;
    private boolean hasNext = false;
    private boolean hasPlaceholder = false;
    /**
     * Never null: created here and never reassigned, so callers fill it in place.
     */
    private HashMap<Integer, AiEvent> mAiEvents = new HashMap<>();

    /**
     * Returns the live map, so an edit by one caller is seen by anyone else holding this object.
     */
    public HashMap<Integer, AiEvent> getAiEvents() {
        return this.mAiEvents;
    }

    public int getTaskCode() {
        return this.taskCode;
    }

    public void setTaskCode(int taskCode) {
        this.taskCode = taskCode;
    }

    public String getMsg() {
        return this.msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getCode() {
        return this.code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return this.message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getModelType() {
        return this.modelType;
    }

    public void setModelType(int modelType) {
        this.modelType = modelType;
    }

    public AiEventResult getResult() {
        return this.result;
    }

    public void setResult(AiEventResult result) {
        this.result = result;
    }

    public String getSearchPath() {
        return this.searchPath;
    }

    public void setSearchPath(String searchPath) {
        this.searchPath = searchPath;
    }

    public String getRequestId() {
        return this.requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getStep() {
        return this.step;
    }

    public void setStep(String step) {
        this.step = step;
    }

    public String getKeyword() {
        return this.keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public boolean isHasNext() {
        return this.hasNext;
    }

    public void setHasNext(boolean hasNext) {
        this.hasNext = hasNext;
    }

    public boolean isHasPlaceholder() {
        return this.hasPlaceholder;
    }

    public void setHasPlaceholder(boolean hasPlaceholder) {
        this.hasPlaceholder = hasPlaceholder;
    }
}
