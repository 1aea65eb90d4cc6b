/*
 * Converts between T and JSON text with Gson, creating a new Gson on every call.
 */
package com.syvania.mobi.common.file;

import com.google.gson.Gson;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class JsonConverter<T> implements IConverter<T> {
    public JsonConverter() {
    }

    @Override
    public T convertToObject(String content) {
        Type genType =this.getClass().getGenericSuperclass();
        // The target class is the first type argument of this object's generic superclass, so T
        // must be fixed by a subclass such as new JsonConverter<Foo>(){}.
        Class entityClass = (Class) ((ParameterizedType)genType).getActualTypeArguments()[0];
        Gson gson = new Gson();
        return (T) gson.fromJson(content,entityClass);
    }

    @Override
    public String convertToString(T message) {
        Gson gson = new Gson();
        return gson.toJson(message);
    }
}
