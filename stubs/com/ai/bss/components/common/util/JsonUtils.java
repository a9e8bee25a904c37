/*
 * Stand-in for com.ai.bss.components.common (outside library): reading values out of JSON text.
 * A value comes back as a String; an object or array as its JSON text, so it can be read again.
 */
package com.ai.bss.components.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONPath;

public class JsonUtils {

    public static String readJsonValueByPath(String json, String path) {
        if (json == null) {
            return null;
        }
        return asString(JSONPath.eval(JSON.parse(json), path));
    }

    public static String fetchJsonValueString(String json, String key) {
        if (json == null) {
            return null;
        }
        return asString(JSON.parseObject(json).get(key));
    }

    private static String asString(Object value) {
        if (value == null || value instanceof String) {
            return (String) value;
        }
        return value instanceof Number || value instanceof Boolean ? value.toString() : JSON.toJSONString(value);
    }
}
