package com.evbetor.app.ui.reader.reader;

/**
 * One layout line of a chapter: the text range it covers and its cache and visibility flags.
 */
class LineInfo {
    // 当前页面的开始index和结束index
    int startIndex;
    /**
     * A new instance has both indexes at 0 and both flags false until they are set.
     */
    int endIndex;
    // 当前的page是否已经作了缓存
    boolean isCached;
    // 是否可见
    boolean isVisible;
}
