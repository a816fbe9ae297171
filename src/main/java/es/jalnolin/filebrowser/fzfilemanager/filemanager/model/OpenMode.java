package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

/** FILE: a folder on the file system; CUSTOM: a category list by code. */
public enum OpenMode {
    FILE, CUSTOM
}
