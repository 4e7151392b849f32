/*
 * Turns a versioned JSON envelope into an object. The "ver" number picks a handler class, falling
 * back to lower versions until one loads, and "type" names a public method on that class that
 * takes a JSONObject. That method then runs on a fresh instance with the "data" object. Loaded
 * classes and looked-up methods are cached in two maps, each locked on its own.
 */
package com.vivo.aisdk.compatibility;

import android.text.TextUtils;

import com.vivo.aisdk.support.e;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonCompatibilityHelper {
  private final Map<String, Class<?>> mClasses = new HashMap<String, Class<?>>();
  
  private final Map<String, Method> mMethods = new HashMap<String, Method>();
  
  public Object doDecode(String json) throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException, JSONException {
    if (TextUtils.isEmpty(json)) {
      e.c("doDecode", "input json is empty");
      return null;
    } 
    JSONObject jsonObject = new JSONObject(json);
    String version = jsonObject.getString("ver");
    int versionCode;
    try {
      versionCode = Integer.parseInt(version);
    } catch (NumberFormatException numberFormatException) {
      e.c("doDecode", "json version error : " + version);
      return null;
    } 
    String className = null;
    Class<?> clazz = null;
    synchronized (this.mClasses) {
      // Tries versions downward: for example, "3" tries the class for 3, then 2, then 1. A version
      // of 0 or below skips the loop and returns null.
      for (int i = versionCode; i > 0; i--) {
        className = IPCJsonConstants.getTargetClass(String.valueOf(i));
        clazz = this.mClasses.get(className);
        if (clazz == null)
          try {
            clazz = Class.forName(className);
            this.mClasses.put(className, clazz);
          } catch (ClassNotFoundException classNotFoundException) {
            classNotFoundException.printStackTrace();
          }  
        if (clazz != null) {
          e.b("doDecode", "found class " + className);
          break;
        } 
      } 
    } 
    if (clazz == null) {
      e.c("json_compat", "not found any class for " + className);
      return null;
    } 
    String methodName = jsonObject.getString("type");
    Method method;
    synchronized (this.mMethods) {
      method = this.mMethods.get(clazz.getName() + "#" + methodName);
      if (method == null) {
        // getMethod throws NoSuchMethodException rather than returning null, so an unknown type
        // reaches the caller as that exception.
        method = clazz.getMethod(methodName, JSONObject.class);
        this.mMethods.put(clazz.getName() + "#" + methodName, method);
      } 
    } 
    if (method == null) {
      e.c("json_compat", "not found any method for " + methodName);
      return null;
    } 
    e.a("method = " + method.getName() + ", class = " + clazz.getName());
    // A new instance is made for each call through the no-argument constructor; an exception
    // thrown by the invoked method reaches the caller wrapped in InvocationTargetException.
    return method.invoke(clazz.newInstance(), jsonObject.getJSONObject("data"));
  }
}
