package com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll;

/**
 * An adapter whose items have section titles, shown in the fast scroller's bubble.
 */
public interface SectionTitleProvider {
    String getSectionTitle(int position);
}
