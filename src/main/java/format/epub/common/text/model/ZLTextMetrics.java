package format.epub.common.text.model;

/**
 * What lengths of a style are measured against: the screen density, the width and height of
 * the text area and the base font size.
 */
public final class ZLTextMetrics {
	public final int DPI;
	public final int FullWidth;
	public final int FullHeight;
	public final int FontSize;

	public ZLTextMetrics(int dpi, int fullWidth, int fullHeight, int fontSize) {
		DPI = dpi;
		FullWidth = fullWidth;
		FullHeight = fullHeight;
		FontSize = fontSize;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ZLTextMetrics)) {
			return false;
		}
		final ZLTextMetrics m = (ZLTextMetrics) o;
		return DPI == m.DPI && FullWidth == m.FullWidth && FullHeight == m.FullHeight && FontSize == m.FontSize;
	}

	@Override
	public int hashCode() {
		return DPI + 13 * (FullHeight + 13 * (FullWidth + 13 * FontSize));
	}
}
