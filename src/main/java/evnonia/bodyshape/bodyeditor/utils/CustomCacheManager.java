/*
 * Keeps decoded bitmaps in one process-wide in-memory LRU cache keyed by string, reached through
 * the lazily created getInstance singleton.
 */
package evnonia.bodyshape.bodyeditor.utils;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.LruCache;

/**
 * 缓存管理器
 * @ClassName: CustomCacheManager
 */
public class CustomCacheManager {

    private static CustomCacheManager cachemgr = null;

    // 缓存
    private LruCache<String, Bitmap> memcache = new cacheimg(
            (int) (Runtime.getRuntime().maxMemory() / 1024) / 8);

    private CustomCacheManager() {

    }

    /**
     * 获取缓存管理实例
     */
    public static CustomCacheManager getInstance() {
        if (cachemgr == null) {
            cachemgr = new CustomCacheManager();
        }
        return cachemgr;
    }

    /**
     * 添加图片到缓存
     */
    public void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // An existing entry is removed before the new bitmap is stored, so the key ends up holding
        // only the new bitmap and counts as most recently used.
        if (getBitmapFromMemCache(key) == null) {
            memcache.put(key, bitmap);
        } else {
            memcache.remove(key);
            memcache.put(key, bitmap);
        }
    }

    /**
     * 从缓存读取图片
     */
    public Bitmap getBitmapFromMemCache(String key) {
        return memcache.get(key);
    }

    /**
     * 清除图片缓存
     */
    public void clearMemoryCache() {
        memcache.evictAll();
    }

    class cacheimg extends LruCache<String, Bitmap> {

        cacheimg(int maxSize) {
            super(maxSize);
        }

        @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
        @Override
        protected int sizeOf(String key, Bitmap value) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
                return value.getByteCount() / 1024;
            } else {
                return value.getRowBytes() / 1024;
            }
        }
    }
}
