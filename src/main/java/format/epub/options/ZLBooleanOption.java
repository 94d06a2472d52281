/*
 * Holds a boolean option that reads its stored text once, on the first getValue, and keeps the
 * result until the inherited myIsSynchronized flag is cleared.
 */
package format.epub.options;

public final class ZLBooleanOption extends ZLOption {
	private final boolean myDefaultValue;
	private boolean myValue;

	public ZLBooleanOption(String group, String name, boolean defaultValue) {
		super(group, name);
		myDefaultValue = defaultValue;
		myValue = defaultValue;
	}

	public boolean getValue() {
		if (!myIsSynchronized) {
			final String value = getConfigValue(null);
			if (value != null) {
				// Only the exact strings "true" and "false" change the value. Any other stored
				// text, or none at all, leaves the current value in place.
				if ("true".equals(value)) {
					myValue = true;
				} else if ("false".equals(value)) {
					myValue = false;
				}
			}
			myIsSynchronized = true;
		}
		return myValue;
	}
}
