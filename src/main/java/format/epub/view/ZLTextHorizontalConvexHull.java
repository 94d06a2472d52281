/*
 * Declares a package-private class with no fields or methods.
 */
package format.epub.view;

class ZLTextHorizontalConvexHull {
}
