/*
 * Provides named color schemes for the reading view, each a set of color and wallpaper options
 * keyed under the Colors group. names() builds a cached list of scheme names from the scheme count
 * option, falling back to DAY then NIGHT when the count is 0. get() hands out one shared
 * ColorProfile per name and creates it on first request. The constructor gives NIGHT dark default
 * colors and every other name light ones.
 */
package com.jaltelio.QDReader.framework.epubengine.utils;

import format.epub.common.utils.ZLColor;
import format.epub.options.ZLColorOption;
import format.epub.options.ZLIntegerOption;
import format.epub.options.ZLStringOption;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class ColorProfile {
    public static final String NIGHT = "defaultDark";
    public static final String DAY = "defaultLight";

    private static final ArrayList<String> ourNames = new ArrayList<String>();
    private static final HashMap<String,ColorProfile> ourProfiles = new HashMap<String,ColorProfile>();

    /**
     * Fills the static name list only on a call that finds it empty. Later calls return the same
     * entries as a read-only view, so a change to the scheme count after that is not seen.
     */
    public static List<String> names() {
        if (ourNames.isEmpty()) {
            final int number =
                    new ZLIntegerOption("Colors", "NumberOfSchemes", 0).getValue();
            if (number == 0) {
                ourNames.add(DAY);
                ourNames.add(NIGHT);
            } else {
                // With a count of 3, names are read from the keys Scheme0, Scheme1 and Scheme2, in
                // that order.
                for (int i = 0; i < number; ++i) {
                    final String name =
                            new ZLStringOption("Colors", "Scheme" + i, "").getValue();
                    ourNames.add(name);
                }
            }
        }
        return Collections.unmodifiableList(ourNames);
    }

    /**
     * Caches profiles by key, so repeated calls with the same name return the same instance and
     * its options are built only once.
     */
    public static ColorProfile get(String key) {
        ColorProfile profile = ourProfiles.get(key);
        if (profile == null) {
            profile = new ColorProfile(key);
            ourProfiles.put(key, profile);
        }
        return profile;
    }

    public final ZLStringOption WallpaperOption;
    public final ZLColorOption BackgroundOption;
    public final ZLColorOption SelectionBackgroundOption;
    public final ZLColorOption HighlightingOption;
    public final ZLColorOption RegularTextOption;
    public final ZLColorOption HyperlinkTextOption;
    public final ZLColorOption VisitedHyperlinkTextOption;
    public final ZLColorOption FooterFillOption;

    /**
     * Builds the profile for name, then copies the seven color values from base. The wallpaper
     * option is not copied and keeps its own value.
     */
    private ColorProfile(String name, ColorProfile base) {
        this(name);
        BackgroundOption.setValue(base.BackgroundOption.getValue());
        SelectionBackgroundOption.setValue(base.SelectionBackgroundOption.getValue());
        HighlightingOption.setValue(base.HighlightingOption.getValue());
        RegularTextOption.setValue(base.RegularTextOption.getValue());
        HyperlinkTextOption.setValue(base.HyperlinkTextOption.getValue());
        VisitedHyperlinkTextOption.setValue(base.VisitedHyperlinkTextOption.getValue());
        FooterFillOption.setValue(base.FooterFillOption.getValue());
    }

    /**
     * Option keys take the form name:optionName, so the dark profile's background is keyed
     * defaultDark:Background. Renaming either part points the option at a different stored value.
     */
    private static ZLColorOption createOption(String name, String optionName, int r, int g, int b) {
        return new ZLColorOption("Colors", name + ":" + optionName, new ZLColor(r, g, b));
    }

    /**
     * Only the exact NIGHT name gets the dark defaults and an empty wallpaper default; any other
     * name, including custom scheme names, starts from the light defaults. The three numbers
     * passed to createOption are the red, green and blue components handed to ZLColor.
     */
    private ColorProfile(String name) {
        if (NIGHT.equals(name)) {
            WallpaperOption = new ZLStringOption("Colors", name + ":Wallpaper", "");
            BackgroundOption = createOption(name, "Background", 0x37, 0x37, 0x37);
            SelectionBackgroundOption = createOption(name, "SelectionBackground", 0x52, 0x83, 0xc2);
            HighlightingOption = createOption(name, "Highlighting", 0x60, 0x60, 0x80);
            RegularTextOption = createOption(name, "Text", 0xc0, 0xc0, 0xc0);
            HyperlinkTextOption = createOption(name, "Hyperlink", 0x3c, 0x8e, 0xe0);
            VisitedHyperlinkTextOption = createOption(name, "VisitedHyperlink", 0xc8, 0x8b, 0xff);
            FooterFillOption = createOption(name, "FooterFillOption", 0x55, 0x55, 0x55);
        } else {
            WallpaperOption = new ZLStringOption("Colors", name + ":Wallpaper", "wallpapers/sepia.jpg");
            BackgroundOption = createOption(name, "Background", 0xff, 0xff, 0xff);
            SelectionBackgroundOption = createOption(name, "SelectionBackground", 0x52, 0x83, 0xc2);
            HighlightingOption = createOption(name, "Highlighting", 0xff, 0xc0, 0x80);
            RegularTextOption = createOption(name, "Text", 0x4a, 0x35, 0x1a);
            HyperlinkTextOption = createOption(name, "Hyperlink", 0x3c, 0x8b, 0xff);
            VisitedHyperlinkTextOption = createOption(name, "VisitedHyperlink", 0xc8, 0x8b, 0xff);
            FooterFillOption = createOption(name, "FooterFillOption", 0xaa, 0xaa, 0xaa);
        }
    }
}
