/*
 * Drives the message screen's two lists, system messages and user messages, for the signed-in
 * account. It checks unread dots, a long press that asks to delete and then removes the row, and a
 * tap that opens the message's page or its order. systemMessages reads the server's list through
 * api() with the stored token, confirming what a delete or an open changed there. One test
 * destroys the screen while a request is still pending.
 */
package com.garnevio.rongou.ui.activity;

import static com.garnevio.rongou.ui.activity.AccountTest.started;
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
import com.garnevio.rongou.bean.SystemMessageBean;
import com.garnevio.rongou.util.MMKVUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;


import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageTest extends ShopTest {

    /** Holds the row down past the long-press timeout, then lifts the finger, as a user does. */
    private static void longPress(View row) {
        // Both events share the same down time so the view treats them as one gesture; the point
        // (5, 5) lies inside the row.
        long down = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 5, 5, 0));
        // One second of looper time is past the platform's default long-press timeout, so the
        // long-click callback fires before the finger lifts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
        // Runs whatever the up event posted before the caller looks for the delete dialog.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the positive button of the most recent dialog. That dialog must be an androidx
     * AlertDialog or the cast fails.
     */
    private static void confirmDelete() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** The system messages on the stand-in, as id:state. */
    private static List<String> systemMessages() {
        // Asks for page 1 with 10 per page, which is enough for the three messages these tests
        // see. It reads the token from MMKV, so it only works after signIn.
        Map<String, Object> page = new HashMap<>();
        page.put("pageNo", 1);
        page.put("pageSize", 10);
        List<String> all = new ArrayList<>();
        for (SystemMessageBean.ResultDTO.RecordsDTO r : api()
                .sysMessage(MMKVUtil.getMmkv().decodeString("token"), page).blockingFirst().getResult().getRecords()) {
            // Rows are compared as strings like 901:0, so a single assertion checks both which
            // rows remain and whether each one has been read.
            all.add(r.getId() + ":" + r.getState());
        }
        return all;
    }

    @Test
    public void aSystemMessageOpensItsPageAndALongPressDeletesIt() throws Exception {
        signIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.system_rv);
        waitFor(() -> list.getChildCount() == 3);
        // The first row carries the unread dot; the server list shows it as 901:0 until it is
        // opened.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.sys_item_status).getVisibility());

        humanPace();
        longPress(list.getChildAt(1).findViewById(R.id.item_view_btn_sys));
        confirmDelete();
        waitFor(() -> list.getAdapter().getItemCount() == 2);
        // Row 1 was deleted, leaving 901 unread and 902 read. started() returning null shows the
        // long press opened no screen.
        assertEquals(Arrays.asList("901:0", "902:1"), systemMessages());
        assertNull(started(messages));

        humanPace();
        list.getChildAt(0).findViewById(R.id.item_view_btn_sys).performClick();
        waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
        Intent detail = started(messages);
        assertEquals(MessageDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail page receives the message body as HTML in webData, and opening it moves 901's
        // state from 0 to 1 on the server.
        assertEquals("<p>系统将于今晚02:00-04:00升级维护，期间暂停下单。</p>", detail.getStringExtra("webData"));
        assertEquals(Arrays.asList("901:1", "902:1"), systemMessages());
    }

    @Test
    public void leavingBeforeAnOpenedMessageAnswersIsNoCrash() throws Exception {
        signIn();
        ActivityController<MessageActivity> controller = Robolectric.buildActivity(MessageActivity.class).setup();
        RecyclerView list = controller.get().findViewById(R.id.system_rv);
        waitFor(() -> list.getChildCount() == 3);
        humanPace();
        // crashes is obtained before the click; the empty-list check after destroy and idle() is
        // this test's pass condition.
        List<Throwable> crashes = crashesOfLateAnswers();
        list.getChildAt(0).findViewById(R.id.item_view_btn_sys).performClick();
        // The screen is torn down while the open request is still pending, so its answer arrives
        // at a destroyed activity.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void aUserMessageOpensItsOrderAndALongPressDeletesIt() throws Exception {
        signIn();
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        RecyclerView list = messages.findViewById(R.id.user_rv);
        waitFor(() -> list.getChildCount() == 2);
        // the unread one has the dot
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.user_item_status).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.user_item_status).getVisibility());

        longPress(list.getChildAt(1).findViewById(R.id.item_view_btn_user));
        confirmDelete();
        // Deleting the second, already-read row leaves one item, the unread one. Tapping it then
        // starts the order screen with its orderId.
        waitFor(() -> list.getAdapter().getItemCount() == 1);

        humanPace();
        list.getChildAt(0).findViewById(R.id.item_view_btn_user).performClick();
        waitFor(() -> shadowOf(messages).peekNextStartedActivity() != null);
        Intent order = started(messages);
        assertEquals(OrderDetailActivity.class.getName(), order.getComponent().getClassName());
        assertEquals("24042030001", order.getStringExtra("orderId"));
    }
}
