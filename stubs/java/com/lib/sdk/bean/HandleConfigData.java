// Stand-in for the vendor SDK's config helper (com.lib.sdk.bean); see README "Stand-ins".
package com.lib.sdk.bean;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONObject;
import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.JSONWriter;

/** A config travels as {"Name":name,"SessionID":...,name:bean}; bean keys are its field names. */
public class HandleConfigData<T> {
    private T mObj;

    public static String getSendData(String name, String sessionId, Object obj) {
        StringBuilder sb = new StringBuilder("{\"Name\":").append(JSON.toJSONString(name))
                .append(",\"SessionID\":").append(JSON.toJSONString(sessionId));
        if (obj != null) {
            sb.append(',').append(JSON.toJSONString(name)).append(':')
                    .append(JSON.toJSONString(obj, JSONWriter.Feature.FieldBased));
        }
        return sb.append('}').toString();
    }

    public static String getFullName(String name, int channel) {
        return name + ".[" + channel + "]";
    }

    /** Reads the object stored under the reply's name into cls; false when there is none. */
    @SuppressWarnings("unchecked")
    public boolean getDataObj(String json, Class<?> cls) {
        try {
            JSONObject o = JSON.parseObject(json);
            String value = o.getString(o.getString("Name"));
            if (value == null) {
                return false;
            }
            mObj = (T) JSON.parseObject(value, cls, JSONReader.Feature.FieldBased);
            return mObj != null;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public T getObj() {
        return mObj;
    }
}
