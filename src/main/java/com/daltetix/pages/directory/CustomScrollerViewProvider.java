package com.daltetix.pages.directory;

/**
 * The catalogue's fast-scroll handle and bubble, as the framework's provider draws them; callers
 * of this package reach that provider under this name.
 */
public class CustomScrollerViewProvider extends com.jaltelio.QDReader.framework.widget.recyclerviewfastscroll.CustomScrollerViewProvider {
}
