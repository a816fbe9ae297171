package es.jalnolin.filebrowser.fzfilemanager.battery.model;

/**
 * One app's cache as found by ServiceClean's scan, in bytes.
 */
public class ItemCache {
    public final String packageName;
    public final long cacheSize;

    public ItemCache(String packageName, long cacheSize) {
        this.packageName = packageName;
        this.cacheSize = cacheSize;
    }
}
