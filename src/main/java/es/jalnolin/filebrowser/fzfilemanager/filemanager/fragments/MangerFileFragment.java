/*
 * Shows one folder of device storage as a list or a three-column grid, and carries out the file
 * actions chosen from items, the floating add button and the path menu. Navigation goes through
 * homePath, which sets the current path, cancels any running load and starts a LoadFilesListTask.
 * That task's result comes back in onAsyncTaskFinished, where it is sorted and given to both
 * adapters. When the starting path is not on disk, a SearchAsyncTask runs instead and streams its
 * items through onProgressUpdate and onPostExecute. Cut and copy only record a pending source,
 * which acceptMove later moves or copies into the folder shown in the path bar.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lib.storage.EncryptConfiguration;
import com.lib.storage.Storage;

import es.jalnolin.filebrowser.fzfilemanager.R;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.ListRootFileAdapter;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter.ListRootFileTypeGridAdapter;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.asynctasks.LoadFilesListTask;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.asynctasks.SearchAsyncTask;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.database.CryptHandler;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.exceptions.CryptException;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptButtonCallback;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.DecryptSuccessCallback;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonAccessCallback;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.EncryptButtonCallback;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnActionFileListener;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnAsyncTaskFinished;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnBackPressedListener;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnCompressSuccessCallBack;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.OnExtractSuccessCallBack;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.SearchCallbacks;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.EncryptedEntry;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileListSorter;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.OpenMode;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.CryptUtil;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.EncryptDecryptUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.FileUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.SharedPreferencesUtils;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.AddItemsDialog;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.GeneralDialogCreation;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.NewFolderDialog;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.view.NewTextFileDialog;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableEntryException;
import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Registers itself as the load-task listener, the back-press handler, the add-item dialog listener
 * and the search callback target, so these interface methods are entry points alongside the click
 * listeners set in initActionView.
 */
