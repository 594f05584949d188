/*
 * Carries what one download needs: the file's URL and name, plus a group number and an app number.
 * Only the URL and the name can be read back; the two numbers can only be set.
 */
package cn.galsavo.core.common.bean;

public class DownBean {
    private String download_url;
    private String name;
    private String group_no;
    private String app_no;

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setGroup_no(String group_no) {
        this.group_no = group_no;
    }

    public void setApp_no(String app_no) {
        this.app_no = app_no;
    }
}
