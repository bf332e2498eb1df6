/*
 * Lists three page-flip animation styles, overlay, horizontal translation and vertical
 * translation, each carrying a description string returned by getDesc.
 */
package com.evbetor.app.common.config;

public enum FlipAnimation {
    /** 覆盖阅读动画 */
    OVERLAY(""),
    /** 水平平移动画 */
    TRANSLATION(""),
    /** 竖直平移动画 */
    TRANSLATION_VERTICAL("");

    private String desc;

    FlipAnimation(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
