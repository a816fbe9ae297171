/*
 * Shows a single image at full size. onViewCreated turns the path passed to getInstance into a
 * FileWithDetail, and Glide then loads that file into the image view. Tapping the image asks the
 * hosting PreviewActivity to update its action bar. If the arguments are missing or no detail can
 * be built, the view stays empty because initView returns early.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.activity.PreviewActivity;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.RootHelper;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.HybridFileParcelable;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Icons;

import java.io.File;

public class PreviewFragment extends Fragment {
    private  String path;
    private ImageView imgPreview;
    private Drawable lockBitmapDrawable = null;
    private FileWithDetail fileWithDetail;
    /**
     * Stores the path under the pathImage key, which initValue reads back.
     */
    public static PreviewFragment getInstance(String path) {
        PreviewFragment mLearningFragment = new PreviewFragment();
        Bundle args = new Bundle();
        args.putString("pathImage",path);
        mLearningFragment.setArguments(args);
        return mLearningFragment;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.file_manager_fragment_preview, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters here. The image view must be found before initView loads into it, and
        // initValue must fill fileWithDetail before initView reads it.
        initIdView(view);
        initValue();
        initView();
        initActionView();
    }

    private void initIdView(View view) {
        imgPreview = view.findViewById(R.id.imgPreview);
    }

    private void initValue() {
        if (getArguments() != null) {
            path = getArguments().getString("pathImage");
            File file = new File(path);
            // A null result from RootHelper leaves fileWithDetail unset, so nothing is shown.
            HybridFileParcelable hybridFileParcelable = RootHelper.generateBaseFile(file, false);
            if (hybridFileParcelable != null) {
                FileWithDetail fileWithDetail = createListParcelables(hybridFileParcelable);
                if (fileWithDetail != null) {
                    this.fileWithDetail = fileWithDetail;
                }
            }
        }
    }
    private void initView(){
        if (this.fileWithDetail == null) return;
        // Loads from the path held in the detail's desc, not from the path field.
        File mFile = new File( this.fileWithDetail.getDesc());
        Uri photoURI = Uri.fromFile(mFile);
        Glide.with(getContext()).load(photoURI).into(imgPreview);
    }
    private void initActionView(){
        // The cast requires the host activity to be a PreviewActivity.
        imgPreview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((PreviewActivity)getActivity()).setActionBar();
            }
        });
    }
    /**
     * Builds a row item with an icon and size values. Directories get a folder icon, or a lock
     * icon when the name ends in .kfm, and size 0. Files get a MIME-based icon and, unless their
     * size is -1, both the byte count and a formatted string.
     */
    private FileWithDetail createListParcelables(HybridFileParcelable baseFile) {
        Drawable drawable = null;
        long longSize = 0;
        String size = "";

        if (baseFile.isDirectory()) {
            // The lock icon is loaded once and kept in the field for later calls.
            if (lockBitmapDrawable == null)
                lockBitmapDrawable = getResources().getDrawable(R.drawable.ic_folder_lock_white_36dp);
            drawable = getResources().getDrawable(R.drawable.ic_grid_folder_new);
            if (baseFile.getName().endsWith(".kfm")) drawable = lockBitmapDrawable;
            longSize = 0;
        } else {
            // A size of -1 leaves longSize at 0 and the text empty. A file of 1500 bytes gives
            // longSize 1500 and a locale-formatted size text.
            if (baseFile.getSize() != -1) {

                try {
                    longSize = baseFile.getSize();

                    size = Formatter.formatFileSize(getContext(), baseFile.getSize());

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            drawable = Icons.loadMimeIcon(baseFile.getPath(), false, getResources());
        }

        FileWithDetail rowItem = new FileWithDetail(drawable, baseFile.getPath(), baseFile.getPermission(), baseFile.getLink(), size, longSize,
                baseFile.isDirectory(), false, baseFile.getDate() + "");
        rowItem.setMode(baseFile.getMode());
        return rowItem;
    }
}
