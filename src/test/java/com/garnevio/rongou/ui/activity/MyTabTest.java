/*
 * Exercises the my tab of the main screen. It covers the profile header, promoter-only entries,
 * the recommendation grid and the links to other screens. It also covers sharing the shop through
 * a replaced IWXAPI, a failing or abandoned profile load, and editing the nickname and avatar with
 * the result read back from the server. myTab is the shared entry point: it builds MainActivity,
 * switches to the tab and waits for the given nickname, which marks the profile as loaded. Server
 * state is checked through profile() and api().
 */
package com.garnevio.rongou.ui.activity;

import static com.garnevio.rongou.ui.activity.AccountTest.click;
import static com.garnevio.rongou.ui.activity.AccountTest.login;
import static com.garnevio.rongou.ui.activity.AccountTest.profile;
import static com.garnevio.rongou.ui.activity.AccountTest.started;
import static com.garnevio.rongou.ui.activity.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.garnevio.rongou.ui.BrowseTest;
import com.garnevio.rongou.ui.fragment.MyFragment;
import com.garnevio.rongou.util.MMKVUtil;
import com.luck.picture.lib.PictureSelectorWeChatStyleActivity;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import backend.ShopServer;

public class MyTabTest extends ShopTest {

    /**
     * Package-visible so that other tests can open the tab the same way. The null check covers the
     * moments before the tab's layout is inflated.
     */
    static MainActivity myTab(String nickname) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.myself_btn_group);
        waitFor(() -> main.findViewById(R.id.user_name) != null && nickname.equals(text(main, R.id.user_name)));
        return main;
    }

    @Test
    public void myTabShowsTheProfileTheRecommendationsAndItsLinks() {
        signIn();
        MainActivity main = myTab("小美");
        // The signIn account is a promoter, so its distribution entry shows and keFu_gone_btn
        // stays hidden. The second account in aNonPromoterSeesNoDistributionEntry shows the
        // reverse.
        assertEquals(View.VISIBLE, main.findViewById(R.id.fen_xiao_btn).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.keFu_gone_btn).getVisibility());

        // Fetches the same type-3 product page the grid should display, so the first grid item's
        // id is known in advance.
        Map<String, Object> page = new HashMap<>();
        page.put("pageNo", 1);
        page.put("pageSize", 10);
        page.put("type", 3);
        String first = api().product(page).blockingFirst()
                .getResult().getRecords().get(0).getId();
        RecyclerView grid = main.findViewById(R.id.my_recycler_Rv);
        waitFor(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.my_start_btn_view).performClick();
        assertEquals(first, started(main).getStringExtra("baseId"));

        // links and screens are parallel arrays. Both my_order_all and my_dai_pingjia_btn lead to
        // MyOrderActivity, and started() is checked after every click so each link's own intent is
        // consumed.
        int[] links = {R.id.my_collect_btn, R.id.my_address_btn, R.id.my_record_btn, R.id.my_order_all,
                R.id.my_coupon_btn, R.id.to_coupon_center, R.id.fen_xiao_btn, R.id.my_dai_pingjia_btn};
        Class<?>[] screens = {MyCollectionActivity.class, AddressListActivity.class, MyRecordActivity.class,
                MyOrderActivity.class, CouponActivity.class, CouponCenterActivity.class, FxProfitActivity.class,
                MyOrderActivity.class};
        for (int i = 0; i < links.length; i++) {
            click(main, links[i]);
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }

        // The customer-service button is expected to end in the toast text given below rather than
        // in a started screen.
        click(main, R.id.weixin_kF_btn);
        toast("未安装微信");
    }

    @Test
    public void theShopIsSharedAsTheReleaseMiniProgramWithItsLogo() {
        signIn();
        MainActivity main = myTab("小美");
        List<BaseReq> sent = new ArrayList<>();
        MyFragment my = (MyFragment) main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MyFragment).findFirst().get();
        // The proxy replaces the fragment's iwxapi field, so nothing reaches a real client. Every
        // call returns a Boolean: true only for sendReq, after recording its request, and false
        // for anything else.
        ReflectionHelpers.setField(my, "iwxapi", Proxy.newProxyInstance(IWXAPI.class.getClassLoader(),
                new Class<?>[]{IWXAPI.class}, (proxy, method, args) -> method.getName().equals("sendReq") && sent.add((BaseReq) args[0])));
        click(main, R.id.my_shops_btn);
        // The request is awaited rather than checked right after the click. thumbData being set
        // below shows the logo was attached to the shared mini program.
        waitFor(() -> sent.size() == 1);
        WXMediaMessage message = ((SendMessageToWX.Req) sent.get(0)).message;
        assertEquals("优选美妆旗舰店", message.title);
        assertEquals(WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE, ((WXMiniProgramObject) message.mediaObject).miniprogramType);
        assertNotNull(message.thumbData);
    }

    @Test
    public void aProfileThatFailsToLoadSaysSoAndStopsLoading() {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        BrowseTest.waitLoaded();
        // The first waitLoaded lets the home tab finish before the server goes down, so only the
        // profile request fails.
        ShopServer.down = true;
        click(main, R.id.myself_btn_group);
        // Any toast satisfies this wait. The second waitLoaded then requires the loading state to
        // settle after the failure as well.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        BrowseTest.waitLoaded();
    }

    @Test
    public void leavingBeforeTheProfileAnswersIsNoCrash() throws Exception {
        signIn();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        BrowseTest.waitLoaded();
        List<Throwable> crashes = crashesOfLateAnswers();
        click(controller.get(), R.id.myself_btn_group);
        // Forces the tab switch to commit, so the fragment exists and has sent its profile request
        // before the activity is destroyed.
        controller.get().getSupportFragmentManager().executePendingTransactions();
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void aNonPromoterSeesNoDistributionEntry() {
        // Logs in a second account directly and stores its token, so the screen loads that
        // account's profile instead of signIn's.
        MMKVUtil.getMmkv().encode("token", login("13900000001", PASSWORD).getResult().getToken());
        MainActivity main = myTab("未设置昵称");
        // no avatar: the app's own placeholder
        ImageView avatar = main.findViewById(R.id.user_avatar);
        // getCreatedFromResId tells which resource the drawable came from, so this waits for the
        // placeholder itself rather than for any image.
        waitFor(() -> avatar.getDrawable() != null
                && shadowOf(avatar.getDrawable()).getCreatedFromResId() == R.drawable.user_image_icon);
        assertEquals(View.GONE, main.findViewById(R.id.fen_xiao_btn).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.keFu_gone_btn).getVisibility());
    }

    @Test
    public void theAvatarAndTheNicknameChangeOnTheServer() throws Exception {
        signIn();
        MainActivity main = myTab("小美");
        click(main, R.id.user_change_name);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View ok = find(dialog.getWindow().getDecorView(),
                v -> v instanceof TextView && "确定".equals(((TextView) v).getText().toString()));
        // The first confirm with an empty field must only toast. The same ok view is clicked again
        // once text has been entered.
        ok.performClick();
        toast("请填入昵称");
        ((EditText) find(dialog.getWindow().getDecorView(), v -> v instanceof EditText)).setText("美美");
        ok.performClick();
        waitFor(() -> "美美".equals(text(main, R.id.user_name)));
        assertEquals("美美", profile().getResult().getNickname());

        // Storage permission is granted up front so the avatar click goes straight to the picker
        // screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(main, R.id.user_avatar);
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(PictureSelectorWeChatStyleActivity.class.getName(), started(main).getComponent().getClassName());
        // The picker screen is skipped: a temp .jpg holding a few bytes is handed to the picker's
        // listener as the chosen, compressed image.
        File photo = File.createTempFile("avatar", ".jpg");
        Files.write(photo.toPath(), new byte[]{(byte) 0xFF, (byte) 0xD8, 1, 2, 3});
        LocalMedia picked = new LocalMedia();
        picked.setCompressPath(photo.getPath());
        PictureSelectionConfig.listener.onResult(Collections.singletonList(picked));
        // The upload is confirmed by the server's avatar path ending in the file's name. The
        // nickname check after it shows the avatar update left the earlier rename in place.
        waitFor(() -> profile().getResult().getAvatar().endsWith(photo.getName()));
        assertEquals("美美", profile().getResult().getNickname());
    }
}
