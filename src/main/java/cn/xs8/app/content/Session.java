/*
 * Pairs an ssid with an sskey, both as Strings. Unlike JsonData.Session, it keeps no dateline and
 * has no no-argument constructor, so it must be built with both values.
 */
package cn.xs8.app.content;

public class Session {

    private String ssid;
    private String sskey;

    public Session(String ssid, String sskey) {
        this.ssid = ssid;
        this.sskey = sskey;
    }

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public String getSskey() {
        return sskey;
    }

    public void setSskey(String sskey) {
        this.sskey = sskey;
    }

    /**
     * Prints both values inside quotes, so a null shows as 'null'.
     */
    @Override
    public String toString() {
        return "Session{" +
                "ssid='" + ssid + '\'' +
                ", sskey='" + sskey + '\'' +
                '}';
    }
}
