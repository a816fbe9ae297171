/*
 * Orders FileWithDetail entries for a listing. compare first places directories before or after
 * files according to dirsOnTop. It then applies one key chosen by sort (title, date, size or
 * extension), with asc flipping the direction. Any sort value other than 0 to 3 returns 0, so
 * every pair counts as equal.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.model;

import java.io.File;
import java.util.Comparator;

public class FileListSorter implements Comparator<FileWithDetail> {

    /**
     * These defaults (ascending, directories first, by name) are always overwritten by the only
     * constructor.
     */
    private int asc = 1;private int dirsOnTop = 0,sort = 0;

    /**
     *
     * @param dirOnTop 0=first, 1=last, other=mixed
     * @param sort 0=name, 1=date, 2=size, 3=type
     * @param asc 1=asc, -1=desc
     */
    public FileListSorter(int dirOnTop, int sort, int asc) {
        this.dirsOnTop = dirOnTop;
        this.asc = asc;
        this.sort = sort;
    }

    /**
     * Takes the text after the last dot, lowercased. With no dot, lastIndexOf gives -1, so the
     * whole name is used: "README" gives "readme", and "a.Tar.GZ" gives "gz".
     */
    private static String getExtension(String uri) {
        int dot = uri.lastIndexOf(".");
        return uri.substring(dot + 1).toLowerCase();
    }
    private boolean isDirectory(FileWithDetail file) {
        return file.isDirectory();
    }

    @Override
    public int compare(FileWithDetail file1, FileWithDetail file2) {
        int ret = 0;
        // Two directories or two files fall through to the key comparison. A dirsOnTop value other
        // than 0 or 1 mixes directories and files.
        if (dirsOnTop == 0) {
            if (isDirectory(file1) && !isDirectory(file2)) {
                return -1;
            } else if (isDirectory(file2) && !isDirectory(file1)) {
                return 1;
            }
        } else if (dirsOnTop == 1) {
            if (isDirectory(file1) && !isDirectory(file2)) {
                return 1;
            } else if (isDirectory(file2) && !isDirectory(file1)) {
                return -1;
            }
        }

        if(sort==0){
            // asc multiplies the result, so "a" against "B" is negative with asc 1 and positive
            // with asc -1.
            ret = asc * file1.getTitle().compareToIgnoreCase(file2.getTitle());
        }else if(sort==1){
            ret = asc * Long.valueOf(file1.getDate()).compareTo(file2.getDate());
        }else if(sort==2){
            // Sizes are compared only when both descs name existing regular files; entries that do
            // not name one come first and use title order among themselves, which ignores asc.
            boolean sized1 = is(file1.getDesc()), sized2 = is(file2.getDesc());
            // is() checks the file system twice per entry on every comparison, so sorting by size
            // does disk lookups for each pair compared.
            if(sized1 && sized2)
                ret = asc * Long.valueOf(file1.getLongSize()).compareTo(file2.getLongSize());
            else if(sized1 != sized2)
                ret = sized1 ? 1 : -1;
            else
                ret = file1.getTitle().compareToIgnoreCase(file2.getTitle());
        }else if(sort==3){
            // If either side is a directory, extensions are skipped and titles decide; this
            // matters when dirsOnTop mixes directories and files.
            if(file1.isDirectory() || file2.isDirectory())
                ret = asc * file1.getTitle().compareToIgnoreCase(file2.getTitle());
            else{
                // Extensions are compared as lowercased strings, and ties fall back to the title.
                // For example, "b.txt" and "A.txt" both give "txt", so "A.txt" comes first when
                // ascending.
                ret = asc * getExtension(file1.getTitle()).compareTo(getExtension(file2.getTitle()));
                if(ret==0)
                    ret = asc * file1.getTitle().compareToIgnoreCase(file2.getTitle());
            }

        }
        return ret;
    }

    /**
     * True only for an existing path that is not a directory. A null desc makes new File throw
     * NullPointerException.
     */
    private boolean is(String path) {
        return new File(path).exists() && !new File(path).isDirectory();
    }



}
