/*
 * Starts the app on a fresh install and checks the seeded category tabs and header thing, once
 * with default resources and once with Chinese resources, which seed their own names.
 */
package cn.norberio;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import cn.norberio.activity.MainFragmentActivity;
import cn.norberio.ontime.R;

import static cn.norberio.AppRun.*;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunSeedsTheEnglishDefaults() throws Exception {
        MainFragmentActivity main = startApp();
        assertEquals(Arrays.asList("Holiday", "Memorial", "Life", "Study"), tabs(main));
        assertEquals("NEW YEAR'S DAY", text(main, R.id.now_name));
    }

    /**
     * The zh qualifier selects the Chinese resources for this test only.
     */
    @Test
    @Config(qualifiers = "zh")
    public void firstRunInChineseSeedsTheChineseDefaults() throws Exception {
        MainFragmentActivity main = startApp();
        assertEquals(Arrays.asList("节假日", "纪念日", "生活", "学习"), tabs(main));
        assertEquals("春节", text(main, R.id.now_name));
    }
}
