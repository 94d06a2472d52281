/*
 * Keeps the rules of a book's style sheets, each a selector paired with a style entry built from
 * its properties, and answers which entries apply to an element. addMap turns a property map into
 * an entry through createOrUpdateControl and records the rule with its insertion order.
 * allControls tests every rule against the element's ancestor path and sorts the matches by
 * specificity, then by order. createOrUpdateControl sends each property through applyProperty to
 * small parsers for lengths, boxes, colours, fonts, line height and shadows; a value none of them
 * can read leaves the entry unchanged for that property.
 */
package format.epub.common.formats.css;

import format.epub.common.text.model.ZLTextStyleEntry;
import format.epub.common.text.model.ZLTextStyleEntry.Feature;
import format.epub.common.text.model.ZLTextStyleEntry.FontModifier;
import format.epub.common.text.model.ZLTextStyleEntry.SizeUnit;
import format.epub.common.text.model.entry.ZLTextCSSStyleEntry;
import format.epub.common.utils.ZLColor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The rules of a book's style sheets, each as a style entry under its selector, and the
 * conversion of CSS properties into style entries.
 */
public class StyleSheetTable {
	/**
	 * A text-shadow: offsets and blur in pixels, colour as 0xAARRGGBB.
	 */
	public static final class TextShadow {
		/**
		 * setTextShadow stores here the Size of each parsed length with its unit dropped, so "2px"
		 * gives 2.
		 */
		public final float Dx;
		public final float Dy;
		public final float Radius;
		public final int Color;

		public TextShadow(float dx, float dy, float radius, int color) {
			Dx = dx;
			Dy = dy;
			Radius = radius;
			Color = color;
		}
	}

	private static final class Rule {
		final CSSSelector Selector;
		final ZLTextStyleEntry Entry;
		/**
		 * Order is the rule's position at insertion (myRules.size() before the add), so later
		 * rules get higher numbers and win ties of equal specificity.
		 */
		final int Order;

		Rule(CSSSelector selector, ZLTextStyleEntry entry, int order) {
			Selector = selector;
			Entry = entry;
			Order = order;
		}
	}

	/**
	 * Rules are appended in the order addMap receives them.
	 */
	private final List<Rule> myRules = new ArrayList<Rule>();

	public boolean isEmpty() {
		return myRules.isEmpty();
	}

	public void addMap(CSSSelector selector, Map<String, String> map) {
		// A null selector, a null map or an empty map adds nothing and takes no order number.
		if (selector != null && map != null && !map.isEmpty()) {
			myRules.add(new Rule(selector, createOrUpdateControl(map, null), myRules.size()));
		}
	}

	/**
	 * The entries of the rules that pick the last element of path, in cascade order: lower
	 * specificity first, and among equals the earlier rule first, so that later ones win when
	 * applied in turn.
	 */
	public List<ZLTextStyleEntry> allControls(List<CSSSelector.Element> path) {
		final List<Rule> matched = new ArrayList<Rule>();
		for (Rule rule : myRules) {
			if (rule.Selector.matches(path)) {
				matched.add(rule);
			}
		}
		// For a "p" inside a "div", the matching rules "p" (specificity 1), ".note" (100) and "div
		// p" (2) come out as p, div p, .note; rules of equal specificity keep the order they were
		// added in.
		Collections.sort(matched, new Comparator<Rule>() {
			@Override
			public int compare(Rule a, Rule b) {
				final int sa = a.Selector.specificity();
				final int sb = b.Selector.specificity();
				return sa != sb ? (sa < sb ? -1 : 1) : (a.Order < b.Order ? -1 : (a.Order == b.Order ? 0 : 1));
			}
		});
		final List<ZLTextStyleEntry> entries = new ArrayList<ZLTextStyleEntry>(matched.size());
		for (Rule rule : matched) {
			entries.add(rule.Entry);
		}
		return entries;
	}

