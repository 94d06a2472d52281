/*
 * Tokenizes CSS text with a six-state machine held in myReadState and reports each finished rule
 * through overridable hooks. parseStream feeds 1024-char chunks into parse. parse splits on
 * whitespace and on the delimiters isControlSymbol accepts for the current state. processWord
 * consumes each token, then processControl moves between states. A token cut by a chunk boundary
 * stays in myWord until the next chunk. A closing brace hands the selector and the declarations in
 * myMap to storeData. An @import seen before any rule block goes to importCSS. Both hooks do
 * nothing here, so subclasses supply the behavior.
 */
package format.epub.common.formats.css;

import android.text.TextUtils;

import format.epub.common.filesystem.ZLInputStream;
import format.epub.common.utils.MiscUtil;
import format.epub.common.utils.ZLStringUtil;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StyleSheetParser {
    private StringBuilder myWord = new StringBuilder();

    protected int myReadState;
    private String myAttributeName;
    private String mySelectorString;
    /**
     * Declarations of the current block, in source order; storeData receives this same instance
     * and it is cleared right after, so a hook that keeps the data must copy it.
     */
    protected Map<String, String> myMap = new LinkedHashMap<String, String>();
    List<String> myImportVector = new ArrayList<String>();

    protected String myPathPrefix;


    public StyleSheetParser() {
    }

    public StyleSheetParser(String prefix) {
        myPathPrefix = prefix;
        reset();
    }

    /**
     * Returns to state 0 and drops any partial token, selector, declarations and import arguments,
     * so one parser can be reused for another sheet.
     */
    public void reset() {
        myWord.setLength(0);
        myAttributeName = "";
        myReadState = 0;
        mySelectorString = "";
        myMap.clear();
        myImportVector.clear();
        myFirstRuleProcessed = false;
    }

    public void parseStream(InputStream stream) {
        ZLInputStream zlStream = new CSSInputStream(
                new InputStreamReader(stream)
        );
        if (zlStream.open()) {
            final char[] buffer = new char[1024];
            for (; ; ) {
                int length = zlStream.read(buffer, 1024);
                if (length <= 0) {
                    break;
                }
                int offset = 0;
                // Any chunk that starts with U+FEFF has that character skipped, which drops a byte
                // order mark at the start of the stream.
                if (buffer[0] == '\uFEFF') {
                    offset = 1;
                }
                // doReadWord is false, so a token cut at the end of a chunk is kept in myWord and
                // completed by the next chunk.
                parse(buffer, offset, length - offset, false);
            }
            zlStream.close();
        }
    }

    public void parse(char[] buffer, int offset, int length, boolean doReadWord) {
        int whiteSpaceOffset = offset;
        int end = offset + length;
        for (int pos = offset; pos < end; ++pos) {
            char ch = buffer[pos];
            // In state 5 whitespace is not a separator, so a value such as 'solid 1px red' reaches
            // processWord as one token, together with any spaces around it.
            if (myReadState != 5 && Character.isWhitespace(ch)) {
                if (whiteSpaceOffset != pos) {
                    myWord.append(buffer, whiteSpaceOffset, pos - whiteSpaceOffset);
                }
                // The pending token is processed before the delimiter, so it is filed under the
                // old state; for 'color:red' the word 'color' moves state 3 to 4 and the ':' then
                // moves 4 to 5.
                processWord(myWord.toString());
                myWord.setLength(0);
                whiteSpaceOffset = pos + 1;
            } else if (isControlSymbol(ch)) {
                if (whiteSpaceOffset != pos) {
                    myWord.append(buffer, whiteSpaceOffset, pos - whiteSpaceOffset);
                }
                processWord(myWord.toString());
                myWord.setLength(0);
                processControl(ch);
                whiteSpaceOffset = pos + 1;
            }
        }
        // Leftover characters are flushed only when doReadWord is true, as for a complete inline
        // style string.
        if (whiteSpaceOffset < end) {
            myWord.append(buffer, whiteSpaceOffset, end - whiteSpaceOffset);
            if (doReadWord) {
                processWord(myWord.toString());
                myWord.setLength(0);
            }
        }
    }

    private boolean isControlSymbol(char ch) {
        switch (myReadState) {
            case 5:
                return ch == '}' || ch == ';';
            case 4:
                // Both the ASCII colon and the fullwidth colon end a property name.
                return ch == ':' || ch == '：';
            case 3:
                return ch == '}' || ch == ':' || ch == '：';
            case 2:
                return ch == ';';
            default:
                return ch == '{' || ch == ';';
        }
    }

    /**
     * Unwraps url(...), then one pair of matching quotes, decodes HTML references and prepends
     * myPathPrefix; for url('a.css') the result is myPathPrefix followed by a.css.
     */
    protected String url2FullPath(String url) {
        if (ZLStringUtil.stringStartsWith(url, "url(") &&
                ZLStringUtil.stringEndsWith(url, ")")) {
            url = url.substring(4, url.length() - 1);
        }
        // The length check keeps a lone quote character from being taken as a matching pair.
        if (url.length() > 1 &&
                (url.charAt(0) == '"' || url.charAt(0) == '\'') &&
                url.charAt(0) == url.charAt(url.length() - 1)) {
            url = url.substring(1, url.length() - 1);
        }
        return myPathPrefix + MiscUtil.decodeHtmlReference(url);
    }

    private void processControl(char ch) {
        switch (myReadState) {
            default:
                break;
            case 0:
                break;
            case 1:
                switch (ch) {
                    default:
                        break;
                    case '{':
                        myReadState = 3;
                        // Opening any block marks that a rule has been seen; @import statements
                        // after this point are ignored.
                        myFirstRuleProcessed = true;
                        break;
                    case ';':
                        // A statement ended by ';' without a block, such as @charset "utf-8";, is
                        // discarded.
                        myReadState = 0;
                        mySelectorString = "";
                        break;
                }
                break;
            case 2:
                switch (ch) {
                    default:
                        break;
                    case ';':
                        if (!myImportVector.isEmpty()) {
                            if (!myFirstRuleProcessed) {
                                // Only the first argument is resolved, so for '@import url(a.css)
                                // screen;' the path comes from url(a.css); once a block has been
                                // opened the arguments are dropped without importing.
                                importCSS(url2FullPath(myImportVector.get(0)));
                            }
                            myImportVector.clear();
                        }
                        myReadState = 0;
                        break;
                }
                break;
            case 3:
                switch (ch) {
                    default:
                        break;
                    case '}':
                        myReadState = 0;
                        storeData(mySelectorString, myMap);
                        mySelectorString = "";
                        myMap.clear();
                        break;
                }
                break;
            case 4:
                switch (ch) {
                    default:
                        break;
                    case ':':
                    case '：':
                        myReadState = 5;
                        break;
                }
                break;
            case 5:
                switch (ch) {
                    default:
                        break;
                    case ';':
                        myReadState = 3;
                        break;
                    case '}':
                        myReadState = 0;
                        // A '}' right after a value ends both the declaration and the block, so
                        // the last ';' may be omitted.
                        storeData(mySelectorString, myMap);
                        mySelectorString = "";
                        myMap.clear();
                        break;
                }
                break;
        }
    }

    private void processWord(String word) {
        // Empty tokens, which appear when two separators are adjacent, are ignored.
        if (word == null || word.length() == 0) {
            return;
        }
        switch (myReadState) {
            default:
                break;
            case 0:
                mySelectorString = word;
                if (word.equals("@import")) {
                    myReadState = 2;
                } else {
                    myReadState = 1;
                }
                break;
            case 3:
                // Falls through: the first word in a block is a property name, so state 3 becomes
                // 4 and the name is recorded as in state 4.
                myReadState = 4;
            case 4:
                myAttributeName = word;
                // Removing any earlier entry makes a redeclared property replace its old value
                // instead of being joined to it in state 5.
                myMap.remove(myAttributeName);
                break;
            case 1:
                mySelectorString += " " + word;
                break;
            case 2:
                myImportVector.add(word);
                break;
            case 5:
                // Strips the whitespace that state 5 keeps inside the token; for 'color : red' the
                // value token is ' red'.
                word = ZLStringUtil.stripWhiteSpaces(word);
                String value = myMap.get(myAttributeName);
                // A non-empty value already stored under the same name is extended with a single
                // space and this word.
                if (!TextUtils.isEmpty(value)) {
                    value += " " + word;
                } else {
                    value = word;
                }
                myMap.put(myAttributeName, value);
                break;
        }
    }

    boolean myFirstRuleProcessed;

    protected void importCSS(String fullPath) {
    }

    /**
     * Hook called at each closing brace with the selector words joined by single spaces and the
     * block's declarations.
     */
    protected void storeData(String selectorString, Map<String, String> map) {
    }
}
