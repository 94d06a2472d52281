/*
 * Empty hyperlink type in the epub text model, with no fields or methods.
 */
package format.epub.common.core.model;

public class QRHyperLink  {
}
