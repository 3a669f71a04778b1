package com.jalrorex.blurify.model;

/**
 * Placement of one layer: left and top as fractions of the canvas (read as getLeft and getTop
 * by BaseLayer), scale, rotation in degrees and flip.
 */
public class TransformSource {

    private float left;
    private float top;
    private float scale = 1.0f;
    private float rotation;
    private boolean flipped;

    public float getLeft() {
        return left;
    }

    public float getTop() {
        return top;
    }

    public float getScale() {
        return scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public float getRotation() {
        return rotation;
    }

    public boolean isFlipped() {
        return flipped;
    }

    public void translate(float dx, float dy) {
        left += dx;
        top += dy;
    }
}
