/*
 * Listener for AHRHDefault, in which only jsonGeted must be implemented and every other hook
 * defaults to doing nothing. AHRHDefault calls requestStart, then one result path, then
 * requestFinish.
 */
package com.obleto.jingxiang.asynchttp;

/**
 * <p/>
 * 解析json字符串的接口
 */
public abstract class JsonGeted {

    /**
     * json正常，code:200得到的json字符串
     *
     * @param jsonStr
     */
    public abstract void jsonGeted(String jsonStr);

    /**
     * 当请求开始时可以执行的操作 比如可以设置加载状态等
     */
    public void requestStart() {

    }

    /**
     * 当请求结束时可以执行的操作 比如可以更改加载状态等
     */
    public void requestFinish() {

    }

    /**
     * 当请求失败时可以执行的操作
     */
    public void requestFailure() {

    }

    /**
     * 库存不足时调用
     */
    public void inventoryNoEnougn() {

    }
    /**
     * 当请求有错误反馈的情况
     */
    public void requestErrorNot200(int code, String msg) {

    }

    /**
     * This overload receives only the message, and is called right after the two-argument overload
     * for the same response.
     */
    public void requestErrorNot200(String s) {

    }
}
