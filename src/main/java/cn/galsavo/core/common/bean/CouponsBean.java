/*
 * Holds one coupon as the coupon list shows it: its name, its code, its group, its app, its start
 * and end times, a download link and an icon. Every value is kept as the string it was set to. A
 * field that is never set stays null, and several fields can only be written here, not read.
 */
package cn.galsavo.core.common.bean;

public class CouponsBean {
    private String name;
    private String coupon_code;
    private String group_no;
    private String app_name;
    /**
     * The start and end times are plain text, and nothing in this class parses or compares them.
     */
    private String start_time;
    private String end_time;
    private String download_url;
    private String icon_url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCoupon_code() {
        return coupon_code;
    }

    public void setCoupon_code(String coupon_code) {
        this.coupon_code = coupon_code;
    }

    public String getGroup_no() {
        return group_no;
    }

    public void setGroup_no(String group_no) {
        this.group_no = group_no;
    }

    public void setApp_name(String app_name) {
        this.app_name = app_name;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getIcon_url() {
        return icon_url;
    }

    public void setIcon_url(String icon_url) {
        this.icon_url = icon_url;
    }
}
