/*
 * Holds the result codes that callers compare against the code field of a server reply.
 */
package com.jaltelio.QDReader.component;

public class ServerResultCode {
    /*
    * 表示请求的业务女娲处理成功  返回码：{code=0}，此时可以用code=0判断业务请求成功
    */
    public final static int SUCCESS=0;

    //未登录
    public final static int NOLOGIN=-2;

}
