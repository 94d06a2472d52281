/*
 * Holds an int option that is read lazily from stored text on the first getValue. Text that fails
 * to parse leaves the current value, and the read is still marked done, so it is not retried.
 */
package format.epub.options;

public final class ZLIntegerOption extends ZLOption {
	private final int myDefaultValue;
	private int myValue;

	public ZLIntegerOption(String group, String name, int defaultValue) {
		super(group, name);
		myDefaultValue = defaultValue;
		myValue = defaultValue;
	}

	public int getValue() {
		if (!myIsSynchronized) {
			final String strValue = getConfigValue(null);
			if (strValue != null) {
				try {
					final int intValue = Integer.parseInt(strValue);
					myValue = intValue;
				} catch (NumberFormatException e) {
				}
			}
			myIsSynchronized = true;
		}
		return myValue;
	}
}