	/**
	 * Sets on entry (a new CSS entry of depth 0 when it is null) every property of styles that
	 * it can read; unknown properties and values are left out.
	 */
	public static ZLTextStyleEntry createOrUpdateControl(Map<String, String> styles, ZLTextStyleEntry entry) {
		if (entry == null) {
			// A new entry of depth 0 is made when none is given; otherwise the given entry is
			// changed in place and returned.
			entry = new ZLTextCSSStyleEntry((short) 0);
		}
		for (Map.Entry<String, String> e : styles.entrySet()) {
			// Names are trimmed and lower-cased, values only trimmed; applyProperty lower-cases a
			// copy, so font family names keep their case.
			final String name = e.getKey().trim().toLowerCase(Locale.ROOT);
			String value = e.getValue() == null ? "" : e.getValue().trim();
			// "!important" is 10 characters, so "bold !important" is cut to "bold"; importance
			// itself is not recorded, and a value left empty is skipped.
			if (value.toLowerCase(Locale.ROOT).endsWith("!important")) {
				value = value.substring(0, value.length() - 10).trim();
			}
			if (value.length() == 0) {
				continue;
			}
			applyProperty(entry, name, value);
		}
		// The inherit flag is set to 1 only when the entry ends with a top padding or top border
		// width whose size is above zero, in any unit, e.g. after "padding-top: 1px".
		if (isPositive(entry, Feature.LENGTH_TOP_PADDING) || isPositive(entry, Feature.LENGTH_TOP_BORDER_WIDTH)) {
			entry.setInheritFlag(1);
		}
		return entry;
	}

	private static boolean isPositive(ZLTextStyleEntry entry, int feature) {
		// Checks that the feature is set before reading its length.
		return entry.isFeatureSupported(feature) && entry.getLengthValue(feature).Size > 0;
	}

	/**
	 * The arrays list features in CSS box order (top, right, bottom, left), matching SIDES, so
	 * index i is the same side in each.
	 */
	private static final int[] MARGINS = {Feature.LENGTH_SPACE_BEFORE, Feature.LENGTH_RIGHT_MARGIN,
			Feature.LENGTH_SPACE_AFTER, Feature.LENGTH_LEFT_MARGIN};
	private static final int[] PADDINGS = {Feature.LENGTH_TOP_PADDING, Feature.LENGTH_RIGHT_PADDING,
			Feature.LENGTH_BOTTOM_PADDING, Feature.LENGTH_LEFT_PADDING};
	private static final int[] BORDERS = {Feature.LENGTH_TOP_BORDER_WIDTH, Feature.LENGTH_RIGHT_BORDER_WIDTH,
			Feature.LENGTH_BOTTOM_BORDER_WIDTH, Feature.LENGTH_LEFT_BORDER_WIDTH};
	private static final String[] SIDES = {"top", "right", "bottom", "left"};