public class MangerFileFragment extends BaseFragment implements OnAsyncTaskFinished, OnBackPressedListener,
        AddItemsDialog.DialogListener, SearchCallbacks {
    /**
     * Context captured once in onCreate; only the two item-click handlers use it, to open items
     * that are not directories.
     */
    Context mContext;
    /**
     * Key, IV and salt strings go into the Storage encryption configuration only when a new text
     * file is created with encryption requested; the .kfm encrypt and decrypt actions do not use
     * them.
     */
    private static final String SECRET_KEY = "secret1234567890";
    private static final String IVX = "abcdefghijklmnop";
    private static final byte[] SALT = "0000111100001111".getBytes();
    private RecyclerView recyleView;
    /**
     * Folder load in flight, if any; homePath cancels it while it is still running before starting
     * the next one.
     */
    private
    @Nullable
    LoadFilesListTask loadFilesListTask;
    /**
     * Search started by initValue when the requested path is not on disk; its items arrive one at
     * a time through onProgressUpdate.
     */
    private
    @Nullable
    SearchAsyncTask searchAsyncTask;
    /**
     * Both layout managers and both adapters are built once and swapped by changeTypeView, so
     * switching view never reloads the folder.
     */
    private RecyclerView.LayoutManager mLayoutManager;
    private RecyclerView.LayoutManager mLayoutGrirdManager;
    private ListRootFileAdapter listRootFileAdapter;
    private ListRootFileTypeGridAdapter listRootFileTypeGridAdapter;
    /**
     * Folder being shown and the target of every refresh. It is empty only before the first load,
     * and homePath then falls back to the external storage root.
     */
    private String path = "";
    private RelativeLayout relNoFile;
    private FloatingActionButton floatingActionButton;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private TextView mPathView;
    private LinearLayout ll_file_store1;
    private LinearLayout ll_file_store2;
    private LinearLayout mMovingLayout;
    private TextView mMovingText;
    private Button declineMove;
    private Button acceptMove;
    /**
     * Source path of a pending cut or copy, set by the item actions and cleared by either move-bar
     * button; mCopy chooses copy over move.
     */
    private String mMovingPath;
    private boolean mCopy;
    /**
     * True after the path menu switched to the app's internal files folder; it decides which of
     * the two root entries the menu offers.
     */
    private boolean mInternal = false;
    /**
     * Items currently listed. onAsyncTaskFinished replaces this reference and gives the new list
     * to both adapters, so click positions index the same list the adapters draw.
     */
    private List<FileWithDetail> fileWithDetails = new ArrayList<>();
    private RelativeLayout progreesBar;
    /**
     * Storage helper used for file names, move, copy, creating files and folders, and the internal
     * and external root paths.
     */
    private Storage storage;

    /**
     * Stores the starting folder under the "path" key that initValue reads; an empty string leads
     * to the external storage root, and a non-empty path that is not on disk starts a search
     * instead.
     */
    public static MangerFileFragment instance(String path) {
        MangerFileFragment fragment = new MangerFileFragment();
        Bundle data = new Bundle();
        data.putString("path", path);
        fragment.setArguments(data);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = getContext();
        // Setup runs only while the inherited containerView is still null, so a repeated onCreate
        // on the same instance keeps its views, adapters and listeners. The order matters: ids are
        // bound before initValue uses the views, and the adapters exist before initActionView
        // attaches listeners to them.
        if (containerView == null) {
            containerView = inflater.inflate(R.layout.file_manager_fragment_manager_file, null);

            initIdView(containerView);
            initValue();
            initView();
            initActionView();
        }
    }

    /**
     * Binds every view field used by the other methods; the rest of the class assumes these
     * lookups found their views.
     */
    private void initIdView(View containerView) {
        recyleView = containerView.findViewById(R.id.recyle_view);
        relNoFile = containerView.findViewById(R.id.rel_no_file);
        floatingActionButton = containerView.findViewById(R.id.fab);
        mPathView = containerView.findViewById(R.id.path);
        mMovingLayout = containerView.findViewById(R.id.moving_layout);
        mMovingText = containerView.findViewById(R.id.moving_file_name);
        declineMove = containerView.findViewById(R.id.decline_move);
        acceptMove = containerView.findViewById(R.id.accept_move);
        progreesBar = containerView.findViewById(R.id.progrees_bar);
        mSwipeRefreshLayout = containerView.findViewById(R.id.swipe_refresh_layout);
    }

    /**
     * Creates storage, adapters and layout managers, applies the saved list-or-grid choice, then
     * decides from the path argument how the first content is produced.
     */
    private void initValue() {
        storage = new Storage(getContext());
        recyleView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getContext());
        // The grid view uses three columns.
        mLayoutGrirdManager = new GridLayoutManager(getContext(), 3);
        listRootFileAdapter = new ListRootFileAdapter(getContext(), fileWithDetails);
        listRootFileTypeGridAdapter = new ListRootFileTypeGridAdapter(getContext(), fileWithDetails);
        // Same selection as changeTypeView, applied once at startup.
        if (SharedPreferencesUtils.isShowViewTypeList(getContext())) {
            recyleView.setLayoutManager(mLayoutManager);
            recyleView.setAdapter(listRootFileAdapter);
        } else {
            recyleView.setLayoutManager(mLayoutGrirdManager);
            recyleView.setAdapter(listRootFileTypeGridAdapter);
        }
        // Without arguments path stays empty, which homePath turns into the external storage root.
        if (getArguments() != null) {
            path = getArguments().getString("path");
        }
        File file = new File(path);
        // A non-empty path that does not exist is handed to a SearchAsyncTask rooted at the
        // external storage directory instead of being listed; an existing path or an empty one
        // goes straight to homePath.
        if (!file.exists() && !path.equals("")) {
            // Cancels a search that is still running first; on a fresh instance the field is null
            // and this is skipped.
            if (searchAsyncTask != null && searchAsyncTask.getStatus() == AsyncTask.Status.RUNNING) {
                searchAsyncTask.cancel(true);
            }
            searchAsyncTask = new SearchAsyncTask(getContext(), path, Environment.getExternalStorageDirectory(), this);
            searchAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, path);
            // The path bar shows the search root, which is also where acceptMove and the new-item
            // dialogs write while the search results are on screen, since they read the bar's
            // text.
            mPathView.setText(Environment.getExternalStorageDirectory().getPath());
            // The overlay stays visible until onPostExecute hides it at the end of the search.
            progreesBar.setVisibility(View.VISIBLE);
        } else {
            homePath(path);
        }

    }

    /**
     * Pull-to-refresh reloads the current path; onAsyncTaskFinished stops the refresh spinner.
     */
    private void initView() {
        mSwipeRefreshLayout.setOnRefreshListener(
                () -> homePath(path)
        );
        // Setting a click listener makes the overlay clickable, so taps on it are taken by it
        // instead of reaching the views behind it.
        progreesBar.setOnClickListener(v -> {

        });
    }

    /**
     * Wires the same set of item actions onto the list adapter and the grid adapter, then the add
     * button, the path bar and the two move-bar buttons. The two adapter blocks differ mainly in
     * what their compress and extract success callbacks do afterwards.
     */
    private void initActionView() {
        listRootFileAdapter.setOnItemClickListener(new ListRootFileAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(int postion) {
                // The position indexes the fragment's current list: a directory is opened in place
                // through homePath, and anything else is handed to FileUtils.openFile.
                if (fileWithDetails.get(postion).isDirectory()) {
                    homePath(fileWithDetails.get(postion).getDesc());
                } else {
                    FileUtils.openFile(new File(fileWithDetails.get(postion).getDesc()), mContext);
                }
            }

            @Override
            public void setItemLongClickListener(int postion) {

            }
        });
        listRootFileAdapter.setOnActionListener(new OnActionFileListener() {
            @Override
            public void setItemCutListener(FileWithDetail fileWithDetail) {
                // Only records the source and shows the move bar; nothing changes on disk until
                // acceptMove, which uses whatever folder is displayed at that moment as the
                // destination.
                mMovingText.setText(getString(R.string.moving_file, storage.getFile(fileWithDetail.getDesc()).getName()));
                mMovingPath = fileWithDetail.getDesc();
                mCopy = false;
                mMovingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void setItemCopyListener(FileWithDetail fileWithDetail) {
                // Same as cut but with mCopy set, so acceptMove copies instead of moving.
                mMovingText.setText(getString(R.string.copy_file, storage.getFile(fileWithDetail.getDesc()).getName()));
                mMovingPath = fileWithDetail.getDesc();
                mCopy = true;
                mMovingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void setOnRenameListener(FileWithDetail fileWithDetail) {
                // The current folder is reloaded only on success so the new name appears; failure
                // just shows a toast.
                GeneralDialogCreation.showRenameDialog(fileWithDetail, getContext(), new GeneralDialogCreation.RenameSuccess() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rename_success), Toast.LENGTH_LONG).show();
                        homePath(path);
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rename_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void setOnDeleteListener(FileWithDetail fileWithDetail) {
                // The delete dialog takes a list, so the single item is wrapped; this local list
                // shadows the field of the same name.
                ArrayList<FileWithDetail> fileWithDetails = new ArrayList<>();
                fileWithDetails.add(fileWithDetail);
                // The callback reloads the current folder after the deletion.
                GeneralDialogCreation.deleteFilesDialog(fileWithDetails, requireContext(), () -> {
                    homePath(path);
                });
            }

            @Override
            public void setOnCompressListener(FileWithDetail fileWithDetail) {
                ArrayList<FileWithDetail> fileWithDetails = new ArrayList<>();
                fileWithDetails.add(fileWithDetail);
                File file = new File(fileWithDetail.getDesc());
                // Passes the one-item list together with the item's parent folder.
                GeneralDialogCreation.showCompressDialog(requireContext(), fileWithDetails,
                        file.getParent(), pathSuccess -> {
                            toast(getString(R.string.compress_successful));
                            // The reload is posted to run 100 ms later on the current thread's
                            // looper rather than inside the callback.
                            new Handler().postDelayed(() -> {
                                reloadFolder();
                            }, 100);
                        });
            }

            @Override
            public void setOnExtractListener(FileWithDetail fileWithDetail) {
                // The overlay shows at once and is hidden either in the success callback or in the
                // IOException branch.
                progreesBar.setVisibility(View.VISIBLE);
                File file = new File(fileWithDetail.getDesc());
                try {
                    // Extracts into the archive's own parent folder. Success hides the overlay and
                    // offers a dialog whose positive button opens pathSuccess, while reloadFolder
                    // runs straight away without waiting for that choice.
                    FileUtils.unzip(getContext(), fileWithDetail.getDesc(), file.getParent(), (String pathSuccess) -> {
                        progreesBar.setVisibility(View.GONE);
                        @ColorInt int color = getContext().getResources().getColor(R.color.primary_pink);
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.yaShuo1)
                                .content(R.string.yaShuo2)
                                .positiveText(R.string.jieya3)
                                .positiveColor(color)
                                .negativeText(R.string.cancel)
                                .negativeColor(color)
                                .onPositive((dialog, which) ->
                                        homePath(pathSuccess))
                                .show();
                        reloadFolder();
                    });
                } catch (IOException e) {
                    progreesBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Extraction failed", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void setOnEncryptListener(FileWithDetail fileWithDetail) {
                // With the confirm preference on, a warning dialog comes first and its button
                // leads into the same password step used when it is off. That step reuses a saved
                // non-empty password, or else asks for one, saves it and then encrypts.
                if (SharedPreferencesUtils.isShowCofirmEncrypt(getContext())) {
                    GeneralDialogCreation.showEncryptWarningDialog(getContext(), new EncryptButtonCallback() {
                        @Override
                        public void onButtonPressed() {
                            if (!SharedPreferencesUtils.getPasswordEncrypt(getContext()).equals("")) {
                                encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(getContext()));
                            } else {
                                // Reached only while no password is saved; the entered value is
                                // stored before encrypting, so later encryptions skip this prompt.
                                GeneralDialogCreation.showEncryptAuthenticateDialog(getContext(), new EncryptButtonAccessCallback() {
                                    @Override
                                    public void onButtonPressed(String pass) {
                                        SharedPreferencesUtils.setPasswordEncrypt(getContext(), pass);
                                        encryptFile(fileWithDetail, pass);
                                    }
                                });
                            }

                        }
                    });
                } else {
                    if (!SharedPreferencesUtils.getPasswordEncrypt(getContext()).equals("")) {
                        encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(getContext()));
                    } else {
                        GeneralDialogCreation.showEncryptAuthenticateDialog(getContext(), new EncryptButtonAccessCallback() {
                            @Override
                            public void onButtonPressed(String pass) {
                                SharedPreferencesUtils.setPasswordEncrypt(getContext(), pass);
                                encryptFile(fileWithDetail, pass);
                            }
                        });
                    }
                }
            }

            @Override
            public void setOnDeccryptListener(FileWithDetail fileWithDetail) {
                try {
                    // Looks up the entry stored by encryptFile using this item's path; without an
                    // entry nothing is decrypted and only a toast is shown.
                    EncryptedEntry entry = EncryptDecryptUtils.findEncryptedEntry(getContext(), fileWithDetail.getDesc());
                    if (entry == null) {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                    } else {
                        String pass = entry.getPassword();
                        // The stored password is passed to the dialog; confirm starts decryption
                        // with the overlay shown, and failed reports a wrong password.
                        GeneralDialogCreation.showDecryptDialog(getContext(), pass, new DecryptButtonCallback() {
                            @Override
                            public void confirm(String pass) {
                                progreesBar.setVisibility(View.VISIBLE);
                                decryptFile(fileWithDetail);
                            }

                            @Override
                            public void failed() {
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (CryptException e) {
                    // A lookup error produces the same message as a missing entry.
                    e.printStackTrace();
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void setOnLockUnlockListener(FileWithDetail fileWithDetail) {

            }
        });
        listRootFileTypeGridAdapter.setOnItemClickListener(new ListRootFileTypeGridAdapter.OnItemClickListener() {
            @Override
            public void setItemClickListener(int postion) {
                // Same open-or-navigate rule as the list adapter.
                if (fileWithDetails.get(postion).isDirectory()) {
                    homePath(fileWithDetails.get(postion).getDesc());
                } else {
                    FileUtils.openFile(new File(fileWithDetails.get(postion).getDesc()), mContext);
                }
            }

            @Override
            public void setItemLongClickListener(int postion) {

            }
        });
        listRootFileTypeGridAdapter.setOnActionListener(new OnActionFileListener() {
            @Override
            public void setItemCutListener(FileWithDetail fileWithDetail) {
                // The grid's cut, copy, rename, delete and encrypt handlers mirror the list
                // adapter's.
                mMovingText.setText(getString(R.string.moving_file, storage.getFile(fileWithDetail.getDesc()).getName()));
                mMovingPath = fileWithDetail.getDesc();
                mCopy = false;
                mMovingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void setItemCopyListener(FileWithDetail fileWithDetail) {
                mMovingText.setText(getString(R.string.copy_file, storage.getFile(fileWithDetail.getDesc()).getName()));
                mMovingPath = fileWithDetail.getDesc();
                mCopy = true;
                mMovingLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void setOnRenameListener(FileWithDetail fileWithDetail) {
                GeneralDialogCreation.showRenameDialog(fileWithDetail, getContext(), new GeneralDialogCreation.RenameSuccess() {
                    @Override
                    public void onSuccess() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rename_success), Toast.LENGTH_LONG).show();
                        homePath(path);
                    }

                    @Override
                    public void onFailed() {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.rename_failed), Toast.LENGTH_LONG).show();
                    }
                });
            }

            @Override
            public void setOnDeleteListener(FileWithDetail fileWithDetail) {
                ArrayList<FileWithDetail> fileWithDetails = new ArrayList<>();
                fileWithDetails.add(fileWithDetail);
                GeneralDialogCreation.deleteFilesDialog(fileWithDetails, getContext(), () -> {
                    homePath(path);
                });
            }

            @Override
            public void setOnCompressListener(FileWithDetail fileWithDetail) {
                ArrayList<FileWithDetail> fileWithDetails = new ArrayList<>();
                fileWithDetails.add(fileWithDetail);
                File file = new File(fileWithDetail.getDesc());
                // Unlike the list variant, success does not reload; the positive button of the
                // dialog opens the folder containing pathSuccess, which reloads through homePath.
                GeneralDialogCreation.showCompressDialog(getContext(), fileWithDetails, file.getParent(), new OnCompressSuccessCallBack() {
                    @Override
                    public void onSuccess(String pathSuccess) {
                        @ColorInt int color = getContext().getResources().getColor(R.color.primary_pink);
                        new MaterialDialog.Builder(getContext())
                                .title(R.string.yaShuo1)
                                .content(R.string.yaShuo2)
                                .positiveText(R.string.jieya3)
                                .positiveColor(color)
                                .negativeText(R.string.cancel)
                                .negativeColor(color)
                                .onPositive(new MaterialDialog.SingleButtonCallback() {
                                    @Override
                                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                        File file = new File(pathSuccess);
                                        homePath(file.getParent());
                                    }
                                }).show();
                    }
                });
            }

            @Override
            public void setOnExtractListener(FileWithDetail fileWithDetail) {
                progreesBar.setVisibility(View.VISIBLE);
                File file = new File(fileWithDetail.getDesc());
                try {
                    // Success hides the overlay and offers to open the parent of pathSuccess; the
                    // current folder is not reloaded unless that button is pressed.
                    FileUtils.unzip(getContext(), fileWithDetail.getDesc(), file.getParent(), new OnExtractSuccessCallBack() {
                        @Override
                        public void onSuccess(String pathSuccess) {
                            progreesBar.setVisibility(View.GONE);
                            @ColorInt int color = getContext().getResources().getColor(R.color.primary_pink);
                            new MaterialDialog.Builder(getContext())
                                    .title(R.string.yaShuo1)
                                    .content(R.string.yaShuo2)
                                    .positiveText(R.string.jieya3)
                                    .positiveColor(color)
                                    .negativeText(R.string.cancel)
                                    .negativeColor(color)
                                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                                        @Override
                                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                            File file = new File(pathSuccess);
                                            homePath(file.getParent());
                                        }
                                    })
                                    .show();
                        }
                    });
                } catch (IOException e) {
                    progreesBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), "Extraction failed", Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void setOnEncryptListener(FileWithDetail fileWithDetail) {
                if (SharedPreferencesUtils.isShowCofirmEncrypt(getContext())) {
                    GeneralDialogCreation.showEncryptWarningDialog(getContext(), new EncryptButtonCallback() {
                        @Override
                        public void onButtonPressed() {
                            if (!SharedPreferencesUtils.getPasswordEncrypt(getContext()).equals("")) {
                                encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(getContext()));
                            } else {
                                GeneralDialogCreation.showEncryptAuthenticateDialog(getContext(), new EncryptButtonAccessCallback() {
                                    @Override
                                    public void onButtonPressed(String pass) {
                                        SharedPreferencesUtils.setPasswordEncrypt(getContext(), pass);
                                        encryptFile(fileWithDetail, pass);
                                    }
                                });
                            }

                        }
                    });
                } else {
                    if (!SharedPreferencesUtils.getPasswordEncrypt(getContext()).equals("")) {
                        encryptFile(fileWithDetail, SharedPreferencesUtils.getPasswordEncrypt(getContext()));
                    } else {
                        GeneralDialogCreation.showEncryptAuthenticateDialog(getContext(), new EncryptButtonAccessCallback() {
                            @Override
                            public void onButtonPressed(String pass) {
                                SharedPreferencesUtils.setPasswordEncrypt(getContext(), pass);
                                encryptFile(fileWithDetail, pass);
                            }
                        });
                    }
                }
            }

            @Override
            public void setOnDeccryptListener(FileWithDetail fileWithDetail) {
                try {
                    // Same lookup-then-dialog flow as the list adapter's decrypt action.
                    EncryptedEntry entry = EncryptDecryptUtils.findEncryptedEntry(getContext(), fileWithDetail.getDesc());
                    if (entry == null) {
                        Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                    } else {
                        String pass = entry.getPassword();
                        GeneralDialogCreation.showDecryptDialog(getContext(), pass, new DecryptButtonCallback() {
                            @Override
                            public void confirm(String pass) {
                                progreesBar.setVisibility(View.VISIBLE);
                                decryptFile(fileWithDetail);
                            }

                            @Override
                            public void failed() {
                                Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail_password), Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                } catch (CryptException e) {
                    e.printStackTrace();
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void setOnLockUnlockListener(FileWithDetail fileWithDetail) {

            }
        });

        // Opens AddItemsDialog with this fragment as its listener, so the chosen entry comes back
        // through onOptionClick.
        floatingActionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Prepare fragment
                AddItemsDialog dialogFragment = AddItemsDialog.newInstance();
                dialogFragment.setmListener(MangerFileFragment.this);
                dialogFragment.show(getActivity().getFragmentManager(), "add_items");
            }
        });
        mPathView.setOnClickListener(view -> showPathMenu());
        // Declining hides the bar and forgets the pending source.
        declineMove.setOnClickListener(view -> {
            mMovingLayout.setVisibility(View.GONE);
            mMovingPath = null;
        });
        // The destination is the path-bar text plus the source's file name. For a move, source
        // /sdcard/a/x.txt with /sdcard/b shown gives /sdcard/b/x.txt, and a destination equal to
        // the source moves nothing. A copy prefixes "copy " to the name, giving /sdcard/b/copy
        // x.txt, with no same-folder check. Toast duration 0 is Toast.LENGTH_SHORT.
        acceptMove.setOnClickListener(view -> {
            mMovingLayout.setVisibility(View.GONE);
            if (mMovingPath != null) {
                if (!mCopy) {
                    String newPath = mPathView.getText().toString() + File.separator + storage.getFile(mMovingPath).getName();
                    if (!mMovingPath.equals(newPath)) {
                        Toast.makeText(getContext(), storage.move(mMovingPath, newPath) ? "Moved" : "Move failed", 0).show();
                        homePath(path);
                    } else
                        Toast.makeText(getContext(), "The file is already here", 0).show();
                } else {
                    String newPath = mPathView.getText().toString() + File.separator + "copy " + storage.getFile(mMovingPath).getName();
                    Toast.makeText(getContext(), storage.copy(mMovingPath, newPath) ? "Copied" : "Copy failed", 0).show();
                    homePath(path);
                }
                // Cleared after either operation, so nothing stays pending until the next cut or
                // copy.
                mMovingPath = null;
            }
        });
    }

    /**
     * Records the password in the CryptHandler store, then asks CryptUtil to encrypt; the success
     * callback hides the overlay, reports success and reloads the current folder. Every catch
     * branch ends the same way: overlay hidden, stack trace printed and the encryption-failure
     * toast shown.
     */
    private void encryptFile(FileWithDetail fileWithDetail, String pass) {
        try {
            progreesBar.setVisibility(View.VISIBLE);
            CryptHandler cryptHandler = new CryptHandler(getContext());
            // The entry is keyed by the item's path with .kfm appended, while the decrypt actions
            // look entries up by the listed item's own path.
            cryptHandler.addEntry(new EncryptedEntry(fileWithDetail.getDesc().concat(".kfm"), pass));
            CryptUtil.encrypt(getContext(), fileWithDetail, () -> {
                progreesBar.setVisibility(View.GONE);
                Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_succsess), Toast.LENGTH_LONG).show();
                homePath(path);
            });
        } catch (CryptException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (InvalidKeyException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (UnrecoverableEntryException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (KeyStoreException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchAlgorithmException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchProviderException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (CertificateException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (InvalidAlgorithmParameterException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (IllegalBlockSizeException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (BadPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (NoSuchPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            e.printStackTrace();
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
        } catch (IOException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_encryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Expects the caller to have shown the overlay already. Success hides it, reports and reloads
     * the current folder; every catch branch hides it and shows the decryption-failure toast.
     */
    private void decryptFile(FileWithDetail fileWithDetail) {
        try {
            CryptUtil.decrypt(getContext(), fileWithDetail, new DecryptSuccessCallback() {
                @Override
                public void success() {
                    progreesBar.setVisibility(View.GONE);
                    Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_succsess), Toast.LENGTH_LONG).show();
                    homePath(path);
                }
            });
        } catch (IOException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (CertificateException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (UnrecoverableEntryException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (BadPaddingException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (KeyStoreException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        } catch (Exception e) {
            progreesBar.setVisibility(View.GONE);
            Toast.makeText(getContext(), getContext().getResources().getString(R.string.crypt_decryption_fail), Toast.LENGTH_LONG).show();
            e.printStackTrace();
        }
    }

    /**
     * Builds the popup afresh on each tap; mInternal makes only the root entry that leads away
     * from the current storage visible.
     */
    private void showPathMenu() {
        PopupMenu popupMenu = new PopupMenu(getContext(), mPathView);
        MenuInflater inflater = popupMenu.getMenuInflater();
        inflater.inflate(R.menu.path_menu, popupMenu.getMenu());
        popupMenu.getMenu().findItem(R.id.go_internal).setVisible(!mInternal);
        popupMenu.getMenu().findItem(R.id.go_external).setVisible(mInternal);
        popupMenu.show();
        popupMenu.setOnMenuItemClickListener(menuItem -> {
            switch (menuItem.getItemId()) {
                case R.id.go_internal:
                    // Switching roots flips mInternal so the menu offers the other root next time.
                    homePath(storage.getInternalFilesDirectory());
                    mInternal = true;
                    break;
                case R.id.go_external:
                    homePath(storage.getExternalStorageDirectory());
                    mInternal = false;
                    break;
                case R.id.go_up:
                    // Going up stops at either root; elsewhere path becomes the parent, so
                    // /sdcard/b/c goes to /sdcard/b.
                    if (path.equals(Environment.getExternalStorageDirectory().getPath()) ||
                            path.equals(storage.getInternalFilesDirectory()))
                        break;
                    File file = new File(path);
                    path = file.getParent();
                    homePath(path);
                    break;
            }
            return true;
        });
    }

    /**
     * Sets the field only when it is already non-empty: while path is still empty, the argument is
     * ignored and the external storage root is loaded instead. A non-empty argument is also added
     * to the DataUtils history, and any running load is cancelled before the new task starts on
     * the thread pool.
     */
    private void homePath(String pathhome) {
        if (path.equals("")) {
            path = Environment.getExternalStorageDirectory().getPath();
        } else {
            path = pathhome;
        }
        if (loadFilesListTask != null && loadFilesListTask.getStatus() == AsyncTask.Status.RUNNING) {
            loadFilesListTask.cancel(true);
        }
        if (!pathhome.equals("")) {
            DataUtils.getInstance().addHistoryFile(pathhome);
        }
        // Uses the activity as context and OpenMode.FILE; this fragment receives the result in
        // onAsyncTaskFinished.
        loadFilesListTask = new LoadFilesListTask(getActivity(), path, OpenMode.FILE, this);
        loadFilesListTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Sorts the loaded list in place with the saved sort settings, makes it the current list and
     * gives it to both adapters, so a later view switch needs no reload. Shows the empty-folder
     * view for zero items, puts the loaded path in the path bar and ends any pull-to-refresh
     * spinner.
     */
    @Override
    public void onAsyncTaskFinished(List<FileWithDetail> fileWithDetails) {
        this.fileWithDetails = sortList(fileWithDetails);
        listRootFileAdapter.notifyData(this.fileWithDetails);
        listRootFileTypeGridAdapter.notifyData(this.fileWithDetails);
        if (fileWithDetails.size() == 0) {
            relNoFile.setVisibility(View.VISIBLE);
        } else {
            relNoFile.setVisibility(View.GONE);
        }
        mPathView.setText(path);
        mSwipeRefreshLayout.setRefreshing(false);
    }

    /**
     * At either storage root the activity finishes. Elsewhere, a path that exists moves to its
     * parent, while a path not on disk, as after a search from an unknown path, also finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if (path.equals(Environment.getExternalStorageDirectory().getPath()) ||
                path.equals(storage.getInternalFilesDirectory())) {
            getActivity().finish();
        } else {
            File file = new File(path);
            if (file.exists()) {
                path = file.getParent();
                homePath(path);
            } else {
                getActivity().finish();
            }
        }
    }

    /**
     * Swaps layout manager and adapter to match the saved list-or-grid preference; both adapters
     * already hold the current list.
     */
    public void changeTypeView() {
        if (SharedPreferencesUtils.isShowViewTypeList(getContext())) {
            recyleView.setLayoutManager(mLayoutManager);
            recyleView.setAdapter(listRootFileAdapter);
        } else {
            recyleView.setLayoutManager(mLayoutGrirdManager);
            recyleView.setAdapter(listRootFileTypeGridAdapter);
        }
    }

    /**
     * Re-sorts the current list after the sort preference changes and pushes it to both adapters
     * without reading the folder again.
     */
    public void changeTypeSort() {
        this.fileWithDetails = sortList(fileWithDetails);
        listRootFileAdapter.notifyData(this.fileWithDetails);
        listRootFileTypeGridAdapter.notifyData(this.fileWithDetails);
    }

    /**
     * The sort preference is a number string: values up to 3 pick a sort type in ascending order,
     * and 4 and above map back onto those types in descending order, so 6 becomes type 2 with
     * order -1. dsort is passed to FileListSorter unchanged. Integer.parseInt throws on a
     * non-numeric preference. The list is sorted in place and the same reference is returned.
     */
    private List<FileWithDetail> sortList(List<FileWithDetail> fileWithDetails) {
        int type = Integer.parseInt(SharedPreferencesUtils.getTypeSort(getContext()));
        int order = 1;

        // values above 3 are the same sort types in descending order
        if (type > 3) {
            order = -1;
            type -= 4;
        }
        int dsort = Integer.parseInt(SharedPreferencesUtils.getDSort(getContext()));
        Collections.sort(fileWithDetails, new FileListSorter(dsort, type, order));
        return fileWithDetails;
    }

    /**
     * Handles the add-dialog choice; the name argument is not read. New items go into the folder
     * shown in the path bar.
     */
    @Override
    public void onOptionClick(int option, String name) {
        switch (option) {
            case R.id.new_file:
                NewTextFileDialog newTextFileDialog = new NewTextFileDialog();
                newTextFileDialog.show(getActivity().getFragmentManager(), "new_file_dialog");
                // When encrypt is ticked, Storage gets a configuration built from the key, IV and
                // salt constants for this one createFile call, and it is reset to null right after
                // so later calls on the same Storage do not use it. The folder is reloaded
                // whatever createFile does.
                newTextFileDialog.setmListener((fileName, content, encrypt) -> {
                    String newFilePath = mPathView.getText().toString() + File.separator + fileName;
                    if (encrypt) {
                        storage.setEncryptConfiguration(new EncryptConfiguration.Builder()
                                .setEncryptContent(IVX, SECRET_KEY, SALT)
                                .build());
                    }
                    storage.createFile(newFilePath, content);
                    storage.setEncryptConfiguration(null);
                    homePath(path);
                });
                break;
            case R.id.new_folder:
                NewFolderDialog newFolderDialog = new NewFolderDialog();
                // The folder is reloaded only when createDirectory reports success.
                newFolderDialog.setmListener(folderName -> {
                    String newFolderPath = mPathView.getText().toString() + File.separator + folderName;
                    if (storage.createDirectory(newFolderPath)) {
                        homePath(path);
                    }
                });
                newFolderDialog.show(getActivity().getFragmentManager(), "new_folder_dialog");
                break;
        }
    }

    /**
     * Nothing is done when a search starts; initValue has already shown the overlay.
     */
    @Override
    public void onPreExecute(String fileName) {

    }

    /**
     * The search has finished, so the overlay shown in initValue is hidden.
     */
    @Override
    public void onPostExecute(String fileName) {
        progreesBar.setVisibility(View.GONE);
    }

    /**
     * Each search item is appended to the current list and both adapters are told to redraw. This
     * works because, on the search path, no folder load has replaced the list the adapters were
     * built with.
     */
    @Override
    public void onProgressUpdate(FileWithDetail fileWithDetail) {
        fileWithDetails.add(fileWithDetail);
        listRootFileAdapter.notifyDataSetChanged();
        listRootFileTypeGridAdapter.notifyDataSetChanged();
        if (fileWithDetails.size() == 0) {
            relNoFile.setVisibility(View.VISIBLE);
        } else {
            relNoFile.setVisibility(View.GONE);
        }
    }

    @Override
    public void onCancelled() {

    }

    /**
     * Saves the list-or-grid choice and swaps which of the two menu entries is visible, so the
     * menu offers the view not in use; changeTypeView then applies it. Any other item leaves the
     * preference unchanged but still rebinds the current view.
     */
    public void onOptionMenu(MenuItem item, Menu menu) {
        switch (item.getItemId()) {
            case R.id.action_list:
                SharedPreferencesUtils.setIsShowViewTypeList(getContext(), true);
                menu.findItem(R.id.action_list).setVisible(false);
                menu.findItem(R.id.action_gridview).setVisible(true);
                break;
            case R.id.action_gridview:
                SharedPreferencesUtils.setIsShowViewTypeList(getContext(), false);
                menu.findItem(R.id.action_list).setVisible(true);
                menu.findItem(R.id.action_gridview).setVisible(false);
                break;
        }
        changeTypeView();
    }

    /**
     * Reloads the folder currently shown; the list adapter's compress and extract callbacks use
     * it.
     */
    private void reloadFolder() {
        homePath(path);
    }
}
