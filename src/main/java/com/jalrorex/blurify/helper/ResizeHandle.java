/*
 * Holds a handle's index, position and circle icon bitmap, with accessors for the icon's size and
 * for moving the position.
 */
package com.jalrorex.blurify.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.customView.AppBlurArt;
import com.jalrorex.blurify.util.DrawableLoader;
import com.jalrorex.blurify.util.ErrorLogger;

public class ResizeHandle {
    private int index;
    private Point position;
    private Bitmap icon;


    /**
     * The Point is kept by reference, so the setters and offsets also change the caller's Point.
     * If loading the vector icon throws, the PNG version is decoded instead and the exception is
     * logged.
     */
    public ResizeHandle(Point p, int index) {
        this.index = index;
        position = p;
        try {
            icon = DrawableLoader
                    .loadBitmap(AppBlurArt.getAppContext(),
                            R.drawable.ic_fill_circle);
        }catch (Exception e){
            icon = BitmapFactory.decodeResource(AppBlurArt.getAppContext().getResources(),
                    R.drawable.ic_fill_circle_png);
            ErrorLogger.logExceptionWithTag("ResizePoint", e);
        }

    }

    public int getIconWidth() {
        return icon.getWidth();
    }

    public int getIconHeight() {
        return icon.getHeight();
    }

    /**
     * Integer halves: a 25 px icon gives 12.
     */
    public int getHalfWidth() {
        return icon.getWidth() / 2;
    }

    public int getHalfHeight() {
        return icon.getHeight() / 2;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public int getX() {
        return position.x;
    }

    public void setX(int x) {
        position.x = x;
    }

    public int getY() {
        return position.y;
    }

    public void setY(int y) {
        position.y = y;
    }

    public int getIndex() {
        return index;
    }

    public void offsetY(int offset) {
        position.y += offset;
    }

    public void offsetX(int offset) {
        position.x += offset;
    }
}
