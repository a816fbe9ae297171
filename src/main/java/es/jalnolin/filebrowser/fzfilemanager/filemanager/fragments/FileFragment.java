/*
 * Fragment that hosts a MangerFileFragment inside its frame layout and swaps in a new one when
 * asked to browse a different path. onAttach records the host activity. onCreate builds the view
 * and shows the first browser using this fragment's own arguments. The goManagerFile methods
 * replace that browser later. Every swap goes through goToFragment, which uses the activity's
 * support fragment manager, so the activity must already be recorded.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.TypeFile;

public class FileFragment extends BaseFragment {
    private FrameLayout frameLayout;
    /**
     * Set only when the host is an AppCompatActivity; while it is null, goToFragment does nothing.
     */
    private AppCompatActivity mActivity;


    public static FileFragment newInstance(Bundle bundle) {
        FileFragment fileFragment = new FileFragment();
        fileFragment.setArguments(bundle);
        return fileFragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Builds the view and the first child only while containerView is unset, so a second
        // onCreate on the same instance neither inflates nor replaces again.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.file_manager_fragment_file, null);
            initIdView(containerView);
            initValue();
            initView();
            initActionView();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof AppCompatActivity)
            mActivity = (AppCompatActivity) context;
    }

    private void initIdView(View view) {
        frameLayout = view.findViewById(R.id.frame_layout);
    }

    private void initValue() {

    }

    private void initView() {
        MangerFileFragment mangerFileFragment = new MangerFileFragment();
        Bundle bundle = getArguments();
        mangerFileFragment.setArguments(bundle);
        goToFragment(mangerFileFragment, MangerFileFragment.class.toString());
    }

    /**
     * Types 0 and 1 both open the external storage root; any other value is ignored.
     */
    public void goManagerFile(int type) {
        switch (type) {
            case 0:
                goManagerFile(Environment.getExternalStorageDirectory().getPath());
                break;
            case 1:
                goManagerFile(Environment.getExternalStorageDirectory().getPath());
                break;

        }
    }

    public void goManagerFile(String path) {
        MangerFileFragment mangerFileFragment = MangerFileFragment.instance(path);
        goToFragment(mangerFileFragment, MangerFileFragment.class.toString());

    }


    private void initActionView() {
    }


    public void setTypeFile(TypeFile typeFile) {
    }


    /*
    Option Menu
    ==============================================================================================*/
    public void onOptionMenu(MenuItem menuItem, Menu menu) {

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

    }

    private void goToFragment(final Fragment fragment, String tag) {
        if (mActivity != null) {
            FragmentManager fragmentManager = mActivity.getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.replace(R.id.frame_layout, fragment, tag);
            // Allows the commit even after state has been saved, at the cost that the replacement
            // may be lost if the activity is later restored.
            ft.commitAllowingStateLoss();
        }
    }


}
