// Stand-in for the extended bottom navigation view, written from its caller (MainActivity): a
// material BottomNavigationView whose menu items are kept in step with a ViewPager's pages, the
// n-th menu item standing for the n-th page.
package com.ittianyu.bottomnavigationviewex;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Menu;
import android.view.MenuItem;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

public class BottomNavigationViewEx extends BottomNavigationView {

    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageListener;

    public BottomNavigationViewEx(Context context) {
        super(context);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomNavigationViewEx(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Selecting an item shows its page (scrolling smoothly if asked) and swiping to a page
     * selects its item. A null pager unlinks the view.
     */
    public void setupWithViewPager(final ViewPager pager, final boolean smoothScroll) {
        if (viewPager != null && pageListener != null) {
            viewPager.removeOnPageChangeListener(pageListener);
        }
        viewPager = pager;
        pageListener = null;
        if (pager == null) {
            setOnNavigationItemSelectedListener(null);
            return;
        }
        pageListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                selectItemAt(position);
            }
        };
        pager.addOnPageChangeListener(pageListener);
        setOnNavigationItemSelectedListener(new OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int index = indexOf(item);
                // Equal indexes end the round trip started by a swipe.
                if (index >= 0 && pager.getCurrentItem() != index) {
                    pager.setCurrentItem(index, smoothScroll);
                }
                return true;
            }
        });
        selectItemAt(pager.getCurrentItem());
    }

    private void selectItemAt(int position) {
        Menu menu = getMenu();
        if (position < 0 || position >= menu.size()) {
            return;
        }
        int id = menu.getItem(position).getItemId();
        if (getSelectedItemId() != id) {
            setSelectedItemId(id);
        }
    }

    private int indexOf(MenuItem item) {
        Menu menu = getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i) == item) {
                return i;
            }
        }
        return -1;
    }
}
