/*
 * Holds a folder URI and its file list and turns both into a channel-ready map, converting the
 * files one by one through FileItem.toMap in list order.
 */
package files;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A picked folder and the files under it, as the channel replies it.
 */
public final class FolderListing {

    private final String uri;
    private final List<FileItem> files;

    public FolderListing(String uri, List<FileItem> files) {
        this.uri = uri;
        // The list is kept by reference, so later changes to it show up in toMap.
        this.files = files;
    }

    public Map<String, Object> toMap() {
        List<Map<String, Object>> maps = new ArrayList<>();
        for (FileItem file : files) {
            maps.add(file.toMap());
        }
        Map<String, Object> map = new HashMap<>();
        map.put("uri", uri);
        map.put("files", maps);
        return map;
    }
}
