/*
 * Runs the main screen: a header showing one highlighted thing, a row of category buttons paired
 * with list pages in a ViewPager, and a left drawer menu. On create it opens the database, seeds
 * default data and checks for updates once a day. It then builds one button and one ListFragment
 * per stored category, so a button's index in buttonList equals its page index in fragments, and
 * click listeners capture that index. Child screens are started for results, and onActivityResult
 * adds, renames or deletes categories, passes thing changes to the matching page, and reloads the
 * header and drawer from the database.
 */
package cn.norberio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.norberio.adapter.LeftDrawerAdapter;
import cn.norberio.adapter.MainFragmentAdapter;
import cn.norberio.db.DbHelper;
import cn.norberio.db.DefaultCls;
import cn.norberio.db.DefaultThings;
import cn.norberio.entity.ClsModel;
import cn.norberio.entity.ThingsModel;
import cn.norberio.fragment.ListFragment;
import cn.norberio.listener.MainOnPageChangeListener;
import cn.norberio.tools.EMail;
import cn.norberio.tools.MyDateUtil;
import cn.norberio.tools.ToolVariable;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainFragmentActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult. Codes without a case of their own in
     * onActivityResult, such as EDIT_THING_RESULT_CODE and THEME_RESULT_CODE, fall to its default
     * branch.
     */
    public static final int ADD_CLS_RESULT_CODE = 1;
    public static final int ITEM_OPT_RESULT_CODE = 2;
    public static final int ADD_THING_RESULT_CODE = 3;
    public static final int EDIT_THING_RESULT_CODE = 4;
    public static final int CLS_OPT_RESULT_CODE = 5;
    public static final int THEME_RESULT_CODE = 6;
    private final String TAG = "MainActivity";
    /**
     * Width in pixels of every category button, and also the step used to scroll the category
     * strip after a category is added.
     */
    private int width = MyApplication.dip2px(80);
    private LinearLayout typeParent;
    private HorizontalScrollView mHorizontalScrollView;
    private ViewPager viewPager;
    /**
     * Runs parallel to fragments: index i holds the button for page i. After a category is
     * deleted, later buttons shift down one index.
     */
    private List<Button> buttonList;
    private MainFragmentAdapter fragmentAdapter;
    private ArrayList<Fragment> fragments;

    private UpdateManager updateManager;
    private TextView nowDaysText, nowDateText, nowNameText, vText;

    private View bg;
    /**
     * index is the thing shown in the header and leftThing the one in the drawer's first row.
     * Either may be null, and refreshNewThings reloads both.
     */
    private ThingsModel index, leftThing;

    private DrawerLayout mDrawerLayout;
    private ListView leftDrawerListView;
    private LeftDrawerAdapter leftDrawerAdapter;
    private DbHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity_main);
        //数据库创建
        initDb();
        initApp();
    }

    private void initDb() {
        // The db_version check below uses the same DB_VERSION, so defaults are seeded against
        // this schema.
        dbHelper = new DbHelper(this, ToolVariable.getDatabaseName(), null, DbHelper.DB_VERSION);

        // The "welcome" preferences hold the date of the last update check and the database
        // version that defaults were last seeded for.
        SharedPreferences share = getSharedPreferences("welcome", MODE_PRIVATE);
        String date = share.getString("updateApk", "");
        int dbVersion = share.getInt("db_version", 0);
        String nowDate = MyDateUtil.getNowDate();
        // Runs the non-interactive update check at most once per date string returned by
        // MyDateUtil. The date is stored right after the check is started.
        if (!date.equals(nowDate)) {
            UpdateManager updateManager = new UpdateManager(this);
            updateManager.checkUpdate(false);
            SharedPreferences.Editor editor = share.edit();
            editor.putString("updateApk", nowDate);
            editor.apply();
        }
        // Default categories and things are seeded whenever the stored version is not DB_VERSION,
        // including first run (default 0). Storing it afterwards stops the seeding from repeating.
        if (dbVersion != DbHelper.DB_VERSION) {
            // Seeding runs before initApp reads the categories, so a first launch already shows
            // the default categories and things.
            dbHelper.addCls(DefaultCls.getClsList());
            dbHelper.addThing(DefaultThings.getItemList());
            SharedPreferences.Editor editor = share.edit();
            editor.putInt("db_version", DbHelper.DB_VERSION);
            editor.apply();
        }
    }

    /**
     * Fills the header from a thing. A past thing puts its name in vText at 26sp with a fixed
     * label below it. An upcoming thing swaps the sizes and puts its name in nowNameText. The four
     * click listeners are attached only when a thing is given; with null, placeholder strings are
     * shown instead.
     */
    private void setIndexThing(ThingsModel indexThing) {
        if (indexThing != null) {
            nowDateText.setText(indexThing.getDisplayDate());
            nowDaysText.setText(indexThing.getDays().toString());
            if (indexThing.getType() == ThingsModel.PAST_THINGS) {
                vText.setTextSize(26);
                nowNameText.setTextSize(16);
                vText.setText(indexThing.getName());
                nowNameText.setText(g(R.string.text_past_thing));
            } else {
                vText.setTextSize(16);
                nowNameText.setTextSize(26);
                vText.setText(g(R.string.text_next_thing));
                nowNameText.setText(indexThing.getName());
            }
            vText.setOnClickListener(this);
            nowNameText.setOnClickListener(this);
            nowDateText.setOnClickListener(this);
            nowDaysText.setOnClickListener(this);
        } else {
            nowNameText.setText(g(R.string.text_thing_default_name));
            nowDateText.setText(g(R.string.text_thing_default_date));
            nowDaysText.setText(g(R.string.text_thing_default_days));
            vText.setText(g(R.string.text_thing_default_v));

        }
    }

    private void initApp() {
        bg = findViewById(R.id.bg_up_li);
        nowDaysText = (TextView) findViewById(R.id.now_days);
        nowDateText = (TextView) findViewById(R.id.now_date);
        nowNameText = (TextView) findViewById(R.id.now_name);
        vText = (TextView) findViewById(R.id.v_text);
        leftDrawerListView = (ListView) findViewById(R.id.left_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.menu_layout);
        viewPager = (ViewPager) findViewById(R.id.mainViewPager);
        buttonList = new ArrayList<Button>();
        fragments = new ArrayList<Fragment>();
        ImageView btnBottom = (ImageView) findViewById(R.id.btn_bottom);
        typeParent = (LinearLayout) findViewById(R.id.type_parent);
        mHorizontalScrollView = (HorizontalScrollView) findViewById(R.id.mHorizontalScrollView);
        updateManager = new UpdateManager(this);

        // Paints the header with the saved theme color and keeps the color for the drawer adapter
        // built below.
        int color = changeTheme();

        // dbHelper is already open here, because onCreate calls initDb before initApp.
        index = dbHelper.getIndexThing();
        leftThing = dbHelper.getLeftThing();
        setIndexThing(index);
        List<ClsModel> lists = dbHelper.findAllCls();
        // Each category appends its button and its page in the same order, so button positions and
        // page indexes line up from the start.
        for (ClsModel item : lists) {
            addNewCls(item.getName(), item.getId());
        }
        fragmentAdapter = new MainFragmentAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);
        // Keeps every category page alive so none is rebuilt while swiping. The limit is raised
        // again each time a category is added.
        viewPager.setOffscreenPageLimit(buttonList.size());
        Display curDisplay = getWindowManager().getDefaultDisplay();
        viewPager.addOnPageChangeListener(new MainOnPageChangeListener(buttonList, btnBottom, mHorizontalScrollView, curDisplay));

        leftDrawerAdapter = new LeftDrawerAdapter(leftThing, color);
        leftDrawerListView.setAdapter(leftDrawerAdapter);
        leftDrawerListView.setOnItemClickListener(new ListView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0, the drawer's thing, opens its detail and leaves the drawer open. Every
                // other row closes the drawer first.
                if (position != 0) {
                    mDrawerLayout.closeDrawers();
                }
                switch (position) {
                    case 0:
                        showLeftThingDetail();
                        break;
                    case 1:
                        Intent theme = new Intent(MainFragmentActivity.this, ThemeSettingActivity.class);
                        startActivityForResult(theme, THEME_RESULT_CODE);
                        break;
                    case 2:
                        startActivity(new Intent(MainFragmentActivity.this, SettingActivity.class));
                        break;
                    case 3:
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("text/plain");
                        // The share subject is the drawer adapter's item at this row.
                        intent.putExtra(Intent.EXTRA_SUBJECT, leftDrawerAdapter.getItem(position));
                        String content = String.format(g(R.string.share_app), g(R.string.app_name));
                        intent.putExtra(Intent.EXTRA_TEXT, content);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(Intent.createChooser(intent, getTitle()));
                        break;
                    case 4:
                        // The menu entry passes true, unlike the daily check in initDb, which
                        // passes false.
                        updateManager.checkUpdate(true);
                        break;
                    case 5:
                        String appName = g(R.string.app_name);
                        String subject = String.format(g(R.string.feedback_email_subject), appName);
                        String body = String.format(g(R.string.feedback_email_content), appName);
                        EMail.sendMailByIntent(MainFragmentActivity.this, subject, body);
                        break;
                    case 6:
                        startActivity(new Intent(MainFragmentActivity.this, AboutActivity.class));
                        break;
                }
            }
        });
    }

    /**
     * Does nothing when there is no drawer thing. An edit made in the detail screen returns under
     * EDIT_THING_RESULT_CODE and is handled by the default result branch.
     */
    private void showLeftThingDetail() {
        if (leftThing != null) {
            Intent intent = DetailActivity.actionStart(this, leftThing);
            startActivityForResult(intent, EDIT_THING_RESULT_CODE);
        }
    }


    public void addNewItem(View view) {
        Intent intent = new Intent(this, ThingsAddActivity.class);
        startActivityForResult(intent, ADD_THING_RESULT_CODE);
    }

    public void openMenu(View v) {
        mDrawerLayout.openDrawer(Gravity.LEFT);
    }

    public void addNewCls(View view) {
        Intent intent = new Intent(this, ClsDialogActivity.class);
        startActivityForResult(intent, ADD_CLS_RESULT_CODE);
    }

    /**
     * Short helper for reading a string resource; used for labels, format strings and the default
     * theme color.
     */
    protected String g(int id) {
        return getResources().getString(id);
    }


    /**
     * Appends a category button and its ListFragment. The category id is stored as both the tag
     * and the view id, so changeBtnNameById and findViewById can find the button later. cur is the
     * list size before adding, which is the new page's index. After the pager is set up, callers
     * follow this with fragmentAdapter.notifyDataSetChanged.
     */
    private void addNewCls(String name, int clsId) {
        int cur = buttonList.size();
        Button btn = new Button(this);
        btn.setText(name);
        btn.setTextSize(14);
        btn.setWidth(width);
        btn.setTag(clsId);
        btn.setId(clsId);
        btn.setBackgroundColor(Color.TRANSPARENT);
        btn.setTextColor(Color.WHITE);

        typeParent.addView(btn);
        buttonList.add(btn);
        Fragment item = ListFragment.newInstance(clsId);
        fragments.add(item);
        setClsOnLongClickListener(btn, clsId, cur);
        setClsOnClickListener(btn, cur);
    }

    /**
     * A long press selects the category's page and opens the options dialog with its id, position
     * and name. The result handler reads clsId, cur and clsName back from the returned data under
     * CLS_OPT_RESULT_CODE.
     */
    private void setClsOnLongClickListener(View v, final int id, final int cur) {
        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                Button btnNow = (Button) v;
                viewPager.setCurrentItem(cur);
                Intent intent = new Intent(MainFragmentActivity.this, ItemOptDialogActivity.class);
                intent.putExtra("what", "cls");
                intent.putExtra("clsId", id);
                intent.putExtra("cur", cur);
                intent.putExtra("clsName", btnNow.getText());
                startActivityForResult(intent, CLS_OPT_RESULT_CODE);
                return false;
            }
        });
    }

    /**
     * Rebinds long-press listeners from position where to the end, so each remaining button
     * captures its new index after a deletion. Example: deleting index 1 from [A, B, C] leaves C
     * at index 1, and C is rebound with cur 1.
     */
    private void setClsOnLongClickListener(int where) {
        for (int i = where; i < buttonList.size(); i++) {
            final Button btn = buttonList.get(i);
            int id = (int) btn.getTag();
            setClsOnLongClickListener(btn, id, i);
        }
    }

    private void setClsOnClickListener(View v, final int cur) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                viewPager.setCurrentItem(cur);
            }
        });
    }

    /**
     * Does the same rebinding for plain clicks, so button i again selects page i.
     */
    private void setClsOnClickListener(int where) {
        for (int i = where; i < buttonList.size(); i++) {
            final Button btn = buttonList.get(i);
            setClsOnClickListener(btn, i);
        }
    }


    /**
     * Renames only the first button whose tag equals the category id, and changes nothing if no
     * tag matches.
     */
    private void changeBtnNameById(int id, String name) {
        for (Button button : buttonList) {
            int clsId = (int) button.getTag();
            if (clsId == id) {
                button.setText(name);
                break;
            }
        }
    }

    /*
      接收从活动中返回的数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each case handles one request code. Codes without a case, including results from the
        // theme and detail screens, go to the default branch.
        switch (requestCode) {
            case ADD_CLS_RESULT_CODE:
                if (data != null) {
                    String newClsName = data.getStringExtra("clsName");
                    // Defaults to -1 when the reply carries no clsId extra.
                    int clsId = data.getIntExtra("clsId", -1);
                    String what = data.getStringExtra("what");
                    // The rename case under CLS_OPT_RESULT_CODE starts the dialog with what set to
                    // "edit", under this same request code. A reply whose what is "edit" renames
                    // the existing button and stores the name, adding no page.
                    if(what != null && what.equals("edit")){
                        changeBtnNameById(clsId, newClsName);
                        Button btn = (Button) typeParent.findViewById(clsId);
                        btn.setText(newClsName);
                        dbHelper.addCls(clsId, newClsName);
                        break;
                    }
                    int cur = buttonList.size() + 1;
                    // The id returned by the database, not the extra, becomes the new button's tag
                    // and the key of its page.
                    int cls = dbHelper.addCls(clsId, newClsName);
                    addNewCls(newClsName, cls);
                    // Notifying after addNewCls lets the pager pick up the page that was just
                    // appended.
                    fragmentAdapter.notifyDataSetChanged();
                    viewPager.setOffscreenPageLimit(buttonList.size());
                    mHorizontalScrollView.smoothScrollTo(width * (cur + 1), 0);
                    viewPager.setCurrentItem(cur);
                }
                break;

            case ADD_THING_RESULT_CODE:
                if (data != null) {
                    refreshNewThings();
                    // The thing's category decides which page the result is forwarded to. If no
                    // page has that category, nothing is forwarded.
                    int clsTmp = data.getExtras().getInt("cls");
                    ListFragment fragmentTmp = getFragmentByCls(clsTmp);
                    if (fragmentTmp != null) {
                        fragmentTmp.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
            case CLS_OPT_RESULT_CODE:
                if (data != null) {
                    int id = data.getIntExtra("clsId", -1);
                    int curCls = data.getIntExtra("cur", -1);
                    String clsName = data.getStringExtra("clsName");
                    switch (resultCode) {
                        // delete the category
                        case 2:
                            dbHelper.delCls(id);
                            // Removes the button, the list entry and the page at the same
                            // position, keeping the parallel lists aligned. Listeners are then
                            // rebound from curCls onward, because every later item moved down one
                            // index.
                            typeParent.removeView(buttonList.get(curCls));
                            buttonList.remove(curCls);
                            fragmentAdapter.delThis(curCls);
                            fragmentAdapter.notifyDataSetChanged();
                            setClsOnClickListener(curCls);
                            setClsOnLongClickListener(curCls);
                            break;
                        // edit the category name
                        case 3:
                            // Rename reopens the category dialog prefilled with the current name
                            // and id; its reply arrives in the ADD_CLS_RESULT_CODE case above.
                            Intent intent = new Intent(this,  ClsDialogActivity.class);
                            intent.putExtra("what", "edit");
                            intent.putExtra("clsName", clsName);
                            intent.putExtra("clsId", id);
                            startActivityForResult(intent, ADD_CLS_RESULT_CODE);
                            break;
                    }
                }
                break;
            default:
                // The theme is reapplied for every result that reaches this branch, even one
                // without data, so returning from the theme screen recolors the header and the
                // drawer.
                int color = changeTheme();
                leftDrawerAdapter.changeTheme(color);
                leftDrawerAdapter.notifyDataSetChanged();
                if (data != null) {
                    int whichCls = data.getExtras().getInt("cls");

                    ListFragment fragment = getFragmentByCls(whichCls);
                    if (fragment != null) {
                        fragment.onActivityResult(requestCode, resultCode, data);
                    }
                    // getInt returns 0 when the extra is absent, which is read as no previous
                    // category. When a thing moved between categories, the old page also receives
                    // the result.
                    int oldCls = data.getExtras().getInt("oldCls");
                    if (oldCls != 0 && oldCls != whichCls) {
                        fragment = getFragmentByCls(oldCls);
                        if (fragment != null) {
                            fragment.onActivityResult(requestCode, resultCode, data);
                        }
                    }
                    // after the page acted, so a deleted thing leaves the header and drawer too
                    refreshNewThings();
                }
        }

    }

    /**
     * Reads themeColor from the "setting" preferences, the same key SettingActivity uses, falling
     * back to a color resource read as a string. It then paints the header. Color.parseColor
     * throws IllegalArgumentException for a string it cannot parse.
     */
    private int changeTheme() {
        SharedPreferences sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE);
        String colorStr = sharedPreferences.getString("themeColor", g(R.color.limit_buy_green));
        int color = Color.parseColor(colorStr);
        bg.setBackgroundColor(color);
        return color;
    }

    /**
     * Linear search that casts every page to ListFragment, the only type addNewCls adds. Returns
     * the first page whose category matches, or null if none does.
     */
    private ListFragment getFragmentByCls(int whichCls) {
        for (Fragment page : fragments) {
            ListFragment fragment = (ListFragment) page;
            if (fragment.getCls() == whichCls) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * Reloads both highlighted things from the database and pushes them to the header and the
     * drawer adapter.
     */
    private void refreshNewThings() {
        index = dbHelper.getIndexThing();
        setIndexThing(index);
        leftThing = dbHelper.getLeftThing();
        leftDrawerAdapter.changeModel(dbHelper.getLeftThing());
        leftDrawerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // Any of the four header views opens the header thing's detail; changes return under
        // EDIT_THING_RESULT_CODE.
        switch (v.getId()) {
            case R.id.v_text:
            case R.id.now_name:
            case R.id.now_days:
            case R.id.now_date:
                Intent intent = DetailActivity.actionStart(this, index);
                startActivityForResult(intent, EDIT_THING_RESULT_CODE);
                break;
        }
    }

    /**
     * Static, so it is shared by every instance of this activity. The first back press sets it,
     * and a Timer thread clears it two seconds later.
     */
    private static Boolean isExit = false;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer. Only a press made while the drawer is closed counts toward
        // the double-press exit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!mDrawerLayout.isDrawerOpen(Gravity.LEFT)) {
                exitBy2Click();
            }
            mDrawerLayout.closeDrawers();
        }
        return false;
    }

    /**
     * The first press shows a hint and opens a 2000 ms window; a second press inside that window
     * finishes the activity and ends the process. Example: presses at 0 ms and 1500 ms exit, while
     * presses at 0 ms and 2500 ms only show the hint twice.
     */
    private void exitBy2Click() {
        Timer tExit;
        if (!isExit) {
            isExit = true;
            Toast.makeText(this, g(R.string.hint_exit_double_click), Toast.LENGTH_SHORT).show();

            tExit = new Timer();
            tExit.schedule(new TimerTask() {
                @Override
                public void run() {
                    isExit = false;
                }
            }, 2000);
        } else {
            finish();
            System.exit(0);
        }
    }
}
