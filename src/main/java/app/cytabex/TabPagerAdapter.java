package app.cytabex;

import android.support.v4.app.Fragment;
import android.support.v4.app.k;
import android.support.v4.app.n;
import android.view.ViewGroup;

import java.util.List;

/**
 * Serves fragments straight from the given list. A position outside 0..size-1 makes get() throw.
 */
public class TabPagerAdapter extends n {

    private List<Fragment> fragments;

    public TabPagerAdapter(k fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public int a() {
        return fragments.size();
    }

    @Override
    public Fragment c(int position) {
        return fragments.get(position);
    }

    @Override
    public Object a(ViewGroup container, int position) {
        return super.a(container, position);
    }

    @Override
    public void a(ViewGroup container, int position, Object object) {
        // Pages are kept; nothing is destroyed here
    }
}
