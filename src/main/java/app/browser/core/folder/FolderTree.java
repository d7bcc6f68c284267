package app.browser.core.folder;

import java.util.Map;

/**
 * Folder tree built from a map of key to FolderNode (in the map's order). A node whose parent key
 * is "root" goes under the root node (key and name "root"); one whose parent key is in the map goes
 * under that node; one whose parent is neither (e.g. the parent was left out of the map) is left
 * out of the tree, with its whole subtree.
 */
public class FolderTree {

    public static final String ROOT_KEY = "root";

    public Map map;
    public FolderNode root = new FolderNode(ROOT_KEY, null, ROOT_KEY);

    public FolderTree(Map map) {
        this.map = map;
        for (Object value : map.values()) {
            FolderNode node = (FolderNode) value;
            FolderNode parent = ROOT_KEY.equals(node.parentKey) ? root : (FolderNode) map.get(node.parentKey);
            if (parent != null && parent != node) {
                parent.children.add(node);
            }
        }
    }

    public FolderNode getRoot() {
        return root;
    }

    /** The node of key ("root" for the root), or null. */
    public FolderNode findNode(String key) {
        return ROOT_KEY.equals(key) ? root : (FolderNode) map.get(key);
    }
}
