/*
 * Shows a personal-center menu: the fragment_personal layout holds a RecyclerView that is filled
 * from PersonalMenuAdapter and listed vertically with spacing between items.
 */
package app.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.media.xinhua.R;

import app.page.ui.PersonalMenuAdapter;
import app.page.ui.SpaceItemDecoration;

/**
 * 个人中心主页
 */
public class PersonalFragment extends com.media.xinhua.ui.common.BaseFragment {

  /**
   * Assigned in initView, so it is null until that method has run.
   */
  private RecyclerView menuList;
  private PersonalMenuAdapter menuAdapter;

  @Override public void onAttach(Context context) {
    super.onAttach(context);
  }

  @Override protected int getLayoutId() {
    return R.layout.fragment_personal;
  }

  /**
   * Builds the menu list from the host activity, with items spaced by SpaceItemDecoration(50).
   * super.initView is not called here.
   */
  @Override protected void initView(View view, Bundle savedInstanceState) {
    menuList = view.findViewById(R.id.rv_menus);
    menuAdapter = new PersonalMenuAdapter(getActivity());
    menuList.setAdapter(menuAdapter);
    // A LinearLayoutManager built from only a context lays the menu out vertically, one item per
    // row.
    menuList.setLayoutManager(new LinearLayoutManager(context));
    menuList.addItemDecoration(new SpaceItemDecoration(50));
  }
}
