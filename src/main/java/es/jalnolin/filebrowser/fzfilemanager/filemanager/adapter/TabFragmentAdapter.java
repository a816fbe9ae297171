/*
 * Supplies tab fragments and their titles to a ViewPager, built either from two parallel lists or
 * from a LinkedHashMap whose key order becomes the tab order. Titles are upper-cased for display
 * unless the four-argument constructor passes false.
 */
package es.jalnolin.filebrowser.fzfilemanager.filemanager.adapter;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class TabFragmentAdapter extends FragmentPagerAdapter {
    private ArrayList<Fragment> fragments;
    private List<String> titles;
    public static final boolean upperCase=true;
    /**
     * Defaults to true through the upperCase constant. Only the four-argument constructor changes
     * it.
     */
    private boolean titlesUpperCase = upperCase;
    @Deprecated
    public TabFragmentAdapter(FragmentManager fm, ArrayList<Fragment> fragments, List<String> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }
    public TabFragmentAdapter(Context cxt, FragmentManager fm, LinkedHashMap<String,Fragment> fragmentMap) {
        super(fm);
        fragments = new ArrayList<Fragment>();
        titles = new ArrayList<String>();

        // Iterating the keySet of a LinkedHashMap follows insertion order, so titles.get(i) is
        // always the key that maps to fragments.get(i).
        Iterator<String> ite=fragmentMap.keySet().iterator();
        String temp=null;
        while (ite.hasNext()){
            temp=ite.next();
            titles.add(temp);
            fragments.add(fragmentMap.get(temp));
            temp=null;
        }

    }

    public TabFragmentAdapter(Context cxt, FragmentManager fm, LinkedHashMap<String,Fragment> fragmentMap,boolean upperCase) {
        super(fm);
        this.titlesUpperCase = upperCase;
        fragments = new ArrayList<Fragment>();
        titles = new ArrayList<String>();

        Iterator<String> ite=fragmentMap.keySet().iterator();
        String temp=null;
        while (ite.hasNext()){
            temp=ite.next();
            titles.add(temp);
            fragments.add(fragmentMap.get(temp));
            temp=null;
        }

    }

    @Override
    public Fragment getItem(int position) {
        // With lists of equal length the modulo leaves the position unchanged, for example 3 tabs
        // and position 2 give 2. With an empty title list it divides by zero and throws
        // ArithmeticException.
        return fragments.get(position % titles.size());
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // toUpperCase without a Locale argument uses the device's default locale.
        return titlesUpperCase ? titles.get(position).toUpperCase() : titles.get(position);
    }
}
