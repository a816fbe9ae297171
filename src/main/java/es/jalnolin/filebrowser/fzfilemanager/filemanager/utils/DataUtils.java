package es.jalnolin.filebrowser.fzfilemanager.filemanager.utils;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.database.UtilsHandler;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * App-wide bookmarks (kept in the BookMark preference) and file history (kept by UtilsHandler).
 * The file-manager activities hand it the application context through init.
 */
public class DataUtils {
    public interface DataChangeListener {
        void onBookAdded(Bookmark bookmark, boolean refreshDrawer);
        void onHistoryAdded(String path);
        void onHistoryCleared();
        void onHiddenFileAdded(String path);
        void onHiddenFileRemoved(String path);
    }

    private static DataUtils instance;
    private Context context;
    private final List<Bookmark> books = new ArrayList<>();
    private DataChangeListener dataChangeListener;

    public static synchronized DataUtils getInstance() {
        if (instance == null) instance = new DataUtils();
        return instance;
    }

    public synchronized void init(Context context) {
        this.context = context.getApplicationContext();
        String saved = SharedPreferencesUtils.getBookMark(this.context);
        books.clear();
        if (!saved.isEmpty()) {
            books.addAll(new Gson().<List<Bookmark>>fromJson(saved, new TypeToken<List<Bookmark>>() {}.getType()));
        }
    }

    public synchronized List<Bookmark> getBooks() {
        return new ArrayList<>(books);
    }

    public synchronized void addBook(Bookmark bookmark) {
        for (Bookmark b : books) if (b.getUrl().equals(bookmark.getUrl())) return;
        books.add(bookmark);
        saveBooks();
        if (dataChangeListener != null) dataChangeListener.onBookAdded(bookmark, true);
    }

    public synchronized void removeBookmark(Bookmark bookmark) {
        for (int i = books.size() - 1; i >= 0; i--)
            if (books.get(i).getUrl().equals(bookmark.getUrl())) books.remove(i);
        saveBooks();
    }

    private void saveBooks() {
        if (context != null) SharedPreferencesUtils.setBookMark(context, new Gson().toJson(books));
    }

    public void addHistoryFile(String path) {
        if (context != null) new UtilsHandler(context).addHistory(path);
        if (dataChangeListener != null) dataChangeListener.onHistoryAdded(path);
    }

    public void setDataChangeListener(DataChangeListener dataChangeListener) {
        this.dataChangeListener = dataChangeListener;
    }
}
