package cn.norberio.tools;

public class MyColor {
    /**
     * "#AARRGGBB", which Color.parseColor reads back to the same colour.
     */
    public static String toHexFromColor(int color) {
        return String.format("#%08X", color);
    }
}
