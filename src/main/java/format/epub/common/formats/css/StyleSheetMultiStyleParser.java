package format.epub.common.formats.css;

import java.util.Map;

/**
 * A style sheet parser that splits each rule's selector list ("h1, h2.title") and hands the
 * properties on once for each selector it can read.
 */
public abstract class StyleSheetMultiStyleParser extends StyleSheetParser {
	protected StyleSheetMultiStyleParser(String prefix) {
		super(prefix);
	}

	@Override
	protected void storeData(String selectorString, Map<String, String> map) {
		if (map.isEmpty()) {
			return;
		}
		for (String part : selectorString.split(",")) {
			final CSSSelector selector = CSSSelector.parse(part.trim());
			if (selector != null) {
				store(selector, map);
			}
		}
	}

	protected abstract void store(CSSSelector selector, Map<String, String> map);
}
