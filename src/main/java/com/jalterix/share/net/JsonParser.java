package com.jalterix.share.net;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.jalterix.share.utils.TextUtil;

import java.lang.reflect.Type;

public class JsonParser {

    public static Gson gson = null;

    static {
        // Null fields are written out as "name": null instead of being dropped.
        gson = new GsonBuilder().serializeNulls().create(); //建议：序列化数据的时候，一定要序列化null的字段
    }

    /**
     * 如果 json 字符串无效，return null。
     *
     * @param json
     * @param definedClass
     * @return JavaBeanObj
     */
    public static <T> T deserializeByJson(String json, Type definedClass) {
        // Returns null without calling Gson when TextUtil.isValidate rejects the input. Text that
        // passes that check but is not valid JSON still makes Gson throw.
        return TextUtil.isValidate(json) ? gson.<T>fromJson(json, definedClass) : null;
    }


    /**
     * 如果 json 字符串无效，return null。
     *
     * @param json
     * @param definedClass
     * @return JavaBeanObj
     */
    public static <T> T deserializeByJson(String json, Class<T> definedClass) {
        return TextUtil.isValidate(json) ? gson.<T>fromJson(json, definedClass) : null;
    }


    /**
     * 如果 为null ，return ""。
     *
     * @param t
     * @return String
     */
    public static <T> String serializeToJson(T t) {
        return t == null ? "" : gson.toJson(t);
    }


    /**
     * 如果 为null ，return ""。
     * 通过注解@Expose将需要序列化的字段引用进json中。
     *
     * @param t
     * @return String
     */
    public static <T> String serializeToJsonForGsonBuilder(T t) {
        if (t == null) return "";
        // Builds a new Gson on each call that writes only @Expose fields. It lacks serializeNulls,
        // so null fields are omitted, unlike with the shared gson.
        Gson gs = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        return gs.toJson(t);
    }

}
