/*
 * Holds an RGB colour as three channels from 0 to 255, built from three ints or one packed
 * 0xRRGGBB int. getIntValue packs them back, and hashCode uses that packed value.
 */
package format.epub.common.utils;

/**
 * An opaque RGB colour; the int form is 0xRRGGBB.
 */
public final class ZLColor {
	public final short Red;
	public final short Green;
	public final short Blue;

	public ZLColor(int r, int g, int b) {
		// Only the low 8 bits of each argument are kept, so 300 becomes 44.
		Red = (short) (r & 0xFF);
		Green = (short) (g & 0xFF);
		Blue = (short) (b & 0xFF);
	}

	public ZLColor(int intValue) {
		Red = (short) ((intValue >> 16) & 0xFF);
		Green = (short) ((intValue >> 8) & 0xFF);
		Blue = (short) (intValue & 0xFF);
	}

	public int getIntValue() {
		return (Red << 16) + (Green << 8) + Blue;
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) {
			return true;
		}
		if (!(o instanceof ZLColor)) {
			return false;
		}
		final ZLColor color = (ZLColor) o;
		return color.Red == Red && color.Green == Green && color.Blue == Blue;
	}

	@Override
	public int hashCode() {
		return getIntValue();
	}
}
