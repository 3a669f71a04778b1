/*
 * The choice of gradient mask: none, radial or linear.
 */
package com.jalrorex.blurify.helper;

public enum GradientType {
    NONE, RADIAL, LINEAR
}
