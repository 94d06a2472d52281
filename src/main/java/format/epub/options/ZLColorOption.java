/*
 * Holds a color option that is stored as the decimal string of the color's int value. The stored
 * text is read lazily on the first getValue, and setValue writes back only on a change. A color
 * equal to the default is removed from storage instead of being written.
 */
package format.epub.options;

import format.epub.common.utils.ZLColor;

public final class ZLColorOption extends ZLOption {
	private final ZLColor myDefaultValue;
	private ZLColor myValue;

	public ZLColorOption(String name, String optionName, ZLColor defaultValue) {
		super(name, optionName);
		// A null default becomes new ZLColor(0), so myValue is never null and setValue can call
		// equals on it.
		myDefaultValue = (defaultValue != null) ? defaultValue : new ZLColor(0);
		myValue = myDefaultValue;
	}

	public ZLColor getValue() {
		if (!myIsSynchronized) {
			final String stringColor = getConfigValue(null);
			if (stringColor != null) {
				// Text that is not a decimal int is ignored and the current color stays. A new
				// ZLColor is built only when the parsed int differs from the current one.
				try {
					final int color = Integer.parseInt(stringColor);
					if (myValue.getIntValue() != color) {
						myValue = new ZLColor(color);
					}
				} catch (NumberFormatException e) {
				}
			}
			myIsSynchronized = true;
		}
		return myValue;
	}

	public void setValue(ZLColor color) {
		if (color != null) {
			final boolean equalsFlag = myValue.equals(color);
			// Storage is touched only when the option is not yet synchronized or the color
			// differs, so setting the same color again writes nothing.
			if (!myIsSynchronized || !equalsFlag) {
				if (!equalsFlag) {
					myValue = color;
				}
				myIsSynchronized = true;
				if (color.equals(myDefaultValue)) {
					unsetConfigValue();
				} else {
					setConfigValue("" + color.getIntValue());
				}
			}
		}
	}
}
