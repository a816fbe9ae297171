package es.jalnolin.filebrowser.fzfilemanager.filemanager.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import es.jalnolin.filebrowser.fzfilemanager.R;

/** Offers "new file" and "new folder"; hands back R.id.new_file or R.id.new_folder. */
public class AddItemsDialog extends DialogFragment {
    public interface DialogListener {
        void onOptionClick(int option, String name);
    }

    private DialogListener mListener;

    public static AddItemsDialog newInstance() {
        return new AddItemsDialog();
    }

    public void setmListener(DialogListener listener) {
        mListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String[] names = {getString(R.string.new_file), getString(R.string.new_folder)};
        int[] ids = {R.id.new_file, R.id.new_folder};
        return new AlertDialog.Builder(getActivity())
                .setItems(names, (dialog, which) -> {
                    if (mListener != null) mListener.onOptionClick(ids[which], names[which]);
                })
                .create();
    }
}
