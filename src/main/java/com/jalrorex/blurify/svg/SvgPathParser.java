package com.jalrorex.blurify.svg;

import android.graphics.Path;
import android.graphics.RectF;
import android.util.Log;

/**
 * Turns SVG path data into an android Path, one command letter and its arguments per loop pass.
 */
public class SvgPathParser {
    // Parse SVG path data and return it as a Path
    public static Path parse(String data) {
        // Parse the Raw Path
        return parsePathData(data);
    }

    // Parse Dynamic SVG Path Commands
    private static Path parsePathData(String pathData) {
        Path path = new Path();

        final int length = pathData.length();
        PathDataReader pathDataReader = new PathDataReader(pathData, 0);
        pathDataReader.skipWhitespace();

        // 'x' matches no case, so data that starts with a number falls to default, is logged and
        // advances one char.
        char previousCommand = 'x';
        float currentX = 0;
        float currentY = 0;
        // Start of the current subpath, where a close command returns to.
        float startX = 0;
        float startY = 0;
        float controlX = 0;
        float controlY = 0;
        boolean changed;
        RectF bounds = new RectF();

        while (pathDataReader.position < length) {
            char command = pathData.charAt(pathDataReader.position);

            // A bare number repeats the last command; the position is not advanced, so the number
            // is read as an argument.
            if (Character.isDigit(command) || command == '.' || command == '-') {
                if (previousCommand == 'M') {
                    // Coordinates following a move are implicit line commands
                    command = 'L';
                } else if (previousCommand == 'm') {
                    // Coordinates following a move are implicit line commands
                    command = 'l';
                } else {
                    // use the previous command
                    command = previousCommand;
                }
            } else {
                // Step past the command letter before its arguments are read.
                pathDataReader.advance();
            }

            path.computeBounds(bounds, true);

            changed = false;

            switch (command) {
                case 'M': // Move absolute
                case 'm': { // Move relative
                    float dx = pathDataReader.nextFloat();
                    float dy = pathDataReader.nextFloat();
                    // After a close the Path's own last point is not the current point, so a
                    // relative move goes to the absolute point worked out here.
                    if (command == 'm') {
                        currentX += dx;
                        currentY += dy;
                        path.moveTo(currentX, currentY);
                    } else {
                        currentX = dx;
                        currentY = dy;
                        path.moveTo(currentX, currentY);
                    }
                    startX = currentX;
                    startY = currentY;
                    break;
                }
                case 'A':
                case 'a':
                {
                    float rX = pathDataReader.nextFloat();
                    float rY = pathDataReader.nextFloat();
                    float rotation = pathDataReader.nextFloat();
                    // Flags are read as floats and truncated; only a value of exactly 1 sets the
                    // flag.
                    int large = (int) pathDataReader.nextFloat();
                    int sweep = (int) pathDataReader.nextFloat();
                    float eX = pathDataReader.nextFloat();
                    float eY = pathDataReader.nextFloat();

                    // Only the end point is relative; radii, rotation and flags are always taken
                    // as given.
                    if (command == 'a') {
                        eX += currentX;
                        eY += currentY;
                    }
                    addArc(path, currentX, currentY, eX, eY, rX, rY, rotation, large == 1, sweep == 1);

                    currentX = eX;
                    currentY = eY;
                    break;
                }

                case 'l': // Line relative
                case 'L': { // Line absolute
                    float dx = pathDataReader.nextFloat();
                    float dy = pathDataReader.nextFloat();

                    if (command == 'l') {
                        currentX += dx;
                        currentY += dy;
                        path.rLineTo(dx, dy);
                    } else {
                        currentX = dx;
                        currentY = dy;
                        path.lineTo(currentX, currentY);
                    }
                    break;
                }
                case 'H': // Horizontal line absolute
                case 'h': { // Horizontal line relative
                    float dx = pathDataReader.nextFloat();
                    if (command == 'h') {
                        currentX += dx;
                        path.rLineTo(dx, 0);
                    } else {
                        currentX = dx;
                        path.lineTo(currentX, currentY);
                    }
                    break;
                }
                case 'V': // Vertical line absolute
                case 'v': { // Vertical line relative
                    float dy = pathDataReader.nextFloat();
                    if (command == 'v') {
                        currentY += dy;
                        path.rLineTo(0, dy);
                    } else {
                        currentY = dy;
                        path.lineTo(currentX, currentY);
                    }
                    break;
                }
                case 'C': // Cubic bezier absolute
                case 'c': { // Cubic bezier relative
                    float x1 = pathDataReader.nextFloat();
                    float y1 = pathDataReader.nextFloat();
                    float x2 = pathDataReader.nextFloat();
                    float y2 = pathDataReader.nextFloat();
                    float x = pathDataReader.nextFloat();
                    float y = pathDataReader.nextFloat();

                    if (command == 'c') {
                        // Calculate the absolute coordinates
                        x1 += currentX;
                        y1 += currentY;
                        x2 += currentX;
                        y2 += currentY;
                        x += currentX;
                        y += currentY;
                    }

                    path.cubicTo(x1, y1, x2, y2, x, y);
                    // Keep the second control point so a following S or s can reflect it.
                    controlX = x2;
                    controlY = y2;

                    currentX = x;
                    currentY = y;

                    changed = true;
                    break;
                }

                case 'S': // Smooth cubic bezier absolute
                case 's': { // Smooth cubic bezier relative
                    // First control point is the reflection of the previous one
                    float x1 = 2 * currentX - controlX;
                    float y1 = 2 * currentY - controlY;
                    float x2 = pathDataReader.nextFloat();
                    float y2 = pathDataReader.nextFloat();
                    float x = pathDataReader.nextFloat();
                    float y = pathDataReader.nextFloat();

                    if (command == 's') {
                        // Calculate the absolute coordinates
                        x2 += currentX;
                        y2 += currentY;
                        x = currentX + x;
                        y = currentY + y;
                    }

                    path.cubicTo(x1, y1, x2, y2, x, y);

                    controlX = x2;
                    controlY = y2;

                    currentX = x;
                    currentY = y;

                    changed = true;
                    break;
                }
                case 'Z':
                case 'z': {
                    path.close();
                    currentX = startX;
                    currentY = startY;
                    break;
                }
                // Unknown letters are logged and skipped, and parsing goes on.
                default: {
                    Log.d("SVGAndroid", "Invalid path command: " + command);
                    pathDataReader.advance();
                }
            }

            // Commands other than cubic curves reset the control point
            if (!changed) {
                controlX = currentX;
                controlY = currentY;
            }

            pathDataReader.skipWhitespace();
            // Store the resolved command, so numbers after an implicit L keep drawing lines.
            previousCommand = command;
        }
        return path;
    }

