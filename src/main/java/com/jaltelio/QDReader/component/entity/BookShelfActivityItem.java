package com.jaltelio.QDReader.component.entity;

/**
 * An activity entry shown among the books of the shelf; the shelf item only carries it.
 */
public class BookShelfActivityItem {
}
