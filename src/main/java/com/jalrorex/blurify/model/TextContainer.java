package com.jalrorex.blurify.model;

import android.graphics.Color;
import android.graphics.Shader;

/**
 * A text layer's placement with its text and style.
 */
public class TextContainer extends TransformSource {

    private String text = "";
    private final TextStyle style = new TextStyle();

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public TextStyle getStyle() {
        return style;
    }

    public static class TextStyle {
        /**
         * A fraction of the canvas width.
         */
        private float textSize = 0.1f;
        private int color = Color.WHITE;
        private String fontName;
        private int alpha = 255;
        private Shader shader;

        public float getTextSize() {
            return textSize;
        }

        public int getColor() {
            return color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public String getFontName() {
            return fontName;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }

        public int getAlpha() {
            return alpha;
        }

        public Shader getShader() {
            return shader;
        }

        public void setShader(Shader shader) {
            this.shader = shader;
        }
    }
}
