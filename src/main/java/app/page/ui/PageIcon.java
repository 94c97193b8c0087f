package app.page.ui;

import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.Shape;

/**
 * Wraps a ShapeDrawable; width and height are stored values kept apart from the shape's own size.
 */
public class PageIcon {


    private ShapeDrawable drawable;
    private float width=0;
    private float height=0;
    public PageIcon(ShapeDrawable drawable ){
        this.drawable=drawable;
    }

    public void applyPaint(Paint paint){

    }
    public ShapeDrawable getDrawable() {
        return drawable;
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


    /**
     * Resizes the shape, keeping its current width; the stored height field is not changed.
     */
    public void resizeHeight(float height ){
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
