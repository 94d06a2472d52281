/*
 * Holds the current user id as a shared static value, empty by default.
 */
package com.qq.reader.apm.info;

/**
 * 用户信息
 */
public class UserInfo {

  public static volatile String uid = "";
}
