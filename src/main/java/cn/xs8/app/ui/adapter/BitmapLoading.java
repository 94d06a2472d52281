/*
 * Declares a public class in this package that has no fields or methods.
 */
package cn.xs8.app.ui.adapter;

public class BitmapLoading {
}
