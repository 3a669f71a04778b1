package com.jalrorex.blurify.model;

/**
 * Owner of a BitmapLayer.
 */
public interface LayerOwner {
}
