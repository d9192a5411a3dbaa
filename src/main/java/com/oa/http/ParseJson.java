/*
 * Parses server JSON into ExecuteResult with fastjson, then converts its loosely typed data into a
 * class the caller chooses.
 */
package com.oa.http;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.oa.model.data.vo.ExecuteResult;

public class ParseJson {
    /**
     * 解析成执行结果类
     */
    public static ExecuteResult getErResult(String strJson) {
        ExecuteResult er = JSON.parseObject(strJson, ExecuteResult.class);
        return er;
    }

    /**
     * 自动泛型转换, 第二个参数指定转换成哪一个 class
     *
     * @param er
     * @param clazz
     * @return
     */
    public static <T> T getDataObject(ExecuteResult er, Class clazz) {
        T t = null;
        try {
            String className = er.getData().getClass().getName();
            if (className.equals("com.alibaba.fastjson.JSONObject")) {
                JSONObject j = (JSONObject) er.getData();
                t = (T) JSON.parseObject(j.toJSONString(), clazz);
            } else if (className.equals("com.alibaba.fastjson.JSONArray")) {
                JSONArray j = (JSONArray) er.getData();
                t = (T) JSON.parseArray(j.toJSONString(), clazz);
            } else {
                t = (T) er.getData();
            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }
        return t;
    }
}
