/*
 * Checks the category tab and its product list. Once three groups are shown, tapping a group swaps
 * the child list, and tapping a child starts ClassifyItemListActivity with that child's skip id.
 * That activity, built from the very intent the app sent, loads its products, reverses their order
 * on the second sort option and opens a product's detail. The second test destroys MainActivity
 * while the category answers may still be due and expects no crash from them.
 */
package com.garnevio.rongou.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ui.BrowseTest;
import com.garnevio.rongou.ui.activity.ClassifyItemListActivity;
import com.garnevio.rongou.ui.activity.CommodityDetailActivity;
import com.garnevio.rongou.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;


public class ClassifyFragmentTest extends BrowseTest {

    @Test
    public void groupSwapsItsChildrenAndAChildListsItsProducts() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.classify_btn_group).performClick();
        waitFor(() -> main.findViewById(R.id.classify_title) != null);
        RecyclerView groups = main.findViewById(R.id.classify_title);
        RecyclerView children = main.findViewById(R.id.group_list_Rv);
        // All three groups must be laid out before the children are read; the first group's
        // children show without a tap.
        waitFor(() -> count(groups) == 3);
        assertEquals(Arrays.asList("面部护肤", "彩妆香氛"), texts(children, R.id.classify_item_text));
        row(groups, 1).findViewById(R.id.item_group_title).performClick();
        assertEquals(Arrays.asList("营养保健", "休闲零食"), texts(children, R.id.classify_item_text));
        row(children, 0).findViewById(R.id.item_classify_btn).performClick();
        // opened returns the intent MainActivity started, so the list activity below gets exactly
        // the extras the app passed.
        Intent intent = opened(main, ClassifyItemListActivity.class, "skip", "221");

        ClassifyItemListActivity list = Robolectric.buildActivity(ClassifyItemListActivity.class, intent).setup().get();
        RecyclerView products = list.findViewById(R.id.classify_item_list_Rv);
        waitLoaded();
        assertEquals("营养保健", text(list.getWindow().getDecorView(), R.id.classify_item_title));
        assertEquals(Arrays.asList("深海鱼油软胶囊", "维生素C泡腾片"), texts(products, R.id.item_name));
        // The second sort option shows the same two products in reverse order.
        list.findViewById(R.id.classify_item_type_2).performClick();
        waitLoaded();
        assertEquals(Arrays.asList("维生素C泡腾片", "深海鱼油软胶囊"), texts(products, R.id.item_name));
        row(products, 0).findViewById(R.id.item_layout_btn).performClick();
        opened(list, CommodityDetailActivity.class, "baseId", "5006");
    }

    @Test
    public void leavingBeforeTheGroupsAnswerIsSafe() {
        signIn();
        List<Throwable> crashes = crashesOfLateAnswers();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.classify_btn_group).performClick();
        // Running the pending transaction attaches the fragment, and with it its requests, before
        // the activity is destroyed.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        // Idling after destroy runs any answers queued on the main looper against the destroyed
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
    }
}
