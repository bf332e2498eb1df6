/*
 * Keeps up to three page-sized RGB_565 bitmaps in a static array that every method locks.
 * preallocate fills empty slots at a given size, acquire lends a bitmap out and release returns
 * it, reallocate resizes only the pooled bitmaps, and clear recycles and empties the pool.
 */
package com.evbetor.app.ui.reader.reader;

import android.graphics.Bitmap;

class BitmapPool {

    // 对象池的设计
    private static final Bitmap[] pool = new Bitmap[3];

    public static Bitmap acquire() {
        synchronized (pool) {
            // Scans from the last slot down, so the highest filled slot is lent first; with every
            // slot empty it throws NullPointerException.
            for (int i = pool.length; --i >= 0; ) {
                if (pool[i] != null) {
                    Bitmap page = pool[i];
                    pool[i] = null;
                    return page;
                }
            }
            throw new NullPointerException("页面池中没有可供使用的bitmap了。");
        }
    }

    /**
     * Puts the bitmap in the first empty slot and always returns null; if all slots are full the
     * bitmap is not kept.
     */
    public static Bitmap release(Bitmap bitmap) {
        synchronized (pool) {
            for (int i = 0; i < pool.length; i++) {
                if (pool[i] == null) {
                    pool[i] = bitmap;
                    break;
                }
            }
            return null;
        }
    }

    public static void preallocate(int width, int height) {
        synchronized (pool) {
            for (int i = 0; i < pool.length; i++) {
                if (pool[i] == null) {
                    Bitmap bitmap = Bitmap
                            .createBitmap(width, height, Bitmap.Config.RGB_565);
                    pool[i] = bitmap;
                }
            }
        }
    }

    public static void clear() {
        synchronized (pool) {
            for (int i = 0; i < pool.length; i++) {
                if (pool[i] != null) {
                    pool[i].recycle();
                    pool[i] = null;
                }
            }
            System.gc();
            System.gc();
        }
    }

    public static void reallocate(int width, int height) {
        synchronized (pool) {
            // Bitmaps currently lent out sit in no slot, so they keep their old size.
            for (int i = pool.length; --i >= 0; ) {
                if (pool[i] != null) {
                    pool[i].recycle();
                    pool[i] = null;
                    pool[i] = Bitmap
                            .createBitmap(width, height, Bitmap.Config.RGB_565);
                }
            }
        }
    }

}
