package app.browser.core.folder;

import java.util.ArrayList;
import java.util.List;

/**
 * One folder in a FolderTree: its key, the key of its parent folder ("root" for the top level),
 * its name, its depth (set by whoever walks the tree; 0 until then) and its child folders.
 */
public class FolderNode {

    public String key;
    public String parentKey;
    public String name;
    public int level;
    public List<FolderNode> children = new ArrayList<FolderNode>();

    public FolderNode(String key, String parentKey, String name) {
        this.key = key;
        this.parentKey = parentKey;
        this.name = name;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<FolderNode> getChildren() {
        return children;
    }
}
