/*
 * Lays an invisible tap target over each button of a page image and plays the matching audio,
 * outlining the button while it plays. Button geometry comes from setPageData in a 747 x 1046
 * design space and is scaled to the measured size, so child i is always measured and placed from
 * config i. In mode 3, taps record repeat-range points through DianDuModeManager, and onDraw shows
 * the range as red outlines with start and end icons. playPage decrypts and plays one sound file
 * on the shared AudioPlayer; its completion listener then replays, advances or ends, depending on
 * the mode, by posting delayed runnables on one Handler. stopPlayback cancels the last of these
 * runnables and detaches the listener.
 */
package com.media.xinhua.ui.widght;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.view.SimpleDraweeView;
import com.media.xinhua.R;
import com.media.xinhua.model.entity.DialogButtonConfig;
import com.media.xinhua.model.entity.DianDuModeConfig;
import com.media.xinhua.model.entity.DianduPageRange;

import app.page.ui.PageIcon;
import app.secure.util.AudioPlayer;
import app.secure.util.SecureTextHelper;
import app.secure.util.ToastUtils;
import app.service.DianDuModeManager;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("DrawAllocation")
public class PageViewGroup extends ViewGroup {
    private final String tag = "PageViewGroup";
    private String decryptedBackground;
    private String basePath;
    private String backgroundPath;
    private int pageNumber;
    /**
     * Turns pageNumber into the page index checked by isBreakAudioPage, as pageNumber -
     * numBeforePage + pageStart.
     */
    private DianduPageRange pageRange;
    /**
     * Passed with each path to SecureTextHelper.decryptPath, for the background and for every
     * sound file.
     */
    private String key;

    private PageOperateListener operateListener;

    //按钮整体布局
    private List<DialogButtonConfig> buttonConfigs=new ArrayList<>();
    /**
     * Design-to-pixel factors, recomputed in every onMeasure; they stay 1.0 until the first
     * measure, so rectangles built before then are in design units.
     */
    private float scaleX=1.0f,scaleY=1.0f;
    private float viewWidth=0,viewHeight=0;
    //播放
    private SimpleDraweeView[] buttonViews;
    /**
     * Index into buttonConfigs of the button playing or next to play; completion runnables advance
     * it and reset it to 0 when a sequence ends.
     */
    private int playIndex=0;
    /**
     * -1 means no highlight; any other value is an index into buttonConfigs that onDraw outlines
     * in red.
     */
    private int highlightIndex=-1;
    /**
     * Created with no looper argument, so it posts to the thread that built the view.
     * pendingRunnable keeps only the most recently posted step, and that is the one stopPlayback
     * removes.
     */
    private Handler handler=new Handler();
    private Runnable pendingRunnable;
    //矩形显示
    private boolean showArea=false;
    private Context context;

    //复读
    private List<PageIcon> iconList=new ArrayList<>();
    private List<RectF> rectList=new ArrayList<>();

    public int getPlayIndex() {
        return playIndex;
    }

    public PageViewGroup(Context context) {
        super(context);
        this.context=context;
        setWillNotDraw(false);
    }

