/*
 * Holds the signed-in user's account-centre data: balances, identity, contact details and channel.
 * The int fields read 0 and the String fields read null until they are set. Only the coin count,
 * coupon count, user id, nickname and channel can be read back; the other fields can only be
 * written.
 */
package cn.galsavo.core.common.bean;

public class UserCenterBean {
    private int coin_count;
    private String id_card_no;
    private int login_type;
    private String user_id;
    private String nick_name;
    private String mobile;
    /**
     * ver_status and login_type are stored exactly as given, and no range is checked.
     */
    private int ver_status;
    private String real_name;
    /**
     * Kept as an int, so a count that was never set reads 0, not null.
     */
    private int coupon_count;
    private String channel_no;

    public int getCoin_count() {
        return coin_count;
    }

    public void setCoin_count(int coin_count) {
        this.coin_count = coin_count;
    }

    public void setId_card_no(String id_card_no) {
        this.id_card_no = id_card_no;
    }

    public void setLogin_type(int login_type) {
        this.login_type = login_type;
    }

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setVer_status(int ver_status) {
        this.ver_status = ver_status;
    }

    public void setReal_name(String real_name) {
        this.real_name = real_name;
    }

    public int getCoupon_count() {
        return coupon_count;
    }

    public void setCoupon_count(int coupon_count) {
        this.coupon_count = coupon_count;
    }

    public String getChannel_no() {
        return channel_no;
    }

    public void setChannel_no(String channel_no) {
        this.channel_no = channel_no;
    }
}
