/*
 * Shows the activation records in a vertical list with dividers. In initView it first loads the
 * records through ActivationApiImpl into the items list. It then builds a PersonCenterAdapter over
 * that same list, so the records are in place when the adapter first draws. Data is read once per
 * view creation; nothing here refreshes it afterwards.
 */
package app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DividerItemDecoration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.media.xinhua.R;
import com.media.xinhua.ui.activity.PersonCenterFragmentActivity;
import com.media.xinhua.ui.common.ViewInjectFragment;

import app.activation.ActivationRecord;
import app.activation.remote.ActivationApiImpl;
import app.page.ui.PersonCenterAdapter;
import app.inject.view.ViewBind;

import java.util.ArrayList;
import java.util.List;

public class PersonCenterActiveFragment extends ViewInjectFragment {
  @ViewBind(id = R.id.recyclerView) RecyclerView recyclerView;
  PersonCenterAdapter adapter;
  /**
   * loadItems refills this same list object rather than replacing it, so the adapter and the field
   * refer to one list.
   */
  List<ActivationRecord> items = new ArrayList<>();

  @Override protected int getLayoutId() {
    return R.layout.fragment_person_center_active;
  }

  @Override public void onAttach(Activity activity) {
    super.onAttach(activity);
  }

  @Override protected void initView(View view, Bundle savedInstanceState) {
    super.initView(view, savedInstanceState);

    // Must run before initRecyclerView, which hands items to the adapter.
    loadItems();
    initRecyclerView();
  }

  private void initRecyclerView() {
    // context is inherited from ViewInjectFragment.
    adapter = new PersonCenterAdapter(context, items);
    recyclerView.setAdapter(adapter);
    recyclerView.setLayoutManager(new LinearLayoutManager(context));
    DividerItemDecoration divider =
        new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
    // Replaces the decoration's default divider with the app's own line drawable.
    divider.setDrawable(getActivity().getResources().getDrawable(R.drawable.line_color));
    recyclerView.addItemDecoration(divider);
  }

  private void loadItems() {
    // Whatever the loader returns replaces the previous contents entirely.
    List<ActivationRecord> list = ActivationApiImpl.loadActiveRecords(getActivity());
    items.clear();
    items.addAll(list);
  }

  @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    PersonCenterFragmentActivity activity = (PersonCenterFragmentActivity) getActivity();
    return super.onCreateView(inflater, container, savedInstanceState);
  }
}