    public PageViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        setWillNotDraw(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawFrames(canvas);
        // The config is read on each draw, so a mode or range change shows at the next invalidate.
        DianDuModeConfig dianDuModeConfig=DianDuModeManager.getInstance(context).getConfig();
        if (dianDuModeConfig.getMode()==3&&dianDuModeConfig.getFuDuRange()!=null){
            Paint mPaint = new Paint();
            mPaint.setColor(Color.RED);
            mPaint.setStrokeWidth(3*scaleX);//设置画笔粗细
            mPaint.setStyle(Paint.Style.STROKE);// 空心
            mPaint.setStrokeCap(Paint.Cap.SQUARE); // 画笔样式为正方形
            mPaint.setStrokeJoin(Paint.Join.ROUND); // 拐角样式为圆角
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            for (int i = 0; i < iconList.size(); i++) {
                PageIcon icon=iconList.get(i);
                // The translate places the icon drawable at its stored position; restore undoes it
                // before the rectangle, which is already in view pixels.
                canvas.save();
                canvas.translate(icon.getX(),icon.getY());
                icon.getDrawable().draw(canvas);
                canvas.restore();
                RectF rectF=rectList.get(i);
                // Both corner radii use scaleX, so the corners stay round when the two scales
                // differ.
                canvas.drawRoundRect(rectF, 15 * scaleX, 15 * scaleX, mPaint);
            }

        }
        if (highlightIndex>=0){
            Paint mPaint = new Paint();
            mPaint.setColor(Color.RED);
            mPaint.setStrokeWidth(3*scaleX);//设置画笔粗细
            mPaint.setStyle(Paint.Style.STROKE);// 空心
            mPaint.setStrokeCap(Paint.Cap.SQUARE); // 画笔样式为正方形
            mPaint.setStrokeJoin(Paint.Join.ROUND); // 拐角样式为圆角
            mPaint.setAntiAlias(true);
            mPaint.setDither(true);
            // highlightIndex comes from playIndex, so it has to be a valid index into the current
            // configs.
            DialogButtonConfig buttonConfig=buttonConfigs.get(highlightIndex);
            RectF rectF = new RectF(buttonConfig.getX() * scaleX, buttonConfig.getY() * scaleY,
                    (buttonConfig.getX() + buttonConfig.getWidth()) * scaleX, (buttonConfig.getY() + buttonConfig.getHeight()) * scaleY);
            canvas.drawRoundRect(rectF, 15 * scaleX, 15 * scaleX, mPaint);
        }

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // Child i is positioned from buttonConfigs entry i. This relies on createButtonViews
            // adding exactly one child per config, in list order.
            int left = (int) (buttonConfigs.get(i).getX() * scaleX);
            int top = (int) (buttonConfigs.get(i).getY() * scaleY);
            view.layout(left, top, left + view.getMeasuredWidth(), top + view.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        // The spec size is used whatever the spec mode, so the view takes the full size it is
        // offered.
        viewWidth=MeasureSpec.getSize(widthMeasureSpec);
        viewHeight=MeasureSpec.getSize(heightMeasureSpec);
        // Button geometry is stored in a 747 x 1046 design space and scaled to the measured size.
        // For example, a width of 1494 gives scaleX 2.0, so a button at x 100 with width 50
        // becomes left 200 and width 100.
        scaleX=viewWidth/747f;
        scaleY=viewHeight/1046f;
        // The repeat range is drawn in view pixels, so it follows the new scale.
        buildFuDuRects();
        setMeasuredDimension((int) viewWidth,(int)viewHeight);
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            int width = (int) (buttonConfigs.get(i).getWidth() * scaleX);
            int height = (int) (buttonConfigs.get(i).getHeight() * scaleY);
            // New exact LayoutParams on every pass; measureChild turns them into exact specs, so
            // each child ends up the scaled button size.
            LayoutParams layoutParams = new LayoutParams(width, height);
            view.setLayoutParams(layoutParams);
            measureChild(view, widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * In this class showTip is called with mode 0 and a message, or with mode 4 and empty text
     * once the range has two points. onFuDuStateChanged gets false when range playback starts and
     * true on stop.
     */
    public interface PageOperateListener {
        void showTip(String tip,int mode);
        void onPlayStateChanged(boolean playing);
        void onPlayEnd();
        void onFuDuStateChanged(boolean stopped);
        void onPageTouched();
        void onButtonPlayed(int buttonIndex);
    }

    public void setPageOperateListener(PageOperateListener listener) {
        this.operateListener = listener;
    }

    /**
     * Chooses the button that the next playAudio starts from.
     */
    public void setPlayIndex(int playIndex) {
        this.playIndex = playIndex;
    }

    public void setShowArea(boolean showArea) {
        this.showArea = showArea;
        invalidate();
    }

    /**
     * Rebuilds the range rectangles and icons from scratch. Range points on other pages or with
     * out-of-range indices are skipped. For example, a range [(page 3, index 2), (page 5, index
     * 0)] on page 5 gives one rectangle for button 0 and the end icon.
     */
    private void buildFuDuRects() {
        clearIcons();
        DianDuModeConfig dianDuModeConfig=DianDuModeManager.getInstance(context).getConfig();
        if (dianDuModeConfig.getMode()==3&&dianDuModeConfig.getFuDuRange()!=null){
            for (int i = 0; i < dianDuModeConfig.getFuDuRange().size(); i++) {
                int pageNumber=dianDuModeConfig.getFuDuRange().get(i).getPage();
                int index=dianDuModeConfig.getFuDuRange().get(i).getIndex();
                if (pageNumber==this.pageNumber&&index<buttonConfigs.size()&&index>=0){
                    DialogButtonConfig buttonConfig=buttonConfigs.get(index);
                    // The rectangles are in view pixels, computed with the scale current at the
                    // time of the call; onMeasure builds them again for a new scale.
                    RectF rectF = new RectF(buttonConfig.getX() * scaleX, buttonConfig.getY() * scaleY,
                            (buttonConfig.getX() + buttonConfig.getWidth()) * scaleX, (buttonConfig.getY() + buttonConfig.getHeight()) * scaleY);
                    rectList.add(rectF);
                    // The icon is chosen by the point's position in the range list, not by the
                    // button index: first point gets the start icon, second the end icon.
                    if (i == 0) {
                        PageIcon pageIcon=createIcon(buttonConfig,dianDuModeConfig.getStartIcon(),true);
                        iconList.add(pageIcon);
                    } else if (i == 1) {
                        PageIcon pageIcon=createIcon(buttonConfig,dianDuModeConfig.getEndIcon(),false);
                        iconList.add(pageIcon);
                    }
                }
            }
        }
    }

    /**
     * Grey outlines of every button, shown only while showArea is set.
     */
    private void drawFrames(Canvas canvas) {
        if (!showArea) {
            return;
        }
        List<DialogButtonConfig> frames = buttonConfigs;
        if (frames != null && frames.size() > 0) {
            for (DialogButtonConfig frame : frames) {
                Paint mPaint = new Paint();
                mPaint.setColor(context.getResources().getColor(R.color.frame_line_grey));
                mPaint.setStrokeWidth(2*scaleX);//设置画笔粗细
                mPaint.setStyle(Paint.Style.STROKE);// 空心
                mPaint.setStrokeCap(Paint.Cap.SQUARE); // 画笔样式为正方形
                mPaint.setStrokeJoin(Paint.Join.ROUND); // 拐角样式为圆角
                mPaint.setAntiAlias(true);
                mPaint.setDither(true);
                RectF rectF = new RectF(frame.getX() * scaleX, frame.getY() * scaleY,
                        (frame.getX() + frame.getWidth()) * scaleX, (frame.getY() + frame.getHeight()) * scaleY);
                canvas.drawRoundRect(rectF, 15 * scaleX, 15 * scaleX, mPaint);
            }
        }
    }

    public void clearIcons() {
        if (rectList != null) {
            rectList.clear();
        }
        if (iconList != null) {
            iconList.clear();
        }
    }

    /**
     * The icon keeps the bitmap's pixel size, which is not scaled. CLAMP tiling and the shader on
     * the drawable's paint make the shape fill with the bitmap.
     */
    private PageIcon createIcon(DialogButtonConfig btn, Bitmap iconBitmap, boolean isStart) {
        RectShape shape = new RectShape();
        shape.resize(iconBitmap.getWidth(), iconBitmap.getHeight());
        BitmapShader shader = new BitmapShader(iconBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        ShapeDrawable drawable = new ShapeDrawable(shape);
        PageIcon icon = new PageIcon(drawable);
        if (isStart) {
            float x = btn.getX() * scaleX;
            icon.setX(x);
        } else {
            // The end icon is right-aligned to the button and sits above it. For example, x 100,
            // width 200, scaleX 2 and a 40 px bitmap give x = 200 + 400 - 40 = 560.
            float x = btn.getX() * scaleX + btn.getWidth() * scaleX - iconBitmap.getWidth();
            icon.setX(x);
        }
        // The icon sits directly above the button's top edge; for example y 50, scaleY 2 and a 40
        // px bitmap give y 60.
        float y = btn.getY() * scaleY - iconBitmap.getHeight();
        icon.setY(y);
        icon.setWidth(iconBitmap.getWidth());
        icon.setHeight(iconBitmap.getHeight());
        Paint paint = drawable.getPaint();
        paint.setShader(shader);
        icon.setPaint(paint);
        return icon;
    }

    /**
     * 设置页面按钮数据并重建点击区域
     */
    public void setPageData(List<DialogButtonConfig> buttonConfigs,DianduPageRange pageRange, String basePath, String backgroundPath, int pageNumber, String key) {
        // new ArrayList throws on a null list, so callers must pass a list; the copy keeps later
        // changes to the caller's list out of layout.
        this.buttonConfigs = new ArrayList<>(buttonConfigs);
        this.pageRange=pageRange;
        this.basePath = basePath;
        this.backgroundPath = backgroundPath;
        this.pageNumber=pageNumber;
        this.key=key;
        // The array must be sized before createButtonViews fills it.
        buttonViews=new SimpleDraweeView[buttonConfigs.size()];
        createButtonViews();
        // The new layout pass runs onMeasure, which rebuilds the range rectangles with the current
        // scale.
        requestLayout();
    }

    private void highlightButton(int index) {
        highlightIndex=index;
        invalidate();
    }

    /**
     * The argument is not read; any call removes the highlight.
     */
    private void clearHighlight(int index) {
        highlightIndex=-1;
        invalidate();
    }

    private void createButtonViews() {
        // 创建页面布局
        removeAllViews();
        // This build uses the previous scale; the onMeasure after requestLayout replaces it.
        buildFuDuRects();
        decryptedBackground= SecureTextHelper.decryptPath(backgroundPath,key);

        for (int i = 0; i < buttonViews.length; i++) {
            // The final copy of the index lets each listener know which button it belongs to.
            final int position = i;
            buttonViews[i] = new SimpleDraweeView(context);
            buttonViews[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (operateListener!=null){
                        operateListener.onPageTouched();
                    }
                    // Mode 3 taps edit the repeat range instead of playing, mode 5 taps only
                    // report the touch, and all other modes play the tapped button.
                    DianDuModeConfig dc=DianDuModeManager.getInstance(context).getConfig();
                    if (dc.getMode()==3){
                        if (dc.getFuDuRange()==null){
                            return;
                        }
                        // A tap when the range already has two points starts a new range with this
                        // button as its only point.
                        if (dc.getFuDuRange().size()>=2){
                            dc.getFuDuRange().clear();
                            DianDuModeManager.getInstance(context).addRangePoint(pageNumber,position);
                            buildFuDuRects();
                            invalidate();
                            if (operateListener!=null){
                                operateListener.showTip(context.getResources().getString(R.string.fudu_end_tips),0);
                            }
                        }else if (dc.getFuDuRange().size()==1){
                            DianDuModeManager.getInstance(context).addRangePoint(pageNumber,position);
                            buildFuDuRects();
                            invalidate();
                            if (operateListener!=null){
                                // The size is read again after addRangePoint; only a range of two
                                // points gets the mode-4 tip, otherwise the end tip is shown
                                // again.
                                if (dc.getFuDuRange().size()>=2){
                                    operateListener.showTip("",4);
                                }else{
                                    operateListener.showTip(context.getResources().getString(R.string.fudu_end_tips),0);
                                }
                            }
                        }else if (dc.getFuDuRange().size()==0){
                            DianDuModeManager.getInstance(context).addRangePoint(pageNumber,position);
                            buildFuDuRects();
                            invalidate();
                            if (operateListener!=null){
                                operateListener.showTip(context.getResources().getString(R.string.fudu_end_tips),0);
                            }
                        }
                    }else if (dc.getMode()==5){
                        return;
                    }else {
                        playPage(position);
                    }
                }
            });

            // Alpha 0 hides the view but it still takes clicks, so the page image shows through.
            buttonViews[i].setAlpha(0);
            addView(buttonViews[i]);
        }
    }

    private void playPage(int index) {
        playIndex=index;
        DianDuModeConfig dc=DianDuModeManager.getInstance(context).getConfig();
        if (dc.getMode()==3){
            // With the repeat flag off, nothing plays and the listener is told playback ended.
            if (!dc.isFuduFlag()){
                if (operateListener!=null){
                    operateListener.onPlayEnd();
                }
                return;
            }
            // For example pageNumber 10, numBeforePage 4 and pageStart 1 give page index 7.
            int pageIndex=pageNumber-pageRange.getNumBeforePage()+pageRange.getPageStart();
            // Playback stops and the repeat flag clears when this page lies outside the range's
            // pages, or when it is a break-audio end page and the button is past the end index.
            // The range needs at least two points here.
            if (pageNumber<dc.getFuDuRange().get(0).getPage()||pageNumber>dc.getFuDuRange().get(1).getPage()||(pageRange.isBreakAudioPage(pageIndex)&&pageNumber==dc.getFuDuRange().get(1).getPage()&&playIndex>dc.getFuDuRange().get(1).getIndex())){
                dc.setFuduFlag(false);
                if (operateListener!=null){
                    operateListener.onPlayEnd();
                }
                return;
            }
            // On the range's start page, an earlier button is moved up to the start index, so
            // playback starts at the range start.
            if (pageNumber==dc.getFuDuRange().get(0).getPage()){
                if (index<dc.getFuDuRange().get(0).getIndex()){
                    playIndex=dc.getFuDuRange().get(0).getIndex();
                }
            }
            if (operateListener!=null){
                operateListener.onFuDuStateChanged(false);
            }
        }else {
            if (operateListener!=null){
                operateListener.onPlayStateChanged(true);
            }
        }

        DialogButtonConfig buttonConfig=buttonConfigs.get(playIndex);
        String mp3Path=buttonConfig.getSoundFilePath();

        // basePath is prepended before decryption, and the whole joined path is decrypted.
        String audioName=basePath+mp3Path;
        audioName= SecureTextHelper.decryptPath(audioName,key);
        // Any current sound is stopped before the new file starts on the shared player.
        AudioPlayer.stopPlayback();
        AudioPlayer.playFile(context,audioName);
        if (operateListener!=null) {
            operateListener.onButtonPlayed(playIndex);
        }
        highlightButton(playIndex);
        AudioPlayer.getSharedPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // The listener detaches itself first, so it handles one completion only; a replay
                // or advance registers a new one.
                AudioPlayer.getSharedPlayer().setOnCompletionListener(null);
                // 播放完当前音频文件后得操作
                if (dc.getMode()==1){
                    // 重复播放当前音频
                    pendingRunnable=new Runnable() {
                        @Override
                        public void run() {
                            playPage(playIndex);
                        }
                    };
                    handler.postDelayed(pendingRunnable,300);
                }else if (dc.getMode()==2||dc.getMode()==4){
                    // 依次播放本页音频
                    clearHighlight(playIndex);
                    pendingRunnable=new Runnable() {
                        @Override
                        public void run() {
                            if (playIndex<buttonConfigs.size()-1){
                                playIndex++;
                                playPage(playIndex);
                            }else {
                                playIndex=0;
                                if (operateListener!=null){
                                    operateListener.onPlayEnd();
                                }
                            }
                        }
                    };
                    handler.postDelayed(pendingRunnable,1000);
                }else if (dc.getMode()==3){
                    // 复读模式
                    clearHighlight(playIndex);
                    pendingRunnable=new Runnable() {
                        @Override
                        public void run() {
                            // Before the range's end page the whole page plays through; on the end
                            // page playback stops after the end index. For example, end index 3
                            // ends after button 3 finishes.
                            if (pageNumber<dc.getFuDuRange().get(1).getPage()){
                                if (playIndex<buttonConfigs.size()-1){
                                    playIndex++;
                                    playPage(playIndex);
                                }else {
                                    playIndex=0;
                                    if (operateListener!=null){
                                        operateListener.onPlayEnd();
                                    }
                                }
                            }else{
                                if (playIndex<dc.getFuDuRange().get(1).getIndex()){
                                    playIndex++;
                                    playPage(playIndex);
                                }else {
                                    playIndex=0;
                                    if (operateListener!=null){
                                        operateListener.onPlayEnd();
                                    }
                                }
                            }
                        }
                    };
                    handler.postDelayed(pendingRunnable,1000);
                }else{
                    // 不连续播放
                    clearHighlight(playIndex);
                }
            }
        });
    }

    /**
     * Foreground calls wait 500 ms before playing; other calls play at once and, on an empty page,
     * show a toast instead of ending.
     */
    public void playAudio(boolean isForeGround) {
        //前台播放时延迟开始；跳读页面（复读起始页除外）跳过当前这条音频
        DianDuModeConfig dc=DianDuModeManager.getInstance(context).getConfig();
        int startPage=-1;
        if (dc.getMode()==3){
            // In mode 3 the range start page is turned into a page index with the same formula as
            // pageIndex, so the two can be compared.
            startPage=dc.getFuDuRange().get(0).getPage()-pageRange.getNumBeforePage()+pageRange.getPageStart();
        }
        if (isForeGround) {
            int pageIndex=pageNumber-pageRange.getNumBeforePage()+pageRange.getPageStart();
            // On a break-audio page that is not the range start, the current button is skipped; a
            // page with only one button ends playback at once.
            if (pageRange.isBreakAudioPage(pageIndex)&&startPage!=pageIndex) {
                if (buttonConfigs.size()==1) {
                    if (operateListener!=null){
                        operateListener.onPlayEnd();
                    }
                    return;
                }
                playIndex++;
            }
        }
        // The empty check follows the skip step. Foreground callers get onPlayEnd, other callers a
        // toast and onPageTouched.
        if (buttonConfigs==null||buttonConfigs.size()==0) {
            if (!isForeGround) {
                ToastUtils.showShortToast(context,"此页没有可以播放的音频");
                if (operateListener!=null) {
                    operateListener.onPageTouched();
                }
            }else{
                if (operateListener!=null){
                    operateListener.onPlayEnd();
                }
            }
            return;
        }

        if (isForeGround) {
            // Stored in pendingRunnable so that stopPlayback can cancel the delayed start.
            pendingRunnable=new Runnable() {
                @Override
                public void run() {
                    playPage(playIndex);
                }
            };
            handler.postDelayed(pendingRunnable,500);
        }else{
            playPage(playIndex);
        }
    }

    public void stopPlayback(){
        clearHighlight(playIndex);
        // Detaching the listener first means no completion of this play can queue another step.
        AudioPlayer.getSharedPlayer().setOnCompletionListener(null);
        AudioPlayer.stopPlayback();
        // Only the most recently posted runnable is removed; the mode-3 listener is then told
        // repeating stopped.
        handler.removeCallbacks(pendingRunnable);
        DianDuModeConfig dc=DianDuModeManager.getInstance(context).getConfig();
        if (dc.getMode()==3){
            if (operateListener!=null){
                operateListener.onFuDuStateChanged(true);
            }
        }
    }
}
