/*
 * Builds one mask shader per gradient type, together with a matrix that callers edit to move,
 * scale or rotate it. applyMatrix must run after each edit for the shader to pick the change up.
 * NONE holds no shader.
 */
package com.jalrorex.blurify.helper;

import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.RadialGradient;
import android.graphics.Shader;

class GradientShaderHolder {

    private Shader shader;
    private GradientType type;
    private Matrix localMatrix;

    GradientShaderHolder(GradientType type, int width, int height) {
        this.type = type;
        localMatrix = new Matrix();
        if (type == GradientType.LINEAR) {
            shader = createLinearGradient(height);
        } else if (type == GradientType.RADIAL) {
            shader = createRadialGradient(width, height);
        } else {
            shader = null;
        }
    }

    private static LinearGradient createLinearGradient(int height) {

        // A vertical gradient from top to bottom that is opaque at both ends and fully transparent
        // across the middle, with stops symmetric about 0.5. Only alpha matters when it is used as
        // a mask, so the hue plays no part. CLAMP keeps the end colors beyond the range.
        return new LinearGradient(0, 0, 0, height,
                new int[] {Color.GREEN, Color.GREEN, 0xB300FF00, 0x0000FF00, 0x0000FF00, 0xB300FF00, Color.GREEN, Color.GREEN},
                new float[] {0, 0.055555556f, 0.3148148f, 0.4351852f, 0.5648148f, 0.6851852f, 0.9444444f, 1},
                Shader.TileMode.CLAMP);

    }

    private static RadialGradient createRadialGradient(int width, int height) {
        // Centered on the given size, with a radius of 0.555 of the smaller side; for example,
        // 400x300 gives center 200,150 and radius 166.5. It is transparent near the center and
        // opaque at the rim and, through CLAMP, everywhere outside.
        return new RadialGradient( width / 2, height / 2,
                Math.min(width, height) * 0.55500f,
                new int[] {0x0000FF00, 0x0000FF00, 0x8000FF00, Color.GREEN},
                new float[] {0, 0.10309278f, 0.30927834f, 1},
                Shader.TileMode.CLAMP);
    }

    void applyMatrix() {
        if (shader != null)
            shader.setLocalMatrix(localMatrix);
    }

    GradientType getType() {
        return type;
    }

    Shader getShader() {
        return shader;
    }

    Matrix getMatrix() {
        return localMatrix;
    }
}
