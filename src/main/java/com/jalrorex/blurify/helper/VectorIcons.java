package com.jalrorex.blurify.helper;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import com.jalrorex.blurify.svg.SvgPathParser;

/**
 * The Shape Mask shapes, each one SVG path drawn in a box of about 100 by 100. Every call
 * returns a new Path.
 */
public class VectorIcons {

    public static Path getRoundBadgePath() {
        return SvgPathParser.parse("M50 10 C53.6 -1.9 72.8 3.3 70 15.4 C79.1 6.9 93.1 20.9 84.6 30 "
                + "C96.7 27.2 101.9 46.4 90 50 C101.9 53.6 96.7 72.8 84.6 70 C93.1 79.1 79.1 93.1 70 84.6 "
                + "C72.8 96.7 53.6 101.9 50 90 C46.4 101.9 27.2 96.7 30 84.6 C20.9 93.1 6.9 79.1 15.4 70 "
                + "C3.3 72.8 -1.9 53.6 10 50 C-1.9 46.4 3.3 27.2 15.4 30 C6.9 20.9 20.9 6.9 30 15.4 "
                + "C27.2 3.3 46.4 -1.9 50 10 Z");
    }

    public static Path getRoundedRectPath() {
        return SvgPathParser.parse("M12 20 H88 C94.6 20 100 25.4 100 32 V68 C100 74.6 94.6 80 88 80 "
                + "H12 C5.4 80 0 74.6 0 68 V32 C0 25.4 5.4 20 12 20 Z");
    }

    public static Path getRoundedSquarePath() {
        return SvgPathParser.parse("M20 0 H80 C91 0 100 9 100 20 V80 C100 91 91 100 80 100 "
                + "H20 C9 100 0 91 0 80 V20 C0 9 9 0 20 0 Z");
    }

    public static Path getCirclePath() {
        return SvgPathParser.parse("M50 0 C77.6 0 100 22.4 100 50 C100 77.6 77.6 100 50 100 "
                + "C22.4 100 0 77.6 0 50 C0 22.4 22.4 0 50 0 Z");
    }

    public static Path getPinPath() {
        return SvgPathParser.parse("M50 100 C38 84 14 60 14 36 C14 16 30 0 50 0 C70 0 86 16 86 36 "
                + "C86 60 62 84 50 100 Z M50 22 C42.3 22 36 28.3 36 36 C36 43.7 42.3 50 50 50 "
                + "C57.7 50 64 43.7 64 36 C64 28.3 57.7 22 50 22 Z");
    }

    public static Path getFlamePath() {
        return SvgPathParser.parse("M50 0 C54 22 82 38 82 66 C82 86 68 100 50 100 C32 100 18 86 18 66 "
                + "C18 52 26 42 32 34 C33 46 38 54 46 56 C40 38 42 18 50 0 Z");
    }

    public static Path getPanelPath() {
        return SvgPathParser.parse("M15 10 H85 C85 18.3 91.7 25 100 25 V75 C91.7 75 85 81.7 85 90 "
                + "H15 C15 81.7 8.3 75 0 75 V25 C8.3 25 15 18.3 15 10 Z");
    }

    public static Path getChevronPath() {
        return SvgPathParser.parse("M0 10 H60 L100 50 L60 90 H0 L40 50 Z");
    }

    public static Path getHexagonPath() {
        return SvgPathParser.parse("M50 0 L93.3 25 V75 L50 100 L6.7 75 V25 Z");
    }

    public static Path getFlatHexagonPath() {
        return SvgPathParser.parse("M25 6.7 H75 L100 50 L75 93.3 H25 L0 50 Z");
    }

    public static Path getBadgePath() {
        return SvgPathParser.parse("M50 2 C68.8 2 84 17.2 84 36 C84 54.8 68.8 70 50 70 "
                + "C31.2 70 16 54.8 16 36 C16 17.2 31.2 2 50 2 Z M34 62 L48 68 L38 100 L31 90 L20 92 Z "
                + "M52 68 L66 62 L80 92 L69 90 L62 100 Z");
    }

    public static Path getSmallStarPath() {
        return SvgPathParser.parse("M50 0 L62 38 L100 50 L62 62 L50 100 L38 62 L0 50 L38 38 Z");
    }

    public static Path getStarPath() {
        return SvgPathParser.parse("M50 2.6 L61.2 37.1 L97.6 37.1 L68.2 58.5 L79.4 93.1 L50 71.7 "
                + "L20.6 93.1 L31.8 58.5 L2.4 37.1 L38.8 37.1 Z");
    }

    public static Path getBurstPath() {
        return SvgPathParser.parse("M50 0 L57.4 12.7 L69.1 3.8 L71.1 18.4 L85.4 14.6 L81.6 28.9 L96.2 30.9 "
                + "L87.3 42.6 L100 50 L87.3 57.4 L96.2 69.1 L81.6 71.1 L85.4 85.4 L71.1 81.6 L69.1 96.2 "
                + "L57.4 87.3 L50 100 L42.6 87.3 L30.9 96.2 L28.9 81.6 L14.6 85.4 L18.4 71.1 L3.8 69.1 "
                + "L12.7 57.4 L0 50 L12.7 42.6 L3.8 30.9 L18.4 28.9 L14.6 14.6 L28.9 18.4 L30.9 3.8 "
                + "L42.6 12.7 Z");
    }

    public static Path getPagePath() {
        return SvgPathParser.parse("M14 0 H60 V26 H86 V100 H14 Z M66 0 L86 20 H66 Z");
    }

    public static Path getShieldPath() {
        return SvgPathParser.parse("M50 0 L92 14 V44 C92 70 74 90 50 100 C26 90 8 70 8 44 V14 Z");
    }

    public static Path getCloudPath() {
        return SvgPathParser.parse("M25 85 C11 85 0 74 0 60 C0 47 10 37 22 35 C25 20 38 10 54 10 "
                + "C70 10 83 22 85 37 C94 40 100 49 100 60 C100 74 89 85 75 85 Z");
    }

    /**
     * Returns a copy of the path scaled with its aspect kept to fit width by height, centred in
     * that box.
     */
    public static Path fitPathToSize(Path path, int width, int height) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        float scale = Math.min(width / bounds.width(), height / bounds.height());

        Matrix matrix = new Matrix();
        matrix.setTranslate(-bounds.centerX(), -bounds.centerY());
        matrix.postScale(scale, scale);
        matrix.postTranslate(width / 2f, height / 2f);

        Path fitted = new Path();
        path.transform(matrix, fitted);
        return fitted;
    }
}
