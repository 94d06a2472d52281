package jq.mini.ui;

import java.util.regex.Pattern;

/**
 * Patterns for checking user text: getUrlPattern finds a link (a scheme, "www." or a host with a
 * common top-level domain), which comments may not hold.
 */
public class Reg_Utils {

	private static final Pattern URL = Pattern.compile(
			"((https?|ftp)://|www\\.)[^\\s]+|[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*\\.(com|cn|net|org|cc|me|info|tv|co)(/[^\\s]*)?",
			Pattern.CASE_INSENSITIVE);

	public static Pattern getUrlPattern() {
		return URL;
	}
}
