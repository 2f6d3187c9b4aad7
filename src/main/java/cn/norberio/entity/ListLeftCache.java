/*
 * Plain holder grouping two LinearLayouts, a TextView and an ImageView for one row.
 */
package cn.norberio.entity;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListLeftCache{
    public LinearLayout up,normal;
    public TextView text;
    public ImageView img;
}
