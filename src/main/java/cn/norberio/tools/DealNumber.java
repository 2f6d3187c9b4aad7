/*
 * Parses a score and returns -1 when the text is not a number or is above max; values at or below
 * max, negatives included, pass through, so "7.5" with max 10 gives 7.5 and "12" gives -1.
 */
package cn.norberio.tools;

public class DealNumber {

    public static double toScore(String str, double max) {
        double ans=-1;

        try {
            ans=Double.parseDouble(str);
            if (ans > max) {
                ans = -1;
            }
        } catch (Exception e) {
            //format error
        }

        return ans;
    }

}
