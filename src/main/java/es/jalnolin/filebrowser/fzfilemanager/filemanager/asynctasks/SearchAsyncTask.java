package es.jalnolin.filebrowser.fzfilemanager.filemanager.asynctasks;

import android.content.Context;
import android.os.AsyncTask;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.interfaces.SearchCallbacks;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.utils.Icons;

import java.io.File;

/**
 * Searches the folder tree under root for entries named like the last segment of the query path
 * and streams each hit to the callbacks.
 */
public class SearchAsyncTask extends AsyncTask<String, FileWithDetail, Void> {
    private final Context context;
    private final String query;
    private final File root;
    private final SearchCallbacks callbacks;

    public SearchAsyncTask(Context context, String query, File root, SearchCallbacks callbacks) {
        this.context = context;
        this.query = query;
        this.root = root;
        this.callbacks = callbacks;
    }

    @Override
    protected void onPreExecute() {
        callbacks.onPreExecute(query);
    }

    @Override
    protected Void doInBackground(String... params) {
        search(root, new File(query).getName().toLowerCase());
        return null;
    }

    private void search(File dir, String name) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (isCancelled()) return;
            if (f.getName().toLowerCase().contains(name)) {
                publishProgress(new FileWithDetail(f.isDirectory() ? null : Icons.loadMimeIcon(f.getPath(), false,
                        context.getResources()), f.getPath(), "", "", "", f.length(), f.isDirectory(), false,
                        "" + f.lastModified()));
            }
            if (f.isDirectory()) search(f, name);
        }
    }

    @Override
    protected void onProgressUpdate(FileWithDetail... values) {
        callbacks.onProgressUpdate(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        callbacks.onPostExecute(query);
    }

    @Override
    protected void onCancelled() {
        callbacks.onCancelled();
    }
}
