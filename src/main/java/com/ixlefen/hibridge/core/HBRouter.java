/*
 * Turns bridge URIs into endpoints. registerRoute feeds route patterns into a tree of
 * HBRouterTreeNode. endPointForPath normalizes a URI to a path, walks the tree for the matching
 * node and captured parameters, and pairs them with the URI's query map. An unmatched path yields
 * an endpoint with a null invocation.
 */
package com.ixlefen.hibridge.core;

import android.text.TextUtils;
import android.util.Log;

import com.ixlefen.hibridge.model.HBRouterEndPoint;
import com.ixlefen.hibridge.utils.UrlUtils;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HBRouter {

    private HBRouterTreeNode treeNode;

    public HBRouter() {
        this.treeNode = new HBRouterTreeNode();
    }

    public void registerRoute(String route, HBInvocation invocation) {

        List<String> pathComponents = getPathComponents(route);

        treeNode.addPathComponents(pathComponents, route, invocation);
    }

    public HBRouterEndPoint endPointForPath(URI uri) {

        String path = hybridSafePath(uri);

        if (TextUtils.isEmpty(path)) {

            return new HBRouterEndPoint(path, new HashMap<String, String>(),
                    new HashMap<String, String>(), new HBInvocation(null, null));

        }

        List<String> pathComponents = getPathComponents(path);

        // Insertion order matters: captures are keyed 0, 1, … in path order and are later renamed
        // by position.
        LinkedHashMap<String, String> paramsMatch = new LinkedHashMap<>();

        HBRouterTreeNode treeNode = this.treeNode.findNodeForPathComponents(pathComponents, paramsMatch);

        Map<String, String> query = UrlUtils.getQueryMap(uri.toString());

        Map<String, String> params = new HashMap<>();

        for (Map.Entry<String, String> entry : paramsMatch.entrySet()) {
            params.put(entry.getKey(), entry.getValue());
        }

        // No registered pattern matched; the endpoint still carries the path, the query and
        // whatever was captured before the walk failed.
        if (treeNode == null) {
            return new HBRouterEndPoint(path, query, params, null);
        }

        return treeNode.builderEndpoint(path, query, params);
    }

    private String hybridSafePath(URI uri) {

        if (uri == null){
            return "";
        }

        List<String> safePathComponents = new ArrayList<>();

        String authority = uri.getAuthority();

        // java.net.URI reports no host for a name containing an underscore, such as _event, so an
        // authority starting with _ is taken as the first component instead.
        if (authority != null && authority.length() > 0
                && authority.toCharArray()[0] == '_') {

            safePathComponents.add(authority);

        } else if (uri.getHost() != null && uri.getHost().length() > 0) {

            safePathComponents.add(uri.getHost());
        }

        // 去掉起始的 /
        if (uri.getRawPath() != null && uri.getRawPath().length() > 0) {
            String path = uri.getRawPath();

            if (path.charAt(0) == '/') {
                path = path.substring(1);
            }

            if (path.length() > 0) {
                safePathComponents.add(path);
            }
        }

        // Components are joined with slashes and the trailing slash is dropped. With no host and
        // no path only / remains, and it is removed too, giving an empty path.
        StringBuilder safePath = new StringBuilder("/");

        for (String path : safePathComponents) {
            safePath.append(path);

            safePath.append("/");
        }

        if (safePath.lastIndexOf("/") == safePath.length() - 1) {
            safePath.deleteCharAt(safePath.lastIndexOf("/"));
        }

        return safePath.toString();
    }

    /**
     * Cuts the route at the first ?, splits it on / and drops empty pieces, so
     * /_event/:event_name?x=1 gives [_event, :event_name]. Empty input logs an error and yields an
     * empty list.
     */
    static List<String> getPathComponents(String route) {

        if (TextUtils.isEmpty(route)) {
            Log.e("HiBridge", "Route can't be empty.");

            return new ArrayList<>();
        }

        List<String> routeComponents = new ArrayList<>();

        // 去掉？
        int routeParamBegin = route.indexOf("?");

        String routePath;

        if (routeParamBegin != -1) {
            routePath = route.substring(0, routeParamBegin);
        } else {
            routePath = route;
        }

        String[] paths = routePath.split("/");

        for (String path : paths) {
            if (!TextUtils.isEmpty(path)) {
                routeComponents.add(path);
            }
        }

        return routeComponents;
    }


}
