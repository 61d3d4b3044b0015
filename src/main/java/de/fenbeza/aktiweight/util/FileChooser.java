/*
 * Shows a list dialog of one folder at a time, starting at the external storage root. Readable
 * subfolders come first, then files whose names end with the chosen extension, each group sorted,
 * behind a ".." row when the folder has a parent. A tap on ".." or a folder re-lists through
 * refresh, which resets currentPath. A tap on a file passes it to every registered listener and
 * closes the dialog. The setters return this for chaining before showDialog.
 */
package de.fenbeza.aktiweight.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import de.fenbeza.aktiweight.adapters.FileChooserAdapter;
import de.fenbeza.aktiweight.classes.ListObject;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A dialog that browses folders from the external storage root and lists the files with the chosen
 * extension. ".." goes up, a folder opens, a file goes to the listeners.
 */
public class FileChooser {

    public interface FileSelectedListener {
        void fileSelected(File file);
    }

    private final Activity activity;
    private final ListView list;
    private final Dialog dialog;
    private File currentPath;
    private String extension = null;
    private ListenerList<FileSelectedListener> fileListenerList = new ListenerList<FileSelectedListener>();

    public FileChooser(Activity activity) {
        this.activity = activity;
        dialog = new Dialog(activity);
        list = new ListView(activity);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // FileChooserAdapter keeps its rows in mFiles, not in the ArrayAdapter store.
                ListObject item = ((FileChooserAdapter) list.getAdapter()).mFiles.get(which);
                // The ".." row carries no file, so it resolves to the parent of the folder listed
                // now.
                final File chosen = item.file != null ? item.file : currentPath.getParentFile();
                if (chosen.isDirectory()) {
                    refresh(chosen);
                } else {
                    fileListenerList.fireEvent(new ListenerList.FireHandler<FileSelectedListener>() {
                        @Override
                        public void fireEvent(FileSelectedListener listener) {
                            listener.fileSelected(chosen);
                        }
                    });
                    dialog.dismiss();
                }
            }
        });
        dialog.setContentView(list);
        // The root is listed before any extension is set, so every file shows until setExtension
        // re-lists.
        refresh(Environment.getExternalStorageDirectory());
    }

    public FileChooser setFileListener(FileSelectedListener fileListener) {
        fileListenerList.add(fileListener);
        return this;
    }

    public FileChooser setExtension(String extension) {
        // Lowercased, as each file name is in refresh, so ".CSV" also matches "data.csv". Null
        // shows all files.
        this.extension = extension == null ? null : extension.toLowerCase();
        refresh(currentPath);
        return this;
    }

    public void showDialog() {
        dialog.show();
    }

    /**
     * Lists the folders, then the matching files of path, behind ".." when path has a parent.
     */
    private void refresh(File path) {
        currentPath = path;
        // listFiles returns null for an unreadable folder. The loop below skips such a group,
        // leaving at most the ".." row.
        File[] dirs = path.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isDirectory() && file.canRead();
            }
        });
        File[] files = path.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                return file.isFile() && (extension == null || file.getName().toLowerCase().endsWith(extension));
            }
        });

        List<ListObject> objects = new ArrayList<ListObject>();
        if (path.getParentFile() != null) {
            objects.add(new ListObject(".."));
        }
        for (File[] group : new File[][]{dirs, files}) {
            if (group == null) continue;
            // File sorting compares full path names, so the entries of one folder sort by name,
            // case-sensitively on Android.
            Arrays.sort(group);
            for (File file : group) {
                objects.add(new ListObject(file));
            }
        }
        dialog.setTitle(currentPath.getPath());
        list.setAdapter(new FileChooserAdapter(activity, objects));
    }
}
