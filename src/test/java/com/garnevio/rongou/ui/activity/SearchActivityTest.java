/*
 * Drives the search screen and its result list. The first test shows that an empty search only
 * shows a toast and starts nothing. It then runs thirteen searches through the keyboard search
 * action, each expected to open SearchListActivity with its term under the "search" extra. After a
 * stop and restart it reads the history tags back, taps one, and clears them all. The second test
 * opens the results for one term and presses the sort buttons in turn, comparing the price column
 * after each reload. Last, it opens a product from the sorted list.
 */
package com.garnevio.rongou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ui.BrowseTest;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchActivityTest extends BrowseTest {

    @Test
    public void searchKeepsTheLastTenTermsOnceEachAndOpensTheResults() {
        ActivityController<SearchActivity> controller = Robolectric.buildActivity(SearchActivity.class).setup();
        SearchActivity activity = controller.get();
        EditText input = activity.findViewById(R.id.search_text);
        // The field is still empty here, so the search action must give the prompt toast and leave
        // the started-activity queue empty.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        List<String> words = new ArrayList<>();
        // Nine filler terms plus four more, with "坚果" given twice, make thirteen searches of
        // twelve distinct terms, two more than the history is expected to keep.
        for (int i = 1; i <= 9; i++) {
            words.add("词" + i);
        }
        words.addAll(Arrays.asList("口红", "精华", "坚果", "坚果"));
        for (String word : words) {
            input.setText(word);
            input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
            opened(activity, SearchListActivity.class, "search", word);
        }
        // The tags are read only after a full stop-and-restart, so the check covers history
        // rebuilt on restart rather than views left from typing.
        controller.pause().stop().restart().start().resume();
        TagFlowLayout tags = activity.findViewById(R.id.flow_layout);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < tags.getChildCount(); i++) {
            shown.add(((TextView) tags.getChildAt(i)).getText().toString());
        }
        // Newest comes first, and the repeated "坚果" appears once at the top. Of the twelve
        // distinct terms only ten remain, so the oldest two, "词1" and "词2", are gone.
        assertEquals(Arrays.asList("坚果", "精华", "口红", "词9", "词8", "词7", "词6", "词5", "词4", "词3"), shown);
        // Index 2 in the order above is "口红", so this tap must reopen the results for that term.
        tags.getChildAt(2).performClick();
        opened(activity, SearchListActivity.class, "search", "口红");

        activity.findViewById(R.id.del_history_button).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> tags.getChildCount() == 0);
    }

    @Test
    public void resultsSortBySalesAndPriceAndOpenTheProduct() {
        SearchListActivity list = Robolectric.buildActivity(SearchListActivity.class,
                new Intent().putExtra("search", "澳洲之选")).setup().get();
        RecyclerView results = list.findViewById(R.id.search_item_list_Rv);
        waitLoaded();
        assertEquals(Arrays.asList("深海鱼油软胶囊", "维生素C泡腾片", "每日坚果礼盒"), texts(results, R.id.item_name));
        // buttons[i] pairs with prices[i]. Pressing type_3 twice in a row turns the price order
        // from descending (99, 88, 39) to ascending (39, 88, 99).
        int[] buttons = {R.id.search_item_type_2, R.id.search_item_type_3, R.id.search_item_type_3, R.id.search_item_type_1};
        String[][] prices = {{"39.0", "99.0", "88.0"}, {"99.0", "88.0", "39.0"}, {"39.0", "88.0", "99.0"}, {"99.0", "39.0", "88.0"}};
        for (int i = 0; i < buttons.length; i++) {
            list.findViewById(buttons[i]).performClick();
            waitLoaded();
            assertEquals(Arrays.asList(prices[i]), texts(results, R.id.item_price));
        }
        // After the last sort, row 2 is the 88.0 product, which must open detail 5007.
        row(results, 2).findViewById(R.id.item_layout_btn).performClick();
        opened(list, CommodityDetailActivity.class, "baseId", "5007");
    }
}
