/*
 * Gson adapters, one per boxed type, that read loose or malformed JSON values as a default instead
 * of failing. Each deserializer maps JSON null, an empty string and any value Gson cannot convert
 * to 0, false or an empty string, catching the conversion exception itself. Each serializer just
 * wraps the value in a JsonPrimitive, so the defaults affect reading only. They take effect only
 * for the types they are registered for on a GsonBuilder.
 */
package com.tencent.gamematrix.gubase.util.helper;

import android.text.TextUtils;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

public class GsonHelper {

    /**
     * Example: "" and null read as 0.0, "1.5" reads as 1.5, and "abc" throws NumberFormatException
     * inside getAsDouble and falls through to 0.0.
     */
    public static class DoubleDefaultValueAdapter implements JsonSerializer<Double>, JsonDeserializer<Double> {

        @Override
        public Double deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // isJsonNull is tested first because getAsString on JsonNull throws; a JSON object
                // also throws from getAsString and ends in the catch.
                if (json.isJsonNull() || TextUtils.isEmpty(json.getAsString())) {
                    return 0d;
                }

                return json.getAsDouble();
            } catch (Exception ignore) {
            }

            return 0d;
        }

        @Override
        public JsonElement serialize(Double src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

    /**
     * Follows the same rules as the Double adapter, returning 0f for every fallback case.
     */
    public static class FloatDefaultValueAdapter implements JsonSerializer<Float>, JsonDeserializer<Float> {

        @Override
        public Float deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                if (json.isJsonNull() || TextUtils.isEmpty(json.getAsString())) {
                    return 0f;
                }

                return json.getAsFloat();
            } catch (Exception ignore) {
            }

            return 0f;
        }

        @Override
        public JsonElement serialize(Float src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

    /**
     * A numeric string is parsed too, so "12" reads as 12L, while an empty string reads as 0L.
     */
    public static class LongDefaultValueAdapter implements JsonSerializer<Long>, JsonDeserializer<Long> {

        @Override
        public Long deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                if (json.isJsonNull() || TextUtils.isEmpty(json.getAsString())) {
                    return 0L;
                }

                return json.getAsLong();
            } catch (Exception ignore) {
            }

            return 0L;
        }

        @Override
        public JsonElement serialize(Long src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

    /**
     * Same fallback rules with 0; a string such as "abc" fails getAsInt and yields 0.
     */
    public static class IntegerDefaultValueAdapter implements JsonSerializer<Integer>, JsonDeserializer<Integer> {

        @Override
        public Integer deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                if (json.isJsonNull() || TextUtils.isEmpty(json.getAsString())) {
                    return 0;
                }

                return json.getAsInt();
            } catch (Exception ignore) {
            }

            return 0;
        }

        @Override
        public JsonElement serialize(Integer src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

    public static class StringDefaultValueAdapter implements JsonSerializer<String>, JsonDeserializer<String> {

        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            // There is no emptiness check: any convertible value keeps its text, e.g. the number 5
            // becomes "5". JsonNull or an object throws in getAsString and becomes "".
            String result;
            try {
                result = json.getAsString();
            } catch (Exception ignore) {
                result = "";
            }
            // Guards against a null result, so callers never receive null from this adapter.
            if (result == null) {
                result = "";
            }
            return result;
        }

        @Override
        public JsonElement serialize(String src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

    public static class BooleanDefaultValueAdapter implements JsonSerializer<Boolean>, JsonDeserializer<Boolean> {

        @Override
        public Boolean deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context)
                throws JsonParseException {
            try {
                // The literal text "null" counts as false, along with an empty string; JsonNull
                // itself throws from getAsString and also ends as false.
                if (json.getAsString() == null
                        || json.getAsString().equals("")
                        || json.getAsString().equals("null")) {
                    return false;
                } else {
                    // For a string value Gson applies Boolean.parseBoolean, so "true" in any
                    // letter case gives true and anything else, such as "yes", gives false.
                    return (json.getAsBoolean());
                }
            } catch (Exception ignore) {
            }
            return false;
        }

        @Override
        public JsonElement serialize(Boolean src, Type typeOfSrc, JsonSerializationContext context) {
            return new JsonPrimitive(src);
        }

    }

}
