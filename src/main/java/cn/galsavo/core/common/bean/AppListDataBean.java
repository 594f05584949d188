/*
 * Holds one page of the shop's game list: the counts and page numbers that go with the page, and
 * the games on it. The constructor creates an empty list, which only grows through addGame_list.
 * getGame_list returns that same list, so changes made through it show in the bean.
 */
package cn.galsavo.core.common.bean;

import java.util.ArrayList;
import java.util.List;

public class AppListDataBean {
    private int game_count;
    private int page_size;
    private int total_pages;
    private int current_page;
    private List<AppDataBean> game_list;

    public AppListDataBean() {
        game_list = new ArrayList<AppDataBean>();
    }

    /**
     * Appends in call order and keeps duplicates and null entries exactly as given.
     */
    public void addGame_list(AppDataBean appDataBean) {
        game_list.add(appDataBean);
    }

    public void setGame_count(int game_count) {
        this.game_count = game_count;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getTotal_pages() {
        return total_pages;
    }

    public void setTotal_pages(int total_pages) {
        this.total_pages = total_pages;
    }

    public int getCurrent_page() {
        return current_page;
    }

    public void setCurrent_page(int current_page) {
        this.current_page = current_page;
    }

    public List<AppDataBean> getGame_list() {
        return game_list;
    }
}
