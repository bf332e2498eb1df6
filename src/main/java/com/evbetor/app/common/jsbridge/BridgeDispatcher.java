/*
 * Maps page-facing method names to static Java methods found by reflection. register scans a class
 * once and records each qualifying annotated method under its JsMethod name. dispatch looks the
 * name up and invokes the method with no receiver. buildScript produces the javascript: URL that
 * handlers load to answer the page.
 */
package com.evbetor.app.common.jsbridge;

import android.webkit.WebView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class BridgeDispatcher {
    private static Set<Class> registeredClasses = new HashSet<>();
    /**
     * Keyed by the annotation name; a later method with the same name replaces the earlier one.
     */
    private static Map<String, Method> methodMap = new HashMap<>();

    /**
     * For example, buildScript("cb", "{\"status\":\"success\"}") gives
     * javascript:cb({"status":"success"});
     */
    public static String buildScript(String functionName, String resultJson) {
        return String.format("javascript:%s(%s);", functionName, resultJson);
    }

    public static void register(Class<? extends IBridge> iBridgeClass) {
        if (!registeredClasses.contains(iBridgeClass)) {
            Method[] methods = iBridgeClass.getDeclaredMethods();
            for (Method method : methods) {
                JsMethod jsMethod = method.getAnnotation(JsMethod.class);
                // only annotated "public static" methods taking (WebView, JSONObject, String) are exposed
                if (jsMethod != null && method.getModifiers() == (Modifier.PUBLIC | Modifier.STATIC)) {
                    Class[] typeArr = method.getParameterTypes();
                    if (typeArr != null && typeArr.length == 3
                            && typeArr[0] == WebView.class
                            && typeArr[1] == JSONObject.class
                            && typeArr[2] == String.class) {
                        String name = jsMethod.name();
                        methodMap.put(name, method);
                    }
                }
            }
            registeredClasses.add(iBridgeClass);
        }
    }

    public static void dispatch(String methodName, WebView webView, JSONObject params, String callback) {
        // An unknown or not-yet-registered name does nothing, and the page receives no callback.
        Method method = methodMap.get(methodName);
        if (method != null) {
            try {
                // An exception thrown inside the handler arrives wrapped in
                // InvocationTargetException and is only printed.
                method.invoke(null, webView, params, callback);
            } catch (IllegalAccessException | InvocationTargetException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
    }
}
