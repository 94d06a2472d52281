/*
 * Abstract store of string values addressed by group and name. Each subclass instance registers
 * itself as the shared instance returned by Instance() when it is constructed, so the last one
 * constructed wins.
 */
package format.epub.options;

public abstract class ZLConfig {
	private static ZLConfig ourInstance;

	public ZLConfig() {
		ourInstance = this;
	}

	/**
	 * Returns null until some subclass has been constructed.
	 */
	public static ZLConfig Instance() {
		return ourInstance;
	}

	public abstract void setValue(String group, String name, String value);

	public abstract void unsetValue(String group, String name);

	public abstract String getValue(String group, String name, String defaultValue);

}
