package com.ixlefen.hibridge.impl;

import com.ixlefen.hibridge.core.HBInvocation;

import java.util.Map;

/**
 * A bridge plugin: maps route patterns such as "/_event/:event_name" to the methods that serve them.
 */
public interface IHBPlugin {
    Map<String, HBInvocation> mapping();
}
