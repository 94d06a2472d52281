/*
 * Generated constants naming the app-specific permission strings, each prefixed with the
 * application id, for push messages and the push content providers.
 */
package com.daltetix;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    public static final String JPUSH_MESSAGE="com.welvitec.app.permission.JPUSH_MESSAGE";
    public static final String MIPUSH_RECEIVE="com.welvitec.app.permission.MIPUSH_RECEIVE";
    public static final String PROCESS_PUSH_MSG="com.welvitec.app.permission.PROCESS_PUSH_MSG";
    public static final String PUSH_PROVIDER="com.welvitec.app.permission.PUSH_PROVIDER";
    public static final String PUSH_WRITE_PROVIDER="com.welvitec.app.permission.PUSH_WRITE_PROVIDER";
  }
}
