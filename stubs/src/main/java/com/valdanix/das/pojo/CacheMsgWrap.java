/*
 * Stand-in for the maker's com.valdanix.das library, which is not published: only the members this project calls.
 */
package com.valdanix.das.pojo;

import com.alibaba.fastjson2.JSON;
import com.alibaba.fastjson2.JSONReader;
import com.alibaba.fastjson2.JSONWriter;
import com.alibaba.fastjson2.annotation.JSONType;
import com.valdanix.das.msg.IMsg;

/**
 * A message as it travels on a topic: its class and its fields, so that it is read back as the same class.
 */
@JSONType(serializeFeatures = JSONWriter.Feature.FieldBased, deserializeFeatures = JSONReader.Feature.FieldBased)
public class CacheMsgWrap {
    private String msgClass;
    private String msgJson;

    public CacheMsgWrap() {
    }

    public CacheMsgWrap(IMsg msg) {
        this.msgClass = msg.getClass().getName();
        this.msgJson = JSON.toJSONString(msg, JSONWriter.Feature.FieldBased);
    }

    public IMsg getMsg() {
        if (msgClass == null) {
            return null;
        }
        try {
            return (IMsg) JSON.parseObject(msgJson, Class.forName(msgClass), JSONReader.Feature.FieldBased);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
