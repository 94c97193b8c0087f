/*
 * Plain data holder for one dialog button: an id, the button's placement and size, a sound path,
 * and the extra values offsetX, offsetY, mulriple and isCalculate. Nothing in the class reads the
 * offsets or mulriple to change x, y, width or height, so any use of them happens in code that
 * reads this object.
 */
package com.media.xinhua.model.entity;

/**
 * Describes one dialog button by its top-left corner, width and height, plus a sound file path.
 */
public class DialogButtonConfig {
	private int id;//序号
	private float x;//左上角横坐标位置
	private float y;//左上角纵坐标位置
	private float width;//按钮宽
	private float height;//按钮高
	/**
	 * offsetX and offsetY start at 0 and mulriple at 1, so an instance from either constructor
	 * holds these values until a setter changes them.
	 */
	private float offsetX = 0;
	private float offsetY = 0;
	private float mulriple = 1;
	/**
	 * Starts false, and only setCalculate changes it.
	 */
	private boolean isCalculate = false;
	private String soundFilePath;
	public float getHeight() {
		return height;
	}
	public int getId() {
		return id;
	}
	public float getMulriple() {
		return mulriple;
	}
	public float getOffsetX() {
		return offsetX;
	}
	public float getOffsetY() {
		return offsetY;
	}
	public String getSoundFilePath() {
		return soundFilePath;
	}
	public float getWidth() {
		return width;
	}
	public float getX() {
		return x;
	}
	public float getY() {
		return y;
	}
	public boolean isCalculate() {
		return isCalculate;
	}
	public void setCalculate(boolean isCalculate) {
		this.isCalculate = isCalculate;
	}
	public void setHeight(float height) {
		this.height = height;
	}
	public void setId(int id) {
		this.id = id;
	}
	public void setMulriple(float mulriple) {
		this.mulriple = mulriple;
	}
	public void setOffsetX(float offsetX) {
		this.offsetX = offsetX;
	}
	public void setOffsetY(float offsetY) {
		this.offsetY = offsetY;
	}
	public void setSoundFilePath(String soundFilePath) {
		this.soundFilePath = soundFilePath;
	}
	public void setWidth(float width) {
		this.width = width;
	}
	public void setX(float x) {
		this.x = x;
	}
	public void setY(float y) {
		this.y = y;
	}
	/**
	 * Leaves every number at 0 except mulriple, which stays 1, and leaves the sound path null.
	 */
	public DialogButtonConfig() {
		super();
	}
	@Override
	public String toString() {
		return "DialogButtonConfig [id=" + id + ", x=" + x + ", y=" + y + ", width=" + width + ", height=" + height
				+ ", offsetX=" + offsetX + ", offsetY=" + offsetY + ", mulriple=" + mulriple + ", isCalculate="
				+ isCalculate + ", soundFilePath=" + soundFilePath + "]";
	}
	/**
	 * Sets only id, the four geometry values and the sound path; offsetX, offsetY, mulriple and
	 * isCalculate keep their field defaults.
	 */
	public DialogButtonConfig(int id, float x, float y, float width, float height, String soundFilePath) {
		super();
		this.id = id;
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.soundFilePath = soundFilePath;
	}

	
	
	
}
