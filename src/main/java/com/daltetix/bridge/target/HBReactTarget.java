/*
 * Declares an empty class in the bridge target package, with no fields or methods.
 */
package com.daltetix.bridge.target;

public class HBReactTarget {

}
