package format.epub.common.formats.css;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * One selector of a CSS rule, such as "p.note", "#intro", "div.box > p": the compound that names
 * the element itself (tag, classes, id), and the compound the element must sit in (Previous,
 * as a parent for '>', as any ancestor otherwise). Pseudo-classes and attribute selectors are not
 * read: parse gives null for them, so their rules are left out.
 */
public final class CSSSelector {
	/**
	 * An element of the document as a selector sees it.
	 */
	public static final class Element {
		public final String Tag;
		public final String[] Classes;
		public final String Id;

		public Element(String tag, String classes, String id) {
			Tag = tag != null ? tag.toLowerCase(Locale.ROOT) : "";
			Classes = classes != null && classes.trim().length() > 0 ? classes.trim().split("\\s+") : new String[0];
			Id = id;
		}

		boolean hasClass(String name) {
			for (String c : Classes) {
				if (c.equals(name)) {
					return true;
				}
			}
			return false;
		}
	}

	/**
	 * The tag, lower case; null matches any.
	 */
	public final String Tag;
	public final String[] Classes;
	public final String Id;
	public final CSSSelector Previous;
	/**
	 * '>' when Previous must be the parent, ' ' when it may be any ancestor.
	 */
	public final char Relation;

	private CSSSelector(String tag, String[] classes, String id, CSSSelector previous, char relation) {
		Tag = tag;
		Classes = classes;
		Id = id;
		Previous = previous;
		Relation = relation;
	}

	/**
	 * The selector the text gives, null when it uses what is not read (pseudo-classes, attributes,
	 * sibling relations) or is empty.
	 */
	public static CSSSelector parse(String text) {
		if (text == null) {
			return null;
		}
		final String spaced = text.replace(">", " > ").trim();
		if (spaced.length() == 0 || spaced.indexOf(':') >= 0 || spaced.indexOf('[') >= 0
				|| spaced.indexOf('+') >= 0 || spaced.indexOf('~') >= 0 || spaced.startsWith("@")) {
			return null;
		}
		CSSSelector selector = null;
		char relation = ' ';
		for (String token : spaced.split("\\s+")) {
			if (">".equals(token)) {
				if (selector == null) {
					return null;
				}
				relation = '>';
				continue;
			}
			selector = compound(token, selector, relation);
			if (selector == null) {
				return null;
			}
			relation = ' ';
		}
		return relation == '>' ? null : selector;
	}

	private static CSSSelector compound(String token, CSSSelector previous, char relation) {
		String tag = null;
		String id = null;
		final List<String> classes = new ArrayList<String>();
		int start = 0;
		char kind = 't';
		for (int i = 0; i <= token.length(); ++i) {
			final char c = i < token.length() ? token.charAt(i) : 0;
			if (c == '.' || c == '#' || c == 0) {
				final String part = token.substring(start, i);
				if (kind == 't') {
					if (part.length() > 0 && !"*".equals(part)) {
						tag = part.toLowerCase(Locale.ROOT);
					}
				} else if (part.length() == 0) {
					return null;
				} else if (kind == '.') {
					classes.add(part);
				} else {
					id = part;
				}
				kind = c;
				start = i + 1;
			}
		}
		return new CSSSelector(tag, classes.toArray(new String[0]), id, previous, relation);
	}

	private boolean matchesElement(Element element) {
		if (Tag != null && !Tag.equals(element.Tag)) {
			return false;
		}
		if (Id != null && !Id.equals(element.Id)) {
			return false;
		}
		for (String c : Classes) {
			if (!element.hasClass(c)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Whether the selector picks the last element of path (the elements from the root down).
	 */
	public boolean matches(List<Element> path) {
		return matches(path, path.size() - 1);
	}

	private boolean matches(List<Element> path, int index) {
		if (index < 0 || !matchesElement(path.get(index))) {
			return false;
		}
		if (Previous == null) {
			return true;
		}
		if (Relation == '>') {
			return Previous.matches(path, index - 1);
		}
		for (int i = index - 1; i >= 0; --i) {
			if (Previous.matches(path, i)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * CSS specificity: ids count 10000, classes 100, tags 1.
	 */
	public int specificity() {
		final int own = (Id != null ? 10000 : 0) + 100 * Classes.length + (Tag != null ? 1 : 0);
		return own + (Previous != null ? Previous.specificity() : 0);
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CSSSelector)) {
			return false;
		}
		final CSSSelector s = (CSSSelector) o;
		return Relation == s.Relation && eq(Tag, s.Tag) && eq(Id, s.Id) && Arrays.equals(Classes, s.Classes)
				&& eq(Previous, s.Previous);
	}

	private static boolean eq(Object a, Object b) {
		return a == null ? b == null : a.equals(b);
	}

	@Override
	public int hashCode() {
		return (Tag != null ? Tag.hashCode() : 0) * 31 + Arrays.hashCode(Classes) + (Id != null ? Id.hashCode() * 7 : 0);
	}
}
