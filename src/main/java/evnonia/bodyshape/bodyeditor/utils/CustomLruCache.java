package evnonia.bodyshape.bodyeditor.utils;

import android.util.LruCache;

/**
 * The platform's LruCache under the name that CustomCacheManager uses.
 */
public class CustomLruCache<K, V> extends LruCache<K, V> {

    public CustomLruCache(int maxSize) {
        super(maxSize);
    }
}
