/*
 * Holds a string option whose values are interned, so the == checks in setValue compare content.
 * Setting the default removes the stored entry, and any other value is written.
 */
package format.epub.options;

public final class ZLStringOption extends ZLOption {
	private final String myDefaultValue;
	private String myValue;

	public ZLStringOption(String group, String name, String defaultValue) {
		super(group, name);
		// A null default becomes the empty string.
		myDefaultValue = (defaultValue != null) ? defaultValue.intern() : "";
		myValue = myDefaultValue;
	}

	public String getValue() {
		if (!myIsSynchronized) {
			// Unlike the other options, this one passes its default as the fallback. A null result
			// still keeps the current value.
			final String value = getConfigValue(myDefaultValue);
			if (value != null) {
				myValue = value;
			}
			myIsSynchronized = true;
		}
		return myValue;
	}

	public String getDefaultValue() {
		return myDefaultValue;
	}

	public void setValue(String value) {
		if (value == null) {
			return;
		}
		// myDefaultValue is interned too, so after this line equal text means the same reference
		// and the == checks below behave like equals.
		value = value.intern();
		if (myIsSynchronized && myValue == value) {
			return;
		}
		myValue = value;
		if (value == myDefaultValue) {
			unsetConfigValue();
		} else {
			setConfigValue(value);
		}
		myIsSynchronized = true;
	}
}
