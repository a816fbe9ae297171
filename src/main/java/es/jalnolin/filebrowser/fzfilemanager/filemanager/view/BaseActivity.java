package es.jalnolin.filebrowser.fzfilemanager.filemanager.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.DataUtils;

/** Base of the file-manager screens; hands the bookmark and history store its context. */
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DataUtils.getInstance().init(this);
    }
}
