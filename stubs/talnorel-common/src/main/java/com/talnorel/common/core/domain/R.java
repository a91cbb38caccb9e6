package com.talnorel.common.core.domain;

/**
 * Stands in for the common library's response wrapper: written as JSON with a code, a message and
 * the data.
 */
public class R<T> {

    public static final int SUCCESS = 200;

    private int code;
    private String msg;
    private T data;

    public static <T> R<T> ok(T data) {
        R<T> r = new R<>();
        r.code = SUCCESS;
        r.msg = "success";
        r.data = data;
        return r;
    }

    public int getCode() { return code; }
    public String getMsg() { return msg; }
    public T getData() { return data; }
}
