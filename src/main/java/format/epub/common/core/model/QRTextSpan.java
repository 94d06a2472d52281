/*
 * Empty text span type in the epub model, with no fields or methods.
 */
package format.epub.common.core.model;

public class QRTextSpan {
}
