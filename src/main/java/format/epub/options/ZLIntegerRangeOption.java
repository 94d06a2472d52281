/*
 * Holds an int option bounded by MinValue and MaxValue. The default, stored values and values
 * passed to setValue are all clamped into that range. setValue removes the stored entry when the
 * clamped value equals the default.
 */
package format.epub.options;

public final class ZLIntegerRangeOption extends ZLOption {
	public final int MinValue;
	public final int MaxValue;
	private final int myDefaultValue;
	private int myValue;

	public ZLIntegerRangeOption(String group, String name, int minValue, int maxValue, int defaultValue) {
		super(group, name);
		MinValue = minValue;
		MaxValue = maxValue;
		// Clamps the default into the range, e.g. min 10, max 40 and default 50 give a default of
		// 40.
		myDefaultValue = (defaultValue <= minValue) ? minValue
				: (defaultValue >= maxValue) ? maxValue : defaultValue;
		myValue = myDefaultValue;
	}

	public int getValue() {
		if (!myIsSynchronized) {
			final String strValue = getConfigValue(null);
			if (strValue != null) {
				try {
					// Stored values out of range are clamped on read, e.g. a stored 5 with min 10
					// reads as 10. Non-numeric text keeps the current value.
					int intValue = Integer.parseInt(strValue);
					if (intValue < MinValue) {
						intValue = MinValue;
					} else if (intValue > MaxValue) {
						intValue = MaxValue;
					}
					myValue = intValue;
				} catch (NumberFormatException e) {
				}
			}
			myIsSynchronized = true;
		}
		return myValue;
	}

	public void setValue(int value) {
		if (value <= MinValue) {
			value = MinValue;
		} else if (value >= MaxValue) {
			value = MaxValue;
		}
		final boolean equalsValue = myValue == value;
		// Nothing is written when the option is already synchronized and the clamped value is
		// unchanged.
		if (!myIsSynchronized || !equalsValue) {
			myValue = value;
			myIsSynchronized = true;
			if (value == myDefaultValue) {
				unsetConfigValue();
			} else {
				setConfigValue("" + value);
			}
		}
	}
}
