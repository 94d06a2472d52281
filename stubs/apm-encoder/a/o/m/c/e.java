// Stand-in for a.o.m.c.e, an obfuscated class that exists in no served package and nowhere in the tree: the APM
// issue reporter (com.qq.reader.apm.datareporter.DefaultReportImp) passes each report body through e.e before it
// is posted. What it did is unknown, so the body goes out unchanged.
package a.o.m.c;

public class e {
    public static String e(String body) {
        return body;
    }
}
