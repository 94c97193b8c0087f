/*
 * Exercises MainActivity and the personal pages without the network. start() writes booklist.json
 * from book() entries, each backed by a directory under external files, and only then builds the
 * activity, so the shelf reads a saved list. cell() lays the grid out and returns one row's view,
 * because rows exist only after layout. Tests then drive the tabs, the back key, edit mode and
 * delete, the personal menu, the activation records read from activeRecord.json, and purchases
 * saved in xUtils' database.
 */
package com.media.xinhua;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;

import com.media.xinhua.model.entity.PurchaseInfo;
import com.media.xinhua.ui.activity.ListenAndPlayFragmentActivity;
import com.media.xinhua.ui.activity.MainActivity;
import com.media.xinhua.ui.activity.PersonCenterFragmentActivity;

import app.activation.purchase.PurchaseStore;
import app.secure.util.FileUtils;
import app.secure.util.PrefsHelper;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen without the network: tabs, the saved and the empty shelf, editing, the personal page,
 * activation records and purchases.
 */
public class MainJobsTest extends HostTest {
    /**
     * Kept so that a test can pause and resume the same activity, which runs the shelf's resume
     * logic again.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /**
     * Builds one book's JSON and creates <id>/m1 under external files, so that deletion has files
     * to remove. state goes into downloadSate; for example, book("A2", 2) writes "downloadSate":2
     * and resourcePath points at that directory.
     */
    private String book(String id, int state) {
        String dir = app.getExternalFilesDir(null) + File.separator + id;
        new File(dir, "m1").mkdirs();
        return "{\"id\":\"" + id + "\",\"type\":1,\"name\":\"书" + id + "\",\"grade\":\"3\",\"term\":\"1\","
                + "\"piclinks\":\"/audio/cover.png\",\"downloadSate\":" + state + ",\"resourcePath\":\"" + dir + "\"}";
    }

