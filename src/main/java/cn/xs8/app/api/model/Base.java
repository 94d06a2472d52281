package cn.xs8.app.api.model;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The base model. It represents Retrofit's base callback.
 * This may be used by all Retrofit callbacks.
 **/
public abstract class Base<T> {

    /**
     * Error code.
     */
    @JSONField(name = "err_code")
    public int err_code;
    
    /**
     * Error message.
     */
    @JSONField(name = "err_msg")
    public String err_msg;

    /**
     * The response body,which is the generic type.
     */
    @JSONField(name = "response")
    public T response;
}
