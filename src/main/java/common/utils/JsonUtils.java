/*
 * Parses JSON strings into objects of a given Type through one Gson instance shared by every
 * caller.
 */
package common.utils;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * Reads JSON into objects with one shared Gson.
 */
public class JsonUtils {
    private static final JsonUtils INSTANCE = new JsonUtils();
    private final Gson gson = new Gson();

    public static JsonUtils getInstance() {
        return INSTANCE;
    }

    public <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }
}
