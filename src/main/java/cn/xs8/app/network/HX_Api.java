package cn.xs8.app.network;

/**
 * The Welvitec backend's calls: each names its full pre-URL (host, page and "?method="), so the
 * transport is Xapi's with no default host.
 */
public class HX_Api extends Xapi {

	@Override
	public HX_Api cache(boolean cache) {
		super.cache(cache);
		return this;
	}

	/** Replaces every match of the pattern in the text; null text gives "". */
	public static String eregi_replace(String pattern, String replacement, String text) {
		return text == null ? "" : text.replaceAll(pattern, replacement);
	}
}
