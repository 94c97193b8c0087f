/*
 * Drives a listen-and-play screen: it builds a sorted playlist of descriptors from the activity's
 * selected indexes, hands it to the activity's player service, and mirrors the playback position
 * on a RangeSeekBar. The player callbacks (onPlayStarted, onPlayStopped, updateRangeProgress) are
 * wired when startPlayerSetup registers this fragment, and allowClick ignores every click until
 * then. The mode button steps through an A-B repeat cycle held in selectingEnd and isRepeating.
 * The first press fixes A at the current position and starts choosing B, the second writes the
 * range into the current descriptor and calls the service's onPrepared, and the third clears it.
 * The cover image loads through Fresco with a postprocessor that also hands a half-size copy to
 * the activity's blurred background view.
 */
package app.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.BasePostprocessor;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.king.percent.support.PercentFrameLayout;
import com.media.xinhua.R;
import com.media.xinhua.model.entity.BookInfo;
import com.media.xinhua.model.entity.ListenAndPlayDescriptor;
import com.media.xinhua.ui.activity.ListenAndPlayFragmentActivity;
import com.media.xinhua.ui.common.ViewInjectFragment;
import com.yahoo.mobile.client.android.util.rangeseekbar.RangeSeekBar;

import app.secure.util.AudioPlayer;
import app.inject.view.ViewUtils;
import app.inject.view.ViewBind;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ListenAndPlayFragment extends ViewInjectFragment implements View.OnClickListener, RangeSeekBar.OnRangeSeekBarChangeListener {
    /**
     * handleViewClick compares the clicked view against this layout; outside repeat mode a click
     * opens the selection dialog.
     */
    @ViewBind(id = R.id.listen_main_op_list, on = true)
    public PercentFrameLayout opListLayout;
    ListenAndPlayFragmentActivity activity;
    BookInfo bookInfo;
    @ViewBind(id = R.id.piclinks)
    SimpleDraweeView coverImage;
    @ViewBind(id = R.id.playup, on = true)
    ImageView playUpView;
    @ViewBind(id = R.id.playDown, on = true)
    ImageView playDownView;
    @ViewBind(id = R.id.playmain, on = true)
    ImageView playMainView;
    @ViewBind(id = R.id.bookName, on = true)
    TextView bookNameView;
    @ViewBind(id = R.id.rangeseekbar)
    RangeSeekBar rangeSeekBar;
    @ViewBind(id = R.id.modle_op, on = true)
    TextView modeButton;
    /**
     * Set only by startPlayerSetup; while false, allowClick rejects every click.
     */
    boolean started = false;
    /**
     * Chooses which thumb follows playback in two-thumb mode: when true the min thumb tracks the
     * position and the max thumb starts at the full duration; when false the max thumb tracks it.
     */
    boolean maxRangeEnabled = false;
    /**
     * Time of the last accepted click, in System.currentTimeMillis() units, used by allowClick's
     * 800 ms window.
     */
    long lastClickTime = 0;
    /**
     * Time of the last "too busy" toast, so a burst of rejected clicks shows it at most once per
     * 6000 ms.
     */
    long lastToastTime = 0;
    /**
     * Set in onStartTrackingTouch, cleared in onStopTrackingTouch; updateRangeProgress does nothing while it is true.
     */
    boolean dragging = false;
    /**
     * With isRepeating this gives three states: both false is normal play, selectingEnd true is
     * choosing B, and isRepeating true means a range is applied.
     */
    boolean selectingEnd = false;  //selecting B
    boolean isRepeating = false;

    /**
     * Resets the seek bar for the first selected item, then sends every selected descriptor to the
     * service in sorted order. An empty selection sends nothing. Passing false clears
     * afterPreparePlay on the first descriptor only; both callers here pass true.
     */
    private void startPlayback(boolean afterPrepare) {
        showRange(activity.getFirstSelectedIndex());
        List<ListenAndPlayDescriptor> descriptorList = buildDescriptors();

        if (descriptorList.size() > 0) {
            if (!afterPrepare) {
                descriptorList.get(0).afterPreparePlay = false;
            }
            activity.playerService.playPlaylist(descriptorList);
        }
    }

    @Override
    public void onDestroy() {
        // The service is released here, before super.onDestroy, so the fragment's end also ends
        // its use of the player.
        activity.playerService.release();
        super.onDestroy();
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        // The cast fails with ClassCastException if this fragment is hosted by any other activity
        // type.
        activity = (ListenAndPlayFragmentActivity) getActivity();
        bookInfo = activity.getBookInfo();

        // If building the Fresco request throws, a fixed URI is set instead so the view still has
        // a source; the fade-in below runs either way.
        try {
            loadCoverImage();
        } catch (Exception e) {
            coverImage.setImageURI("http://abc");
        }
        fadeView(coverImage, true, 1200);
        ViewUtils.setText(bookNameView, bookInfo.getName());
    }

    @Override
    public void onStartTrackingTouch() {
        dragging = true;
        // The time label is shown while a thumb is dragged; onStopTrackingTouch decides whether it
        // stays.
        rangeSeekBar.setAllowShowTopText(true);
    }

    /**
     * Skipped when isDetached() returns true. Shows the pause icon and names the current item, or
     * the book when there is no current descriptor.
     */
    public void onPlayStarted() {
        if (!isDetached()) {
            playMainView.setImageResource(R.drawable.listen_main_op_pause_select);
            ListenAndPlayDescriptor desc = activity.playerService.getCurrentDescriptor();
            ViewUtils.setText(bookNameView, bookInfo.getName());
            if (desc != null) {
                // The title uses the descriptor's index, so it names the track actually playing
                // rather than the first selected one.
                activity.showTitle(bookInfo.getPostionAudioNameNoBookName(desc.index));
            } else {
                activity.showTitle(bookInfo.getName());
            }
        }
    }

    public void onPlayStopped() {
        if (!isDetached()) {
            playMainView.setImageResource(R.drawable.listen_main_op_play_select);
        }
    }

    /**
     * Entry point for playback: marks the fragment started, registers it as the service's
     * callback, then selects every attachment and plays them.
     */
    public void startPlayerSetup() {
        started = true;
        activity.playerService.setPlayerCallback(this);
        playAll();
    }

    public void loadCoverImage() {
        Uri uri = Uri.parse("http://audio-cdn.example" + bookInfo.getPiclinks());
        final BasePostprocessor postprocessor = new BasePostprocessor() {
            @Override
            public void process(final Bitmap dest, Bitmap source) {
                int width = source.getWidth();
                int height = source.getHeight();
                // Half width and half height, for example 800x600 gives 400x300; integer division
                // drops an odd last pixel. The canvas is scaled by 0.5 so drawing the full source
                // at the origin fills exactly this smaller bitmap.
                final Bitmap blurred = Bitmap.createBitmap(width / 2, height / 2, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(blurred);
                float scale = 1.0f / 2;
                canvas.scale(scale, scale);

                Paint paint = new Paint();
                paint.setFlags(Paint.FILTER_BITMAP_FLAG);
                canvas.drawBitmap(source, 0, 0, paint);
                // View changes go through runOnUiThread, so they run on the UI thread whichever
                // thread calls process().
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        activity.blurredView.setBlurredImg(blurred);
                        activity.blurredView.setBlurredLevel(97);
                    }
                });

                // The default processing fills dest from source, so the cover itself keeps the
                // full image; only the background receives the reduced copy.
                super.process(dest, source);
            }
        };

        ImageRequestBuilder requestBuilder = ImageRequestBuilder.newBuilderWithSource(uri);
        requestBuilder.setPostprocessor(postprocessor);
        ImageRequest request = requestBuilder.build();
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
        controller.setImageRequest(request);
        // Passing the old controller lets Fresco reuse it instead of allocating a new one for the
        // same view.
        controller.setOldController(coverImage.getController());
        controller.setAutoPlayAnimations(false);
        PipelineDraweeController newController = (PipelineDraweeController) controller.build();
        coverImage.setController(newController);
    }

    @Override
    public void onClick(View view) {
        // Rejected clicks return before any state changes, including presses of the mode button.
        if (!allowClick()) {
            return;
        }
        if (view == modeButton) {
            if (!selectingEnd && !isRepeating) {  //设置A点
                // Playback is paused before B is chosen so the position read in beginSetRepeatEnd
                // stays where A was set while the user drags.
                activity.playerService.pause();
                beginSetRepeatEnd();
            } else if (selectingEnd && !isRepeating) {  //设置B点
                applyRepeatRange();
            } else {  //两个点都设置结束后的功能
                cancelRepeat();
            }

        } else {
            // Any other view goes to handleViewClick; isRepeat true makes it clear the repeat
            // state before changing tracks.
            if (!selectingEnd && !isRepeating) {
                handleViewClick(view, false);
            } else {  //复读中点击就是复读状态
                handleViewClick(view, true);
            }
        }
    }

    /**
     * Single-thumb view of the given item with the thumb at position 0.
     */
    public void showRange(Integer index) {
        setupRangeSeekBar(index, 0);
    }

    /**
     * Reads the duration from the file when it exists on disk, otherwise from the assets under the
     * same path, then sets the range to 0..duration with one thumb at p. The end labels are
     * rewritten only when p is 0; cancelRepeat passes the current position and keeps the labels
     * that updateRangeProgress writes.
     */
    public void setupRangeSeekBar(Integer index, int p) {
        ViewUtils.setText(modeButton, "复读");
        // The fade-ins run only for hidden buttons, so later calls don't replay the animation on
        // buttons already shown.
        if (playUpView.getVisibility() != View.VISIBLE)
            fadeViewDelayed(playUpView, true);
        if (playDownView.getVisibility() != View.VISIBLE)
            fadeViewDelayed(playDownView, true);

        String filepath = activity.getAudioPath(index);
        int duration;

        File f = new File(filepath);
        if (f.exists()) {
            duration = AudioPlayer.getFileDuration(filepath);
        } else {
            duration = AudioPlayer.getAssetDuration(getActivity(), filepath);
        }
        rangeSeekBar.setRangeValues(0, duration);
        rangeSeekBar.setMaxValueChangeAndIngroeMaxTumb(false);  //复读状态关闭
        rangeSeekBar.setAllowShowTopText(false);
        rangeSeekBar.setFoceUpdateTopTextAB(false);
        if (p == 0) {
            rangeSeekBar.setEndTexts(RangeSeekBar.formatTime(0), RangeSeekBar.formatTime(duration));
        }
        // The listener is set again on every call, so onRangeSeekBarValuesChanged is active after
        // any reset.
        rangeSeekBar.setOnRangeSeekBarChangeListener(this);
        rangeSeekBar.setSelectedMaxValue(p);
        rangeSeekBar.setSelectedMinValue(0);
        rangeSeekBar.setSingleThumb(true);

    }

    @Override
    public void onStopTrackingTouch() {
        dragging = false;
        // Outside repeat mode the label hides again after a drag; while choosing B or repeating it
        // stays so the A and B times remain readable.
        if (!selectingEnd && !isRepeating) {
            rangeSeekBar.setAllowShowTopText(false);
        } else {
            rangeSeekBar.setAllowShowTopText(true);
        }
    }

    private void fadeViewDelayed(View view, boolean show) {
        fadeView(view, show, 400);
    }

    /**
     * Posts its work to the UI thread, so it can be called from any thread. Nothing happens while
     * the user is dragging, so the thumb under their finger isn't pulled back to the playback
     * position.
     */
    public void updateRangeProgress(final ListenAndPlayDescriptor descriptor, final int position) {
        if (!dragging) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // In single-thumb mode the max thumb is the only one shown; in two-thumb
                        // mode maxRangeEnabled chooses which thumb follows playback, matching the
                        // seek in onRangeSeekBarValuesChanged.
                        if (rangeSeekBar.isSingleThumb()) {
                            rangeSeekBar.setSelectedMaxValue(position);
                        } else {
                            if (maxRangeEnabled) {
                                rangeSeekBar.setSelectedMinValue(position);
                            } else {
                                rangeSeekBar.setSelectedMaxValue(position);
                            }
                        }

                        // Past the known duration both labels are clamped to it: with duration
                        // 60000 and position 60200 both show 60000 formatted. Otherwise the left
                        // label shows the position and null is passed for the right one.
                        if (descriptor != null && descriptor.duration > 0 && position > descriptor.duration) {
                            rangeSeekBar.setEndTexts(RangeSeekBar.formatTime(descriptor.duration), RangeSeekBar.formatTime(descriptor.duration));
                        } else {
                            rangeSeekBar.setEndTexts(RangeSeekBar.formatTime(position), null);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Drag callback. In single-thumb mode it seeks to the max value. Otherwise it writes both thumbs
     * into the current descriptor and seeks to the side that follows playback, unless the other
     * thumb was the one dragged. Values are parsed from their string form, so a non-integer throws
     * NumberFormatException.
     */
    @Override
    public void onRangeSeekBarValuesChanged(RangeSeekBar bar, RangeSeekBar.Thumb thumb, Object minValue, Object maxValue) {
        if (rangeSeekBar.isSingleThumb()) {
            final int value = Integer.valueOf("" + maxValue);
            activity.playerService.seekTo(value);
        } else {
            // beginSetRepeatEnd locks the left thumb; the first value change in two-thumb mode
            // unlocks it.
            rangeSeekBar.setLeftCanPress(true);
            final int minV = Integer.valueOf("" + minValue);
            final int maxV = Integer.valueOf("" + maxValue);
            ListenAndPlayDescriptor descriptor = activity.playerService.getCurrentDescriptor();
            if (descriptor != null) {
                // Writing both thumbs into the descriptor makes the dragged range apply while B is
                // still being chosen.
                descriptor.end = maxV;
                descriptor.start = minV;
            }
            if (maxRangeEnabled) {
                // Seeks only when the thumb that follows playback moved, or when no thumb is
                // given; moving the other end of the range leaves the playback position alone.
                if (thumb != RangeSeekBar.Thumb.MAX) {
                    activity.playerService.seekTo(minV);
                }
            } else {
                if (thumb != RangeSeekBar.Thumb.MIN) {
                    activity.playerService.seekTo(maxV);
                }
            }
        }
    }

    /**
     * Track-changing actions (list, previous, next) first clear repeat mode when isRepeat is true,
     * so a stale A-B range isn't applied to the new track. Any other view ends here with a short
     * toast.
     */
    private void handleViewClick(View view, final boolean isRepeat) {
        if (view == playMainView) {
            activity.playerService.togglePlayPause();
        } else if (view == opListLayout) {
            // The dialog calls onConfirm only when the selection changed and at least one index
            // remains selected.
            showSelectDialog(new ListenAndPlaySelectDialog.DismissListener() {
                @Override
                public void onConfirm() {
                    if (isRepeat) {
                        resetRepeatState();
                    }
                    startPlayback(true);
                }
            });

        } else if (view == playUpView) { //播放上一首

            if (isRepeat) {
                resetRepeatState();
            }
            activity.playerService.playPrevious();

        } else if (view == playDownView) { //播放下一首

            if (isRepeat) {
                resetRepeatState();
            }
            activity.playerService.playNext();

        } else {
            Toast.makeText(getActivity(), "请停止复读", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The current index is passed so the dialog can highlight the playing row; with nothing
     * playing the argument is left out and the dialog reads -1.
     */
    protected void showSelectDialog(ListenAndPlaySelectDialog.DismissListener callback) {
        ListenAndPlayDescriptor desp = activity.playerService.getCurrentDescriptor();

        ListenAndPlaySelectDialog df = new ListenAndPlaySelectDialog();
        final Bundle args = new Bundle();
        if (desp != null) {
            args.putInt("currentPlayIndex", desp.index);
        }
        df.setArguments(args);
        df.setCallback(callback);

        df.show(getActivity().getSupportFragmentManager(), "ListenAndPlaySelectFragment");
    }

    /**
     * Visibility changes at the end that keeps the fade visible: VISIBLE before fading in,
     * INVISIBLE after fading out. A cancelled fade-out leaves the view visible.
     */
    private void fadeView(final View view, final boolean show, final long duration) {
        ObjectAnimator animation = null;
        if (show) {
            animation = ObjectAnimator.ofFloat(view, "alpha", 0f, 1f);
        } else {
            animation = ObjectAnimator.ofFloat(view, "alpha", 1f, 0f);
        }
        animation.setDuration(duration);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (show) {
                    view.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!show) {
                    view.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animation.start();
    }

    /**
     * Returns the current descriptor to full-track play: start 0, end -1, auto-advance on, no
     * repeat. The seek bar is unlocked and enabled again but keeps its thumb mode; cancelRepeat
     * follows this with setupRangeSeekBar to return to one thumb.
     */
    private void resetRepeatState() {
        selectingEnd = false;
        isRepeating = false;
        ListenAndPlayDescriptor descriptor = activity.playerService.getCurrentDescriptor();
        if (descriptor != null) {
            descriptor.start = 0;
            descriptor.end = -1;
            descriptor.autoPlayNext = true;
            descriptor.needRepeat = false;
        }
        ViewUtils.setText(modeButton, "复读");
        rangeSeekBar.setMaxValueChangeAndIngroeMaxTumb(false);  //复读状态关闭
        rangeSeekBar.setAllowShowTopText(false);
        rangeSeekBar.setFoceUpdateTopTextAB(false);
        rangeSeekBar.setEnabled(true);
    }

    /**
     * Stores the two thumb values on the current descriptor with needRepeat set, then calls the
     * service's onPrepared with null. The bar is then disabled so the range can't change until
     * cancelRepeat. With no current descriptor it still ends in the repeating state, so the next
     * mode press goes to cancelRepeat.
     */
    private void applyRepeatRange() {  //设置B点
        isRepeating = true;
        rangeSeekBar.setAllowShowTopText(false);
        ViewUtils.setText(modeButton, "退出");
        ListenAndPlayDescriptor descriptor = activity.playerService.getCurrentDescriptor();
        if (descriptor != null) {
            final int minV = rangeSeekBar.getSelectedMinValue();
            final int maxV = rangeSeekBar.getSelectedMaxValue();
            descriptor.start = minV;
            descriptor.end = maxV;
            descriptor.needRepeat = true;
            activity.playerService.onPrepared(null);
        } else {
            Toast.makeText(getActivity(), "没有音频需要复读", Toast.LENGTH_SHORT).show();
        }
        rangeSeekBar.setMaxValueChangeAndIngroeMaxTumb(true);
        rangeSeekBar.setEnabled(false);
        selectingEnd = false;
    }

    /**
     * Without a current descriptor nothing changes, and isRepeating stays set.
     */
    private void cancelRepeat() {
        ListenAndPlayDescriptor desp = activity.playerService.getCurrentDescriptor();
        if (desp != null) {
            resetRepeatState();
            int p = activity.playerService.getCurrentPosition();
            setupRangeSeekBar(desp.index, p);
        }
    }

    /**
     * Sets A at the current position. For example, at position 12000 in a track of length 90000
     * both thumbs start at 12000 (or max at 90000 when maxRangeEnabled), the descriptor gets start
     * 12000 and end 90000, and autoPlayNext false keeps playback on this track. With no
     * descriptor, selectingEnd is cleared so the next press retries A.
     */
    private void beginSetRepeatEnd() { //开始设置B点
        selectingEnd = true;
        Toast.makeText(getActivity(), "请拖动B点位置", Toast.LENGTH_SHORT).show();
        ListenAndPlayDescriptor desp = activity.playerService.getCurrentDescriptor();
        if (desp == null) {
            Toast.makeText(getActivity(), "复读模式异常", Toast.LENGTH_SHORT).show();
            selectingEnd = false;
        } else {
            int p = activity.playerService.getCurrentPosition();
            ViewUtils.setText(modeButton, "确定");

            String filepath = activity.getAudioPath(desp.index);
            int duration;

            // Same duration lookup as setupRangeSeekBar: the file on disk first, then the assets.
            File f = new File(filepath);
            if (f.exists()) {
                duration = AudioPlayer.getFileDuration(filepath);
            } else {
                duration = AudioPlayer.getAssetDuration(getActivity(), filepath);
            }
            rangeSeekBar.setRangeValues(0, duration);
            rangeSeekBar.setSelectedMinValue(p);
            if(maxRangeEnabled){
                rangeSeekBar.setSelectedMaxValue(duration);
            } else {
                rangeSeekBar.setSelectedMaxValue(p);
            }
            rangeSeekBar.setFoceUpdateTopTextAB(true);
            rangeSeekBar.setAllowShowTopText(true);
            rangeSeekBar.setLeftCanPress(false);
            rangeSeekBar.setSingleThumb(false);
            desp.start = p;
            desp.end = duration;
            desp.autoPlayNext = false;
        }
    }

    /**
     * One descriptor per selected index, each with its audio path and start 0.
     */
    private List<ListenAndPlayDescriptor> buildDescriptors() {
        List<ListenAndPlayDescriptor> list = new ArrayList<>();
        for (Integer index : activity.selectedIndexes) {
            ListenAndPlayDescriptor descriptor = new ListenAndPlayDescriptor();
            descriptor.index = index;
            descriptor.path = activity.getAudioPath(index);
            descriptor.start = 0;
            list.add(descriptor);
        }
        // Collections.sort uses ListenAndPlayDescriptor's natural ordering, so the order in which
        // tracks were picked doesn't decide play order.
        Collections.sort(list); //sort descriptor to make sure it's in the sequence
        return list;
    }

    /**
     * For example, a click at 1000 is accepted; one at 1500 is rejected (500 < 800); one at 1800
     * is accepted (800 is not < 800). A rejected click doesn't update lastClickTime, so the window
     * counts from the last accepted click.
     */
    private boolean allowClick() {//判断短时间的多次点击，每800毫秒只允许点击一次
        if (!started) {  //还没有播放
            return false;
        } else {
            if (System.currentTimeMillis() - lastClickTime < 800) {
                if (System.currentTimeMillis() - lastToastTime > 6000) {
                    lastToastTime = System.currentTimeMillis();
                    Toast.makeText(getActivity(), "操作太繁忙了", Toast.LENGTH_SHORT).show();
                }
                return false;
            }
            lastClickTime = System.currentTimeMillis();
            return true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_listen_main;
    }

    private void playAll() {
        // Adds every attachment index from 0 to size-1 before starting playback.
        for (int i = 0; i < bookInfo.getBookAttachements().size(); i++) {
            activity.selectedIndexes.add(i);
        }
        startPlayback(true);
    }
}
