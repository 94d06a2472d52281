// Stand-in for chardet (cn.xddai.chardet), which no registry serves: detects the charset of a stream by handing
// it to juniversalchardet (served). Returns the probable charsets, best first; empty when none is found.
package cn.xddai.chardet;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.universalchardet.UniversalDetector;

public class CharsetDetector {
    public String[] detectChineseCharset(InputStream in) throws IOException {
        UniversalDetector detector = new UniversalDetector(null);
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0 && !detector.isDone()) {
            detector.handleData(buffer, 0, n);
        }
        detector.dataEnd();
        String charset = detector.getDetectedCharset();
        return charset == null ? new String[0] : new String[]{charset};
    }
}
