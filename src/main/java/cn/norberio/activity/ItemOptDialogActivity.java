/*
 * Dialog-style menu of actions on a list item. It returns the starting intent unchanged as result
 * data: code 1 for select, 2 for delete after a confirmation, and 3 for edit. Cancel finishes
 * without setting a result. When "what" equals "cls", the select button is hidden.
 */
package cn.norberio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class ItemOptDialogActivity extends BaseActivity {
    private Button selectBtn,deleteBtn,editBtn,cancelBtn;
    private String what;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_item_opt_dialog);
        initApp();
    }
    private void initApp(){
        selectBtn = (Button)findViewById(R.id.select_item);
        deleteBtn = (Button)findViewById(R.id.delete_item);
        editBtn = (Button)findViewById(R.id.edit_item);
        cancelBtn = (Button)findViewById(R.id.cancel_btn);
        changeTheme();
        Intent intent = getIntent();
        what = intent.getStringExtra("what");
        // GONE removes the button from the layout, so it takes no space.
        if (what != null && what.equals("cls"))
            selectBtn.setVisibility(View.GONE);
    }
    /**
     * Uses the same "themeColor" preference and SRC tint as ClsDialogActivity.
     */
    private void changeTheme() {
        SharedPreferences sharedPreferences = getSharedPreferences("setting",
                Context.MODE_PRIVATE);
        String colorStr = sharedPreferences.getString("themeColor",
                getStr(R.color.limit_buy_green));
        int color = Color.parseColor(colorStr);
        selectBtn.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        deleteBtn.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        editBtn.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
        cancelBtn.getBackground().setColorFilter(color, PorterDuff.Mode.SRC);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Ignores touches outside the window, so they do not close the menu.
        return false;
    }
    private void finishThis(){
        finish();
    }
    /**
     * Shared onClick for all four buttons, dispatched on the view id.
     */
    public void selectThis(View view){
        switch (view.getId()){
            case R.id.cancel_btn:
                finish();
                break;
            case R.id.select_item:
                // Returning getIntent() lets the caller read back whatever extras it sent to
                // identify the item.
                setResult(1,getIntent());
                finishThis();
                break;
            case R.id.delete_item:
                // Delete needs a second confirmation in a non-cancelable alert. Its Cancel button
                // closes only the alert and leaves the menu open.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getStr(R.string.hint_title_normal))
                        .setMessage(getStr(R.string.alert_delete_msg))
                        .setPositiveButton(getStr(R.string.hint_button_normal_ok),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        setResult(2,getIntent());
                                        finishThis();
                                    }
                                })
                        .setNegativeButton(getStr(R.string.hint_button_normal_cancel),
                                new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.cancel();
                            }
                        });
                alert.setCancelable(false);
                alert.show();
                break;
            case R.id.edit_item:
                setResult(3,getIntent());
                finishThis();
                break;
        }
    }
}