    /**
     * Converts the endpoint arc form (two points, radii, flags) into a center, start angle and
     * sweep in degrees for Path.addArc.
     */
    private static void addArc(Path path, double x0, double y0, double x1, double y1, double radiusX,
                               double radiusY, double theta, boolean isMoreThanHalf, boolean isPositiveArc) {

        /* Half the distance between the end points */
        double halfDx = (x0 - x1) / 2.0;
        double halfDy = (y0 - y1) / 2.0;
        /* Convert rotation angle from degrees to radians */
        double thetaRadians = Math.toRadians(theta % 360.0);
        /* Pre-compute rotation matrix entries */
        double cosTheta = Math.cos(thetaRadians);
        double sinTheta = Math.sin(thetaRadians);
        /* Start point in the rotated coordinate system */
        double x0p = cosTheta * halfDx + sinTheta * halfDy;
        double y0p = halfDx * -sinTheta + halfDy * cosTheta;
        double rx = Math.abs(radiusX);
        double ry = Math.abs(radiusY);
        double rxSq = rx * rx;
        double rySq = ry * ry;
        double x0pSq = x0p * x0p;
        double y0pSq = y0p * y0p;
        /* Scale the radii up if they cannot reach the end point */
        double radiiCheck = x0pSq / rxSq + y0pSq / rySq;
        // Example: ends (0,0) and (10,0) with radii 1 give radiiCheck 25, so both radii grow by 5
        // to exactly reach, a half circle.
        if (radiiCheck > 1.0) {
            rx *= Math.sqrt(radiiCheck);
            ry *= Math.sqrt(radiiCheck);
            rySq = ry * ry;
            rxSq = rx * rx;
        }
        // Chooses which of the two possible centers is used: the negative root when both flags
        // agree.
        double sign = isMoreThanHalf == isPositiveArc ? -1.0 : 1.0;
        double sq = (rxSq * rySq - rxSq * y0pSq - rySq * x0pSq) / (rySq * x0pSq + rxSq * y0pSq);
        // Rounding after the scale-up can push sq just below zero; clamping puts the center at the
        // midpoint.
        double coef = Math.sqrt(sq < 0.0 ? 0.0 : sq) * sign;
        /* Center in the rotated coordinate system */
        double cxp = rx * y0p / ry * coef;
        double cyp = coef * -(ry * x0p / rx);
        /* Center in the original coordinate system */
        double cx = (x0 + x1) / 2.0 + (cosTheta * cxp - sinTheta * cyp);
        double cy = (y0 + y1) / 2.0 + (cosTheta * cyp + sinTheta * cxp);
        double ux = (x0p - cxp) / rx;
        double uy = (y0p - cyp) / ry;
        double vx = (-x0p - cxp) / rx;
        double vy = (-y0p - cyp) / ry;
        // Start angle of the vector from the center to the start point, signed by its y.
        double theta0 = Math.toDegrees((uy < 0.0 ? -1.0 : 1.0) * Math.acos(ux / Math.sqrt(ux * ux + uy * uy)));
        double thetaArc = Math.toDegrees((ux * vy - vx * uy < 0.0 ? -1.0 : 1.0)
                * Math.acos((uy * vy + ux * vx) / Math.sqrt((ux * ux + uy * uy) * (vx * vx + vy * vy))));

        // The sweep flag forces the direction. Example: 90 with isPositiveArc false becomes -270.
        if (!isPositiveArc && thetaArc > 0.0) {
            thetaArc -= 360.0;
        } else if (isPositiveArc && thetaArc < 0.0) {
            thetaArc += 360.0;
        }

        // Keeps both angles inside (-360, 360); a full 360 sweep becomes 0.
        thetaArc = thetaArc % 360.0;
        theta0 = theta0 % 360.0;
        // Path.arcTo joins the arc to the previous segment, so it stays in the same outline.
        path.arcTo(new RectF((float) (cx - rx), (float) (cy - ry), (float) (cx + rx), (float) (cy + ry)),
                (float) theta0, (float) thetaArc);
    }

}
