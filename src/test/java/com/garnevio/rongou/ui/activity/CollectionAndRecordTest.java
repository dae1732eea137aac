/*
 * Drives the favourites screen and the browsing-history screen against the ShopServer backend.
 * Each test signs in, seeds data straight through api() with blocking calls, then builds the
 * activity with Robolectric. Because lists load asynchronously, each test polls with waitFor until
 * the adapter reflects that data. collect and days read and write the same backend the screens
 * query, so what they seed or read is what the lists show.
 */
package com.garnevio.rongou.ui.activity;

import static com.garnevio.rongou.ui.activity.AddressListActivityTest.api;
import static com.garnevio.rongou.ui.activity.AddressListActivityTest.next;
import static com.garnevio.rongou.ui.activity.AddressListActivityTest.row;
import static com.garnevio.rongou.ui.activity.AddressListActivityTest.text;
import static com.garnevio.rongou.ui.activity.AddressListActivityTest.token;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.garnevio.rongou.bean.BaseBean;
import com.garnevio.rongou.bean.FootPrintListBean;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ShopServer;

public class CollectionAndRecordTest extends ShopTest {

    @Test
    public void rowOpensProductAndLongPressDeletesAfterConfirm() {
        signIn();
        // Two favourites are seeded. The list shows the later one, 5003, at row 0, which is why
        // the click below opens 5003.
        collect("5001");
        collect("5003");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.my_collect_Rv);
        // Polls because the list arrives from the backend some time after setup returns.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        assertEquals("丝绒哑光口红", text(row(rv, 0), R.id.item_collect_name));
        row(rv, 0).findViewById(R.id.item_collect_btn).performClick();
        assertEquals("5003", next(activity, CommodityDetailActivity.class).getStringExtra("baseId"));

        View item = row(rv, 1).findViewById(R.id.item_collect_btn);
        // A long press is simulated with real touch events that share one down time. After DOWN,
        // advancing the main looper by a second lets the long-press timeout fire before UP is
        // delivered.
        long down = SystemClock.uptimeMillis();
        item.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        item.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idle();
        // The long press must not also count as a click, so no activity may have been started.
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
        // Row 1, the older favourite, was removed, so row 0 is still the same product.
        assertEquals("丝绒哑光口红", text(row(rv, 0), R.id.item_collect_name));
    }

    @Test
    public void pagingEndsAtTheLastPage() {
        signIn();
        // Seeds eleven favourites against a page size of 10. The first load shows 10, and one
        // load-more brings page two's single row, for 11.
        for (int id = 5001; id <= 5011; id++) collect(String.valueOf(id));
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.my_collect_Rv);
        SmartRefreshLayout refresh = activity.findViewById(R.id.collect_list_refreshLayout);
        waitFor(() -> rv.getAdapter().getItemCount() == 10);
        refresh.autoLoadMore();
        waitFor(() -> rv.getAdapter().getItemCount() == 11);
        // Lets the load-more finish settling so the second autoLoadMore starts from a resting
        // layout.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        refresh.autoLoadMore();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The second load-more must add nothing, so page two was treated as the last page.
        assertEquals(11, rv.getAdapter().getItemCount());
        // Newest first means the last row, index 10, is the first product seeded, 5001.
        assertEquals("玫瑰保湿精华液", text(row(rv, 10), R.id.item_collect_name));
    }

    @Test
    public void aFailedRefreshShowsNoRowsTheListNoLongerHolds() {
        signIn();
        collect("5001");
        collect("5003");
        MyCollectionActivity activity = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.my_collect_Rv);
        // Counts laid-out children rather than adapter items, because the assertion is about what
        // the screen shows.
        waitFor(() -> rv.getChildCount() == 2);
        // Makes the backend fail, so the refresh below gets an error reply.
        ShopServer.down = true;
        ((SmartRefreshLayout) activity.findViewById(R.id.collect_list_refreshLayout)).autoRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After the failed refresh, no stale rows may stay on screen.
        waitFor(() -> rv.getChildCount() == 0);
    }

    /**
     * Adds spuId to the signed-in user's favourites. blockingFirst returns only after the server
     * answered, so the data exists before any activity loads.
     */
    private static BaseBean collect(String spuId) {
        Map<String, Object> map = new HashMap<>();
        map.put("company", "401");
        map.put("replyType", "0");
        map.put("spuId", spuId);
        map.put("type", "0");
        return api().collectionAdd(token(), map).blockingFirst();
    }

    @Test
    public void productSeenInDetailIsListedFirstByDay() {
        signIn();
        // Formatted the way the list's day headers are, so a footprint recorded now matches the
        // first group.
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Intent detail = new Intent(RuntimeEnvironment.getApplication(), CommodityDetailActivity.class)
                .putExtra("baseId", "5002");
        Robolectric.buildActivity(CommodityDetailActivity.class, detail).setup();
        // Polls the API until today's group heads the list, so MyRecordActivity cannot load before
        // the footprint is stored.
        waitFor(() -> days().get(0).getTime().equals(today));

        MyRecordActivity activity = Robolectric.buildActivity(MyRecordActivity.class).setup().get();
        RecyclerView rv = activity.findViewById(R.id.my_record_Rv);
        // Three day groups: today's, plus the two older groups the backend already holds.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals(today, text(row(rv, 0), R.id.item_date_time));
        assertEquals("2024-04-28", text(row(rv, 1), R.id.item_date_time));
        assertEquals("2024-04-27", text(row(rv, 2), R.id.item_date_time));
        // Each day row carries its own nested RecyclerView of products seen that day.
        RecyclerView olderDay = row(rv, 1).findViewById(R.id.item_recycler);
        assertEquals("￥89.0", text(row(olderDay, 0), R.id.item_record_price));
        assertEquals("￥129.0", text(row(olderDay, 1), R.id.item_record_price));
        RecyclerView firstDay = row(rv, 0).findViewById(R.id.item_recycler);
        View seen = row(firstDay, 0);
        assertEquals("￥59.0", text(seen, R.id.item_record_price));
        seen.findViewById(R.id.item_record_button).performClick();
        assertEquals("5002", next(activity, CommodityDetailActivity.class).getStringExtra("baseId"));
    }

    /**
     * Fetches the first page of up to 10 footprint day groups. Each record carries the day in
     * getTime and its products in getList.
     */
    private static List<FootPrintListBean.ResultDTO.RecordsDTO> days() {
        Map<String, Object> page = new HashMap<>();
        page.put("pageNo", 1);
        page.put("pageSize", 10);
        return api().FootprintList(token(), page).blockingFirst().getResult().getRecords();
    }
}
