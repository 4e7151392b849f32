/*
 * Converts Gson trees and JSON strings into objects through one shared Gson instance, logging
 * failures through DcsLog instead of throwing them.
 */
package app.dcs;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.Collections;
import java.util.List;

public abstract class GsonTool {
    
    private final static String TAG = "GsonTool";
    
    private static final Gson gson = new GsonBuilder().create();
    
    /**
     * Any exception during binding is logged and turned into null, so callers must check the
     * result for null.
     */
    public static Object fromJsonObject(JsonObject jsonObject, Class beanType) {
        try {
            return gson.fromJson(jsonObject, beanType);
        } catch (Exception e) {
            DcsLog.errorWithException(TAG, "convert jsonObject error: " + e.getMessage(), e);
            return null;
        }
    }
    
    @SuppressWarnings("unchecked")
    public static List fromJsonArray(JsonArray jsonArray, TypeToken type) {
        try {
            return (List) gson.fromJson(jsonArray, type.getType());
        } catch (Exception e) {
            DcsLog.errorWithException(TAG, "convert jsonArray error: " + e.getMessage(), e);
            return Collections.emptyList();
        }
    }
    
    /**
     * Unlike fromJsonObject, only JsonParseException is caught here; other runtime exceptions
     * reach the caller.
     */
    public static Object fromJsonString(String jsonString, Class beanType) {
        try {
            return gson.fromJson(jsonString, beanType);
        } catch (JsonParseException e) {
            DcsLog.errorWithException(TAG, "fromJson error: " + e.getMessage(), e);
            return null;
        }
    }
    
}
