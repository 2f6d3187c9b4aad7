/*
 * Keeps a tab indicator and a horizontal tab strip in step with a ViewPager. On each page change
 * it slides the indicator image from the old tab to the new one and scrolls the strip so that the
 * new tab sits near the middle of the screen. It remembers the last selected page in cur, which
 * becomes the start point of the next slide.
 */
package cn.norberio.listener;

import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;

import cn.norberio.activity.MyApplication;

import java.util.List;

public class MainOnPageChangeListener implements ViewPager.OnPageChangeListener {


    private List<Button> buttonList;
    private ImageView btnBottom;

    //当前按钮位置
    private int cur = 0;

    /**
     * Every tab is taken as 80 dp wide, converted to pixels once; the offsets below assume equal
     * widths.
     */
    private int tabWidth = 0;
    private int displayWidth;

    private HorizontalScrollView horizontalScrollView;


    public MainOnPageChangeListener(List<Button> buttonList, ImageView btnBottom,
                                    HorizontalScrollView horizontalScrollView, Display curDisplay) {
        this.buttonList = buttonList;
        this.btnBottom = btnBottom;

        this.horizontalScrollView = horizontalScrollView;

        // The width is read once, so a later rotation does not change it here.
        displayWidth = curDisplay.getWidth();

        tabWidth = MyApplication.dip2px(80);

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // This moves from the old tab offset to the new one. For example, with tabWidth = 160 px,
        // going from page 1 to page 3 slides from 160 to 480.
        Animation animation = new TranslateAnimation(cur * tabWidth, tabWidth * position, 0, 0);

        // cur changes only after the animation is built, because the animation needs the old
        // offset as its start point.
        cur = position;
        // Fill-after keeps the indicator at its end offset once the 150 ms slide is over.
        animation.setFillAfter(true);
        animation.setDuration(150);
        btnBottom.startAnimation(animation);

        // Puts the tab's left edge at mid screen; for example, tabWidth 160, width 720 and page 3
        // give 480 - 360 = 120, while page 1 gives -200, which is clamped to 0.
        int scrollCurrent = tabWidth * position - displayWidth / 2;
        if (scrollCurrent < 0) {
            scrollCurrent = 0;
        }
        horizontalScrollView.smoothScrollTo(scrollCurrent, 0);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
