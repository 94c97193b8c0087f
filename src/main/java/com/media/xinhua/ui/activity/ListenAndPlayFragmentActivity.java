/*
 * Hosts the ListenAndPlayFragment audio player for one book and binds it to
 * ListenAndPlayFragmentService. initParams reads the index, the BookInfo and an optional audio
 * root from the launching intent. When index is 1, onCreate binds the service, shows the book name
 * and installs the fragment. When the binder arrives, playerService is set and the fragment's
 * startPlayerSetup runs, so playerService is null before that callback. Public fields and getters
 * expose the book, audio paths and selected attachment indexes.
 */
package com.media.xinhua.ui.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.media.xinhua.R;
import com.media.xinhua.model.entity.BookAttachement;
import com.media.xinhua.model.entity.BookInfo;
import com.media.xinhua.ui.common.BaseFragmentActivity;
import com.qiushui.blurredview.BlurredView;

import app.fragment.ListenAndPlayFragment;
import app.inject.view.ViewUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class ListenAndPlayFragmentActivity
        extends BaseFragmentActivity
        implements View.OnClickListener, Runnable {
    /**
     * Defaults to 1 and is replaced from the "index" extra. Any other value skips service binding,
     * the title and fragment setup.
     */
    public int index = 1;
    private ImageButton backButton;
    private TextView titleView;
    ListenAndPlayFragment player;
    public ListenAndPlayFragmentService playerService;
    private ServiceConnection serviceConnection;
    public String audioRootPath;
    BookInfo bookInfo;
    public BlurredView blurredView;

    public Set<Integer> selectedIndexes = new HashSet<>();

    private void bindPlayerService() {
        // The connection is created once and reused, so onDestroy unbinds the same instance that
        // was bound.
        if (serviceConnection == null) {
            serviceConnection = new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    ListenAndPlayFragmentService.LocalBinder localBinder =
                            (ListenAndPlayFragmentService.LocalBinder) service;
                    playerService = localBinder.getService();
                    // player is assigned in onCreate right after bindService, and this callback
                    // arrives later on the main thread, so player is already set.
                    player.startPlayerSetup();
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                }
            };
        }
        Intent intent = new Intent(this, ListenAndPlayFragmentService.class);
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void unbindPlayerService() {
        unbindService(serviceConnection);
    }

    /**
     * Joins the attachment's local path onto audioRootPath with the platform separator; for
     * example, root "/sdcard/a" and path "b.mp3" give "/sdcard/a/b.mp3". With no root, the stored
     * path is returned unchanged.
     */
    public String getAudioPath(Integer index) {
        BookAttachement attachment = bookInfo.getBookAttachements().get(index);
        String path = attachment.getLocalPath();
        if (this.audioRootPath == null) {
            return path;
        }
        return this.audioRootPath + File.separator + path;
    }

    public void showTitle(String title) {
        ViewUtils.show(this.titleView, title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ib_account_manager_back) {
            this.finish();
        }
    }

    @Override
    public void run() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (index != 1) {
            return;
        }
        bindPlayerService();
        this.showTitle(bookInfo.getName());

        player = new ListenAndPlayFragment();
        switchFragment(player);
    }

    @Override
    protected void onDestroy() {
        if (this.serviceConnection != null) {
            this.unbindPlayerService();
        }
        // run() is empty, so this only clears callbacks that were posted to backButton with this
        // activity as the Runnable.
        backButton.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (index == 1) {
            bindPlayerService();
        }
    }

    @Override
    protected void initParams() {
        // The index defaults to 1 when the extra is absent. BookInfo is read under its canonical
        // class name as the key.
        index = getIntent().getIntExtra("index", 1);
        bookInfo = (BookInfo) this.getIntent().getSerializableExtra(BookInfo.class.getCanonicalName());
        this.audioRootPath = this.getIntent().getStringExtra("audioRoot");
    }

    @Override
    protected void initViews() {
        backButton = findViewById(R.id.ib_account_manager_back);
        titleView = findViewById(R.id.tv_account_manager_title);
        blurredView = findViewById(R.id.blurredView);


        backButton.setOnClickListener(this);
    }

    @Override
    protected void handleBack() {
        // Routes back handling through onClick with the back button's id, so it finishes the
        // activity.
        onClick(backButton);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_listen_main;
    }

    @Override
    protected int getContainerId() {
        return R.id.content_fragment;
    }


    public BookInfo getBookInfo() {
        return this.bookInfo;
    }

    // returns the smallest index in the set, adding 0 when the set is empty
    public Integer getFirstSelectedIndex() {
        Integer result = null;
        if (this.selectedIndexes.size() == 0) {
            this.selectedIndexes.add(0);
        }
        // A HashSet has no order, so every element is scanned; for example, {3, 1, 2} gives 1.
        for (Integer index : this.selectedIndexes) {
            if (result == null) {
                result = index;
                continue;
            }
            result = Math.min(result, index);
        }
        return result;
    }

}
