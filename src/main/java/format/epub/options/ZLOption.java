package format.epub.options;

/**
 * An option kept under a group and a name. Its value lives in the option; the shared ZLConfig,
 * when the program has set one, keeps it between runs.
 */
public abstract class ZLOption {
	private final String myGroup;
	private final String myOptionName;
	protected boolean myIsSynchronized;

	protected ZLOption(String group, String optionName) {
		myGroup = (group != null) ? group.intern() : "";
		myOptionName = (optionName != null) ? optionName.intern() : "";
		myIsSynchronized = false;
	}

	protected final String getConfigValue(String defaultValue) {
		final ZLConfig config = ZLConfig.Instance();
		return (config != null) ? config.getValue(myGroup, myOptionName, defaultValue) : defaultValue;
	}

	protected final void setConfigValue(String value) {
		final ZLConfig config = ZLConfig.Instance();
		if (config != null) {
			config.setValue(myGroup, myOptionName, value);
		}
	}

	protected final void unsetConfigValue() {
		final ZLConfig config = ZLConfig.Instance();
		if (config != null) {
			config.unsetValue(myGroup, myOptionName);
		}
	}
}
