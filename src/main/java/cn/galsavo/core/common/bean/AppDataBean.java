/*
 * Holds one game as the shop lists it: its id, name, image, description, size, and whether it may
 * be downloaded. It is a plain bean. Each field is set through its setter and read back through
 * its getter, and nothing is checked or derived on the way.
 */
package cn.galsavo.core.common.bean;

public class AppDataBean {
    private String id;
    private String name;
    private String img;
    private String desc;
    private String size;
    private boolean enable_download;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    /**
     * The boolean getter uses the is prefix, so it is isEnable_download and not
     * getEnable_download.
     */
    public boolean isEnable_download() {
        return enable_download;
    }

    public void setEnable_download(boolean enable_download) {
        this.enable_download = enable_download;
    }
}
