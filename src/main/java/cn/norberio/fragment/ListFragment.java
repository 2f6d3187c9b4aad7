/*
 * Shows the things of one category, given by the "cls" argument, in a ListView filled from the
 * database, and lets the user act on each row. A tap opens the detail screen and a long press
 * opens an options dialog; both are started through the host activity with request codes from
 * MainFragmentActivity. onActivityResult reads itemId and position from the returned extras, then
 * opens detail, starts an edit, deletes, replaces a row or appends a row, changing the adapter and
 * the database together. initApp, run from onCreateView, must finish before any handler uses
 * dbHelper, adapter or cls.
 */
package cn.norberio.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.norberio.activity.DetailActivity;
import cn.norberio.activity.ItemOptDialogActivity;
import cn.norberio.activity.MainFragmentActivity;
import cn.norberio.activity.ThingsAddActivity;
import cn.norberio.adapter.List01Adapter;
import cn.norberio.db.DbHelper;
import cn.norberio.entity.ThingsModel;
import cn.norberio.ontime.R;
import cn.norberio.tools.ToolVariable;

import java.util.List;

/**
 * 列表片段
 */
public class ListFragment extends Fragment implements AdapterView.OnItemLongClickListener,
        AdapterView.OnItemClickListener {

    private final String TAG = "ListFragment";

    private View thisFragment;

    private ListView listView;
    private List01Adapter adapter;
    private DbHelper dbHelper;

    /**
     * Category filter read from the arguments in onCreateView; until then it is null, so getCls
     * returns null before the view is built.
     */
    private Integer cls;

    public Integer getCls() {
        return cls;
    }

    /**
     * Stores cls in the arguments Bundle so it comes back when the fragment is recreated; cls must
     * not be null, because putInt unboxes it.
     */
    public static ListFragment newInstance(Integer cls) {
        ListFragment fragment = new ListFragment();
        Bundle args = new Bundle();
        args.putInt("cls", cls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        thisFragment = inflater.inflate(R.layout.fragment_list, container, false);

        // Arguments are only set by newInstance; a fragment created another way has no Bundle
        // here.
        cls = getArguments().getInt("cls");

        initApp();

        return thisFragment;
    }

    private void initApp() {
        // MyReceiver opens the same database name with the same DB_VERSION.
        dbHelper = new DbHelper(
                getActivity(), ToolVariable.getDatabaseName(), null, DbHelper.DB_VERSION);

        // Rows are loaded once; later changes reach the list only through the adapter calls in
        // onActivityResult.
        List<ThingsModel> lists = dbHelper.findThingsByCls(cls);

        listView = (ListView) thisFragment.findViewById(R.id.list01);
        adapter = new List01Adapter(lists, cls);
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(this);
        listView.setOnItemClickListener(this);

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //点击项
        ThingsModel m = adapter.getItem(position);
        // Started from the activity rather than the fragment, so the result is delivered to the
        // activity's onActivityResult under this request code.
        getActivity().startActivityForResult(DetailActivity.actionStart(getActivity(), m), MainFragmentActivity.EDIT_THING_RESULT_CODE);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position,
                                   long id) {
        //提示点击项的操作
        ThingsModel m = adapter.getItem(position);

        // position and itemId travel with the dialog so that they can be read back from its result
        // data.
        Intent intent = new Intent(getActivity(), ItemOptDialogActivity.class);
        intent.putExtra("position", position);
        intent.putExtra("itemId", m.getId());
        intent.putExtra("cls", cls);
        getActivity().startActivityForResult(intent, MainFragmentActivity.ITEM_OPT_RESULT_CODE);

        // Returning true consumes the long press, so onItemClick does not also fire for it.
        return true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no data changes nothing.
        if (data == null) {
            return;
        }
        // Extras must be present in any data that comes back; a missing itemId or position reads
        // as 0.
        int itemId = data.getExtras().getInt("itemId");
        int position = data.getExtras().getInt("position");
        switch (requestCode) {
            case MainFragmentActivity.ITEM_OPT_RESULT_CODE:
                switch (resultCode) {
                    // Dialog result codes: 1 opens detail, 3 edits, 2 deletes; any other code
                    // falls to default and only the refresh below runs.
                    case 1:
                        //detail
                        ThingsModel m = adapter.getItem(position);
                        getActivity().startActivityForResult(DetailActivity.actionStart(getActivity(), m), MainFragmentActivity.EDIT_THING_RESULT_CODE);
                        break;
                    case 3:
                        //edit
                        editItem(position, itemId);
                        break;
                    case 2:
                        //delete
                        adapter.deleteThis(itemId);
                        dbHelper.delThing(itemId);
                        break;
                    default:
                        break;
                }
                // Runs after every dialog result, including unknown codes.
                adapter.notifyDataSetChanged();
                break;

            case MainFragmentActivity.EDIT_THING_RESULT_CODE:
                //更新已有项
                if (data != null) {
                    // Reloads the edited thing and replaces the row at the position that was sent
                    // out with the edit request.
                    updateList(position, itemId);
                }
                break;
            case MainFragmentActivity.ADD_THING_RESULT_CODE:
                //添加新项
                if (data != null) {
                    // The add path needs only itemId, because the new row is appended.
                    updateList(itemId);
                }
                break;

            default:
                break;
        }
    }


    //编辑事物
    private void editItem(int position, int itemId) {
        // Opens the add screen in edit mode; position goes with it so that the
        // EDIT_THING_RESULT_CODE branch can replace the same row.
        Intent intent = new Intent(getActivity(), ThingsAddActivity.class);
        intent.putExtra("action", "edit");
        intent.putExtra("itemId", itemId);
        intent.putExtra("position", position);
        getActivity().startActivityForResult(intent, MainFragmentActivity.EDIT_THING_RESULT_CODE);
    }

    /**
     * Replaces the row at position with a fresh copy from the database, then redraws the list.
     */
    private void updateList(int position, int itemId) {
        ThingsModel m = dbHelper.findThingById(itemId);

        adapter.updateModel(position, m);
        adapter.notifyDataSetChanged();
    }

    /**
     * Appends a fresh database copy of the new thing, then redraws the list.
     */
    private void updateList(int itemId) {
        ThingsModel m = dbHelper.findThingById(itemId);
        adapter.addNewItem(m, true);
        adapter.notifyDataSetChanged();
    }
}
