package app.browser.core.folder;

import com.lornelio.browser.model.RecordInfo;

/**
 * A bookmark folder as a FolderNode: keyed by the record's id, under its parent's id ("root" for
 * parent 0), named by its title. Made from a plain node (the tree's root), it shares that node's
 * children and has no record. Guess: the indent of a row is its level.
 */
public class FavoriteFolderItem extends FolderNode {

    public RecordInfo record;

    public FavoriteFolderItem(RecordInfo record) {
        super(String.valueOf(record.getId()),
                record.getParent() == 0 ? FolderTree.ROOT_KEY : String.valueOf(record.getParent()),
                record.getTitle());
        this.record = record;
    }

    public FavoriteFolderItem(FolderNode node) {
        super(node.key, node.parentKey, node.name);
        this.level = node.level;
        this.children = node.children;
        this.record = node instanceof FavoriteFolderItem ? ((FavoriteFolderItem) node).record : null;
    }

    public RecordInfo getRecord() {
        return record;
    }

    /** The record's title, or the name when there is no record (the root). */
    public String getTitle() {
        return record != null ? record.getTitle() : name;
    }

    public int getIndent() {
        return level;
    }
}
