/*
 * Pages through a list of files and creates one PreviewFragment per page from the entry's getDesc
 * path. Because getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager
 * discard and recreate every page instead of keeping fragments for the old list.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import es.jalnolin.filebrowser.fzfilemanager.filemanager.fragments.PreviewFragment;
import es.jalnolin.filebrowser.fzfilemanager.filemanager.model.FileWithDetail;

import java.util.ArrayList;

public class PreviewPagerAdapter extends FragmentStatePagerAdapter {
    private ArrayList<FileWithDetail> photoArrayList = new ArrayList<>();


    public PreviewPagerAdapter(FragmentManager fm, ArrayList<FileWithDetail> photoArrayList) {
        super(fm);
        this.photoArrayList = photoArrayList;
    }

    @Override
    public Fragment getItem(int position) {
        return PreviewFragment.getInstance(photoArrayList.get(position).getDesc());
    }

    @Override
    public int getCount() {
        return photoArrayList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }


}
