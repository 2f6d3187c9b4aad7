/*
 * Plain holder grouping the name, days and date TextView references of one row.
 */
package cn.norberio.entity;

import android.widget.TextView;

public class List01ItemCache {
    public TextView nameTextView;
    public TextView daysTextView;
    public TextView dateTextView;
}
