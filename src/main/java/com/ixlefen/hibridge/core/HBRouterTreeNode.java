/*
 * Node of the route tree. Registration stores each lowercased path component as a child, folds
 * every :name parameter into a shared * child, and marks the last node with the pattern and its
 * invocation. Lookup prefers an exact child, falls back to * while recording the raw segment, and
 * at the last node renames the captures after the names parsed from the stored pattern.
 */
package com.ixlefen.hibridge.core;

import android.text.TextUtils;
import android.util.Log;

import com.ixlefen.hibridge.model.HBRouterEndPoint;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class HBRouterTreeNode {

    private HashMap<String, HBRouterTreeNode> children;

    /**
     * Holds the invocation of the route that ends at this node; builderEndpoint sets path, query
     * and params on it for each lookup.
     */
    private HBRouterEndPoint endPointBuilder;

    private String endRoute;

    HBRouterTreeNode() {
        this.children = new HashMap<>();

        this.endPointBuilder = new HBRouterEndPoint(null, null, null,
                null);
    }

    void addPathComponents(List<String> pathComponents, String route, HBInvocation invocation) {

        if (pathComponents.isEmpty()) {

            // Patterns that differ only in parameter names or case share one node, e.g. /a/:x and
            // /A/:y, so the later one is rejected as already registered.
            if (!TextUtils.isEmpty(endRoute)) {
                Log.e("HiBridge", route + " already registered.");
                return;
            }

            endPointBuilder.setInvocation(invocation);

            endRoute = route;

            return;
        }

        String pathComponent = pathComponents.get(0);

        char firstChar = pathComponent.toCharArray()[0];

        if (':' == firstChar) {
            pathComponent = "*";
        }

        // Static components match case-insensitively, while captured parameter values keep their
        // original case.
        pathComponent = pathComponent.toLowerCase();

        HBRouterTreeNode subNode = children.get(pathComponent);

        if (subNode == null) {
            subNode = new HBRouterTreeNode();
            children.put(pathComponent, subNode);
        }

        subNode.addPathComponents(pathComponents.subList(1, pathComponents.size()), route, invocation);
    }

    HBRouterTreeNode findNodeForPathComponents(List<String> pathComponents, LinkedHashMap<String, String> params) {

        // A path that stops at a node where no route ended has a null endRoute. It parses to no
        // names, and the node is returned with a null invocation.
        if (pathComponents.isEmpty()) {

            List<String> paramNames = new ArrayList<>();

            List<String> endPoints = HBRouter.getPathComponents(endRoute);

            for (String point : endPoints) {

                char firstChar = point.charAt(0);

                if (firstChar == ':') {
                    paramNames.add(point.substring(1));
                }
            }

            if (!paramNames.isEmpty()) {
                resolveResult(paramNames, params);
            }

            return this;
        }

        String currPathComponent = pathComponents.get(0);

        String currLowerCase = currPathComponent.toLowerCase();

        boolean isChildEmpty = children != null;

        // There is no backtracking: when an exact child exists it is followed, even if the rest of
        // the path fits only under *.
        if (isChildEmpty && children.get(currLowerCase) == null) {

            // 没有精准匹配，则用参数替换
            HBRouterTreeNode notFoundSubNode = children.get("*");

            if (notFoundSubNode == null) {
                return null;
            }

            if (params == null) {
                params = new LinkedHashMap<>();
            }

            /*
             * 得到来路参数
             */
            params.put(String.valueOf(params.size()), currPathComponent);
            // The raw segment is stored as the value under its capture position. resolveResult later
            // re-keys it by parameter name.
            currLowerCase = "*";
        }

        if (isChildEmpty && children.get(currLowerCase) != null) {
            HBRouterTreeNode subNode = children.get(currLowerCase);
            return subNode.findNodeForPathComponents(pathComponents.subList(1, pathComponents.size()), params);
        }

        return null;
    }


    private void resolveResult(List<String> paramNames, LinkedHashMap<String, String> params) {

        if (paramNames.isEmpty()) {
            return;
        }

        LinkedHashMap<String, String> relationMap = new LinkedHashMap<>();

        int count = 0;

        // Captures pair with names by position. The counts match because each * step of the walk
        // corresponds to one :name in the stored pattern.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();

            if (params.size() == count) {
                break;
            }

            relationMap.put(paramNames.get(count), value);

            count++;
        }

        params.clear();

        params.putAll(relationMap);
    }

    HBRouterEndPoint builderEndpoint(String path, Map<String, String> query, Map<String, String> params) {

        return endPointBuilder.setParams(params)
                .setPath(path)
                .setQuery(query);
    }
}
