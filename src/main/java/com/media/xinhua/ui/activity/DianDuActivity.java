package com.media.xinhua.ui.activity;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.media.xinhua.R;
import com.media.xinhua.model.entity.BookInfo;
import com.media.xinhua.model.entity.Catalogue;
import com.media.xinhua.model.entity.DianDuModeConfig;
import com.media.xinhua.model.entity.DianduPageRange;
import com.media.xinhua.model.entity.FuDuPoint;
import com.media.xinhua.model.entity.Modular;
import com.media.xinhua.model.entity.ReadingEventMsg;
import com.media.xinhua.ui.common.BaseActivity;
import com.media.xinhua.ui.widght.PageViewGroup;
import com.media.xinhua.ui.widght.PageWidget;

import app.page.ui.CatalogueAdapter;
import app.page.ui.DianduPageAdapter;
import app.page.ui.PageThumbAdapter;
import app.page.ui.PageViewHolder;
import app.secure.util.EventBusHelper;
import app.secure.util.FileUtils;
import app.secure.util.PrefsHelper;
import app.secure.util.ToastUtils;
import app.service.DianDuModeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Point-reading reader for a ready course book, given by the sticky ReadingEventMsg that the shelf
 * posts. Pages show in a PageWidget; modes 0 point-read, 1 loop one clip, 2 continuous and 3 A-B
 * range are those of PageViewGroup. The last page and contents indexes are kept per book.
 */
