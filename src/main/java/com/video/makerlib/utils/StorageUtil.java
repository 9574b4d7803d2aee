package com.video.makerlib.utils;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * Turns objects into JSON text and back, so screens can hand them over in intents and statics.
 */
public class StorageUtil
{
    private static StorageUtil storageUtil;
    private final Gson gson = new Gson();

    public static StorageUtil getInstance()
    {
        if (storageUtil == null)
        {storageUtil = new StorageUtil();}
        return storageUtil;
    }

    public String serialize(Object object)
    {return gson.toJson(object);}

    public <T> T deserializeObject(String json, Class<T> type)
    {return gson.fromJson(json, type);}

    /**
     * Empty text, as the selection paths hold before anything is picked, gives an empty list.
     */
    public <T> ArrayList<T> deserializeList(String json, Class<T> type)
    {
        if (TextUtils.isEmpty(json))
        {return new ArrayList<>();}
        return gson.fromJson(json, TypeToken.getParameterized(ArrayList.class, type).getType());
    }
}
