/*
 * Read-only holder of createBanner's arguments. The tests pass them as JSON whose keys are these
 * field names, heigh included.
 */
package com.peldario.plugin.ad4399.bean;

/**
 * createBanner 的参数：location 为 "1" 时在顶部，其余在底部
 */
public class BannerParams {
    private String location;
    private int width;
    private int heigh;

    public String getLocation() {
        return location;
    }

    public int getWidth() {
        return width;
    }

    public int getHeigh() {
        return heigh;
    }
}