	private static void applyProperty(ZLTextStyleEntry entry, String name, String value) {
		final String lower = value.toLowerCase(Locale.ROOT);
		// Shorthand names are tested before the prefix branch, so "margin", "padding",
		// "border-width" and "border" never reach it.
		if ("margin".equals(name)) {
			setBox(entry, MARGINS, lower);
		} else if ("padding".equals(name)) {
			setBox(entry, PADDINGS, lower);
		} else if ("border-width".equals(name)) {
			setBox(entry, BORDERS, lower);
		} else if ("border".equals(name)) {
			final String width = borderWidth(lower);
			if (width != null) {
				setBox(entry, BORDERS, width);
			}
		} else if (name.startsWith("margin-") || name.startsWith("padding-") || name.startsWith("border-")) {
			// Splits at the first dash: "border-top-width" gives prefix "border" and rest
			// "top-width", setting BORDERS[0], while "border-left" goes through borderWidth. Names
			// such as "border-color" match no side and change nothing.
			final int dash = name.indexOf('-');
			final String rest = name.substring(dash + 1);
			final String prefix = name.substring(0, dash);
			for (int i = 0; i < SIDES.length; ++i) {
				if ("margin".equals(prefix) && SIDES[i].equals(rest)) {
					setLength(entry, MARGINS[i], lower);
				} else if ("padding".equals(prefix) && SIDES[i].equals(rest)) {
					setLength(entry, PADDINGS[i], lower);
				} else if ("border".equals(prefix) && (SIDES[i] + "-width").equals(rest)) {
					setLength(entry, BORDERS[i], lower);
				} else if ("border".equals(prefix) && SIDES[i].equals(rest)) {
					final String width = borderWidth(lower);
					if (width != null) {
						setLength(entry, BORDERS[i], width);
					}
				}
			}
		} else if ("text-indent".equals(name)) {
			setLength(entry, Feature.LENGTH_FIRST_LINE_INDENT, lower);
		} else if ("width".equals(name)) {
			setLength(entry, Feature.LENGTH_WIDTH, lower);
		} else if ("height".equals(name)) {
			setLength(entry, Feature.LENGTH_HEIGHT, lower);
		} else if ("text-align".equals(name)) {
			setAlignment(entry, lower);
		} else if ("font-size".equals(name)) {
			setFontSize(entry, lower);
		} else if ("font-weight".equals(name)) {
			setFontWeight(entry, lower);
		} else if ("font-style".equals(name)) {
			if ("italic".equals(lower) || "oblique".equals(lower)) {
				entry.setFontModifier(FontModifier.FONT_MODIFIER_ITALIC, true);
			} else if ("normal".equals(lower)) {
				entry.setFontModifier(FontModifier.FONT_MODIFIER_ITALIC, false);
			}
		} else if ("font-variant".equals(name)) {
			// Any value other than "small-caps" clears small caps.
			entry.setFontModifier(FontModifier.FONT_MODIFIER_SMALLCAPS, "small-caps".equals(lower));
		} else if ("text-decoration".equals(name) || "text-decoration-line".equals(name)) {
			// "none" anywhere in the value clears underline and line-through; otherwise each word
			// found sets its flag and nothing is cleared, so "overline" changes nothing.
			if (lower.contains("none")) {
				entry.setFontModifier(FontModifier.FONT_MODIFIER_UNDERLINED, false);
				entry.setFontModifier(FontModifier.FONT_MODIFIER_STRIKEDTHROUGH, false);
			} else {
				if (lower.contains("underline")) {
					entry.setFontModifier(FontModifier.FONT_MODIFIER_UNDERLINED, true);
				}
				if (lower.contains("line-through")) {
					entry.setFontModifier(FontModifier.FONT_MODIFIER_STRIKEDTHROUGH, true);
				}
			}
		} else if ("font-family".equals(name)) {
			// Uses value rather than lower, so "Georgia" keeps its capital.
			final String family = firstFamily(value);
			if (family != null) {
				entry.setFontFamily(family);
			}
		} else if ("font".equals(name)) {
			setFont(entry, value);
		} else if ("color".equals(name)) {
			final Integer color = parseColor(lower);
			if (color != null) {
				entry.setColor(new ZLColor(color));
			}
		} else if ("text-shadow".equals(name)) {
			setTextShadow(entry, lower);
		} else if ("line-height".equals(name)) {
			setLineHeight(entry, lower);
		} else if ("vertical-align".equals(name)) {
			if ("super".equals(lower)) {
				// "super" and "sub" shift by 50 hundredths of an em, half an em; other values are
				// read as lengths, so words such as "middle" are ignored.
				entry.setLength(Feature.LENGTH_VERTICAL_ALIGN, (short) 50, SizeUnit.EM_100);
			} else if ("sub".equals(lower)) {
				entry.setLength(Feature.LENGTH_VERTICAL_ALIGN, (short) -50, SizeUnit.EM_100);
			} else if ("baseline".equals(lower)) {
				entry.setLength(Feature.LENGTH_VERTICAL_ALIGN, (short) 0, SizeUnit.PIXEL);
			} else {
				setLength(entry, Feature.LENGTH_VERTICAL_ALIGN, lower);
			}
		} else if ("display".equals(name)) {
			// "block" and "list-item" give a block and any "inline..." value an inline; other
			// values such as "none" leave it unset.
			if ("block".equals(lower) || "list-item".equals(lower)) {
				entry.setDisplayBlock(true);
			} else if (lower.startsWith("inline")) {
				entry.setDisplayBlock(false);
			}
		} else if ("float".equals(name)) {
			entry.setFloat(sideCode(lower));
		} else if ("clear".equals(name)) {
			// "both" is checked first; "left" and "right" go through sideCode, and anything else,
			// "none" included, gives NONE.
			entry.setClearFloat("both".equals(lower) ? ZLTextStyleEntry.FloatType.BOTH : sideCode(lower));
		}
	}

