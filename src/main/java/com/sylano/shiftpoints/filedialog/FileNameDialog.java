/*
 * Dialog for picking a name to save under. It lists the names of the files in the current
 * directory, and a long press copies a name into the text field. On save it checks the entered
 * name and then calls the save listener. The directory is listed in the constructor and again on
 * every start, so files created in between appear. Set the listener with setListener; without one,
 * a valid name does nothing and the dialog stays open.
 */
package com.sylano.shiftpoints.filedialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sylano.shiftpoints.R;

import java.io.File;
import java.io.FilenameFilter;

public final class FileNameDialog extends AlertDialog implements
        View.OnClickListener {
    Context context;
    ViewGroup view;
    OnNameSaveListener listener;
    EditText nameField;
    Button cancelButton;
    Button okButton;
    ListView fileList;
    CheckBox overwriteBox;
    TextView label;
    String[] names;
    public String path;
    /**
     * A suffix appended on save when the typed name lacks it; the empty default turns that step
     * off.
     */
    String extension = "";
    /**
     * Decides both which files are listed and whether a typed name is accepted.
     */
    FilenameFilter filter;

    public FileNameDialog(Context con, String startPath, FilenameFilter filter) {
        super(con, true, null);
        context = con;
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = (ViewGroup) inflater.inflate(R.layout.filenamedialog, null);
        this.setView(view);

        nameField = (EditText) view.findViewById(R.id.filename_name);
        label = (TextView) view.findViewById(R.id.filename_prompt);
        okButton = (Button) view.findViewById(R.id.filename_save);
        cancelButton = (Button) view.findViewById(R.id.filename_cancel);
        fileList = (ListView) view.findViewById(R.id.filename_list);
        overwriteBox = (CheckBox) view.findViewById(R.id.filename_overwrite);

        // Must be stored before loadDirectory below, which passes it to listFiles.
        this.filter = filter;

        fileList.setOnItemLongClickListener(new FileNameItemLongClickListener(
                this));
        // The dialog itself handles save clicks, in onClick.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(new FileNameCancelListener(this));
        loadDirectory(startPath);
    }

    public final void setListener(OnNameSaveListener listener) {
        this.listener = listener;
    }

    private void loadDirectory(String dirPath) {
        path = dirPath;
        this.setTitle(path);
        String state = Environment.getExternalStorageState();
        // The list is rebuilt only when external storage is mounted, read-write or read-only.
        if (Environment.MEDIA_MOUNTED.equals(state)
                || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            File[] fileEntries = new File(path).listFiles(filter);
            // listFiles returns null for a missing or unreadable directory, so the list shows
            // empty.
            if (fileEntries == null)
                fileEntries = new File[0];
            names = new String[fileEntries.length];
            for (int x = 0; x < fileEntries.length; x++) {
                // Keeps the text after the last slash, e.g. /dir/run.xml gives run.xml; a path
                // with no slash is used whole.
                int path_start = fileEntries[x].toString().lastIndexOf("/");
                int path_end = fileEntries[x].toString().length();
                if (path_start < 0) {
                    names[x] = fileEntries[x].toString();
                } else {
                    names[x] = fileEntries[x].toString().substring(
                            path_start + 1, path_end);
                }
            }
            fileList.setAdapter(new ArrayAdapter<String>(context,
                    android.R.layout.simple_list_item_1, names));
        }
    }

    public final void setExtension(String ext) {
        extension = ext;
    }

    public final void onClick(View v) {
        String baseName = nameField.getText().toString().trim();
        // The extension is added only when it is not blank and the trimmed name does not already
        // end with it. For example, run with .xml becomes run.xml, while run.xml is left alone.
        // The field is updated so the user sees the final name.
        if (extension != null && !extension.trim().equals("")
                && !baseName.endsWith(extension.trim())) {
            baseName = baseName + extension;
            nameField.setText(baseName);
        }

        File f = new File(path, baseName);

        boolean exists = f.exists();
        // The name passes if the filter accepts the field text as typed, or with the extension
        // added.
        boolean valid = filter.accept(new File(path), nameField.getText()
                .toString())
                || filter.accept(new File(path), nameField.getText() + extension);
        // An existing file is rejected unless the overwrite box is checked.
        if (!valid || (!overwriteBox.isChecked() && exists)) {
            Toast.makeText(context, "Invalid File Name", Toast.LENGTH_SHORT)
                    .show();
        } else if (listener != null) {

            // The listener gets only the bare name; the directory is in the public path field.
            boolean status = listener.onNameSaved(baseName);

            // A false return keeps the dialog open so the user can try again.
            if (status)
                dismiss();
            else
                Toast.makeText(context, "Save failed", Toast.LENGTH_SHORT)
                        .show();

        }
    }

    public final void onStart() {
        // Relists the last loaded directory each time the dialog is shown.
        loadDirectory(path);
    }
}
