/*
 * Reads a response stream as UTF-8 JSON into an object of the class given at construction, using a
 * new Gson each call. Gson parse errors are rethrown as IOException, so callers handle one
 * exception type.
 */
package com.jalterix.share.activity.chat.utils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.sea_monster.network.IEntityParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * 用 Gson 把 JSON 回复解析成 T
 */
public class GsonParser<T> implements IEntityParser<T> {
    private final Class<T> mClass;

    public GsonParser(Class<T> clazz) {
        mClass = clazz;
    }

    @Override
    public T parse(InputStream in) throws IOException {
        try {
            return new Gson().fromJson(new InputStreamReader(in, "UTF-8"), mClass);
        } catch (JsonParseException e) {
            throw new IOException(e);
        }
    }
}
