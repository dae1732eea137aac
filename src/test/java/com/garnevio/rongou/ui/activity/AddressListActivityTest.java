/*
 * Address book tests. One adds an address from the my tab, with a region from the picker dialog
 * and an ID card picture upload. One leaves the form while an upload is pending, and one edits an
 * address to default and then deletes it. Each screen a tap opens is rebuilt from the intent that
 * next takes from the screen that started it. The list is reloaded by cycling it through pause,
 * stop, restart and resume, and the results are read from the rows and from the API with the
 * stored token.
 */
package com.garnevio.rongou.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garnevio.rongou.R;
import com.garnevio.rongou.ShopTest;
import com.garnevio.rongou.bean.AddressListBean;
import com.garnevio.rongou.bean.BuyBean;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;


public class AddressListActivityTest extends ShopTest {

    @Test
    public void addFromMyTabWithRegionAndIdCardPicture() throws Exception {
        signIn();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.myself_btn_group).performClick();
        // The my tab's content is created after the tab tap, so its address button may not exist
        // yet.
        waitFor(() -> main.findViewById(R.id.my_address_btn) != null);
        main.findViewById(R.id.my_address_btn).performClick();
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class,
                next(main, AddressListActivity.class)).setup();
        RecyclerView rv = list.get().findViewById(R.id.address_Rv);
        // The test waits for the seed account's two addresses before tapping add.
        waitFor(() -> rv.getAdapter().getItemCount() == 2);

        list.get().findViewById(R.id.add_address_btn).performClick();
        AddAddressActivity add = Robolectric.buildActivity(AddAddressActivity.class,
                next(list.get(), AddAddressActivity.class)).setup().get();
        // Waits until the form's latest dialog has closed, so its loading is done before fields
        // are typed; this throws if the form showed no dialog.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        type(add, R.id.add_address_input_shouHuo, "王五");
        type(add, R.id.add_address_input_mobile, "13700000002");
        type(add, R.id.add_address_text, "建国路2号");
        type(add, R.id.add_address_input_name, "王五");
        type(add, R.id.add_address_input_id_card, "110101199001011234");
        add.findViewById(R.id.select_local_show).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TextView region = add.findViewById(R.id.add_address_local);
        waitFor(() -> region.getText().toString().equals("北京市北京市东城区"));

        pickCardPicture(add);
        // The toast confirms that the picked picture's upload finished.
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));

        add.findViewById(R.id.add_address_default).performClick();
        add.findViewById(R.id.commit_address_btn).performClick();
        // The form finishes only after the server accepts it, so the toast is read afterwards.
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // Cycling through restart and resume makes the list load again, as it does when the form
        // closes on a device.
        list.pause().stop().restart().resume();
        // The new address is now the third, listed first as the default, and only that row shows
        // the default mark.
        waitFor(() -> rv.getAdapter().getItemCount() == 3);
        assertEquals("王五", text(row(rv, 0), R.id.item_address_name));
        assertEquals("北京市北京市东城区建国路2号", text(row(rv, 0), R.id.item_address));
        assertTrue(isDefault(rv, 0));
        assertFalse(isDefault(rv, 1));
        AddressListBean.ResultDTO added = addresses().get(0);
        // The stored district code matches the region picked in the dialog.
        assertEquals("110101", added.getDistrictCode());
        // The test takes a front-card value containing "card" as proof that the upload reached the
        // saved address.
        assertTrue(api().addressDetail(token(), added.getId()).blockingFirst().getResult().getZCard().contains("card"));
    }

    /** Picks a picture for the front of the ID card, which starts its upload. */
    private static void pickCardPicture(AddAddressActivity add) throws Exception {
        // The permission is granted first, so the picture picker opens without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Cleared first, so the wait below ends only when this tap registers a new listener.
        PictureSelectionConfig.listener = null;
        add.findViewById(R.id.add_address_select_id_card_1).performClick();
        waitFor(() -> PictureSelectionConfig.listener != null);
        File picture = File.createTempFile("card", ".png");
        picture.deleteOnExit();
        Files.write(picture.toPath(), new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        LocalMedia media = new LocalMedia();
        media.setCompressPath(picture.getPath());
        // Calls the listener as the picker would with one chosen picture, which starts the upload.
        PictureSelectionConfig.listener.onResult(Collections.singletonList(media));
    }

    @Test
    public void leavingTheFormWhileAPictureUploadsIsNoCrash() throws Exception {
        signIn();
        // From here on, requests run where they are made, and errors that cannot be delivered are
        // collected.
        List<Throwable> crashes = crashesOfLateAnswers();
        ActivityController<AddAddressActivity> add = Robolectric.buildActivity(AddAddressActivity.class).setup();
        // Lets the form's start-up work finish before the picture is picked.
        shadowOf(Looper.getMainLooper()).idle();
        pickCardPicture(add.get());
        // The form is destroyed while the upload's answer is still pending.
        add.pause().stop().destroy();
        // Delivers the pending answer to the destroyed form; anything it throws lands in crashes.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), crashes);
    }

    @Test
    public void editMakesDefaultThenDeleteHandsDefaultOn() {
        signIn();
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class).setup();
        RecyclerView rv = list.get().findViewById(R.id.address_Rv);
        waitFor(() -> rv.getAdapter().getItemCount() == 2);
        // Edits the second row, which is not the default.
        row(rv, 1).findViewById(R.id.change_address).performClick();
        ChangeAddressActivity edit = Robolectric.buildActivity(ChangeAddressActivity.class,
                next(list.get(), ChangeAddressActivity.class)).setup().get();
        EditText detail = edit.findViewById(R.id.add_address_text);
        // The form shows the row's detail at once, before its own loading has finished.
        assertEquals("漕溪北路88号", detail.getText().toString());
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        detail.setText("漕溪北路99号");
        edit.findViewById(R.id.add_address_default).performClick();
        edit.findViewById(R.id.commit_address_btn).performClick();
        waitFor(edit::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        list.pause().stop().restart().resume();
        // Waits for both the count and the order, since the reloaded list may first show the old
        // order; the edited address, now the default, moves to the top.
        waitFor(() -> rv.getAdapter().getItemCount() == 2 && text(row(rv, 0), R.id.item_address_name).equals("李四"));
        assertEquals("上海市上海市徐汇区漕溪北路99号", text(row(rv, 0), R.id.item_address));
        assertTrue(isDefault(rv, 0));
        assertFalse(isDefault(rv, 1));

        // Deleting the default address leaves the remaining one marked as default.
        row(rv, 0).findViewById(R.id.del_address).performClick();
        waitFor(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals("张三", text(row(rv, 0), R.id.item_address_name));
        assertTrue(isDefault(rv, 0));
    }

    static String token() {
        return com.garnevio.rongou.util.MMKVUtil.getMmkv().decodeString("token");
    }

    private static List<AddressListBean.ResultDTO> addresses() {
        return api().addressList(token()).blockingFirst().getResult();
    }

    /** The intent the activity started last, checked to open the given screen. */
    static Intent next(android.app.Activity from, Class<?> screen) {
        // Removes the intent from the queue; if no activity was started, intent is null and the
        // next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static boolean isDefault(RecyclerView rv, int position) {
        // A row counts as default only when its default mark is visible.
        return row(rv, position).findViewById(R.id.item_default_show).getVisibility() == View.VISIBLE;
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}
