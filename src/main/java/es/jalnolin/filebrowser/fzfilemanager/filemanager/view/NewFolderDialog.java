package es.jalnolin.filebrowser.fzfilemanager.filemanager.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.EditText;

import es.jalnolin.filebrowser.fzfilemanager.R;

/** Asks for a folder name. */
public class NewFolderDialog extends DialogFragment {
    public interface DialogListener {
        void onFolderName(String name);
    }

    private DialogListener mListener;

    public void setmListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        EditText name = new EditText(getActivity());
        name.setId(R.id.dialog_input);
        name.setHint(R.string.new_folder);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_folder)
                .setView(name)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String text = name.getText().toString().trim();
                    if (mListener != null && !text.isEmpty()) mListener.onFolderName(text);
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