	private static byte sideCode(String value) {
		if ("left".equals(value)) {
			return ZLTextStyleEntry.FloatType.LEFT;
		}
		if ("right".equals(value)) {
			return ZLTextStyleEntry.FloatType.RIGHT;
		}
		return ZLTextStyleEntry.FloatType.NONE;
	}

	/**
	 * The width word of a border shorthand ("1px solid red" gives "1px"); "0" for none.
	 */
	private static String borderWidth(String value) {
		// The first word that is a width keyword or a length wins, so style and colour words are
		// passed over: "solid 2px red" gives "2px", and "none" gives "0". It returns null when no
		// word qualifies, and the caller then sets nothing.
		for (String part : value.split("\\s+")) {
			if ("none".equals(part) || "hidden".equals(part)) {
				return "0";
			}
			if ("thin".equals(part)) {
				return "1px";
			}
			if ("medium".equals(part)) {
				return "3px";
			}
			if ("thick".equals(part)) {
				return "5px";
			}
			if (parseLength(part) != null) {
				return part;
			}
		}
		return null;
	}

	/**
	 * One to four values for top, right, bottom, left, as CSS spreads them; "auto" leaves a side.
	 */
	private static void setBox(ZLTextStyleEntry entry, int[] features, String value) {
		// "1px 2px" sets top 1, right 2, bottom 1 and left 2, and "1px 2px 3px" gives left the
		// right value 2px. More than four values set nothing; each side goes through setLength, so
		// "auto" or any unreadable word leaves just that side.
		final String[] parts = value.split("\\s+");
		if (parts.length == 0 || parts.length > 4) {
			return;
		}
		final String[] sides = new String[4];
		sides[0] = parts[0];
		sides[1] = parts.length > 1 ? parts[1] : parts[0];
		sides[2] = parts.length > 2 ? parts[2] : parts[0];
		sides[3] = parts.length > 3 ? parts[3] : sides[1];
		for (int i = 0; i < 4; ++i) {
			setLength(entry, features[i], sides[i]);
		}
	}

	private static void setLength(ZLTextStyleEntry entry, int feature, String value) {
		final ZLTextStyleEntry.Length length = parseLength(value);
		if (length != null) {
			entry.setLength(feature, length.Size, length.Unit);
		}
	}

	/**
	 * A CSS length ("12px", "1.5em", "50%", "10pt", "0"), null when it is none.
	 */
	static ZLTextStyleEntry.Length parseLength(String value) {
		int end = 0;
		// The number is the longest prefix of digits, signs and dots; Float.parseFloat then
		// rejects malformed ones such as "1.2.3".
		while (end < value.length() && ("+-.".indexOf(value.charAt(end)) >= 0 || Character.isDigit(value.charAt(end)))) {
			++end;
		}
		if (end == 0) {
			return null;
		}
		final float number;
		try {
			number = Float.parseFloat(value.substring(0, end));
		} catch (NumberFormatException e) {
			return null;
		}
		final String unit = value.substring(end).trim();
		if (unit.length() == 0 || "px".equals(unit)) {
			// A bare number is taken only when it is zero: "0" gives 0 px, while "12" gives null.
			if (unit.length() == 0 && number != 0) {
				return null;
			}
			return new ZLTextStyleEntry.Length((short) Math.round(number), SizeUnit.PIXEL);
		} else if ("em".equals(unit) || "rem".equals(unit)) {
			// em, rem and ex are stored in hundredths: "1.5em" gives 150 EM_100.
			return new ZLTextStyleEntry.Length((short) Math.round(number * 100), SizeUnit.EM_100);
		} else if ("ex".equals(unit)) {
			return new ZLTextStyleEntry.Length((short) Math.round(number * 100), SizeUnit.EX_100);
		} else if ("%".equals(unit)) {
			return new ZLTextStyleEntry.Length((short) Math.round(number), SizeUnit.PERCENT);
		} else if ("pt".equals(unit)) {
			return new ZLTextStyleEntry.Length((short) Math.round(number), SizeUnit.POINT);
		} else if ("pc".equals(unit)) {
			// Absolute units become points at 12 per pica and 72 per inch: "1in" gives 72,
			// "2.54cm" gives 72, and "10mm" gives round(28.35) = 28.
			return new ZLTextStyleEntry.Length((short) Math.round(number * 12), SizeUnit.POINT);
		} else if ("in".equals(unit)) {
			return new ZLTextStyleEntry.Length((short) Math.round(number * 72), SizeUnit.POINT);
		} else if ("cm".equals(unit)) {
			return new ZLTextStyleEntry.Length((short) Math.round(number * 72 / 2.54f), SizeUnit.POINT);
		} else if ("mm".equals(unit)) {
			return new ZLTextStyleEntry.Length((short) Math.round(number * 72 / 25.4f), SizeUnit.POINT);
		}
		// Any other unit, such as "vw", gives null.
		return null;
	}

