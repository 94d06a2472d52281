/*
 * Abstract element type with no members; QRParagraph keeps a list of them.
 */
package format.epub.common.core.model;

public abstract class QRElement {
}
