/*
 * Empty anchor type in the epub text model; it holds no state.
 */
package format.epub.common.core.model;

public class QRAnchor {
}
