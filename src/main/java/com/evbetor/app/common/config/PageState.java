package com.evbetor.app.common.config;

/**
 * 用作判断页面的当前状态
 */
public enum PageState {
    /** 页面数据加载中 */
    LOADING,
    /** 页面出错 */
    ERROR,
    /** 页面数据为空 */
    EMPTY,
    /** 页面数据加载完成 */
    COMPLETE
}
