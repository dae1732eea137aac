/*
 * Account tests that drive the real activities against ShopServer. A helper opens a screen with
 * Robolectric, and opened follows the intent a tap started into the next screen. type and click
 * fill fields and press buttons, and toast waits for a given toast text. stored and profile check
 * what the app kept, and login checks what the server now accepts. The tests cover password login
 * and its checks, register and reset with SMS codes read from ShopServer.lastCode, WeChat sign-in
 * through WXEntryActivity.onResp, settings and logout, password change, account cancellation, and
 * the about page's web link.
 */
package com.garnevio.rongou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.garnevio.rongou.bean.InfoBean;
import com.garnevio.rongou.bean.LoginBean;
import com.garnevio.rongou.util.MMKVUtil;
import com.garnevio.rongou.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.ShopServer;

public class AccountTest extends ShopTest {

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup runs the full create, start and resume cycle, so the views exist and are laid out;
        // the intent may be null for screens that need no extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    static <T extends Activity> T opened(Activity from, Class<T> screen) {
        // The next screen may start only after a server answer arrives, so this waits for it; peek
        // leaves the intent in the queue for started to take.
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent next = started(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The next screen is built from the intent that was really started, so it receives the
        // extras the app put there.
        return open(screen, next);
    }

    static Intent started(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static void toast(String text) {
        // Only the latest toast is read, so if the same text is already the latest toast, this
        // passes at once without waiting for a new one.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static String stored(String key) {
        // Reads a string from MMKV; the tests take null to mean the key is not stored.
        return MMKVUtil.getMmkv().decodeString(key);
    }

    /**
     * Logs in through the API only, touching neither the UI nor MMKV, to check which password the
     * server accepts.
     */
    static LoginBean login(String phone, String pwd) {
        Map<String, Object> params = new HashMap<>();
        params.put("accont", phone);
        params.put("pwd", pwd);
        params.put("type", "android");
        return api().loginUser(params).blockingFirst();
    }

    static InfoBean profile() {
        // Sends the token the app stored, so a 200 code shows that the session the app saved is
        // one the server accepts.
        return api().infoDetail(stored("token")).blockingFirst();
    }

    @Test
    public void passwordLoginStoresTheAccountAndOpensMain() {
        LoginActivity login = open(LoginActivity.class, null);
        // The terms box must be ticked first; without it the login only shows a toast, as the next
        // test shows.
        click(login, R.id.select_register_login);
        type(login, R.id.login_input_mobile, PHONE);
        type(login, R.id.login_input_pwd, PASSWORD);
        click(login, R.id.login_btn);

        opened(login, MainActivity.class);
        assertTrue(login.isFinishing());
        assertEquals("10001", stored("logoUser"));
        assertEquals(200, profile().getCode());
    }

    @Test
    public void loginRefusesAnUntickedBoxEmptyFieldsAndAWrongPassword() {
        LoginActivity login = open(LoginActivity.class, null);
        // The checks come in a fixed order (box, phone, password, then the server), and each toast
        // appears only once the gap before it is filled.
        click(login, R.id.login_btn);
        toast("请勾选隐私政策与用户协议");
        click(login, R.id.select_register_login);
        click(login, R.id.login_btn);
        toast("请输入手机号码");
        type(login, R.id.login_input_mobile, PHONE);
        click(login, R.id.login_btn);
        toast("请输入密码");
        type(login, R.id.login_input_pwd, "654321");
        click(login, R.id.login_btn);
        toast("账号或密码错误");
        // A refused login stores no token and leaves the login screen open.
        assertNull(stored("token"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void registerAndResetThePasswordWithSmsCodes() {
        // A number other than PHONE, which the next test shows the server refuses as already
        // registered.
        String phone = "13600000001";
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.login_register_btn);
        RegisterActivity register = opened(login, RegisterActivity.class);
        type(register, R.id.register_input_mobile, phone);
        click(register, R.id.register_send_message);
        toast("发送成功");
        type(register, R.id.register_input_pwd, "abc123");
        // The code ShopServer issued for this phone, read after the success toast so that it
        // exists.
        type(register, R.id.register_input_message_code, ShopServer.lastCode(phone));
        click(register, R.id.select_register_image);
        click(register, R.id.register_btn);
        toast("注册成功");
        assertTrue(register.isFinishing());

        // The login screen is still open under the closed register screen, so the test taps it
        // again.
        click(login, R.id.login_forget_btn);
        ForgetActivity forget = opened(login, ForgetActivity.class);
        type(forget, R.id.forget_input_mobile, phone);
        click(forget, R.id.forget_send_message);
        toast("发送成功");
        type(forget, R.id.forget_input_pwd, "new456");
        // Read again after the second send, which gives the newer code.
        type(forget, R.id.forget_input_code, ShopServer.lastCode(phone));
        click(forget, R.id.forget_btn);
        toast("修改成功");
        assertTrue(forget.isFinishing());
        // The server now accepts the new password for the registered phone.
        assertEquals(200, login(phone, "new456").getCode());
    }

    @Test
    public void registerChecksTheTermsBoxThePhoneAndTheCode() {
        RegisterActivity register = open(RegisterActivity.class, null);
        click(register, R.id.register_btn);
        toast("请勾选隐私政策与用户协议");
        type(register, R.id.register_input_mobile, PHONE);
        click(register, R.id.register_send_message);
        // Sending a code to a phone that is already registered fails with this toast.
        toast("该手机号已注册");
        type(register, R.id.register_input_mobile, "13600000001");
        type(register, R.id.register_input_pwd, "abc123");
        // A code ShopServer did not issue, so the server refuses it even though every other field
        // is valid.
        type(register, R.id.register_input_message_code, "1234567");
        click(register, R.id.select_register_image);
        click(register, R.id.register_btn);
        toast("验证码错误");
        assertFalse(register.isFinishing());
    }

    /**
     * Gives WXEntryActivity a successful authorization response carrying the given code, as WeChat
     * would deliver it; the entry screen finishes itself once it has handled it.
     */
    private static void weChatAnswers(String code) {
        WXEntryActivity entry = open(WXEntryActivity.class, null);
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.code = code;
        entry.onResp(resp);
        assertTrue(entry.isFinishing());
    }

    @Test
    public void weChatSignInBindsThePhoneAndLogsIn() throws Exception {
        String phone = "13600000002";
        LoginActivity login = open(LoginActivity.class, null);
        click(login, R.id.select_register_login);
        // Without WeChat installed, the tap only shows a toast; the sign-in goes on by calling
        // onResp directly.
        click(login, R.id.weiXin_login);
        toast("请安装微信客户端");
        assertFalse(login.isFinishing());

        // On the first use of this code the flow leads to binding a phone, a screen started from
        // the login screen.
        weChatAnswers("wx-auth-1");
        BindingPhoneActivity binding = opened(login, BindingPhoneActivity.class);
        type(binding, R.id.binding_input_mobile, phone);
        // Moves the clock on, so FastClickUtils does not drop the send tap as too close to an
        // earlier one.
        humanPace();
        click(binding, R.id.binding_send_message);
        toast("发送成功");
        type(binding, R.id.binding_input_code, ShopServer.lastCode(phone));
        click(binding, R.id.binding_btn);

        opened(binding, MainActivity.class);
        // The login screen behind is closed as well once the binding succeeds.
        assertTrue(login.isFinishing());
        String id = stored("logoUser");
        assertEquals(phone, profile().getResult().getUsername());

        // the same WeChat user signs straight in next time
        MMKVUtil.getMmkv().removeValueForKey("token");
        LoginActivity again = open(LoginActivity.class, null);
        // The same code again now signs straight in, without the binding screen.
        weChatAnswers("wx-auth-1");
        opened(again, MainActivity.class);
        // The same user id as the binding created, so no second account was made.
        assertEquals(id, stored("logoUser"));
        assertEquals(200, profile().getCode());
    }

    @Test
    public void settingsShowTheAccountAndLogoutClosesEveryScreen() {
        signIn();
        MainActivity main = MyTabTest.myTab("小美");
        click(main, R.id.my_setting_btn);
        MySettingActivity settings = opened(main, MySettingActivity.class);
        assertEquals("小美", text(settings, R.id.user_name_1));
        assertEquals("账号:13800000000", text(settings, R.id.user_num_1));
        assertEquals("1.0.0", text(settings, R.id.setting_version));

        click(settings, R.id.logout_btn);
        // Logout clears the token, finishes the main screen and starts the login screen from
        // settings.
        assertNull(stored("token"));
        assertTrue(main.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(settings).getComponent().getClassName());
    }

    @Test
    public void changePasswordNeedsTheOldOne() {
        signIn();
        // Opened directly rather than from the my tab; signIn is all the screen needs.
        MySettingActivity settings = open(MySettingActivity.class, null);
        click(settings, R.id.my_change_pwd_btn);
        ChangePwdActivity change = opened(settings, ChangePwdActivity.class);
        click(change, R.id.change_pwd_btn);
        toast("请输入原密码");
        // A wrong old password is entered first, so once the new one is filled the refusal comes
        // from the server.
        type(change, R.id.change_pwd_input_old, "654321");
        click(change, R.id.change_pwd_btn);
        toast("请输入新密码");
        type(change, R.id.change_pwd_input_new, "654321");
        click(change, R.id.change_pwd_btn);
        toast("原密码错误");
        type(change, R.id.change_pwd_input_old, PASSWORD);
        click(change, R.id.change_pwd_btn);
        toast("修改成功");
        assertTrue(change.isFinishing());
        // Only the new password is accepted afterwards, and the old one is refused.
        assertEquals(200, login(PHONE, "654321").getCode());
        assertNotEquals(200, login(PHONE, PASSWORD).getCode());
    }

    @Test
    public void cancellationNeedsTheBoxAndTheCodeThenRemovesTheAccount() {
        signIn();
        MySettingActivity settings = open(MySettingActivity.class, null);
        click(settings, R.id.about_cancellation_btn);
        CancellationActivity cancel = opened(settings, CancellationActivity.class);
        // The checks come in order: box, then code, then the server's check of the code.
        click(cancel, R.id.cancel_btn);
        toast("请勾选我已阅读以上内容");
        click(cancel, R.id.cancel_select_register_login);
        click(cancel, R.id.cancel_btn);
        toast("请输入验证码");
        // The code is sent to the signed-in account's phone, which is why lastCode(PHONE) is read
        // below.
        click(cancel, R.id.cancel_send_message);
        toast("发送成功");
        // A code ShopServer did not issue, so the server refuses it.
        type(cancel, R.id.cancel_input_code, "1234567");
        click(cancel, R.id.cancel_btn);
        toast("验证码错误");

        type(cancel, R.id.cancel_input_code, ShopServer.lastCode(PHONE));
        click(cancel, R.id.cancel_btn);
        toast("账号注销成功");
        assertNull(stored("token"));
        // Both the token and the user id are removed from MMKV after cancelling.
        assertNull(stored("logoUser"));
        assertTrue(settings.isFinishing());
        assertEquals(LoginActivity.class.getName(), started(cancel).getComponent().getClassName());
        // The cancelled account can no longer log in.
        assertNotEquals(200, login(PHONE, PASSWORD).getCode());
    }

    @Test
    public void aboutAndTheWebPagesLoadTheirAddresses() {
        AboutActivity about = open(AboutActivity.class, null);
        assertEquals("Version 1.0.0", text(about, R.id.about_version));
        click(about, R.id.about_policy);
        H5WebActivity page = opened(about, H5WebActivity.class);
        WebView web = page.findViewById(R.id.h5_web);
        // The web screen loads the policy address into its WebView, and the shadow records the
        // last URL loaded.
        assertEquals("https://b.shop.example/policy", shadowOf(web).getLastLoadedUrl());
    }
}
