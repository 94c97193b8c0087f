package com.media.xinhua;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.media.xinhua.model.entity.ListenAndPlayDescriptor;
import com.media.xinhua.ui.activity.ListenAndPlayFragmentActivity;
import com.media.xinhua.ui.activity.ListenAndPlayFragmentService;
import com.media.xinhua.ui.activity.MainActivity;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import app.page.ui.BookViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The audio player, opened from a downloaded audio book on the shelf.
 */
public class AudioJobsTest extends HostTest {
    private ListenAndPlayFragmentService service;
    private ListenAndPlayFragmentActivity player;
    private String bookDir;

    /** Adds the audio book, waits for its download and opens it from the shelf. */
    private void openPlayer() throws InterruptedException {
        consented();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BookViewHolder cell = readyBook(main, "AB12CD34");
        bookDir = cell.getBook().getResourcePath() + File.separator;
        tap(cell.getRootView().findViewById(R.id.sdv_book_cover));
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric hands a bound service's binder over only when told which one it is.
        service = Robolectric.buildService(ListenAndPlayFragmentService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app,
                ListenAndPlayFragmentService.class), service.onBind(intent));
        player = Robolectric.buildActivity(ListenAndPlayFragmentActivity.class, intent).setup().get();
        waitFor("the first file", () -> service.getCurrentDescriptor() != null);
    }

    private String playing() {
        return service.getCurrentDescriptor().path;
    }

    private View view(int id) {
        return player.findViewById(id);
    }

    private RangeSeekBar bar() {
        return (RangeSeekBar) view(R.id.rangeseekbar);
    }

    /** Drags the grabbed thumb from x to a fraction of the bar's width. */
    private void drag(float fromX, float toFraction) {
        RangeSeekBar bar = bar();
        long t = SystemClock.uptimeMillis();
        float toX = bar.getWidth() * toFraction;
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, toX, 10, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, toX, 10, 0));
    }

    @Test
    public void playsTheFilesInOrderWithPauseAndWrappingPreviousNext() throws Exception {
        openPlayer();
        assertEquals(bookDir + "01.mp3", playing());
        assertEquals("01.mp3", text(player.getWindow().getDecorView(), R.id.tv_account_manager_title));
        assertEquals("语文三年级上册听读", text(player.getWindow().getDecorView(), R.id.bookName));
        idle(2100);
        assertEquals(bookDir + "02.mp3", playing());
        tap(view(R.id.playDown));
        assertEquals(bookDir + "01.mp3", playing());
        tap(view(R.id.playup));
        assertEquals(bookDir + "02.mp3", playing());
        idle(300);
        tap(view(R.id.playmain));
        int paused = service.getCurrentPosition();
        idle(500);
        assertEquals(paused, service.getCurrentPosition());
        assertEquals(R.drawable.listen_main_op_play_select,
                shadowOf(((ImageView) view(R.id.playmain)).getDrawable()).getCreatedFromResId());
        tap(view(R.id.playmain));
        idle(500);
        assertTrue(service.getCurrentPosition() > paused);
    }

    @Test
    public void theSeekBarMovesPlayback() throws Exception {
        openPlayer();
        drag(0, 0.5f);
        int position = service.getCurrentPosition();
        assertTrue("position " + position, position > 800 && position < 1200);
    }

    @Test
    public void repeatSetsAThenBLoopsBetweenThemAndExits() throws Exception {
        openPlayer();
        idle(400);
        int position = service.getCurrentPosition();
        tap(view(R.id.modle_op));
        assertEquals("请拖动B点位置", ShadowToast.getTextOfLatestToast());
        assertEquals("确定", text(player.getWindow().getDecorView(), R.id.modle_op));
        int a = bar().getSelectedMinValue();
        assertEquals(position, a);
        drag(bar().getWidth() * 0.25f, 0.75f);
        int b = bar().getSelectedMaxValue();
        tap(view(R.id.modle_op));
        assertEquals("退出", text(player.getWindow().getDecorView(), R.id.modle_op));
        ListenAndPlayDescriptor repeat = service.getCurrentDescriptor();
        assertTrue(repeat.needRepeat);
        assertEquals(a, repeat.start);
        assertEquals(b, repeat.end);
        idle(b - a + 100);
        waitFor("the loop back to A", () -> service.getCurrentPosition() < b);
        assertEquals(bookDir + "01.mp3", playing());
        tap(view(R.id.modle_op));
        assertEquals("复读", text(player.getWindow().getDecorView(), R.id.modle_op));
        assertFalse(service.getCurrentDescriptor().needRepeat);
        assertTrue(bar().isSingleThumb());
    }

    @Test
    public void theListChoosesWhichFilesPlayAndRefusesNone() throws Exception {
        openPlayer();
        tap(view(R.id.listen_main_op_list));
        idle(10);
        Dialog list = dialog();
        ListView rows = list.findViewById(R.id.listview);
        rows.performItemClick(null, 0, 0);
        list.findViewById(R.id.btn_sure).performClick();
        idle(10);
        assertEquals(bookDir + "02.mp3", playing());
        idle(2100);
        assertEquals(bookDir + "02.mp3", playing());

        tap(view(R.id.listen_main_op_list));
        idle(10);
        Dialog again = dialog();
        ((ListView) again.findViewById(R.id.listview)).performItemClick(null, 1, 1);
        again.findViewById(R.id.btn_sure).performClick();
        assertEquals("请至少选择一个音频进行播放", ShadowToast.getTextOfLatestToast());
        assertTrue(again.isShowing());
    }

    @Test
    public void theMediaPlayersAreReleased() throws Exception {
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        openPlayer();
        // Setting A measures the file with a player of its own; the service's goes with the service.
        tap(view(R.id.modle_op));
        service.onDestroy();
        assertTrue(players.size() >= 2);
        for (MediaPlayer player : players) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        }
    }
}
