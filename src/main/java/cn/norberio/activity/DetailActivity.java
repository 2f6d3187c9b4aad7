/*
 * Shows one item's details from intent extras built by actionStart. The user can open
 * ThingsAddActivity to edit the item, and the edit result is passed on to this activity's own
 * caller. The display is then redrawn from the returned intent, so that intent must use the same
 * extra keys.
 */
package cn.norberio.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.norberio.entity.ThingsModel;

public class DetailActivity extends BaseActivity {
    private int itemId = -1;
    private TextView nowDaysText ,nowDateText, nowNameText ,vText, nowOtherText;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail);
        initApp();
    }
    /**
     * Copies the model's fields into the extra keys that refresh() reads back.
     */
    public static Intent actionStart(Context context,ThingsModel m) {
        Intent intent = new Intent(context, DetailActivity.class);
        intent.putExtra("itemId",m.getId());
        intent.putExtra("name",m.getName());
        intent.putExtra("days",m.getDays());
        intent.putExtra("date",m.getDisplayDate());
        intent.putExtra("other",m.getOther());
        intent.putExtra("type",m.getType());
        return intent;
    }
    private void initApp(){
        nowDaysText = (TextView)findViewById(R.id.now_days);
        nowDateText = (TextView)findViewById(R.id.now_date);
        nowNameText = (TextView)findViewById(R.id.now_name);
        vText = (TextView) findViewById(R.id.v_text);
        nowOtherText = (TextView)findViewById(R.id.now_other);
        Intent intent = getIntent();
        refresh(intent);
    }
    private void refresh(Intent intent){
        itemId = intent.getIntExtra("itemId",-1);
        // If the type extra is missing, the screen uses the next-thing layout.
        int type = intent.getIntExtra("type",ThingsModel.NEXT_THINGS);
        nowDateText.setText(intent.getStringExtra("date"));
        // Appending "" turns the day count into text; the count shows as 0 when the extra is
        // absent.
        nowDaysText.setText(intent.getIntExtra("days",0)+"");
        nowOtherText.setText(intent.getStringExtra("other"));
        // For a past thing, the item name goes in the large vText and the small name field gets a
        // fixed label. For any other type the two fields swap their sizes and roles.
        if (type == ThingsModel.PAST_THINGS.intValue()){
            vText.setTextSize(26);
            nowNameText.setTextSize(16);
            vText.setText(intent.getStringExtra("name"));
            nowNameText.setText(getStr(R.string.text_past_thing));
        } else {
            nowNameText.setTextSize(26);
            vText.setTextSize(16);
            vText.setText(getStr(R.string.text_next_thing));
            nowNameText.setText(intent.getStringExtra("name"));
        }
    }
    /**
     * Forwards every result to the caller, including a cancel with null data, so the list screen
     * sees the edit. The screen is redrawn only when data came back.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode,data);
        if (data != null){
            refresh(data);
        }
    }
    public void editThis(View view){
        Intent intent = new Intent(this,ThingsAddActivity.class);
        intent.putExtra("action","edit");
        intent.putExtra("itemId",itemId);
        // itemId is -1 if the starting intent carried no id.
        startActivityForResult(intent,MainFragmentActivity.EDIT_THING_RESULT_CODE);
    }
    public void finishThis(View view){
        finish();
    }
}
