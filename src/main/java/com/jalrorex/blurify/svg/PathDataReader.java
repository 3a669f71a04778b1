package com.jalrorex.blurify.svg;

/**
 * Reads SVG path data from a position that the parser moves along: separators, single command
 * characters and numbers.
 */
public class PathDataReader {

    private final String data;
    public int position;

    public PathDataReader(String data, int position) {
        this.data = data;
        this.position = position;
    }

    // Commas count as white space, as they separate arguments in SVG path data.
    public void skipWhitespace() {
        while (position < data.length()
                && (Character.isWhitespace(data.charAt(position)) || data.charAt(position) == ',')) {
            position++;
        }
    }

    public void advance() {
        position++;
    }

    /**
     * Reads the next number and leaves the position after it. A number ends where another cannot
     * go on, so "10-5" reads as 10 and -5, and "1.5.5" as 1.5 and .5. Returns 0 when no digits
     * are there.
     */
    public float nextFloat() {
        skipWhitespace();
        int start = position;
        if (position < data.length() && (data.charAt(position) == '-' || data.charAt(position) == '+')) {
            position++;
        }
        int digits = skipDigits();
        if (position < data.length() && data.charAt(position) == '.') {
            position++;
            digits += skipDigits();
        }
        if (digits == 0) {
            return 0;
        }
        if (position < data.length() && (data.charAt(position) == 'e' || data.charAt(position) == 'E')) {
            int mark = position++;
            if (position < data.length() && (data.charAt(position) == '-' || data.charAt(position) == '+')) {
                position++;
            }
            // An e without digits after it is not part of the number.
            if (skipDigits() == 0) {
                position = mark;
            }
        }
        return Float.parseFloat(data.substring(start, position));
    }

    private int skipDigits() {
        int begin = position;
        while (position < data.length() && data.charAt(position) >= '0' && data.charAt(position) <= '9') {
            position++;
        }
        return position - begin;
    }
}
