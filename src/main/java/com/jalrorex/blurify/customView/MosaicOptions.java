/*
 * Holds the settings for one mosaic layer that MosaicRenderer draws: the shape, cell spacing,
 * shape size, alpha, offsets and the dominant-colour switch. The builder exposes only cell size
 * and shape size. Alpha, offsets and useDominantColor keep their defaults unless code in the same
 * package writes the package-private fields.
 */
package com.jalrorex.blurify.customView;

public class MosaicOptions {
    Shape shape;
    float cellSize;
    float shapeSize;
    float alpha;
    float offsetX;
    float offsetY;
    boolean useDominantColor;
    
    private MosaicOptions(final Shape shape) {
        this.cellSize = 16.0f;
        // A shape size of 0 tells the renderer to use the cell size instead, so the shapes tile
        // edge to edge.
        this.shapeSize = 0.0f;
        this.alpha = 1.0f;
        this.offsetX = 0.0f;
        this.offsetY = 0.0f;
        this.shape = shape;
    }
    
    public enum Shape
    {
        Circle, 
        Diamond, 
        Square, 
        Triangle;
    }
    
    public static class Builder
    {
        private final MosaicOptions options;
        
        public Builder(final Shape shape) {
            this.options = new MosaicOptions(shape);
        }
        
        public Builder setCellSize(final float cellSize) {
            this.options.cellSize = cellSize;
            return this;
        }
        
        public Builder setShapeSize(final float shapeSize) {
            this.options.shapeSize = shapeSize;
            return this;
        }
        
        /**
         * Returns the one instance the builder holds, not a copy. Setter calls made after build
         * still change the object that was returned.
         */
        public MosaicOptions build() {
            return this.options;
        }
    }
}
