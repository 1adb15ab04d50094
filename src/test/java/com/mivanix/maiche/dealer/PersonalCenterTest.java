/*
 * Drives the personal centre and the screens it opens through Robolectric. Each test clicks and
 * types into real widgets, then checks both what the screens show and the records held by the
 * server field. openCentre logs in, builds HomeActivity into the home field and opens the centre
 * from the menu header. assertLoggedOut and the head-image test read that home field, so
 * openCentre must run first in the same test. The version-update tests instead build the centre on
 * its own. Small helpers cover the repeated steps: looking up a view by id, clicking and then
 * waiting once, and pressing the button of a dialog found by its message.
 */
package com.mivanix.maiche.dealer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.mivanix.maiche.dealer.activity.ADActivity;
import com.mivanix.maiche.dealer.activity.ChangePswActivity;
import com.mivanix.maiche.dealer.activity.CropImageActivity;
import com.mivanix.maiche.dealer.activity.HomeActivity;
import com.mivanix.maiche.dealer.activity.LoginActivity;
import com.mivanix.maiche.dealer.activity.MaicheWebActivity;
import com.mivanix.maiche.dealer.activity.PersonalCenterActivity;
import com.mivanix.maiche.dealer.activity.PersonalHeadImageActivity;
import com.mivanix.maiche.dealer.activity.SelectPictureActivity;
import com.mivanix.maiche.dealer.utils.DeviceTool;
import com.mivanix.maiche.dealer.utils.PreferenceTool;
import com.mivanix.maiche.dealer.utils.URLs;
import com.lidroid.xutils.HttpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.ThreadPoolExecutor;

public class PersonalCenterTest extends AppTestCase {

    /**
     * The number the phone-change test moves the account to. The verification code is looked up
     * under it, the token check uses it, and the second login is made with it.
     */
    private static final String NEW_MOBILE = "13900000099";

    /**
     * Set only by openCentre. assertLoggedOut and the head-image test read it, so a test that uses
     * them without openCentre would hit a null here.
     */
    private HomeActivity home;

