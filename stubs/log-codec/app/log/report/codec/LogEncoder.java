// Stand-in for the log report codec (app.log.report.codec), which no registry serves. Its encoding and key are
// hidden and stay so: nothing is encoded (empty result).
package app.log.report.codec;

public final class LogEncoder {
    private LogEncoder() {
    }

    public static String encode(String log) {
        return "";
    }
}
