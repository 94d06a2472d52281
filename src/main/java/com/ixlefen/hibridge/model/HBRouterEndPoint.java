/*
 * Holds a router lookup result. All setters return this for chaining, except setInvocation.
 * isNotFound treats a missing invocation, or one without a method name, as not found. invocation
 * dereferences the stored invocation directly, so it needs a non-null one, and isNotFound is the
 * check to run first.
 */
package com.ixlefen.hibridge.model;

import com.ixlefen.hibridge.base.HBInvokeResult;
import com.ixlefen.hibridge.core.HBInvocation;
import com.ixlefen.hibridge.impl.IHBTarget;

import java.util.Map;

/**
 * What the router found for a path: the invocation registered there (none when not found) and the
 * path's query and parameters.
 */
public class HBRouterEndPoint {
    private String path;
    private Map<String, String> query;
    private Map<String, String> params;
    private HBInvocation invocation;

    /**
     * The maps are stored as given, not copied, so later changes the caller makes to them show
     * through the getters.
     */
    public HBRouterEndPoint(String path, Map<String, String> query, Map<String, String> params, HBInvocation invocation) {
        this.path = path;
        this.query = query;
        this.params = params;
        this.invocation = invocation;
    }

    public boolean isNotFound() {
        return invocation == null || invocation.getMethodName() == null;
    }

    /**
     * Forwards the caller's route info and target to the stored invocation and returns its result
     * unchanged.
     */
    public HBInvokeResult invocation(HBRouteInfo routeInfo, IHBTarget target) {
        return invocation.invokeMethod(routeInfo, target);
    }

    public String getPath() {
        return path;
    }

    public HBRouterEndPoint setPath(String path) {
        this.path = path;
        return this;
    }

    public Map<String, String> getQuery() {
        return query;
    }

    public HBRouterEndPoint setQuery(Map<String, String> query) {
        this.query = query;
        return this;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public HBRouterEndPoint setParams(Map<String, String> params) {
        this.params = params;
        return this;
    }

    public HBInvocation getInvocation() {
        return invocation;
    }

    public void setInvocation(HBInvocation invocation) {
        this.invocation = invocation;
    }
}