    /** Logs in, opens Home and then the personal centre from the menu header. */
    private PersonalCenterActivity openCentre() {
        login(MOBILE, PASSWORD);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Waits until the SellerRealName preference is non-empty. Home's seller info has then
        // arrived, so the header clicked next and the centre it opens both have the name to show.
        waitUntil("seller info", () -> !PreferenceTool.get("SellerRealName").isEmpty());
        home.findViewById(R.id.layout_menu_user_name).performClick();
        // next is generic, so the activity type comes from this method's return type.
        return next(home);
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Clicks, then calls waitUntil with a condition that is already true. Whatever waitUntil does
     * on its way to the first check then happens before the caller goes on to its next step or
     * assertion.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        waitUntil("click", () -> true);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Waits for a dialog with this message and presses its button, as the user does. */
    private static void confirm(String message) {
        // A one-element array, because a lambda can only capture effectively final locals; the
        // loop below fills it when the dialog turns up.
        AlertDialog[] shown = new AlertDialog[1];
        waitUntil(message, () -> {
            // Every dialog shown so far is scanned, but only one that is still showing and carries
            // exactly this message counts. A dismissed dialog with the same text is therefore
            // skipped, and if several match, the last in the list is the one pressed.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog instanceof AlertDialog && dialog.isShowing()
                        && message.equals(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()))) {
                    shown[0] = (AlertDialog) dialog;
                }
            }
            return shown[0] != null;
        });
        // The answer goes through the negative button, so every flow that uses confirm relies on
        // the app putting its dialog's action on that button.
        shown[0].getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        waitUntil("button handled", () -> true);
    }

    /** The centre has logged out: result 4444, Home opens the splash with logout=true, the server token is gone. */
    private void assertLoggedOut(PersonalCenterActivity centre, String mobile) {
        // The centre finishes itself after logout; only then are its result code and result final.
        waitUntil("logout", centre::isFinishing);
        assertEquals(HomeActivity.RESULT_CODE_NEED_TO_FINISH, shadowOf(centre).getResultCode());
        // Home starts the splash only when it handles the centre's result, so the started-activity
        // check must come after this hand-back.
        returnResult(home, centre);
        Intent splash = shadowOf(home).getNextStartedActivity();
        assertEquals(ADActivity.class.getName(), splash.getComponent().getClassName());
        assertEquals("true", splash.getStringExtra("logout"));
        // The token is looked up under the number passed in, which after a phone change is the new
        // number rather than MOBILE.
        assertNull(server.currentToken(mobile));
    }

    /** Whether the image view shows a loaded 150x150 picture (the cropped head image). */
    private static boolean shows150(ImageView view) {
        Drawable d = view.getDrawable();
        // A drawable that is not a BitmapDrawable counts as not loaded. Only a bitmap of exactly
        // 150x150 passes, so neither the 300x200 source photo nor an icon of another size passes.
        Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
        return b != null && b.getWidth() == 150 && b.getHeight() == 150;
    }

    @Test
    public void centreShowsMeAndANewNameMakesHomeFetchSellerInfoAgain() {
        // The centre opens already showing the seeded real name and the logged-in number.
        PersonalCenterActivity centre = openCentre();
        assertEquals("张伟", text(centre, R.id.tv_center_name));
        assertEquals(MOBILE, text(centre, R.id.tv_center_phone));

        // The name editor opens inside the centre itself, which is why the typing and saving below
        // all address centre.
        click(centre, R.id.rl_center_name);
        type(centre, R.id.center_name_edit, "李明");
        click(centre, R.id.title_bar_save);
        // The server record is checked first and the label second, so a failure shows whether the
        // request or the screen update is missing.
        waitUntil("name saved", () -> "李明".equals(server.seller(MOBILE).getString("RealName")));
        waitUntil("centre shows it", () -> "李明".equals(text(centre, R.id.tv_center_name)));

        // Someone changes the name again on the server: only a new GetSellerInfo brings it to Home.
        server.seller(MOBILE).put("RealName", "李明明");
        click(centre, R.id.ibtn_back);
        // The new value was written straight into the server record, so the Home label can only
        // show it if Home asks for seller info again on the centre's result.
        returnResult(home, centre);
        waitUntil("Home refetched", () -> "李明明".equals(text(home, R.id.tv_menu_user_name)));
    }

    @Test
    public void newNameReachesHomeAlsoWhenLeavingByTheBackKey() {
        PersonalCenterActivity centre = openCentre();
        click(centre, R.id.rl_center_name);
        type(centre, R.id.center_name_edit, "李明");
        click(centre, R.id.title_bar_save);
        waitUntil("centre shows it", () -> "李明".equals(text(centre, R.id.tv_center_name)));
        // The back key must end the centre with RESULT_OK, the same result that makes Home fetch
        // the name again.
        centre.onBackPressed();
        assertTrue(centre.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(centre).getResultCode());
        returnResult(home, centre);
        waitUntil("Home shows it", () -> "李明".equals(text(home, R.id.tv_menu_user_name)));
    }

    @Test
    public void emptyOrInvalidNameIsRefusedWithoutAsking() {
        PersonalCenterActivity centre = openCentre();
        click(centre, R.id.rl_center_name);
        EditText name = centre.findViewById(R.id.center_name_edit);
        name.setText("");
        // An empty name is refused on the field itself through setError, with no request sent.
        click(centre, R.id.title_bar_save);
        assertEquals("姓名不能为空", String.valueOf(name.getError()));
        name.setText("李明!");
        click(centre, R.id.title_bar_save);
        assertEquals("姓名含有非法字符", String.valueOf(name.getError()));
        // The server still holds the first name, which proves neither refused attempt reached it.
        assertEquals("张伟", server.seller(MOBILE).getString("RealName"));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void photoIsCroppedUploadedAndShownInCentreAndHome() throws Exception {
        PersonalCenterActivity centre = openCentre();
        click(centre, R.id.rl_center_icon);
        PersonalHeadImageActivity head = next(centre);
        click(head, R.id.btn_change_head_image);
        SelectPictureActivity select = next(head);

        // The camera answers through its intent, with a 300x200 photo: red on the left, blue on the right.
        click(select, R.id.btn_select_picture_take_photo);
        Intent camera = shadowOf(select).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Pixel i lies in column i % 300. Columns 0 to 149 are red and 150 to 299 are blue, across
        // all 200 rows.
        int[] pixels = new int[300 * 200];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = i % 300 < 150 ? Color.RED : Color.BLUE;
        }
        Bitmap photo = Bitmap.createBitmap(pixels, 300, 200, Bitmap.Config.ARGB_8888);
        // The photo comes back as the "data" bitmap extra of the camera result, the shape
        // ACTION_IMAGE_CAPTURE uses when no output file is given.
        shadowOf(select).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));

        CropImageActivity crop = next(select);
        // Lets the crop screen lay out first, so it has a size when the confirm button is pressed.
        waitUntil("crop laid out", () -> true);
        click(crop, R.id.btn_crop_image_confirm);
        assertTrue(crop.isFinishing());
        // Results travel back along the chain from crop to select to head. Each screen has to
        // finish before its result is handed to the one below it.
        returnResult(select, crop);
        assertTrue(select.isFinishing());
        returnResult(head, select);

        waitUntil("uploaded", () -> server.headImage(MOBILE) != null);
        byte[] stored = server.headImage(MOBILE);
        Bitmap sent = BitmapFactory.decodeByteArray(stored, 0, stored.length);
        assertEquals(150, sent.getWidth());
        assertEquals(150, sent.getHeight());
        // Points at x=20 and x=130 on row 75 sit well inside the left and right halves of the
        // 150x150 upload. A red left and a blue right show that the crop kept the two halves in
        // order.
        int left = sent.getPixel(20, 75);
        int right = sent.getPixel(130, 75);
        // The thresholds of 200 and 50 leave room for pixel values changed by encoding, and the
        // hex pixel becomes the failure message.
        assertTrue(Integer.toHexString(left), Color.red(left) > 200 && Color.blue(left) < 50);
        assertTrue(Integer.toHexString(right), Color.blue(right) > 200 && Color.red(right) < 50);
        // The empty default keeps endsWith from meeting a null while the preference is still
        // unset.
        waitUntil("saved", () -> PreferenceTool.get("HeadImgSrc", "").endsWith(".jpg"));

        // Home refreshes through the broadcast, the centre when the head screen returns.
        waitUntil("Home's head image", () -> shows150(home.findViewById(R.id.circleimg_menu_user_icon)));
        click(head, R.id.ibtn_back);
        returnResult(centre, head);
        waitUntil("centre's head image", () -> shows150(centre.findViewById(R.id.circleimg_center_icon)));
    }

    @Test
    public void galleryPictureGoesToTheCropScreen() throws Exception {
        // Built on its own, with no login: only the gallery hand-off to the crop screen is under
        // test.
        SelectPictureActivity select = Robolectric.buildActivity(SelectPictureActivity.class).setup().get();
        click(select, R.id.btn_select_picture_gallery);
        Intent gallery = shadowOf(select).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // A few bytes are enough, because the test only checks that they are copied, not that they
        // decode.
        byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, 1, 2, 3};
        // The content resolver will return exactly these bytes when the app opens the picked uri.
        shadowOf(select.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg));
        shadowOf(select).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));

        Intent crop = shadowOf(select).getNextStartedActivity();
        assertEquals(CropImageActivity.class.getName(), crop.getComponent().getClassName());
        // The default of 0 makes a missing extra fail, not just a different value.
        assertEquals(2, crop.getIntExtra("jump_from", 0));
        // The picked bytes must have been copied unchanged into the file whose path the crop
        // screen receives.
        assertArrayEquals(jpeg, Files.readAllBytes(new File(crop.getStringExtra("crop_image_path")).toPath()));
    }

    @Test
    public void newPhoneLogsOutAndTheNewNumberLogsIn() {
        PersonalCenterActivity centre = openCentre();
        click(centre, R.id.rl_center_phone);
        type(centre, R.id.center_phonenum_edit, NEW_MOBILE);
        click(centre, R.id.center_phonenum_code_btn);
        // The verification code is requested for, and read back under, the new number rather than
        // the current one.
        waitUntil("code sent", () -> server.lastCode(NEW_MOBILE) != null);
        type(centre, R.id.center_phonenum_code_edit, server.lastCode(NEW_MOBILE));
        click(centre, R.id.title_bar_save);
        confirm("手机号码修改成功");
        assertLoggedOut(centre, NEW_MOBILE);
        login(NEW_MOBILE, PASSWORD);
    }

    @Test
    public void newPasswordLogsOutThenOnlyTheNewOneLogsIn() {
        PersonalCenterActivity centre = openCentre();
        click(centre, R.id.rl_center_set_password);
        // The password screen comes prefilled with the logged-in number; the code is then
        // requested for that number.
        assertEquals(MOBILE, text(centre, R.id.set_psw_mobile_edit));
        click(centre, R.id.set_psw_code_btn);
        waitUntil("code sent", () -> server.lastCode(MOBILE) != null);
        type(centre, R.id.set_psw_code_edit, server.lastCode(MOBILE));
        type(centre, R.id.set_psw_new_edit, "654321");
        click(centre, R.id.set_psw_new_btn);
        confirm("密码设置成功");
        assertLoggedOut(centre, MOBILE);

        // A fresh login screen with the old password must be refused by a toast and stay open.
        LoginActivity refused = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(refused, R.id.edit_name, MOBILE);
        type(refused, R.id.edit_pwd, PASSWORD);
        click(refused, R.id.button_login);
        waitUntil("refusal", () -> "用户名或密码错误".equals(lastToast()));
        assertFalse(refused.isFinishing());
        // The same number then logs in with the new password.
        login(MOBILE, "654321");
    }

    @Test
    public void forgottenPasswordIsResetAndTheTypedPhoneComesBackToLogin() {
        // Committed before the login screen is built, so the value is already stored when that
        // screen starts.
        PreferenceTool.put("isFirstUse", "no");
        PreferenceTool.commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.button_forget);
        ChangePswActivity reset = next(login);
        type(reset, R.id.change_psw_mobile_edit, MOBILE);
        click(reset, R.id.change_psw_code_btn);
        waitUntil("code sent", () -> server.lastCode(MOBILE) != null);
        type(reset, R.id.change_psw_code_edit, server.lastCode(MOBILE));
        type(reset, R.id.change_psw_new_edit, "654321");
        click(reset, R.id.change_psw_new_btn);
        confirm("密码修改成功，请使用新密码登录");
        assertTrue(reset.isFinishing());
        // Handing the reset screen's result back puts the typed number into the login name field.
        returnResult(login, reset);
        assertEquals(MOBILE, text(login, R.id.edit_name));

        type(login, R.id.edit_pwd, "654321");
        click(login, R.id.button_login);
        // The login screen finishing is the sign that the new password was accepted.
        waitUntil("logged in", login::isFinishing);
    }

    @Test
    public void codeArrivingAfterThePasswordResetWasCancelledShowsNoDialog() throws Exception {
        ChangePswActivity reset = Robolectric.buildActivity(ChangePswActivity.class).setup().get();
        type(reset, R.id.change_psw_mobile_edit, MOBILE);
        // performClick is used instead of click, so the cancel happens before anything waits. The
        // code request may then still be in flight when the screen finishes.
        reset.findViewById(R.id.change_psw_code_btn).performClick();
        reset.findViewById(R.id.title_bar_cancel).performClick();
        assertTrue(reset.isFinishing());
        // The static EXECUTOR field of HttpUtils is read by reflection; being static, get takes
        // null. Its pool shows when the request's work has finished.
        Field pool = HttpUtils.class.getDeclaredField("EXECUTOR");
        pool.setAccessible(true);
        ThreadPoolExecutor requests = (ThreadPoolExecutor) pool.get(null);
        // The code has been issued and the pool has no running or queued task, so the answer has
        // been handled.
        waitUntil("the code answered", () -> server.lastCode(MOBILE) != null
                && requests.getActiveCount() == 0 && requests.getQueue().isEmpty());
        // Runs whatever the answer posted to the main thread, so a dialog posted late would show
        // up in the check below.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void pushSwitchIsStoredAppliedAndReported() {
        PersonalCenterActivity centre = openCentre();
        CheckBox push = centre.findViewById(R.id.cb_setting_push);
        // Push starts switched on, and the machine record on the server is keyed by the device
        // IMEI.
        assertTrue(push.isChecked());
        String machine = DeviceTool.getPhoneImei();
        // the login screen's and Home's version checks report the switch too: let them answer first
        waitUntil("earlier version checks", () -> centre.getString(R.string.isNewVersion).equals(PreferenceTool.get("newVersion_info")));

        // Unticking writes "0", stops JPush and reports "0" for this machine; ticking again writes
        // "1", resumes it and reports "1".
        click(centre, R.id.cb_setting_push);
        assertEquals("0", PreferenceTool.get("isAcceptPush"));
        assertTrue(JPushInterface.isPushStopped(centre));
        waitUntil("off reported", () -> "0".equals(server.machine(machine).getString("pushSwitch")));

        click(centre, R.id.cb_setting_push);
        assertEquals("1", PreferenceTool.get("isAcceptPush"));
        assertFalse(JPushInterface.isPushStopped(centre));
        waitUntil("on reported", () -> "1".equals(server.machine(machine).getString("pushSwitch")));
    }

    // The update tests open the centre before any version check has answered (Login and Home run
    // one too), so the entry is clickable and the dialogs are the centre's own.
    @Test
    public void upToDateVersionIsToldByToast() {
        // Built directly, without login or Home.
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(centre, R.id.tv_setting_version_update);
        waitUntil("answer", () -> "已是最新版本".equals(lastToast()));
    }

    @Test
    public void newerVersionIsDownloadedIntoTheDownloadFolderAndInstalled() throws Exception {
        // Only the byte content matters; after the download the file must hold exactly these
        // bytes.
        byte[] apk = "newer app".getBytes("UTF-8");
        // The fourth argument is false here and true in forcedUpdateHasNoCancel, where the cancel
        // button is gone.
        server.publishVersion(2, "2.0", apk, false, "新版本2.0");
        // The SD card is mounted, and the downloaded package is this app signed by the same key.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The file the app must download to: the external storage directory, a fixed folder, and a
        // name carrying the version name 2.0.
        String path = Environment.getExternalStorageDirectory().getPath() + "/maiche_dealer/download/maiche_dealer_2.0.apk";
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // The installed package and the archive registered at the download path get the same
        // Signature. Any comparison between the two therefore finds a match.
        Signature key = new Signature("0a0b0c");
        pm.getInternalMutablePackageInfo(pkg).signatures = new Signature[] {key};
        PackageInfo archive = new PackageInfo();
        archive.packageName = pkg;
        archive.signatures = new Signature[] {key};
        pm.setPackageArchiveInfo(path, archive);

        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(centre, R.id.tv_setting_version_update);
        waitUntil("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && "新版本2.0".equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The negative button stays visible for an update that is not forced.
        assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

        waitUntil("install", () -> {
            // peek leaves the intent in place while waiting, and getNextStartedActivity then takes
            // it.
            Intent next = shadowOf(centre).peekNextStartedActivity();
            return next != null && Intent.ACTION_VIEW.equals(next.getAction());
        });
        Intent install = shadowOf(centre).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(path, install.getData().getPath());
        assertArrayEquals(apk, Files.readAllBytes(new File(path).toPath()));
    }

    @Test
    public void forcedUpdateHasNoCancel() {
        server.publishVersion(2, "2.0", new byte[] {1}, true, "必须更新");
        PersonalCenterActivity centre = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
        click(centre, R.id.tv_setting_version_update);
        waitUntil("dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("必须更新", String.valueOf(shadowOf(dialog).getMessage()));
        // A forced update cannot be dismissed and hides its negative button.
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void helpOpensTheHelpPageOfTheServer() throws Exception {
        PersonalCenterActivity centre = openCentre();
        click(centre, R.id.rl_center_user_help);
        MaicheWebActivity web = next(centre);
        ViewGroup ep = web.findViewById(R.id.webView);
        // The EPWebView holds a container whose first child's first child is the WebView.
        WebView page = (WebView) ((ViewGroup) ep.getChildAt(0)).getChildAt(0);
        String url = shadowOf(page).getLastLoadedUrl();
        assertEquals(URLs.USE_HELP_URL, url);
        // The help address must start with the server's base URL, and fetching it must return the
        // page content.
        assertTrue(url, url.startsWith(server.baseUrl()));
        assertTrue(get(url).contains("抢单"));
        assertEquals("使用帮助", text(web, R.id.tv_webview_title));
    }

    @Test
    public void feedbackIsSentButNotWhenEmpty() {
        PersonalCenterActivity centre = openCentre();
        click(centre, R.id.rl_center_feedback);
        // A content made only of spaces is refused like an empty one, with a toast and nothing
        // sent.
        type(centre, R.id.et_feedback_content, "  ");
        click(centre, R.id.btn_send_feedback);
        assertEquals("意见反馈内容不能为空", lastToast());

        type(centre, R.id.et_feedback_content, "希望增加夜间模式");
        click(centre, R.id.btn_send_feedback);
        waitUntil("sent", () -> "意见反馈发送成功".equals(lastToast()));
        // Exactly one feedback reaches the server, carrying the typed text.
        assertEquals(1, server.feedbacks().size());
        assertEquals("希望增加夜间模式", server.feedbacks().get(0).getString("Content"));
        // After success the feedback input is no longer in the centre's view tree.
        assertNull(centre.findViewById(R.id.et_feedback_content));
    }

    @Test
    public void aboutShowsTheVersionName() {
        PersonalCenterActivity centre = openCentre();
        click(centre, R.id.tv_setting_about);
        // The about screen shows the app's version name after the label.
        assertEquals("版本号：1.0", text(centre, R.id.tv_version));
    }
}
