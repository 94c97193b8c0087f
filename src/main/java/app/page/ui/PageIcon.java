/*
 * Pairs a ShapeDrawable with a position and a size that are kept as plain fields.
 */
package app.page.ui;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

public class PageIcon {


    private ShapeDrawable drawable;
    /**
     * x, y, width and height are only stored here; setWidth and setHeight leave the shape alone,
     * while resizeWidth and resizeHeight change the shape.
     */
    private float x=0;
    private float y=0;
    private float width=0;
    private float height=0;
    public PageIcon(ShapeDrawable drawable ){
        this.drawable=drawable;
    }

    public void setPaint(Paint paint){
        // Copies the given paint's settings into the drawable's own paint, so later changes to the
        // argument do not affect the icon.
        drawable.getPaint().set(paint);
    }
    public ShapeDrawable getDrawable() {
        return drawable;
    }


    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getWidth() {
        return width;
    }


    public void setWidth(float width) {
        this.width = width;
    }

    public void setHeight(float height) {
        this.height = height;
    }


    public void resizeHeight(float height ){
        // Keeps the shape's current width and changes only its height; the height field is not
        // updated.
        Shape shape = drawable.getShape();
        shape.resize(shape.getWidth(),height);
    }
    public void resizeWidth(float width){
        Shape shape = drawable.getShape();
        shape.resize(width,shape.getHeight());
    }


    public float getHeight() {
        return height;
    }
}
