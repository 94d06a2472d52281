package format.epub;

/**
 * Told how far the parsing of an EPUB file has come, in percent.
 */
public interface IEPubFileParseListener {
    void onParseProgress(int percent);
}
