/*
 * Collects a search term, records it in a local history table, and opens a result list for it. It
 * also shows the ten newest history entries as tappable tags. The keyboard search action rejects
 * empty input and removes older rows with the same term, but only when the term equals the
 * previous search made from this screen. It then saves a new row and starts SearchListActivity
 * with the term under the "search" extra. onStart rebuilds the tags each time the screen becomes
 * visible. Clearing history deletes every row and rebuilds the tags at once.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.garnevio.rongou.R;
import com.garnevio.rongou.base.BaseActivity;
import com.garnevio.rongou.model.SearchHistory;
import com.garnevio.rongou.util.ToastUtil;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

public class SearchActivity extends BaseActivity {
    private ImageView clearImage;
    private TextView searchBtn;
    private EditText inputText;
    private TagFlowLayout flowLayout;
    private LayoutInflater inflater;
    private ImageView delHistory;

    /**
     * Rows currently shown as tags; tag clicks index into this list, so it must stay the same list
     * the adapter was built from, which initData guarantees by replacing both together.
     */
    private List<SearchHistory> mHistoryList = new ArrayList<>();

    private List<SearchHistory> mList = new ArrayList<>();
    /**
     * Last term searched from this screen instance; it starts empty and empty input is rejected
     * first, so the first search never triggers the duplicate removal.
     */
    private String mSearch = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_search);
        inflater = LayoutInflater.from(this);
        mHistoryList.clear();
        inputText = findViewById(R.id.search_text);
        clearImage = findViewById(R.id.search_clear);
        searchBtn = findViewById(R.id.search_btn);
        flowLayout = findViewById(R.id.flow_layout);
        delHistory = findViewById(R.id.del_history_button);

        clearImage.setOnClickListener(v -> {
            inputText.setText("");
        });
        // This button only closes the screen; searches run solely from the keyboard's search
        // action.
        searchBtn.setOnClickListener(v -> {
            finish();
        });
        inputText.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                String search = inputText.getText().toString();
                // Empty input shows a toast and consumes the action without saving a row or
                // navigating.
                if (search.equals("")) {
                    ToastUtil toastUtil = new ToastUtil();
                    toastUtil.showShortToastCenter(SearchActivity.this,"请输入搜索内容");
                    return true;
                }
                //判断是否重复
                if (search.equals(mSearch)) {
                    // Removal runs only when the term equals mSearch: searching "a", then "b",
                    // then "a" keeps both "a" rows, because mSearch was "b" at the third search.
                    mList.clear();
                    mList = LitePal.findAll(SearchHistory.class);
                    for (int i = 0; i < mList.size(); i++) {
                        if (search.equals(mList.get(i).getName())) {
                            // Deletes each matching row by its own id, so every stored row with
                            // this exact name is removed, not just the first.
                            LitePal.delete(SearchHistory.class,mList.get(i).getBaseObjId());
                        }
                    }
                }
                // Saved after the deletions so the term gets the highest id and appears first
                // under initData's "id desc" order.
                SearchHistory searchHistory = new SearchHistory(search);
                searchHistory.save();
                mSearch = search;
                Intent intent = new Intent(SearchActivity.this,SearchListActivity.class);
                intent.putExtra("search",search);
                startActivity(intent);
            }
            // Every editor action, search or not, is reported as handled.
            return true;
        });

        delHistory.setOnClickListener(v ->{
            delAllHistory();
        });
    }

    private void delAllHistory() {
        new AlertDialog.Builder(SearchActivity.this)
                .setTitle("是否清空历史记录？")
                .setNegativeButton("确定", (dialog, which) -> {
                    // The confirm label sits on the negative button, so this is the handler that
                    // wipes the table.
                    LitePal.deleteAll(SearchHistory.class);
                    // Rebuilds the tags right away instead of waiting for the next onStart.
                    initData();
                }).setPositiveButton("取消", (dialog, which) -> {
            dialog.dismiss();
        }).create().show();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to this screen, such as back from the result list, so a term saved
        // just before leaving shows up.
        initData();
    }

    private void initData() {
        mHistoryList.clear();
        // Newest ten rows by id: with rows 1 to 15 stored, rows 15 down to 6 are shown.
        mHistoryList = LitePal.order("id desc").limit(10)
                .find(SearchHistory.class);
        flowLayout.setAdapter(new TagAdapter<SearchHistory>(mHistoryList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchHistory s) {
                TextView tv = (TextView) inflater.inflate(R.layout.item_tags_layout,
                        parent, false);
                tv.setText(s.getName());
                return tv;
            }
        });
        flowLayout.setOnTagClickListener((view, position, parent) -> {
            // The position maps straight into mHistoryList because the adapter was created from
            // that same list.
            String name = mHistoryList.get(position).getName();
            Intent intent = new Intent(SearchActivity.this,SearchListActivity.class);
            intent.putExtra("search",name);
            startActivity(intent);
            return false;
        });
    }
}
