package com.ixlefen.dataReporter.model;

import java.util.LinkedHashMap;

/**
 * Request headers by name, sent in the order they were put.
 */
public class HttpHeaderBuilderMap extends LinkedHashMap<String, String> {
}
