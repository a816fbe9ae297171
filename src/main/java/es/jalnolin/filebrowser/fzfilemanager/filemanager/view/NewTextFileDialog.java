package es.jalnolin.filebrowser.fzfilemanager.filemanager.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import es.jalnolin.filebrowser.fzfilemanager.R;

/** Asks for a text file's name and content, and whether to encrypt it. */
public class NewTextFileDialog extends DialogFragment {
    public interface DialogListener {
        void onNewFile(String name, String content, boolean encrypt);
    }

    private DialogListener mListener;

    public void setmListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.file_manager_dialog_new_file, null);
        EditText name = view.findViewById(R.id.file_name);
        EditText content = view.findViewById(R.id.file_content);
        CheckBox encrypt = view.findViewById(R.id.encrypt);
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.new_file)
                .setView(view)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    String text = name.getText().toString().trim();
                    if (mListener != null && !text.isEmpty())
                        mListener.onNewFile(text, content.getText().toString(), encrypt.isChecked());
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
    }
}
