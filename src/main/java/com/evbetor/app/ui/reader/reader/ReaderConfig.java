/*
 * Holds the reader's page layout, text sizes, colours, theme, brightness and traditional-script
 * flag as final values copied from a mutable Builder. The Builder starts from fixed defaults
 * converted through DisplayUtils.dip2px, its setters change them fluently, and build() snapshots
 * them into a new ReaderConfig, so changing settings means building a new config rather than
 * editing one. ReaderPrefs fills such Builders from saved preferences and writes configs back.
 */
package com.evbetor.app.ui.reader.reader;

import android.graphics.Color;
import com.evbetor.app.util.DisplayUtils;
import com.evbetor.app.util.Preconditions;

public class ReaderConfig {

    /**
     * All fields are final and set once in the Builder constructor; they are package-private, so
     * same-package code can read them directly as well as through the getters.
     */
    final ReaderTheme theme;
    final int paddingLeft;
    final int paddingTop;
    final int paddingRight;
    final int paddingBottom;
    final int lineSpacing;      // 行间距
    final int textSize;         // 正文字号大小
    final int textColor;        // 正文颜色
    final int headerTextSize;   // 页眉字号
    final int headerTextColor;  // 页眉颜色
    final int footTextSize;     // 页脚字号大小
    final int footTextColor;    // 页脚颜色
    final int paragraphSpacing; // 段落间距
    final int paragraphIndent;  // 段落缩进

    final boolean traditional;
    final int brightness;

    /**
     * Uses every Builder default, with DEFAULT as the theme.
     */
    public ReaderConfig() {
        this(new Builder());
    }

    /**
     * Copies the builder's current values; later changes to the same Builder do not affect this
     * config, because the copied values are ints, booleans or the theme reference.
     */
    public ReaderConfig(Builder builder) {
        this.paddingLeft = builder.paddingLeft;
        this.paddingTop = builder.paddingTop;
        this.paddingRight = builder.paddingRight;
        this.paddingBottom = builder.paddingBottom;
        this.lineSpacing = builder.lineSpacing;
        this.paragraphSpacing = builder.paragraphSpacing;
        this.headerTextSize = builder.headerTextSize;
        this.headerTextColor = builder.headerTextColor;
        this.textSize = builder.textSize;
        this.textColor = builder.textColor;
        this.footTextSize = builder.footTextSize;
        this.footTextColor = builder.footTextColor;
        this.traditional = builder.traditional;
        this.paragraphIndent = builder.paragraphIndent;
        this.brightness = builder.brightness;
        this.theme = builder.theme;
    }

    public int getFootTextColor() {
        return footTextColor;
    }

    public int getFootTextSize() {
        return footTextSize;
    }

    public int getHeaderTextColor() {
        return headerTextColor;
    }

    public int getHeaderTextSize() {
        return headerTextSize;
    }

    public int getLineSpacing() {
        return lineSpacing;
    }

    public int getPaddingBottom() {
        return paddingBottom;
    }

    public int getPaddingLeft() {
        return paddingLeft;
    }

    public int getPaddingRight() {
        return paddingRight;
    }

    public int getPaddingTop() {
        return paddingTop;
    }

    public int getParagraphSpacing() {
        return paragraphSpacing;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getTextSize() {
        return textSize;
    }

    /**
     * Scales the body size by 1.25 and truncates: a textSize of 40 gives 50, and 45 gives 56.25,
     * cut to 56.
     */
    public int getLargeTextSize() {
        return (int) (textSize * 1.25f);
    }

    public boolean isTraditional() {
        return traditional;
    }

    public int getBrightness() {
        return brightness;
    }

    public ReaderTheme getTheme() {
        return theme;
    }

    /**
     * Fields start at defaults; paragraphSpacing and paragraphIndent have no setter here, so
     * configs built through these methods keep their defaults.
     */
    public final static class Builder {
        int paddingLeft = DisplayUtils.dip2px(1, 16); // 内边框宽度
        int paddingTop = DisplayUtils.dip2px(1, 8);
        int paddingRight = DisplayUtils.dip2px(1, 16);
        int paddingBottom = DisplayUtils.dip2px(1, 8);
        int lineSpacing = DisplayUtils.dip2px(1, 6);
        int paragraphSpacing = DisplayUtils.dip2px(1, 12);
        /**
         * Text-size defaults pass 2 as the first dip2px argument, while the spacing defaults above
         * pass 1.
         */
        int headerTextSize = DisplayUtils.dip2px(2, 11);
        int textSize = DisplayUtils.dip2px(2, 18);
        int footTextSize = DisplayUtils.dip2px(2, 11);

        int headerTextColor = Color.GRAY;
        int textColor = Color.BLACK;
        int footTextColor = Color.GRAY;
        int paragraphIndent = DisplayUtils.dip2px(2, 26); // 段落缩进
        boolean traditional = false;                       // 是否开启繁体
        /**
         * -1 is also the fallback ReaderPrefs uses when no brightness was saved.
         */
        int brightness = -1; // 屏幕亮度

        /**
         * Public, unlike the other fields, and read directly by ReaderPrefs.isNotNightTheme.
         */
        public ReaderTheme theme = ReaderTheme.DEFAULT;    // 主题 (样式)

        public Builder setLineSpacing(int lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }

        /**
         * Sets all four padding sides at once; there is no per-side setter.
         */
        public Builder setPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
            this.paddingLeft     = paddingLeft;
            this.paddingTop      = paddingTop;
            this.paddingRight    = paddingRight;
            this.paddingBottom   = paddingBottom;
            return this;
        }

        public Builder setTheme(ReaderTheme theme) {
            this.theme = theme;
            return this;
        }

        public Builder setTraditional(boolean traditional) {
            this.traditional = traditional;
            return this;
        }

        public ReaderConfig build() {
            return new ReaderConfig(this);
        }

        /**
         * Size setters check through Preconditions.checkArgument that the value is greater than 0
         * before storing it; colour, spacing, padding and brightness setters store any value.
         */
        public Builder setHeaderTextSize(int headerTextSize) {
            Preconditions
                .checkArgument(headerTextSize > 0, "headerTextSize 不能小于 0");
            this.headerTextSize = headerTextSize;
            return this;
        }

        public Builder setHeaderTextColor(int headerTextColor) {
            this.headerTextColor = headerTextColor;
            return this;
        }

        public Builder setTextSize(int textSize) {
            Preconditions.checkArgument(textSize > 0, "headerTextSize 不能小于 0");
            this.textSize = textSize;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setFootTextSize(int footTextSize) {
            Preconditions
                .checkArgument(footTextSize > 0, "footerTextSize不能小于 0");
            this.footTextSize = footTextSize;
            return this;
        }

        public Builder setFootTextColor(int footTextColor) {
            this.footTextColor = footTextColor;
            return this;
        }

        public Builder setBrightness(int brightness) {
            this.brightness = brightness;
            return this;
        }
    }
}
