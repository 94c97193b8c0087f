/*
 * Hosts a two-page screen, a book list and a personal page, in a pager tied to a bottom tab bar.
 * It also acts as the BookEditBar for the book list. The base class calls initFragments before
 * initViews, so the fragments list is filled before the pager adapter is built from it. In the
 * header, the right text toggles edit mode, the left text toggles select-all, and the delete
 * button removes the selection. Each toggle keeps its on/off state as a Boolean in the view's tag,
 * and swiping in the pager is turned off while editing. Every handler casts index 0 of fragments
 * to BookListFragment, so that order must be kept.
 */
package com.media.xinhua.ui.activity;

import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.fragment.BookListFragment;
import app.fragment.PersonalFragment;
import app.fragment.TabPagerAdapter;
import app.page.ui.BookEditBar;

import com.media.xinhua.R;
import com.media.xinhua.ui.common.BaseFragmentActivity;
import com.media.xinhua.ui.widght.NoScrollViewPager;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseFragmentActivity implements BookEditBar {
    private NoScrollViewPager viewPager;
    private TextView leftText;
    private TextView rightText;
    private TextView titleText;
    private Button deleteButton;
    private TabLayout tabLayout;
    private TabPagerAdapter pagerAdapter;
    /**
     * Filled by initFragments in tab order, so the titles and icons set in initViews line up with
     * it.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<TabLayout.Tab> tabs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected int getContainerId() {
        // Returns zero because this activity never calls switchFragment; its pages live in the
        // pager adapter instead of a container.
        return 0;
    }

    @Override
    protected void initFragments() {
        BookListFragment bookListFragment = new BookListFragment();
        // Gives the list fragment this activity as its edit bar, so the fragment can call back
        // into the setters below to change text, tags, enabled state and visibility.
        bookListFragment.setEditBar(this);
        PersonalFragment personalFragment = new PersonalFragment();
        fragments.add(bookListFragment);
        fragments.add(personalFragment);
    }

    @Override
    protected void initViews() {
        leftText = findViewById(R.id.tv_left);
        rightText = findViewById(R.id.tv_right);
        titleText = findViewById(R.id.tv_title);
        deleteButton = findViewById(R.id.btn_delete);

        tabLayout = findViewById(R.id.tl_boom);
        viewPager = findViewById(R.id.vp_activity_main_page);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);

        // With autoRefresh false, tabs are built from the adapter only once here, so the icons and
        // titles set by the loop below are not replaced by later adapter changes.
        tabLayout.setupWithViewPager(viewPager, false);
        final String[] title = getResources().getStringArray(R.array.main_menu);
        int[] icon = {R.drawable.bg_menu_learn, R.drawable.bg_menu_personal};
        // The tab count follows the adapter's page count, two here; the title and icon arrays
        // share the index i, so each must hold at least that many entries.
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            tabs.add(tabLayout.getTabAt(i));
            tabLayout.getTabAt(i).setIcon(icon[i]);
            tabLayout.getTabAt(i).setText(title[i]);
        }

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tabs are matched by identity. Selecting the shelf tab lets the list fragment
                // refresh the edit bar; selecting the personal tab hides the right header text.
                if (tab == tabLayout.getTabAt(0)) {
                    titleText.setText("书架");
                    ((BookListFragment) fragments.get(0)).updateEditBar();
                } else if (tab == tabLayout.getTabAt(1)) {
                    titleText.setText("我的");
                    setBarVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The tag starts false (not editing) and must be set before any click, because the handler
        // casts it straight to boolean.
        rightText.setTag(false);
        rightText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On entering edit mode, the handler resets the select-all label, disables delete
                // until something is checked, and locks the pager so the user cannot swipe away
                // mid-edit.
                if (!(boolean) v.getTag()) {
                    setRightText("取消");
                    setSelectAllText("全选");
                    setLeftVisibility(View.VISIBLE);
                    setDeleteVisibility(View.VISIBLE);
                    setAnyChecked(false);
                    ((BookListFragment) fragments.get(0)).setEditMode(true);
                    viewPager.setNoScroll(true);
                    v.setTag(true);
                } else {
                    setRightText("编辑");
                    setLeftVisibility(View.INVISIBLE);
                    setDeleteVisibility(View.INVISIBLE);
                    ((BookListFragment) fragments.get(0)).setEditMode(false);
                    viewPager.setNoScroll(false);
                    v.setTag(false);
                    // Leaving edit mode also clears the select-all tag, so the next entry starts
                    // in the select-all state rather than deselect.
                    leftText.setTag(false);
                }
            }
        });

        leftText.setTag(false);
        leftText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A false tag means nothing is bulk-selected: this branch selects every item and
                // enables delete, and the else branch reverses both.
                if (!(boolean) v.getTag()) {
                    setSelectAllText("取消全选");
                    ((BookListFragment) fragments.get(0)).selectAll(true);
                    setAnyChecked(true);
                    v.setTag(true);
                } else {
                    setSelectAllText("全选");
                    ((BookListFragment) fragments.get(0)).selectAll(false);
                    setAnyChecked(false);
                    v.setTag(false);
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((BookListFragment) fragments.get(0)).deleteSelected();
                // After deleting, the header returns to its non-editing look and both tags go back
                // to false, which is the state the right-text handler expects on its next click.
                setDeleteVisibility(View.INVISIBLE);
                setLeftVisibility(View.INVISIBLE);
                setRightText("编辑");
                setSelectAllChecked(false);
                setRightTag(false);
                viewPager.setNoScroll(false);
            }
        });
    }

    @Override
    protected void handleBack() {
        // Back goes through the base class's double-press check instead of closing at once.
        exitApp();
    }

    @Override
    public void setSelectAllChecked(Boolean selected) {
        leftText.setTag(selected);
    }

    public void setRightTag(Boolean editing) {
        rightText.setTag(editing);
    }

    public void setDeleteVisibility(int visibility) {
        deleteButton.setVisibility(visibility);
    }

    public void setLeftVisibility(int visibility) {
        leftText.setVisibility(visibility);
    }

    @Override
    public void setSelectAllText(String msg) {
        leftText.setText(msg);
    }

    public void setRightText(String title) {
        rightText.setText(title);
        // The cancel label shown during edit mode is drawn in black; any other title uses the blue
        // text colour.
        if ("取消".equals(title)) {
            rightText.setTextColor(Color.BLACK);
        } else {
            rightText.setTextColor(getResources().getColor(R.color.color_text_blue));
        }
    }

    @Override
    public void setAnyChecked(boolean enabled) {
        deleteButton.setEnabled(enabled);
    }

    @Override
    public void setBarVisibility(int visibility) {
        // Only the right header text is affected; INVISIBLE keeps its space in the header layout.
        rightText.setVisibility(visibility);
    }
}
