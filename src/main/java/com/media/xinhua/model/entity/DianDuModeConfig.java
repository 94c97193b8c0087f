/*
 * Holds the reading-mode settings: a mode number, a speed, a translate switch, a repeat range of
 * FuDuPoint entries with its flag and two icons, and a list of PurchaseInfo records. The
 * four-argument constructor and both list setters copy the incoming list into a new ArrayList, so
 * later edits to the caller's list do not reach this object. The getters return the stored lists
 * themselves, so edits made through a getter's result do reach it.
 */
package com.media.xinhua.model.entity;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class DianDuModeConfig {
	private int mode = 0;//点读模式
	private float speed = 1;//点读速度
	private boolean translate = false;//翻译模式
	private List<FuDuPoint> fuDuRange = new ArrayList<>();//复读范围
	private boolean fuduFlag = false;//复读标志
	private Bitmap startIcon;//复读开始标志
	private Bitmap endIcon;//复读结束标志
    private List<PurchaseInfo> purchaseInfos = new ArrayList<>();

	
	/**
	 * Repeats the field initializers, giving mode 0, speed 1, both flags false and two new empty
	 * lists.
	 */
	public DianDuModeConfig() {
		super();
		this.mode = 0;
		this.speed = 1;
		this.translate = false;
		this.fuduFlag = false;
		this.fuDuRange = new ArrayList<>();
		this.purchaseInfos = new ArrayList<>();
	}
	
	/**
	 * fuDuPoints must not be null, because the ArrayList copy constructor throws
	 * NullPointerException on null. fuduFlag, the icons and purchaseInfos keep their field
	 * defaults.
	 */
	public DianDuModeConfig(int mode, float speed, boolean translate, List<FuDuPoint> fuDuPoints) {
		super();
		this.mode = mode;
		this.speed = speed;
		this.translate = translate;
		this.fuDuRange = new ArrayList<FuDuPoint>(fuDuPoints);
	}

	public Bitmap getEndIcon() {
		return endIcon;
	}

	public List<FuDuPoint> getFuDuRange() {
		return fuDuRange;
	}

	public int getMode() {
		return mode;
	}

	public List<PurchaseInfo> getPurchaseInfos() {
        return purchaseInfos;
    }

	public float getSpeed() {
		return speed;
	}

	public Bitmap getStartIcon() {
		return startIcon;
	}

	public boolean isFuduFlag() {
		return fuduFlag;
	}

	public boolean isTranslate() {
		return translate;
	}

	public void setEndIcon(Bitmap endIcon) {
		this.endIcon = endIcon;
	}

	public void setFuDuRange(List<FuDuPoint> fuDuPoints) {
		this.fuDuRange = new ArrayList<FuDuPoint>(fuDuPoints);
	}

	public void setFuduFlag(boolean fuduFlag) {
		this.fuduFlag = fuduFlag;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * A null argument throws NullPointerException from the ArrayList copy constructor, and the old
	 * list stays in place.
	 */
	public void setPurchaseInfos(List<PurchaseInfo> purchaseInfos) {
	    this.purchaseInfos = new ArrayList<>(purchaseInfos);
    }

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setStartIcon(Bitmap startIcon) {
		this.startIcon = startIcon;
	}

	public void setTranslate(boolean translate) {
		this.translate = translate;
	}

	@Override
	public String toString() {
		// purchaseInfos is left out of this string.
		return "DianDuModeConfig [mode=" + mode + ", speed=" + speed + ", translate=" + translate + ", fuDuRange="
				+ fuDuRange + ", fuduFlag=" + fuduFlag + ", startIcon=" + startIcon + ", endIcon=" + endIcon + "]";
	}
	
}
