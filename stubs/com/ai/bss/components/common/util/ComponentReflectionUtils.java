/*
 * Stand-in for com.ai.bss.components.common (outside library): fills an object's fields from JSON text.
 */
package com.ai.bss.components.common.util;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.util.TypeUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Date;

public class ComponentReflectionUtils {

    /**
     * Sets each field of the object (its superclasses' too) that a key of the JSON names, converting
     * the value to the field's type; dates are read as "yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd".
     */
    public static void setAttributesByValueCharSet(Object target, String json) throws Exception {
        if (json == null || json.trim().isEmpty()) {
            return;
        }
        JSONObject values = JSON.parseObject(json);
        for (Class<?> type = target.getClass(); type != Object.class; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || !values.containsKey(field.getName())) {
                    continue;
                }
                Object value = values.get(field.getName());
                field.setAccessible(true);
                if (value != null && field.getType() == Date.class) {
                    field.set(target, DateTimeUtils.getDate(value.toString()));
                } else {
                    field.set(target, TypeUtils.castToJavaBean(value, field.getType()));
                }
            }
        }
    }
}
