/*
 * Immutable record of one file. toMap builds a fresh map keyed name, size, uri and lastModified,
 * the shape the channel reply uses, with size and lastModified stored as boxed Long values.
 */
package files;

import java.util.HashMap;
import java.util.Map;

/**
 * One picked or listed file, as the channel replies it.
 */
public final class FileItem {

    private final String name;
    private final long size;
    private final String uri;
    private final long lastModified;

    public FileItem(String name, long size, String uri, long lastModified) {
        this.name = name;
        this.size = size;
        this.uri = uri;
        this.lastModified = lastModified;
    }

    public Map<String, Object> toMap() {
        Map<String, Object> map = new HashMap<>();
        map.put("name", name);
        map.put("size", size);
        map.put("uri", uri);
        map.put("lastModified", lastModified);
        return map;
    }
}
