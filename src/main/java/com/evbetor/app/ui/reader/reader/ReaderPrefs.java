/*
 * Moves reader settings between ReaderConfig.Builder objects and the private "reader"
 * SharedPreferences file. saveConfig writes the config values in one edit, and loadConfig reads
 * them back, falling back to the default theme and text size when nothing has been saved. The
 * apply helpers overwrite a builder's theme together with the colours taken from that theme, and
 * recycleThemes calls recycle on each listed ReaderTheme constant.
 */
package com.evbetor.app.ui.reader.reader;

import android.content.Context;
import android.content.SharedPreferences;
import com.evbetor.app.util.DisplayUtils;

public class ReaderPrefs {

    public static ReaderConfig.Builder loadConfig(Context context) {
        SharedPreferences preferences = context
            .getSharedPreferences("reader", Context.MODE_PRIVATE);

        ReaderConfig.Builder builder = new ReaderConfig.Builder();

        // 第一次使用默认主题和默认字体大小
        if (!preferences.contains("themeOrdinal")) {
            builder = applyDefaultTheme(builder);
            builder = applyDefaultTextSize(builder);
        } else {
            // The stored value indexes ReaderTheme.values(), so the order of ReaderTheme constants
            // must not change between a save and a load.
            ReaderTheme theme = ReaderTheme.values()[preferences
                .getInt("themeOrdinal", 0)];

            // Colour fallbacks come from the saved theme; as in applyTheme, the foot colour falls
            // back to the theme's header colour, not its text colour.
            builder.setBrightness(preferences.getInt("brightness", -1))
                .setPadding(preferences.getInt("padding_left", 0),
                    preferences.getInt("padding_top", 0),
                    preferences.getInt("padding_right", 0),
                    preferences.getInt("padding_bottom", 0))
                .setLineSpacing(preferences.getInt("line_spacing", 0))
                .setHeaderTextSize(preferences.getInt("header_text_size", 0))
                .setHeaderTextColor(preferences
                    .getInt("header_text_color", theme.getHeaderTextColor()))
                .setTextSize(preferences.getInt("text_size", 0))
                .setTextColor(preferences
                    .getInt("text_color", theme.getTextColor()))
                .setFootTextSize(preferences.getInt("foot_text_size", 0))
                .setFootTextColor(preferences
                    .getInt("foot_text_color", theme.getHeaderTextColor()))
                .setTraditional(preferences.getBoolean("traditional", false))
                .setTheme(theme);
        }

        return builder;
    }

    /**
     * 设置默认字体大小
     */
    public static ReaderConfig.Builder applyDefaultTextSize(
        ReaderConfig.Builder builder) {
        // Same value as the Builder's textSize default, so it resets a changed size back to that
        // default.
        builder.setTextSize(DisplayUtils.dip2px(2, 18));
        return builder;
    }

    public static ReaderConfig.Builder applyTheme(ReaderConfig.Builder builder,
        ReaderTheme theme) {
        // Only the theme and the three colours change; sizes, padding and other builder settings
        // stay as they were. Foot text takes the theme's header colour.
        builder.setTheme(theme).setHeaderTextColor(theme.getHeaderTextColor())
            .setTextColor(theme.getTextColor())
            .setFootTextColor(theme.getHeaderTextColor());
        return builder;
    }

    /**
     * 回收所有主题
     */
    public static void recycleThemes() {
        ReaderTheme.THEME_1.recycle();
        ReaderTheme.DEFAULT.recycle();
        ReaderTheme.NIGHT_DEFAULT.recycle();
        ReaderTheme.THEME_2.recycle();
        ReaderTheme.THEME_3.recycle();
        ReaderTheme.THEME_4.recycle();
        ReaderTheme.THEME_5.recycle();
    }

    public static void saveConfig(Context context, ReaderConfig config) {

        SharedPreferences preferences = context
            .getSharedPreferences("reader", Context.MODE_PRIVATE);

        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a following loadConfig already sees the new values.
        preferences.edit().putInt("padding_left", config.getPaddingLeft())
            .putInt("padding_top", config.getPaddingTop())
            .putInt("padding_right", config.getPaddingRight())
            .putInt("padding_bottom", config.getPaddingBottom())
            .putInt("line_spacing", config.getLineSpacing())
            .putInt("paragraph_spacing", config.getParagraphSpacing())
            .putInt("header_text_size", config.getHeaderTextSize())
            .putInt("header_text_color", config.getHeaderTextColor())
            .putInt("text_size", config.getTextSize())
            .putInt("text_color", config.getTextColor())
            .putInt("foot_text_size", config.getFootTextSize())
            .putInt("foot_text_color", config.getFootTextColor())
            .putBoolean("traditional", config.isTraditional())
            .putInt("brightness", config.getBrightness())
            .putInt("themeOrdinal", config.getTheme().ordinal()).apply();
    }

    public static ReaderConfig.Builder applyNightTheme(
        ReaderConfig.Builder builder) {
        // Same steps as applyTheme, with NIGHT_DEFAULT as the theme.
        builder.setTheme(ReaderTheme.NIGHT_DEFAULT)
            .setHeaderTextColor(ReaderTheme.NIGHT_DEFAULT.getHeaderTextColor())
            .setTextColor(ReaderTheme.NIGHT_DEFAULT.getTextColor())
            .setFootTextColor(ReaderTheme.NIGHT_DEFAULT.getHeaderTextColor());
        return builder;
    }

    public static ReaderConfig.Builder applyDefaultTheme(
        ReaderConfig.Builder builder) {
        builder.setTheme(ReaderTheme.DEFAULT)
            .setHeaderTextColor(ReaderTheme.DEFAULT.getHeaderTextColor())
            .setTextColor(ReaderTheme.DEFAULT.getTextColor())
            .setFootTextColor(ReaderTheme.DEFAULT.getHeaderTextColor());
        return builder;
    }

    public static boolean isNotNightTheme(ReaderConfig.Builder builder) {
        // Compares by reference to the NIGHT_DEFAULT constant; any other theme, null included,
        // counts as not night.
        return builder.theme != ReaderTheme.NIGHT_DEFAULT;
    }
}
