package format.epub;

import com.jaltelio.QDReader.core.config.QDPath;

/**
 * Constants of the EPUB engine.
 */
public class Constant {
    /**
     * Where the fonts the reader can use are kept: the app's fonts directory.
     */
    public static final String FONT_STYLE_PATH = QDPath.getFontsPath();
}
