package app.filelist.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.io.File;
import java.util.List;

/**
 * List adapter of the file manager: one text row per entry of the FileBrowser's current
 * directory, directories marked with a trailing "/". Guess: the FileListener hears the entry
 * count each time the list is refreshed (NoOpCountListener ignores it).
 */
public class FileListAdapter extends BaseAdapter {

    /** Told the number of entries after each refresh. */
    public interface FileListener {
        void onCount(int count);
    }

    /** One file or directory of the list. */
    public static class FileEntry {
        public final String name;
        public final String path;
        public final boolean directory;

        public FileEntry(File file) {
            this.name = file.getName();
            this.path = file.getAbsolutePath();
            this.directory = file.isDirectory();
        }

        public boolean isFile() {
            return !directory;
        }

        /** Guess: only entries that can be changed (rename, delete) open the action menu. */
        public boolean isSelectable() {
            return new File(path).canWrite();
        }
    }

    public final Context context;
    public final List<FileEntry> entries;
    public FileListener listener;

    public FileListAdapter(Context context, List<FileEntry> entries) {
        this.context = context;
        this.entries = entries;
    }

    public void setFileListener(FileListener listener) {
        this.listener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        if (listener != null) {
            listener.onCount(entries.size());
        }
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return entries.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        FileEntry entry = entries.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(entry.isFile() ? entry.name : entry.name + "/");
        return convertView;
    }
}