	private static void setAlignment(ZLTextStyleEntry entry, String value) {
		// "start" and "end" count as left and right; other values leave the alignment unset.
		if ("left".equals(value) || "start".equals(value)) {
			entry.setAlignmentType(ZLTextStyleEntry.AlignmentType.ALIGN_LEFT);
		} else if ("right".equals(value) || "end".equals(value)) {
			entry.setAlignmentType(ZLTextStyleEntry.AlignmentType.ALIGN_RIGHT);
		} else if ("center".equals(value)) {
			entry.setAlignmentType(ZLTextStyleEntry.AlignmentType.ALIGN_CENTER);
		} else if ("justify".equals(value)) {
			entry.setAlignmentType(ZLTextStyleEntry.AlignmentType.ALIGN_JUSTIFY);
		}
	}

	/**
	 * Keyword sizes in hundredths of an em, the unit setFontSize stores them in: "large" becomes
	 * 120, i.e. 1.2em. "smaller" and "larger" use the same values as "small" and "large".
	 */
	private static final Map<String, Short> FONT_SIZE_WORDS = new HashMap<String, Short>();

	static {
		FONT_SIZE_WORDS.put("xx-small", (short) 58);
		FONT_SIZE_WORDS.put("x-small", (short) 69);
		FONT_SIZE_WORDS.put("small", (short) 83);
		FONT_SIZE_WORDS.put("medium", (short) 100);
		FONT_SIZE_WORDS.put("large", (short) 120);
		FONT_SIZE_WORDS.put("x-large", (short) 144);
		FONT_SIZE_WORDS.put("xx-large", (short) 173);
		FONT_SIZE_WORDS.put("smaller", (short) 83);
		FONT_SIZE_WORDS.put("larger", (short) 120);
	}

	/**
	 * Returns whether the value was read, which setFont uses to find the size word of the
	 * shorthand.
	 */
	private static boolean setFontSize(ZLTextStyleEntry entry, String value) {
		final Short word = FONT_SIZE_WORDS.get(value);
		if (word != null) {
			entry.setLength(Feature.LENGTH_FONT_SIZE, word, SizeUnit.EM_100);
			return true;
		}
		final ZLTextStyleEntry.Length length = parseLength(value);
		if (length != null) {
			entry.setLength(Feature.LENGTH_FONT_SIZE, length.Size, length.Unit);
			return true;
		}
		return false;
	}