public class DianDuActivity extends BaseActivity implements View.OnClickListener,
        PageViewGroup.PageOperateListener, PageWidget.OnPageChangeListener {
    private PageWidget pageWidget;
    private TextView titleText;
    private TextView tipText;
    private TextView playButton;
    private TextView showAreaButton;
    private TextView[] modeButtons;
    private GridView thumbGrid;
    private ExpandableListView catalogueList;
    private DianduPageAdapter pageAdapter;
    private BookInfo book;
    private DianduPageRange pageRange;
    private List<Catalogue> catalogues;
    private int stairIndex;
    private int secondaryIndex;
    private boolean playing = false;
    private boolean showArea = false;
    // True while onPlayEnd turns the page itself, so the turn does not stop the play.
    private boolean autoTurn = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_diandu;
    }

    @Override
    protected void initViews() {
        pageWidget = findViewById(R.id.pw_diandu);
        titleText = findViewById(R.id.tv_diandu_title);
        tipText = findViewById(R.id.tv_diandu_tip);
        playButton = findViewById(R.id.tv_play);
        showAreaButton = findViewById(R.id.tv_show_area);
        thumbGrid = findViewById(R.id.gv_thumbs);
        catalogueList = findViewById(R.id.elv_catalogue);
        modeButtons = new TextView[]{findViewById(R.id.tv_mode_read), findViewById(R.id.tv_mode_loop),
                findViewById(R.id.tv_mode_continuous), findViewById(R.id.tv_mode_repeat)};
        for (TextView button : modeButtons) {
            button.setOnClickListener(this);
        }
        int[] others = {R.id.tv_diandu_back, R.id.tv_play, R.id.tv_show_area, R.id.tv_thumbs, R.id.tv_catalogue};
        for (int id : others) {
            findViewById(id).setOnClickListener(this);
        }
        thumbGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                thumbGrid.setVisibility(View.GONE);
                pageWidget.setCurrentPage(position);
            }
        });
        catalogueList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // A chapter without sections opens its page; one with sections expands.
                stairIndex = groupPosition;
                Catalogue group = catalogues.get(groupPosition);
                if (group.getSubCatalogs() == null || group.getSubCatalogs().isEmpty()) {
                    openCataloguePage(group);
                    return true;
                }
                return false;
            }
        });
        catalogueList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                stairIndex = groupPosition;
                secondaryIndex = childPosition;
                openCataloguePage(catalogues.get(groupPosition).getSubCatalogs().get(childPosition));
                return true;
            }
        });
        EventBusHelper.register(this);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onReadingEvent(ReadingEventMsg msg) {
        EventBus.getDefault().removeStickyEvent(msg);
        book = msg.getBookInfo();
        pageRange = msg.getRange();
        // DianduPageAdapter joins the page folder names directly to the modular's path.
        Modular modular = book.getModulars().get(0);
        pageAdapter = new DianduPageAdapter(this, pageWidget, pageRange, modular.getLocalResPath(), modular.getResKey());
        pageAdapter.setPageOperateListener(this);
        pageWidget.setOnPageChangeListener(this);
        pageWidget.setAdapter(pageAdapter);
        thumbGrid.setAdapter(new PageThumbAdapter(this, pageRange, modular.getLocalResPath(), modular.getResKey()));

        String json = FileUtils.readFileText(getFilesDir().getAbsolutePath() + File.separator + book.getId()
                + File.separator + "catalogue.json");
        catalogues = new Gson().fromJson(json, new TypeToken<List<Catalogue>>() {
        }.getType());
        CatalogueAdapter catalogueAdapter = new CatalogueAdapter(this);
        catalogueAdapter.setCatalogues(catalogues);
        catalogueList.setAdapter(catalogueAdapter);
        stairIndex = PrefsHelper.getInt(this, book.getId() + "stairIndex", msg.getStairIndex());
        secondaryIndex = PrefsHelper.getInt(this, book.getId() + "secondaryIndex", msg.getSecondaryIndex());
        if (stairIndex < catalogueAdapter.getGroupCount()) {
            catalogueList.expandGroup(stairIndex);
            if (secondaryIndex < catalogueAdapter.getChildrenCount(stairIndex)) {
                catalogueList.setSelectedChild(stairIndex, secondaryIndex, true);
            }
        }
        showMode(DianDuModeManager.getInstance(this).getConfig().getMode());
        pageWidget.setCurrentPage(PrefsHelper.getInt(this, book.getId() + "page", 0));
    }

    private void openCataloguePage(Catalogue catalogue) {
        catalogueList.setVisibility(View.GONE);
        // Book page numbers count from the first body page, which comes after the cover pages.
        pageWidget.setCurrentPage(catalogue.getPageNoStart() - pageRange.getPageStart() + pageRange.getNumBeforePage());
    }

    private PageViewGroup currentPage() {
        return ((PageViewHolder) pageWidget.getPageView().getTag()).pageView;
    }

    private void showMode(int mode) {
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setSelected(i == mode);
        }
    }

    private void setMode(int mode) {
        stopPlay();
        DianDuModeManager manager = DianDuModeManager.getInstance(this);
        manager.setMode(mode);
        manager.clearRange();
        // Repeat-mode taps add their points only to an existing range.
        if (mode == 3 && manager.getConfig().getFuDuRange() == null) {
            manager.getConfig().setFuDuRange(new ArrayList<FuDuPoint>());
        }
        showMode(mode);
        showTip("", 0);
        pageAdapter.notifyDataSetChanged();
    }

    private void setPlaying(boolean playing) {
        this.playing = playing;
        playButton.setText(playing ? R.string.stop : R.string.play);
        playButton.setSelected(playing);
    }

    /**
     * Continuous mode plays the current page from its first hotspot; repeat mode plays from the
     * first point of a finished range. The other modes play by tapping a hotspot.
     */
    private void startPlay() {
        DianDuModeConfig config = DianDuModeManager.getInstance(this).getConfig();
        if (config.getMode() == 2) {
            setPlaying(true);
            currentPage().setPlayIndex(0);
            currentPage().playAudio(false);
        } else if (config.getMode() == 3) {
            List<FuDuPoint> range = config.getFuDuRange();
            if (range == null || range.size() < 2) {
                ToastUtils.showShortToast(this, "请先点击选择复读起点和终点");
                return;
            }
            config.setFuduFlag(true);
            setPlaying(true);
            autoTurn = true;
            pageWidget.setCurrentPage(range.get(0).getPage());
            autoTurn = false;
            currentPage().setPlayIndex(range.get(0).getIndex());
            currentPage().playAudio(false);
        }
    }

    private void stopPlay() {
        DianDuModeManager.getInstance(this).getConfig().setFuduFlag(false);
        setPlaying(false);
        if (pageWidget.getPageView() != null) {
            currentPage().stopPlayback();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_diandu_back) {
            handleBack();
        } else if (pageAdapter == null) {
            return;
        } else if (id == R.id.tv_play) {
            if (playing) {
                stopPlay();
            } else {
                startPlay();
            }
        } else if (id == R.id.tv_show_area) {
            showArea = !showArea;
            showAreaButton.setSelected(showArea);
            pageAdapter.setShowArea(showArea);
        } else if (id == R.id.tv_thumbs) {
            catalogueList.setVisibility(View.GONE);
            thumbGrid.setVisibility(thumbGrid.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else if (id == R.id.tv_catalogue) {
            thumbGrid.setVisibility(View.GONE);
            catalogueList.setVisibility(catalogueList.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
        } else {
            for (int mode = 0; mode < modeButtons.length; mode++) {
                if (modeButtons[mode] == v) {
                    setMode(mode);
                }
            }
        }
    }

    @Override
    public void onPageChanged(int position) {
        titleText.setText(book.getName() + " " + (position + 1) + "/" + pageAdapter.getCount());
        if (!autoTurn) {
            stopPlay();
        }
    }

    @Override
    public void showTip(String tip, int mode) {
        tipText.setText(tip);
        tipText.setVisibility(tip == null || tip.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onPlayStateChanged(boolean isPlaying) {
        // A hotspot tap in continuous mode starts the continuous play from there.
        if (DianDuModeManager.getInstance(this).getConfig().getMode() == 2) {
            setPlaying(isPlaying);
        }
    }

    @Override
    public void onFuDuStateChanged(boolean stopped) {
        setPlaying(!stopped);
    }

    /**
     * The current page has played to its end: continuous play and a running A-B range go on with
     * the next page, up to the last page or the range's end page; anything else stops.
     */
    @Override
    public void onPlayEnd() {
        DianDuModeConfig config = DianDuModeManager.getInstance(this).getConfig();
        int page = pageWidget.getCurrentPage();
        boolean goOn = playing && page < pageAdapter.getCount() - 1
                && (config.getMode() == 2 || (config.getMode() == 3 && config.isFuduFlag()
                && page < config.getFuDuRange().get(1).getPage()));
        if (!goOn) {
            stopPlay();
            return;
        }
        autoTurn = true;
        pageWidget.setCurrentPage(page + 1);
        autoTurn = false;
        currentPage().setPlayIndex(0);
        currentPage().playAudio(true);
    }

    @Override
    public void onPageTouched() {
        if (playing) {
            stopPlay();
        }
    }

    @Override
    public void onButtonPlayed(int buttonIndex) {
        // The played hotspot is highlighted by the page itself.
    }

    @Override
    protected void handleBack() {
        finish();
    }

    @Override
    protected void onDestroy() {
        if (pageAdapter != null) {
            PrefsHelper.putInt(this, book.getId() + "page", pageWidget.getCurrentPage());
            PrefsHelper.putInt(this, book.getId() + "stairIndex", stairIndex);
            PrefsHelper.putInt(this, book.getId() + "secondaryIndex", secondaryIndex);
            stopPlay();
        }
        DianDuModeManager.getInstance(this).reset();
        EventBusHelper.unregister(this);
        super.onDestroy();
    }
}
