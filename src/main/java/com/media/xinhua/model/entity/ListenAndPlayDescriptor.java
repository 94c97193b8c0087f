/*
 * Describes one playback item: its order index, a file path, start and end values, a duration, and
 * flags that control repeating, moving on to the next item and playing once preparation completes.
 * The natural order sorts items by ascending index.
 */
package com.media.xinhua.model.entity;

import java.io.Serializable;

/**
 * 听读播放信息描述
 */
public class ListenAndPlayDescriptor implements Serializable, Comparable<ListenAndPlayDescriptor> {

    public int index;
    public String path;
    public int start = 0;
    /**
     * end and duration default to -1 and start defaults to 0.
     */
    public int end = -1;
    /**
     * 需要重复播放
     */
    public boolean needRepeat = false;

    /**
     * 播放是否已经自动完成
     */
    public boolean playIsAutoFinish = false;
    /**
     * 是否自动播放下一条
     */
    public boolean autoPlayNext = true;
    /**
     * 准备完成后是否播放(默认为true)
     */
    public boolean afterPreparePlay = true;

    public int duration = -1;

    @Override
    public int compareTo(ListenAndPlayDescriptor o) {
        // Compares the two indexes directly instead of subtracting them, so extreme values cannot
        // overflow. For example, index 2 against 5 returns -1, and equal indexes return 0.
        if (index > o.index) {
            return 1;
        } else if (index == o.index) {
            return 0;
        } else {
            return -1;
        }
    }
}
