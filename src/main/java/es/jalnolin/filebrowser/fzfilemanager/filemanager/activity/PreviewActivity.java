/*
 * Shows a full-screen, swipeable preview of the files whose paths arrive in the "listImage" extra,
 * starting at the "position" extra, with back, share, info and delete buttons. initValue turns
 * each path into a FileWithDetail. It keeps fileWithDetails and pagePaths aligned by index, while
 * listPath holds the paths the caller will get back. Deleting removes the current page from all
 * three lists and rebuilds the pager. Leaving through back or home returns listPath as "listImage"
 * with RESULT_OK, so the caller learns which files remain.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.PreviewPagerAdapter;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.helper.RootHelper;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.HybridFileParcelable;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation;

import java.io.File;
import java.util.ArrayList;

public class PreviewActivity extends AppCompatActivity {
    private ViewPager viewPager;
    private ImageButton actionBack;
    private ImageButton actionShare;
    private ImageButton actionInfor;
    private ImageButton actionDelete;
    private RelativeLayout actionBar;
    private LinearLayout bottomBar;
    private Drawable lockBitmapDrawable = null;

    /**
     * One entry per page, in pager order; position indexes this list.
     */
    private ArrayList<FileWithDetail> fileWithDetails = new ArrayList<>();
    /**
     * Paths handed back to the caller; a deleted file's path is removed from it by value.
     */
    private ArrayList<String> listPath = new ArrayList<>();
    /**
     * Path of each page, at the same index as fileWithDetails; used to find which listPath entry
     * to drop on delete.
     */
    private ArrayList<String> pagePaths = new ArrayList<>();
    private PreviewPagerAdapter previewPagerAdapter;
    /**
     * Index of the page on screen; onPageSelected updates it, and a deletion adjusts it.
     */
    private int position = 0;

    /**
     * Fullscreen and no-title must be requested before setContentView. The init steps then run in
     * order, since initView needs the lists that initValue fills and the views that initIdView
     * found.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.file_manager_activity_preview);
        initIdView();
        initValue();
        initView();
        initActionView();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Intent intent = new Intent();
            intent.putExtra("listImage", listPath);
            setResult(RESULT_OK, intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Instead of a plain back, this returns the possibly shortened path list, giving the same
     * result as the home button.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("listImage", listPath);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initIdView() {
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        actionBack = (ImageButton) findViewById(R.id.action_back);
        actionShare = (ImageButton) findViewById(R.id.action_share);
        actionInfor = (ImageButton) findViewById(R.id.action_infor);
        actionDelete = (ImageButton) findViewById(R.id.action_delete);

        actionBar = (RelativeLayout) findViewById(R.id.action_bar);
        bottomBar = (LinearLayout) findViewById(R.id.bottom_bar);
    }

    /**
     * Paths for which generateBaseFile returns null are skipped, so the page count can be smaller
     * than listPath's size.
     */
    private void initValue() {
        listPath = (ArrayList<String>) getIntent().getExtras().getSerializable("listImage");

        for (String path : listPath) {
            HybridFileParcelable hybridFileParcelable = RootHelper.generateBaseFile(new File(path), false);
            if (hybridFileParcelable != null) {
                FileWithDetail parcelable = createListParcelables(hybridFileParcelable);
                if (parcelable != null) {
                    fileWithDetails.add(parcelable);
                    pagePaths.add(path);
                }
            }
        }

        position = getIntent().getExtras().getInt("position");
    }

    private void initView() {
        previewPagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), fileWithDetails);
        viewPager.setAdapter(previewPagerAdapter);
        // Keeps up to five pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                PreviewActivity.this.position = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Asks for confirmation through the shared delete dialog; the lists change only in onSuccess.
     */
    public void deleteFile(FileWithDetail df) {
        ArrayList<FileWithDetail> arrayList = new ArrayList<>();
        arrayList.add(df);
        GeneralDialogCreation.deleteFilesDialog(arrayList, this, new GeneralDialogCreation.DeleteSuccess() {
            @Override
            public void onSuccess() {
                // Removes the page entry, then its path from pagePaths, then that same path string
                // from listPath. Position steps back one unless it is already 0: deleting page 2
                // of three shows page 1, while deleting page 0 shows the former page 1, now at
                // index 0.
                fileWithDetails.remove(position);
                listPath.remove(pagePaths.remove(position));
                if (position == 0) {
                    position = 0;
                } else {
                    position--;
                }
                // A new adapter over the shortened list replaces the old one, then the pager jumps
                // to the adjusted position.
                previewPagerAdapter = new PreviewPagerAdapter(getSupportFragmentManager(), fileWithDetails);
                viewPager.setAdapter(previewPagerAdapter);
                viewPager.setCurrentItem(position);
            }
        });

    }


    private boolean isShowActionView = true;

    /**
     * Toggles both bars together; the flag starts true, so the first call hides them.
     */
    public void setActionBar() {
        isShowActionView = !isShowActionView;
        if (isShowActionView) {
            actionBar.setVisibility(View.VISIBLE);
            bottomBar.setVisibility(View.VISIBLE);
        } else {
            actionBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);


        }
    }

    private void initActionView() {
        actionBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Shares only the current page's file, built from its getDesc() value; an empty list does
        // nothing.
        actionShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileWithDetails.isEmpty()) {
                    return;
                }
                ArrayList<File> files = new ArrayList<>();
                files.add(new File(fileWithDetails.get(position).getDesc()));
                FileUtils.shareFiles(files, PreviewActivity.this);
            }
        });

        actionInfor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileWithDetails.isEmpty()) {
                    return;
                }
                GeneralDialogCreation.showPropertiesDialogWithPermissions(fileWithDetails.get(position), fileWithDetails.get(position).getPermissions(), PreviewActivity.this, false);
            }
        });

        actionDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (fileWithDetails != null && !fileWithDetails.isEmpty()) {
                    // Clamps position into the range 0 to size-1 before indexing; for example,
                    // position 4 with three pages becomes 2.
                    position = position < 0 ? 0 : position;
                    position = position >= fileWithDetails.size() ? fileWithDetails.size() - 1 : position;
                    deleteFile(fileWithDetails.get(position));
                }
            }
        });
    }


    /**
     * Directories get a lock icon when the name ends in ".kfm" and a folder icon otherwise, with
     * size left as "" and 0. Files whose size is not -1 get a human-readable size from Formatter,
     * and every file gets an icon chosen by the MIME type of its path.
     */
    private FileWithDetail createListParcelables(HybridFileParcelable baseFile) {
        long folderSize = 0;
        String size = "";
        Drawable icon;
        if (baseFile.isDirectory()) {
            // The lock drawable is loaded once and reused on later calls.
            if (lockBitmapDrawable == null)
                lockBitmapDrawable = getResources().getDrawable(R.drawable.ic_folder_lock_white_36dp);
            Drawable folder = getResources().getDrawable(R.drawable.ic_grid_folder_new);
            icon = baseFile.getName().endsWith(".kfm") ? lockBitmapDrawable : folder;
        } else {
            if (baseFile.getSize() != -1) {
                try {
                    folderSize = baseFile.getSize();
                    size = Formatter.formatFileSize(this, folderSize);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
            icon = Icons.loadMimeIcon(baseFile.getPath(), false, getResources());

        }
        // The date is stored as a string by concatenating it with "".
        FileWithDetail file = new FileWithDetail(icon, baseFile.getPath(), baseFile.getPermission(),
                baseFile.getLink(), size, folderSize, baseFile.isDirectory(), false, baseFile.getDate() + "");
        file.setMode(baseFile.getMode());
        return file;
    }

}
