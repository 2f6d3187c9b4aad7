/*
 * Dialog-style activity for entering a class name, used both to add a class and to edit one. It
 * reads "what", "clsName" and "clsId" from the starting intent and tints its buttons with the
 * saved theme colour. For a valid name it returns result code 1 with the name, the unchanged id
 * and "what" echoed back, so the caller can tell an add from an edit.
 */
package cn.norberio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class ClsDialogActivity extends BaseActivity {
    private EditText clsEdit;
    private Button okBtn,cancelBtn;
    private TextView titleText;
    private int clsId;
    private String what;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must be requested before setContentView; requesting a window feature after the content
        // is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialog_cls);
        initApp();
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Skips Activity's default handling, which can finish a dialog-style activity when the
        // user touches outside its window, so outside touches never close this activity.
        return false;
    }
    private void initApp(){
        clsEdit = (EditText)findViewById(R.id.cls_edit);
        okBtn = (Button)findViewById(R.id.ok_btn);
        cancelBtn = (Button)findViewById(R.id.cancel_btn);
        titleText = (TextView)findViewById(R.id.cls_title);
        changeTheme();
        Intent intent = getIntent();
        what = intent.getStringExtra("what");
        String name = intent.getStringExtra("clsName");
        // The id is -1 when the extra is absent, as for an add. It is returned unchanged in
        // submitNew.
        clsId = intent.getIntExtra("clsId",-1);
        // Any value other than "edit", including null, is treated as an add, and the field is left
        // empty.
        if (what!=null && what.equals("edit")){
            clsEdit.setText(name);
            titleText.setText(R.string.text_dialog_cls_title_edit);
        }else{
            titleText.setText(R.string.text_dialog_cls_title_add);
        }
    }
    private void changeTheme() {
        SharedPreferences sharedPreferences = getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        // Reads the colour string saved under "themeColor" in the "setting" preferences.
        // Color.parseColor throws on a string it cannot parse.
        String colorStr = sharedPreferences.getString("themeColor",
                getStr(R.color.limit_buy_green));
        int color = Color.parseColor(colorStr);
        // SRC mode replaces the background's pixels with the solid theme colour.
        okBtn.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        cancelBtn.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
    }
    public void submitNew(View view) {
        String name = clsEdit.getText().toString();
        // An empty name or one longer than four characters is rejected with a toast, and the
        // dialog stays open. For example, "abcde" (5 characters) fails and "abcd" passes.
        if (name.isEmpty()){
            showMsg(getString(R.string.hint_dialog_cls_name_empty));
        }else if (name.length()>4){
            showMsg(getString(R.string.hint_dialog_cls_name_exceed));
        }else{
            Intent intent = new Intent();
            intent.putExtra("clsName",name);
            intent.putExtra("clsId",clsId);
            intent.putExtra("what",what);
            // Code 1 marks success. Closing the activity any other way leaves the default
            // cancelled result.
            setResult(1,intent);
            quitThis(null);
        }
    }

    public void quitThis(View view){
        finish();
    }

}