	/**
	 * "normal" and "lighter" clear bold, and a number of 600 or more sets it: "700" is bold, "400"
	 * is not. The result tells setFont whether the word was a weight.
	 */
	private static boolean setFontWeight(ZLTextStyleEntry entry, String value) {
		if ("bold".equals(value) || "bolder".equals(value)) {
			entry.setFontModifier(FontModifier.FONT_MODIFIER_BOLD, true);
			return true;
		}
		if ("normal".equals(value) || "lighter".equals(value)) {
			entry.setFontModifier(FontModifier.FONT_MODIFIER_BOLD, false);
			return true;
		}
		try {
			entry.setFontModifier(FontModifier.FONT_MODIFIER_BOLD, Integer.parseInt(value) >= 600);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static String firstFamily(String value) {
		// Only the first family of the list is kept, with quotes removed: "\"Times New Roman\",
		// serif" gives Times New Roman; an empty name gives null.
		final String first = value.split(",")[0].trim();
		final String family = first.replace("\"", "").replace("'", "").trim();
		return family.length() > 0 ? family : null;
	}

	/**
	 * The font shorthand: style and weight words, then the size (with "/line-height"), then the
	 * families.
	 */
	private static void setFont(ZLTextStyleEntry entry, String value) {
		// "italic bold 12px/1.5 Georgia, serif" sets italic, then bold; "12px" then sets the size,
		// "1.5" the line height (150), and the rest gives family "Georgia" from the parts as
		// written. Other words before the size are skipped, and with no readable size no family is
		// set.
		final String[] parts = value.trim().split("\\s+");
		for (int i = 0; i < parts.length; ++i) {
			final String part = parts[i].toLowerCase(Locale.ROOT);
			if ("italic".equals(part) || "oblique".equals(part)) {
				entry.setFontModifier(FontModifier.FONT_MODIFIER_ITALIC, true);
			} else if ("small-caps".equals(part)) {
				entry.setFontModifier(FontModifier.FONT_MODIFIER_SMALLCAPS, true);
			} else if (setFontWeight(entry, part) && !"normal".equals(part)) {
				continue;
			} else if (!"normal".equals(part)) {
				final int slash = part.indexOf('/');
				if (setFontSize(entry, slash >= 0 ? part.substring(0, slash) : part)) {
					if (slash >= 0) {
						setLineHeight(entry, part.substring(slash + 1));
					}
					final StringBuilder rest = new StringBuilder();
					for (int j = i + 1; j < parts.length; ++j) {
						rest.append(parts[j]).append(' ');
					}
					final String family = firstFamily(rest.toString());
					if (family != null) {
						entry.setFontFamily(family);
					}
					return;
				}
			}
		}
	}

	private static void setLineHeight(ZLTextStyleEntry entry, String value) {
		// "normal" keeps whatever line spacing is already there.
		if ("normal".equals(value)) {
			return;
		}
		try {
			// A plain number is a multiple of the font size: "1.5" gives 150 percent.
			entry.setLineSpacePercent(Float.parseFloat(value) * 100);
			return;
		} catch (NumberFormatException e) {
			// not a plain number: a length
		}
		final ZLTextStyleEntry.Length length = parseLength(value);
		if (length != null) {
			// "150%" gives 150 and "1.2em" gives 120; an ex value is halved, so "1ex" (100) gives
			// 50. Pixel and point heights are ignored.
			if (length.Unit == SizeUnit.PERCENT) {
				entry.setLineSpacePercent(length.Size);
			} else if (length.Unit == SizeUnit.EM_100) {
				entry.setLineSpacePercent(length.Size);
			} else if (length.Unit == SizeUnit.EX_100) {
				entry.setLineSpacePercent(length.Size / 2f);
			}
		}
	}

	private static void setTextShadow(ZLTextStyleEntry entry, String value) {
		if ("none".equals(value)) {
			return;
		}
		// Only the first shadow is read. The split skips commas followed by ")" before any "(",
		// i.e. commas inside rgb(...), so "1px 1px rgb(0,0,0), 2px 2px red" keeps "1px 1px
		// rgb(0,0,0)".
		final String text = value.split(",(?![^(]*\\))")[0].trim();
		final List<Float> numbers = new ArrayList<Float>();
		Integer color = null;
		for (String part : splitOutsideParens(text)) {
			final ZLTextStyleEntry.Length length = parseLength(part);
			// The first three lengths are the offsets and the blur; any other word is tried as a
			// colour, and the last readable one wins. "2px 3px 4px #333" gives 2, 3 and 4.
			if (length != null && numbers.size() < 3) {
				numbers.add((float) length.Size);
			} else {
				final Integer c = parseColor(part);
				if (c != null) {
					color = c;
				}
			}
		}
		// At least two lengths are needed; the blur defaults to 0 and the colour to black, and the
		// alpha byte is always set to opaque.
		if (numbers.size() >= 2) {
			entry.setTextShadow(new TextShadow(numbers.get(0), numbers.get(1),
					numbers.size() > 2 ? numbers.get(2) : 0, color != null ? (0xFF000000 | color) : 0xFF000000));
		}
	}

	private static List<String> splitOutsideParens(String text) {
		final List<String> parts = new ArrayList<String>();
		// depth counts open parentheses, so the spaces inside "rgb(0, 0, 0)" don't split it.
		int depth = 0;
		final StringBuilder current = new StringBuilder();
		for (char c : text.toCharArray()) {
			if (c == '(') {
				++depth;
			} else if (c == ')') {
				--depth;
			}
			if (Character.isWhitespace(c) && depth == 0) {
				if (current.length() > 0) {
					parts.add(current.toString());
					current.setLength(0);
				}
			} else {
				current.append(c);
			}
		}
		if (current.length() > 0) {
			parts.add(current.toString());
		}
		return parts;
	}

	private static final Map<String, Integer> COLOR_NAMES = new HashMap<String, Integer>();

	static {
		COLOR_NAMES.put("black", 0x000000);
		COLOR_NAMES.put("white", 0xFFFFFF);
		COLOR_NAMES.put("red", 0xFF0000);
		COLOR_NAMES.put("green", 0x008000);
		COLOR_NAMES.put("blue", 0x0000FF);
		COLOR_NAMES.put("gray", 0x808080);
		COLOR_NAMES.put("grey", 0x808080);
		COLOR_NAMES.put("silver", 0xC0C0C0);
		COLOR_NAMES.put("maroon", 0x800000);
		COLOR_NAMES.put("purple", 0x800080);
		COLOR_NAMES.put("fuchsia", 0xFF00FF);
		COLOR_NAMES.put("lime", 0x00FF00);
		COLOR_NAMES.put("olive", 0x808000);
		COLOR_NAMES.put("yellow", 0xFFFF00);
		COLOR_NAMES.put("navy", 0x000080);
		COLOR_NAMES.put("teal", 0x008080);
		COLOR_NAMES.put("aqua", 0x00FFFF);
		COLOR_NAMES.put("orange", 0xFFA500);
	}

	/**
	 * A CSS colour (#rgb, #rrggbb, rgb(r,g,b), a basic name) as 0xRRGGBB, null when it is none.
	 */
	static Integer parseColor(String value) {
		final String v = value.trim().toLowerCase(Locale.ROOT);
		try {
			if (v.startsWith("#")) {
				final String hex = v.substring(1);
				// #rgb doubles each digit, since multiplying by 17 turns 0xa into 0xaa: "#f80"
				// gives 0xFF8800.
				if (hex.length() == 3) {
					final int r = Character.digit(hex.charAt(0), 16);
					final int g = Character.digit(hex.charAt(1), 16);
					final int b = Character.digit(hex.charAt(2), 16);
					if (r < 0 || g < 0 || b < 0) {
						return null;
					}
					return (r * 17 << 16) | (g * 17 << 8) | (b * 17);
				}
				if (hex.length() == 6) {
					// Six digits parse as they stand; non-hex digits throw NumberFormatException
					// and give null, as does any other length.
					return Integer.parseInt(hex, 16);
				}
				return null;
			}
			// "rgba(...)" also starts with "rgb"; only the first three parts are read, so alpha is
			// ignored.
			if (v.startsWith("rgb")) {
				final int open = v.indexOf('(');
				final int close = v.indexOf(')');
				if (open < 0 || close < open) {
					return null;
				}
				final String[] parts = v.substring(open + 1, close).split(",");
				if (parts.length < 3) {
					return null;
				}
				int rgb = 0;
				for (int i = 0; i < 3; ++i) {
					final String p = parts[i].trim();
					// Percentages scale to 0..255, so "50%" gives round(127.5) = 128. Each channel
					// is clamped to 0..255 before being shifted in, so rgb(300,0,0) gives
					// 0xFF0000.
					int c = p.endsWith("%")
							? Math.round(Float.parseFloat(p.substring(0, p.length() - 1)) * 255 / 100)
							: Math.round(Float.parseFloat(p));
					rgb = (rgb << 8) | Math.max(0, Math.min(255, c));
				}
				return rgb;
			}
		} catch (NumberFormatException e) {
			return null;
		}
		// Names outside the table give null.
		return COLOR_NAMES.get(v);
	}
}