    private MainActivity start(String... books) {
        // Consent comes first so that MainActivity runs as it does after an agreed start. With no
        // books, no file is written and the shelf starts empty.
        consented();
        if (books.length > 0) {
            FileUtils.writeTextFile("[" + String.join(",", books) + "]", app.getFilesDir() + File.separator,
                    "booklist.json");
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        return main;
    }

    private View cell(int position) {
        // Lays the grid out on every call, because adapter changes leave no holders until the next
        // layout.
        return laidOut(main.findViewById(R.id.rv_booklist)).findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void tabsSwitchAndBackTwiceExits() {
        start();
        TabLayout tabs = main.findViewById(R.id.tl_boom);
        assertEquals(2, tabs.getTabCount());
        assertEquals("书架", tabs.getTabAt(0).getText());
        assertEquals("我的", tabs.getTabAt(1).getText());
        assertNotNull(tabs.getTabAt(1).getIcon());
        tabs.getTabAt(1).select();
        assertEquals("我的", text(main.getWindow().getDecorView(), R.id.tv_title));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.tv_right).getVisibility());

        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first back press only shows the warning toast and must not exit; the second, right
        // after it, asks to end the process, which exits() catches.
        assertFalse(exits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertTrue(exits(() -> main.onKeyDown(KeyEvent.KEYCODE_BACK, back)));
    }

    @Test
    public void savedBooksFillTheGridWithThePlusCellLast() {
        start(book("A1", 8), book("A2", 2));
        // Two saved books plus the add cell make three items.
        assertEquals(3, laidOut(main.findViewById(R.id.rv_booklist)).getAdapter().getItemCount());
        assertEquals("书A1", text(cell(0), R.id.tv_edition));
        // grade "3" and term "1" are shown as one grade text.
        assertEquals("三年级上册", text(cell(0), R.id.tv_grade));
        assertEquals(View.GONE, cell(0).findViewById(R.id.v_matte).getVisibility());
        // A download that was running when the app stopped comes back paused.
        assertEquals(View.VISIBLE, cell(1).findViewById(R.id.iv_pause).getVisibility());
        assertEquals(View.VISIBLE, cell(2).findViewById(R.id.i_add_layout).getVisibility());
    }

    @Test
    public void anOpenedBookMovesToTheFrontOnce() throws Exception {
        start(book("A1", 8), book("A2", 8));
        // Opening a book starts the player screen; the new order shows only after the shelf is
        // paused and resumed.
        cell(1).findViewById(R.id.sdv_book_cover).performClick();
        assertEquals(ListenAndPlayFragmentActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        controller.pause().resume();
        assertEquals("书A2", text(cell(0), R.id.tv_edition));
        // Coming back to the shelf again leaves the order as it is.
        controller.pause().resume();
        assertEquals("书A2", text(cell(0), R.id.tv_edition));
    }

    @Test
    public void emptyShelfShowsTheAddView() {
        start();
        assertEquals(View.VISIBLE, main.findViewById(R.id.i_add_layout).getVisibility());
        // With no saved list, the add view takes the place of the grid.
        assertEquals(View.GONE, main.findViewById(R.id.rv_booklist).getVisibility());
    }

    @Test
    public void editSelectsSelectsAllAndDeletesWithFilesAndPrefs() throws Exception {
        start(book("A1", 8), book("A2", 8), book("A3", 8));
        // A per-book preference keyed by the id plus "page"; deleting the book must clear it too.
        PrefsHelper.putInt(app, "A1page", 4);
        // tv_right enters edit mode; in it, a tap on a cover toggles the cover's check instead of
        // opening the book.
        main.findViewById(R.id.tv_right).performClick();
        cell(0).findViewById(R.id.sdv_book_cover).performClick();
        assertTrue(cell(0).findViewById(R.id.ib_check).isSelected());
        assertTrue(main.findViewById(R.id.btn_delete).isEnabled());
        // tv_left selects all and then reads as cancel-all; the second tap clears every check, and
        // after that only cell 0 is selected again.
        main.findViewById(R.id.tv_left).performClick();
        assertEquals("取消全选", text(main.getWindow().getDecorView(), R.id.tv_left));
        main.findViewById(R.id.tv_left).performClick();
        cell(0).findViewById(R.id.sdv_book_cover).performClick();
        // A user taps 删除 on a drawn screen: the frame that the taps above left pending (it lays the
        // grid out again at the window's size) must not run while the books are being deleted.
        idle(100);
        // Only A1 is selected, so only A1's entry, its directory and its page preference go.
        main.findViewById(R.id.btn_delete).performClick();
        String list = app.getFilesDir() + File.separator + "booklist.json";
        // The saved list is waited for, because deletion does not finish within the click.
        waitFor("the saved list", () -> !FileUtils.readFileText(list).contains("\"A1\""));
        assertTrue(FileUtils.readFileText(list).contains("\"A2\"") && FileUtils.readFileText(list).contains("\"A3\""));
        // Two books remain, plus the add cell.
        assertEquals(3, laidOut(main.findViewById(R.id.rv_booklist)).getAdapter().getItemCount());
        assertFalse(new File(app.getExternalFilesDir(null), "A1").exists());
        assertTrue(new File(app.getExternalFilesDir(null), "A2").exists());
        assertEquals(0, PrefsHelper.getInt(app, "A1page", 0));
    }

    @Test
    public void personalRowsShowTheVersionAndOpenTheirPages() throws Exception {
        start();
        ((TabLayout) main.findViewById(R.id.tl_boom)).getTabAt(1).select();
        RecyclerView menu = laidOut(main.findViewById(R.id.rv_menus));
        // Row 0 shows this build's version; rows 1 to 4 each open a page.
        assertEquals("当前版本：V 1.0.0", text(menu.findViewHolderForAdapterPosition(0).itemView, R.id.tv_text));
        String[] opened = new String[4];
        for (int row = 1; row <= 4; row++) {
            // tap() waits more than a second, so the click guard does not drop any of the four
            // taps in a row. A row passes either a url or an index for
            // PersonCenterFragmentActivity, and both are turned into one string for the
            // comparison.
            tap(menu.findViewHolderForAdapterPosition(row).itemView);
            Intent intent = shadowOf(main).getNextStartedActivity();
            opened[row - 1] = intent.hasExtra("url") ? intent.getStringExtra("url") : "index " + intent.getIntExtra("index", 0);
        }
        assertEquals("index 2", opened[0]);
        assertEquals("index 1", opened[1]);
        assertEquals("https://admin.app.example/newh5/sx_policy?show=1", opened[2]);
        assertEquals("https://admin.app.example/newh5/sx_agreement", opened[3]);
    }

    @Test
    public void activationRecordsListNameCodeDateAndDevices() {
        consented();
        FileUtils.writeTextFile("[{\"code\":\"kb3a2025x\",\"bookName\":\"英语 三年级上册\",\"actDate\":\"2026-12-01 10:00:00\","
                + "\"allowDec\":2,\"hasDec\":1,\"actType\":0}]", app.getFilesDir() + File.separator, "activeRecord.json");
        PersonCenterFragmentActivity records = Robolectric.buildActivity(PersonCenterFragmentActivity.class,
                new Intent().putExtra("index", 2)).setup().get();
        View row = laidOut(records.findViewById(R.id.recyclerView)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("激活记录", text(records.getWindow().getDecorView(), R.id.tv_account_manager_title));
        assertEquals("英语 三年级上册", text(row, R.id.text1));
        // The code is shown in upper case, and hasDec and allowDec make the device count 1/2.
        assertEquals("激活码：KB3A2025X", text(row, R.id.text2));
        assertEquals("2026-12-01 10:00:00", text(row, R.id.text3));
        assertEquals("激活设备 1/2", text(row, R.id.text4));
    }

    @Test
    public void purchasesAreReadFromTheAppDatabase() throws Exception {
        PurchaseInfo purchase = new PurchaseInfo();
        purchase.setCourseID("B3001");
        purchase.setUserID("u1");
        purchase.setMonths(12);
        // Saved with the app's DaoConfig, so PurchaseStore finds the record in the same database
        // without any consent step.
        x.getDb(app.getDaoConfig()).save(purchase);
        List<PurchaseInfo> purchases = new PurchaseStore().loadPurchases();
        assertEquals(1, purchases.size());
        assertEquals("B3001", purchases.get(0).getCourseID());
        assertEquals(12, purchases.get(0).getMonths());
    }
}
