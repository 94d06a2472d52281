package com.daltetix.http.model.decoration;

/**
 * 我的装扮操作请求体
 */

public class DecorationUseRequestBody {

    /**
     * 装扮id
     */
    public String id;
    /**
     * 装扮类型
     */
    public int type;
    /**
     * 操作类型
     */
    public int operationType;
}
