/*
 * Holds client details (IP, MAC and device id), three boolean flags, and String values such as
 * url, the codes, props, money and orderId. Every String starts empty and every flag false, so a
 * fresh object can be read without null checks. Only the first three fields are private; the rest
 * have package access, so other classes in cn.xs8.app.content can set them without going through
 * the accessors.
 */
package cn.xs8.app.content;


public class UniPayBean extends BeanParent{
    
    private String userIp = "";
    private String userMac = "";
    private String deviceId = "";
    
    /**
     * isVac and isOtherPay are independent fields, and nothing here stops both from being true at
     * once.
     */
    boolean isVac = false;
    boolean isOtherPay = false;
    
    String url = "";
    String vacCode = "";
    String customCode = "";
    String props = "";
    /**
     * money is a String, so the caller must parse it before doing any arithmetic or comparison.
     */
    String money = "";
    String orderId = "";
    String vac_mode = "";
    /**
     * Starts false and changes only through setTimeOver or direct package access; nothing here
     * tracks time.
     */
    boolean isTimeOver = false;
    
    public String getUserIp() {
        return userIp;
    }
    public void setUserIp(String userIp) {
        this.userIp = userIp;
    }
    public String getUserMac() {
        return userMac;
    }
    public void setUserMac(String userMac) {
        this.userMac = userMac;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
    public boolean isVac() {
        return isVac;
    }
    public void setVac(boolean isVac) {
        this.isVac = isVac;
    }
    public boolean isOtherPay() {
        return isOtherPay;
    }
    public void setOtherPay(boolean isOtherPay) {
        this.isOtherPay = isOtherPay;
    }
    public String getUrl() {
        return url;
    }
    public void setUrl(String url) {
        this.url = url;
    }
    public String getVacCode() {
        return vacCode;
    }
    public void setVacCode(String vacCode) {
        this.vacCode = vacCode;
    }
    public String getCustomCode() {
        return customCode;
    }
    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }
    public String getProps() {
        return props;
    }
    public void setProps(String props) {
        this.props = props;
    }
    public String getMoney() {
        return money;
    }
    public void setMoney(String money) {
        this.money = money;
    }
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getVac_mode() {
        return vac_mode;
    }
    public void setVac_mode(String vac_mode) {
        this.vac_mode = vac_mode;
    }
    public boolean isTimeOver() {
        return isTimeOver;
    }
    public void setTimeOver(boolean isTimeOver) {
        this.isTimeOver = isTimeOver;
    }
    
}
