package app.filelist.ui;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.lornelio.browser.file.FileListView;
import com.quqi.browser.R;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.TimerTask;

import app.browser.util.BrowserUtils;
import app.device2.ToastHelper;
import app.ui.dialog.ActionMenu;

/**
 * The file manager for downloaded files: lists a directory in a FileListView (directories after
 * files, by name), goes up with the current-directory view, opens a tapped file or enters a tapped
 * directory, and renames or deletes through the long-press action menu (ShellCommands "mv" and
 * "rm -r"). openFile is also used by the download list.
 * Guesses the callers leave open: sort mode 0 is by name (FileNameComparator), any other mode is
 * newest first; the host screen hands in the list, the current-directory view and the start
 * directory; going up stops at the start directory.
 */
public class FileBrowser {

    public static final int SORT_BY_NAME = 0;

    private final Context context;
    private final FileListView listView;
    private final View currentDirView;
    private final String rootDir;
    private final FileListAdapter adapter;
    private final Handler handler;
    private final List<FileListAdapter.FileEntry> entries = new ArrayList<FileListAdapter.FileEntry>();
    private ActionMenu actionMenu;
    private int sortMode = SORT_BY_NAME;
    private String currentDir;

    /** The entry last tapped or long-pressed; the action menu works on it. */
    public FileListAdapter.FileEntry selectedEntry;

    public FileBrowser(Context context, FileListView listView, View currentDirView, String rootDir) {
        this.context = context;
        this.listView = listView;
        this.currentDirView = currentDirView;
        this.rootDir = rootDir;
        this.handler = new FileListHandler(this);
        this.adapter = new FileListAdapter(context, entries);
        adapter.setFileListener(new NoOpCountListener(this));
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new FileItemClickListener(this));
        listView.setOnItemLongClickListener(new FileItemLongClickListener(this));
        if (currentDirView != null) {
            currentDirView.setOnClickListener(new CurrentDirClickListener(this));
        }
        navigateTo(rootDir, true);
    }

    /** Entered on an item tap (from a timer thread): enters a directory, opens a file. */
    public class PositionTask extends TimerTask {
        public final int position;

        public PositionTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            final FileListAdapter.FileEntry entry = selectedEntry;
            if (entry == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (entry.isFile()) {
                        openFile(context, entry.path);
                    } else {
                        navigateTo(entry.path, true);
                    }
                }
            });
        }
    }

    public static Context getContext(FileBrowser browser) {
        return browser.context;
    }

    public static Handler getHandler(FileBrowser browser) {
        return browser.handler;
    }

    public static ActionMenu getActionMenu(FileBrowser browser) {
        return browser.actionMenu;
    }

    public static void setActionMenu(FileBrowser browser, ActionMenu menu) {
        browser.actionMenu = menu;
    }

    public static FileListView getListView(FileBrowser browser) {
        return browser.listView;
    }

    /** Changes the order and lists the current directory again. */
    public static void setSortMode(FileBrowser browser, int mode) {
        browser.sortMode = mode;
        browser.navigateTo(browser.currentDir, true);
    }

    /** Renames (moves) the selected entry to newPath; true when "mv" succeeded. The list reloads. */
    public static boolean renameEntry(FileBrowser browser, String newPath) {
        boolean done;
        Process process = null;
        try {
            process = new ShellCommands(Runtime.getRuntime()).move(browser.selectedEntry.path, newPath);
            done = process.waitFor() == 0;
        } catch (IOException e) {
            done = false;
        } catch (InterruptedException e) {
            done = false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        if (done) {
            browser.reloadKeepingPosition();
        }
        return done;
    }

    /** Deletes path (directories with their content) off the main thread, then reloads the list. */
    public void deleteEntry(final String path) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Process process = null;
                try {
                    process = new ShellCommands(Runtime.getRuntime()).remove(path);
                    process.waitFor();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                } finally {
                    if (process != null) {
                        process.destroy();
                    }
                }
                reloadKeepingPosition();
            }
        }).start();
    }

    private void reloadKeepingPosition() {
        Message msg = handler.obtainMessage();
        msg.what = 13;
        msg.arg1 = 12;
        handler.sendMessage(msg);
    }

    public List<FileListAdapter.FileEntry> getEntries() {
        return entries;
    }

    public String getCurrentDir() {
        return currentDir;
    }

    /** The parent of dir, or dir itself at the start directory or the file system root. */
    public String getParentPath(String dir) {
        if (dir == null || dir.equals(rootDir)) {
            return dir;
        }
        String parent = new File(dir).getParent();
        return parent == null ? dir : parent;
    }

    /**
     * Lists dir. With refresh false, asking for the directory already shown does nothing.
     */
    public void navigateTo(String dir, boolean refresh) {
        if (dir == null || (!refresh && dir.equals(currentDir))) {
            return;
        }
        File[] files = new File(dir).listFiles();
        currentDir = dir;
        entries.clear();
        if (files != null) {
            for (File file : files) {
                entries.add(new FileListAdapter.FileEntry(file));
            }
        }
        Comparator<FileListAdapter.FileEntry> comparator;
        if (sortMode == SORT_BY_NAME) {
            comparator = new FileNameComparator(this);
        } else {
            comparator = new Comparator<FileListAdapter.FileEntry>() {
                @Override
                public int compare(FileListAdapter.FileEntry a, FileListAdapter.FileEntry b) {
                    long ta = new File(a.path).lastModified();
                    long tb = new File(b.path).lastModified();
                    return ta < tb ? 1 : ta == tb ? 0 : -1;
                }
            };
        }
        Collections.sort(entries, comparator);
        if (currentDirView instanceof android.widget.TextView) {
            ((android.widget.TextView) currentDirView).setText(dir);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Opens a file (a path or a "file://" URI) in an app that handles its type, through the app's
     * file provider from Android 7; a toast tells when no app can open it.
     */
    public static void openFile(Context context, String path) {
        if (path.startsWith("file://")) {
            path = path.substring(7);
        }
        File file = new File(path);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                BrowserUtils.getFileExtension(file.getName()).toLowerCase(Locale.US));
        if (type == null) {
            type = "*/*";
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".provider.CloverFileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        intent.setDataAndType(uri, type);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            ToastHelper.getInstance().show(context, R.string.download_no_app);
        }
    }
}
