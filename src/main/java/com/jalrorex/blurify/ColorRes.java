package com.jalrorex.blurify;

/**
 * Resource ids for the colour palette; each value must match the id in the generated resources or
 * the lookup finds the wrong item.
 */
public final class ColorRes {

    public static final class Color {

        public static final int amber = 2130903040;
        public static final int blue = 2130903041;
        public static final int blue_grey = 2130903042;
        public static final int brown = 2130903043;
        /**
         * The colors entry sits in the same sequence as the single colours, in alphabetical order
         * with them.
         */
        public static final int colors = 2130903044;
        public static final int cyan = 2130903045;
        public static final int deep_orange = 2130903046;
        public static final int deep_purple = 2130903047;
        public static final int green = 2130903048;
        public static final int grey = 2130903049;
        public static final int indigo = 2130903050;
        public static final int light_blue = 2130903051;
        public static final int light_green = 2130903052;
        public static final int lime = 2130903053;
        public static final int orange = 2130903054;
        public static final int pink = 2130903055;
        public static final int purple = 2130903056;
        public static final int red = 2130903057;
        public static final int teal = 2130903058;
        public static final int yellow = 2130903059;
    }
}
