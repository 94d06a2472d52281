/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package com.daltetix.bridge.adapter;

public class HBReactPackage {
}
