/*
 * Covers the distribution screens: the profit centre reached from the My tab with its three pager
 * tabs, income detail, SMS-verified withdrawal, withdrawal-list paging and recovery after failure,
 * the overview screen, and the invitation card's share and save. Tests sign in, seed data through
 * api() and ShopServer.lastCode, and poll with waitFor. The ViewPager keeps neighbouring pages
 * alive, and those pages reuse the same list ids. So list, rows and adapterCount pick only the
 * copy actually on screen, and tab finishes the pager's scroll so that choice is settled before
 * anything is read.
 */
package com.garnevio.rongou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.garnevio.rongou.bean.FxCommitListBean;
import com.google.android.material.tabs.TabLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ShopServer;

public class FxDistributionTest extends ShopTest {

    @Test
    public void distributionCentreFromMyTabShowsFiguresAndThreeTabs() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myself_btn_group).performClick();
        // The button exists only once the My page has been inflated, and it must also be visible
        // before it can be tapped.
        waitFor(() -> main.findViewById(R.id.fen_xiao_btn) != null && main.findViewById(R.id.fen_xiao_btn).isShown());
        main.findViewById(R.id.fen_xiao_btn).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(FxProfitActivity.class.getName(), next.getComponent().getClassName());

        FxProfitActivity profit = Robolectric.buildActivity(FxProfitActivity.class, next).setup().get();
        // The figures arrive together, so waiting on one and then asserting the others is enough.
        // The 268.5 shown here is the balance the withdrawal tests start from.
        waitFor(() -> text(profit, R.id.fx_commit_num).equals("268.5"));
        assertEquals("438.5", text(profit, R.id.fx_user_num));
        assertEquals("20.0", text(profit, R.id.fx_income_num));

        TabLayout tabs = profit.findViewById(R.id.fx_tab_layout);
        assertEquals(3, tabs.getTabCount());
        assertEquals("提现明细", tabs.getTabAt(2).getText().toString());
        // Tab 0 lists the two invited users.
        waitFor(() -> rows(profit, R.id.fx_user_rv).size() == 2);
        assertEquals("137****0002", rows(profit, R.id.fx_user_rv).get(0).get(0));

        // Tab 1 shows income records in a list that also has the id fx_user_rv, which is why list
        // filters by what is on screen.
        tab(profit, 1);
        waitFor(() -> adapterCount(profit, R.id.fx_user_rv) == 3);
        // The third text of each row is a signed amount: minus for money out, plus for income.
        assertEquals("-￥6.0", rows(profit, R.id.fx_user_rv).get(0).get(2));
        assertEquals("+￥20.0", rows(profit, R.id.fx_user_rv).get(1).get(2));

        tab(profit, 2);
        waitFor(() -> adapterCount(profit, R.id.fx_commit_rv) == 3);
        assertEquals("提现审核", rows(profit, R.id.fx_commit_rv).get(0).get(2));
        assertEquals("提现驳回 | 查看原因", rows(profit, R.id.fx_commit_rv).get(1).get(2));
    }

    @Test
    public void incomeRowOpensItsProductsWithSpecs() {
        signIn();
        FxProfitActivity profit = Robolectric.buildActivity(FxProfitActivity.class).setup().get();
        tab(profit, 1);
        waitFor(() -> adapterCount(profit, R.id.fx_user_rv) == 3);
        // Row 1 is the +20.0 income record, and its detail screen repeats that amount.
        row(list(profit, R.id.fx_user_rv), 1).performClick();
        Intent next = shadowOf(profit).getNextStartedActivity();
        assertEquals(FxIncomeDetailActivity.class.getName(), next.getComponent().getClassName());

        FxIncomeDetailActivity detail = Robolectric.buildActivity(FxIncomeDetailActivity.class, next).setup().get();
        waitFor(() -> rows(detail, R.id.income_detail_rv).size() == 1);
        assertEquals("￥20.0", text(detail, R.id.price_num));
        List<String> row = rows(detail, R.id.income_detail_rv).get(0);
        // Uses contains because rows flattens every TextView of the row in tree order. The spec
        // text carries its own leading space.
        assertTrue(row.toString(), row.contains("北欧羊毛毯"));
        assertTrue(row.toString(), row.contains(" 灰色 150x200cm"));
        assertTrue(row.toString(), row.contains("x1"));
        assertTrue(row.toString(), row.contains("返利：￥20.0"));
    }

    @Test
    public void withdrawalWithSmsCodeLowersBalanceAndAddsRecord() {
        signIn();
        // Keeps the controller so the profit screen can be paused and stopped while the withdrawal
        // screen is in front, then resumed to reload its figures.
        ActivityController<FxProfitActivity> profitController = Robolectric.buildActivity(FxProfitActivity.class).setup();
        FxProfitActivity profit = profitController.get();
        waitFor(() -> text(profit, R.id.fx_commit_num).equals("268.5"));
        profit.findViewById(R.id.fx_income_btn).performClick();
        Intent next = shadowOf(profit).getNextStartedActivity();
        assertEquals(FxCommitActivity.class.getName(), next.getComponent().getClassName());
        profitController.pause().stop();

        FxCommitActivity commit = Robolectric.buildActivity(FxCommitActivity.class, next).setup().get();
        assertEquals("当前账户余额 268.5", text(commit, R.id.fx_balance));
        commit.findViewById(R.id.fx_send_code).performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        // The send button stays disabled while its countdown runs.
        assertFalse(commit.findViewById(R.id.fx_send_code).isEnabled());
        ((EditText) commit.findViewById(R.id.input_commit_price)).setText("100");
        ((EditText) commit.findViewById(R.id.fx_input_code)).setText(ShopServer.lastCode(PHONE));
        commit.findViewById(R.id.commit_btn).performClick();
        // A successful withdrawal finishes the screen.
        waitFor(commit::isFinishing);

        profitController.restart().start().resume();
        // The resumed screen reloads its figures: 268.5 - 100 = 168.5.
        waitFor(() -> text(profit, R.id.fx_commit_num).equals("168.5"));
        FxCommitListBean.ResultDTO list = withdrawals(1);
        // Three existing records plus the new one make 4. The newest comes first, with amount 100
        // and state "0".
        assertEquals(4, list.getRecords().size());
        assertEquals(100, list.getRecords().get(0).getAmount(), 0);
        assertEquals("0", list.getRecords().get(0).getState());
    }

    @Test
    public void withdrawalRefusesMissingFieldsWrongCodeAndAmountOverBalance() {
        signIn();
        // The balance arrives as the mPrice extra, here set directly without going through the
        // profit screen.
        FxCommitActivity commit = Robolectric.buildActivity(FxCommitActivity.class,
                new Intent().putExtra("mPrice", 268.5)).setup().get();
        EditText amount = commit.findViewById(R.id.input_commit_price);
        EditText code = commit.findViewById(R.id.fx_input_code);
        TextView send = commit.findViewById(R.id.fx_send_code);

        // An empty amount is caught first and an empty code second, each with its own toast.
        commit.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
        amount.setText("100");
        commit.findViewById(R.id.commit_btn).performClick();
        assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());

        send.performClick();
        waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
        String sent = ShopServer.lastCode(PHONE);
        // Enters any code that differs from the one sent, so verification must fail.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        commit.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // 269 exceeds the 268.5 balance, so the submission is refused even with the correct code.
        amount.setText("269");
        code.setText(sent);
        commit.findViewById(R.id.commit_btn).performClick();
        waitFor(() -> "提现金额不能超过账户余额".equals(ShadowToast.getTextOfLatestToast()));

        // None of the refused attempts changed anything: still three records and the same balance.
        assertFalse(commit.isFinishing());
        assertEquals(3, withdrawals(1).getRecords().size());
        assertEquals(268.5, api().fxData(token()).blockingFirst().getResult().getBrokerageNowMoney(), 0);
        // Sixty seconds of looper time runs the countdown to its end, which restores the label and
        // re-enables the button.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isEnabled());
    }

    @Test
    public void withdrawalListPagesToItsEndAndStartsAgainWhenRebuilt() {
        signIn();
        // Eleven withdrawals, each needing a fresh code, plus the three existing records make 14.
        // With pages of 10, that is 10 after the first load and 14 after the second.
        for (int i = 0; i < 11; i++) {
            api().fxSendCode(token()).blockingFirst();
            Map<String, Object> map = new HashMap<>();
            map.put("amount", "1");
            map.put("code", ShopServer.lastCode(PHONE));
            assertEquals(200, api().fxWithdrawal(token(), map).blockingFirst().getCode());
        }
        FxProfitActivity profit = Robolectric.buildActivity(FxProfitActivity.class).setup().get();
        tab(profit, 2);
        waitFor(() -> adapterCount(profit, R.id.fx_commit_rv) == 10);
        // The SmartRefreshLayout is the list's direct parent.
        SmartRefreshLayout refresh = (SmartRefreshLayout) profit.findViewById(R.id.fx_commit_rv).getParent();
        pull(refresh.autoLoadMore());
        waitFor(() -> adapterCount(profit, R.id.fx_commit_rv) == 14);
        // Page two was the last page, so another load-more leaves 14.
        pull(refresh.autoLoadMore());
        waitFor(() -> adapterCount(profit, R.id.fx_commit_rv) == 14);
        // A refresh goes back to page one, and the following load-more fetches page two again.
        pull(refresh.autoRefresh());
        waitFor(() -> adapterCount(profit, R.id.fx_commit_rv) == 10);
        pull(refresh.autoLoadMore());
        waitFor(() -> adapterCount(profit, R.id.fx_commit_rv) == 14);

        tab(profit, 0);
        // Leaving the tab and coming back must also start again from page one.
        tab(profit, 2);
        waitFor(() -> adapterCount(profit, R.id.fx_commit_rv) == 10);
        // Newest first, so row 0 shows one of the 1.0 withdrawals just made.
        assertEquals("￥1.0", rows(profit, R.id.fx_commit_rv).get(0).get(0));
    }

    @Test
    public void aTabListThatFailsToLoadSaysSoAndTheNextPullAsksForThatPageAgain() {
        signIn();
        FxProfitActivity profit = Robolectric.buildActivity(FxProfitActivity.class).setup().get();
        // Tabs 0 and 1 both show a list with the id fx_user_rv. The sizes are each tab's
        // first-page row counts.
        int[] lists = {R.id.fx_user_rv, R.id.fx_user_rv, R.id.fx_commit_rv};
        int[] sizes = {2, 3, 3};
        for (int i = 0; i < 3; i++) {
            int id = lists[i], size = sizes[i];
            tab(profit, i);
            // allLoaded makes sure no other page's request is still out, so taking the server down
            // affects only this pull.
            waitFor(() -> adapterCount(profit, id) == size && allLoaded(profit));
            SmartRefreshLayout refresh = (SmartRefreshLayout) list(profit, id).getParent();
            ShopServer.down = true;
            // Clears the last toast so the wait below sees only the failure toast.
            ShadowToast.reset();
            pull(refresh.autoRefresh());
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            ShopServer.down = false;
            // With the server back, a load-more must bring the count back to exactly the first
            // page: neither doubled nor left empty.
            pull(refresh.autoLoadMore());
            waitFor(() -> adapterCount(profit, id) == size);
        }
    }

    @Test
    public void overviewSwitchesTabsAndOpensTheInvitationCard() {
        signIn();
        FenXiaoActivity overview = Robolectric.buildActivity(FenXiaoActivity.class).setup().get();
        // The overview shows the invited-user count and the income total.
        waitFor(() -> text(overview, R.id.fx_user_num).equals("2"));
        assertEquals("438.5", text(overview, R.id.fx_income_num));
        waitFor(() -> rows(overview, R.id.fx_user_rv).size() == 2);

        // The income button switches the same fx_user_rv list to income records and recolours its
        // label. The colour is checked as an exact ARGB value.
        overview.findViewById(R.id.fx_income_btn).performClick();
        waitFor(() -> adapterCount(overview, R.id.fx_user_rv) == 3);
        assertEquals(0xFF6B65F6, ((TextView) overview.findViewById(R.id.fx_income_text)).getCurrentTextColor());
        assertEquals("-￥6.0", rows(overview, R.id.fx_user_rv).get(0).get(2));

        overview.findViewById(R.id.fx_share_btn).performClick();
        assertEquals(FxShareActivity.class.getName(),
                shadowOf(overview).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void invitationCardShowsCodeSharesOnlyWithWeChatAndSavesToGallery() {
        signIn();
        FxShareActivity share = Robolectric.buildActivity(FxShareActivity.class).setup().get();
        waitFor(() -> text(share, R.id.fx_share_name).equals("小美"));
        // the code picture answered in base64 is shown
        assertTrue(((ImageView) share.findViewById(R.id.fx_share_image_code)).getDrawable() instanceof BitmapDrawable);

        share.findViewById(R.id.fx_share_btn).performClick();
        // No WeChat is installed in the environment, so sharing stops at a toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());

        File saved = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera/shareCode.png");
        share.findViewById(R.id.fx_save_btn).performClick();
        waitFor(() -> "图片保存图库成功".equals(ShadowToast.getTextOfLatestToast()));
        View card = share.findViewById(R.id.fx_share_pic);
        // The saved picture must have the card view's laid-out size, and a matching MediaStore
        // insert must be recorded.
        Bitmap picture = BitmapFactory.decodeFile(saved.getPath());
        assertEquals(card.getWidth(), picture.getWidth());
        assertEquals(card.getHeight(), picture.getHeight());
        ShadowContentResolver.InsertStatement insert = shadowOf(share.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals("shareCode.png", insert.getContentValues().getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
    }

    @Test
    public void aSaveThatCannotWriteSaysSo() throws Exception {
        signIn();
        FxShareActivity share = Robolectric.buildActivity(FxShareActivity.class).setup().get();
        waitFor(() -> text(share, R.id.fx_share_name).equals("小美"));
        // a file where the picture folder should be
        assertTrue(new File(Environment.getExternalStorageDirectory(), "DCIM").createNewFile());
        share.findViewById(R.id.fx_save_btn).performClick();
        waitFor(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void leavingTheInvitationCardBeforeItAnswersIsNoCrash() throws Exception {
        signIn();
        List<Throwable> crashes = crashesOfLateAnswers();
        // the user leaves before the answer comes
        Robolectric.buildActivity(FxShareActivity.class).create().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        // Idling delivers the late answers, and the crash list must still be empty afterwards.
        assertEquals(Collections.emptyList(), crashes);
    }

    private static String token() {
        // Reads the token that sign-in stored in MMKV under "token".
        return com.garnevio.rongou.util.MMKVUtil.getMmkv().decodeString("token");
    }

    private static FxCommitListBean.ResultDTO withdrawals(int page) {
        // Requests one page of withdrawal records, 10 per page.
        Map<String, Object> map = new HashMap<>();
        map.put("pageNo", page);
        map.put("pageSize", 10);
        return api().fxDetailed(token(), map).blockingFirst().getResult();
    }

    /** A pull of the refresh layout started: let its animations and its 2 s spinner run out. */
    private static void pull(boolean started) {
        // A false here means the layout refused the pull, and the waits that follow would only see
        // stale state.
        assertTrue(started);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static void tab(FxProfitActivity profit, int index) {
        ((TabLayout) profit.findViewById(R.id.fx_tab_layout)).getTabAt(index).view.performClick();
        ViewPager pager = profit.findViewById(R.id.fx_view_pager);
        assertEquals(index, pager.getCurrentItem());
        // the tab's smooth scroll advances in draw passes, which Robolectric doesn't make: run its last steps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Each computeScroll steps the scroller onward, and two calls bring the page to its final
        // position.
        pager.computeScroll();
        pager.computeScroll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The list of that id on screen (the pager's pages beside it share their ids). */
    private static RecyclerView list(Activity activity, int id) {
        List<View> found = new ArrayList<>();
        // Gathers every view with this id in the window, including the copies on neighbouring
        // pages.
        collect(activity.getWindow().getDecorView(), id, found);
        int[] at = new int[2];
        for (View v : found) {
            v.getLocationOnScreen(at);
            // A neighbouring page lies outside the root's width, for example at x equal to the
            // width. Its copy fails the bounds check, so it is skipped. Returns null when no copy
            // is on screen.
            if (v.isShown() && at[0] >= 0 && at[0] < v.getRootView().getWidth()) return (RecyclerView) v;
        }
        return null;
    }

    private static void collect(View v, int id, List<View> found) {
        // Walks depth-first, checking the view itself before its children.
        if (v.getId() == id) found.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, found);
        }
    }

    /** Whether every list the pager holds has its rows, so that no other page's request is still out. */
    private static boolean allLoaded(Activity activity) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), R.id.fx_user_rv, found);
        collect(activity.getWindow().getDecorView(), R.id.fx_commit_rv, found);
        // An empty list never counts as loaded, and with no lists found at all the result is true.
        return found.stream().allMatch(v -> ((RecyclerView) v).getAdapter().getItemCount() > 0);
    }

    private static int adapterCount(Activity activity, int id) {
        RecyclerView rv = list(activity, id);
        // Returns -1 when no copy of the list is on screen.
        return rv == null ? -1 : rv.getAdapter().getItemCount();
    }

    /** The texts of each laid-out row of the list, in order. */
    private static List<List<String>> rows(Activity activity, int id) {
        RecyclerView rv = list(activity, id);
        List<List<String>> rows = new ArrayList<>();
        if (rv == null) return rows;
        // Only laid-out children are read, not every adapter item, which is why totals are checked
        // with adapterCount instead.
        for (int i = 0; i < rv.getChildCount(); i++) {
            List<String> texts = new ArrayList<>();
            texts(rv.getChildAt(i), texts);
            rows.add(texts);
        }
        return rows;
    }

    private static void texts(View v, List<String> out) {
        // EditTexts and other TextView subclasses are collected too, in tree order.
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
