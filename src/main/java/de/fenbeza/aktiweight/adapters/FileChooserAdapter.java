/*
 * Lists files, folders or plain names in a file picker dialog, one row per ListObject. Rows are
 * read straight from the public mFiles list, and getCount returns its size. Each row shows a name,
 * an icon for files and folders, and for regular files a size and last-modified date and time. A
 * ListObject with only a name gets no icon, no size and no date line.
 */
package de.fenbeza.aktiweight.adapters;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import de.fenbeza.aktiweight.R;
import de.fenbeza.aktiweight.classes.ListObject;

import java.text.DecimalFormat;
import java.util.List;

public class FileChooserAdapter extends ArrayAdapter<ListObject> {
    /**
     * Prints up to two decimals and drops trailing zeros, so 1.50 prints as "1.5".
     */
    private static final DecimalFormat format = new DecimalFormat("#.##");
    private static final long MiB = 1024 * 1024;
    private static final long KiB = 1024;
    public List<ListObject> mFiles;
    public Context mActivity;

    /**
     * The superclass is given no items. Row data comes only from mFiles, which is kept as the
     * caller's reference, not copied.
     */
    public FileChooserAdapter(Activity c, List<ListObject> files) {
        super(c, 0);
        this.mActivity = c;
        this.mFiles = files;
    }

    @Override
    public int getCount() {
        return mFiles.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListObject lObj = mFiles.get(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_simple_list, parent, false);
        }
        // Lookup view for data population
        TextView name = (TextView) convertView.findViewById(R.id.name);

        // Entries built from a bare name have file null, so the name is taken from fileName.
        String sname = lObj.file != null ? lObj.file.getName() : lObj.fileName;

        name.setText(sname);
        TextView size = (TextView) convertView.findViewById(R.id.size);
        // Empty files and name-only entries show no size, also in a recycled view.
        if (lObj.file != null && lObj.file.length() > 0) {
            size.setText(getFileSize(lObj.file.length()));
        } else {
            size.setText("");
        }
        // Populate the data into the template view using the data object
        int icon = 0;
        // An icon of 0 means the entry has no file, and the icon view is hidden below.
        if (lObj.file != null)
            icon = lObj.file.isDirectory() ? R.mipmap.ic_folder : R.mipmap.ic_file;

        ImageView iIcon = (ImageView) convertView.findViewById(R.id.icon);
        if (icon != 0) {
            iIcon.setVisibility(LinearLayout.VISIBLE);
            // Picasso loads the mipmap resource id into the recycled ImageView.
            Picasso.with(mActivity.getApplicationContext()).load(icon).into(iIcon);
        } else
            iIcon.setVisibility(LinearLayout.GONE);


        LinearLayout subhead = (LinearLayout) convertView.findViewById(R.id.subheadline);
        // Folders and name-only entries hide the size and date line, even if a recycled view had
        // shown it.
        subhead.setVisibility(lObj.file == null || lObj.file.isDirectory() ? LinearLayout.GONE : LinearLayout.VISIBLE);
        TextView date = (TextView) convertView.findViewById(R.id.date);
        date.setText((lObj.file != null ? DateFormat.getMediumDateFormat(mActivity).format(lObj.file.lastModified()) + " " + DateFormat.getTimeFormat(mActivity).format(lObj.file.lastModified()) : ""));
        // Return the completed view to render on screen
        return convertView;

    }

    /**
     * Compares strictly greater than, so exactly 1024 bytes prints "1024 B" and exactly 1048576
     * prints "1024 KB". Example: 1536 is greater than KiB, and 1536 / 1024 prints "1.5 KB".
     */
    public String getFileSize(double size) {
        String hrSize = "";
        if (size > MiB)
            hrSize = format.format(size / MiB) + " MB";
        else if (size > KiB)
            hrSize = format.format(size / KiB) + " KB";
        else
            hrSize = format.format(size) + " B";
        return hrSize;
    }
}
