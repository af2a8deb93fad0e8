/*
 * Walks the account login paths: one-key registration, sign-out and dialog login, server refusals
 * and timeouts shown as toasts, plain and real-name registration with input checks, stored-token
 * sign-in, and the order of UserDao rows. Each test calls init and signIn on the inherited base
 * and finds the dialog the SDK opened by its class. Typing and clicking go through view ids named
 * as resource strings. The server object records request paths and params, and the assertions read
 * them.
 */
package com.normerex.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.shadows.ShadowToast.getTextOfLatestToast;

import android.app.Dialog;
import android.widget.TextView;

import com.normerex.sdk.SdkTestBase;
import com.normerex.sdk.download.ApkDirHelper;
import com.normerex.sdk.user.UserInfo;
import com.normerex.sdk.user.db.UserDao;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

public class LoginFlowTest extends SdkTestBase {
    /**
     * An ID card the real-name register accepts. The same number with a different last character
     * is refused in the real-name test.
     */
    private static final String ID_CARD = "110101199003071233";

    private UserDao dao() {
        return UserDao.create(app);
    }

    /**
     * Reads the current text of a named TextView or EditText in a dialog.
     */
    private String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    /**
     * Waits rather than asserting at once, because the toast can appear after the click returns.
     */
    private void expectToast(Dialog dialog, String button, String toast) {
        click(dialog, button);
        waitFor(() -> toast.equals(getTextOfLatestToast()));
    }

    private void fill(Dialog dialog, String username, String password, String repassword) {
        type(dialog, "vxinyou_username_et", username);
        type(dialog, "vxinyou_password_et", password);
        type(dialog, "vxinyou_repassword_et", repassword);
    }

    /** A device that used its one-key account before and holds no token: sign-in opens the login dialog. */
    private LoginDialog loginDialog() {
        // With the one-key flag set, signIn opens LoginDialog; without it, signIn opens
        // OneKeyRegisterDialog, as the refusal test shows.
        OneKeyFlagStore.setOneKeyFlag(app);
        init();
        sdk.signIn(activity);
        return dialog(LoginDialog.class);
    }

    private void waitSignIn() {
        waitFor(() -> signInResult != null);
    }

    @Test
    public void oneKeyAccountSignsInThenSignOutAndLoginThroughTheDialog() {
        signInOneKey();
        UserInfo user = dao().loadUser();
        assertTrue(server.paths.contains("/user/api/guest"));
        // The new one-key username is left shown in the latest dialog's username field.
        assertEquals(user.getUsername(), text(ShadowDialog.getLatestDialog(), "vxinyou_username_et"));
        assertEquals(104, signInResult.getStateCode());
        // The first file in the screenshot directory must be non-empty after the one-key sign-in.
        assertTrue(new File(ApkDirHelper.getScreenshotDir()).listFiles()[0].length() > 0);

        sdk.signOut(activity);
        assertTrue(events.contains("signOut"));
        // Sign-out blanks the stored access token but keeps the user, whose username the later
        // dialog login sends.
        assertEquals("", dao().loadUser().getAccessToken());
        signInResult = null;
        sdk.signIn(activity);
        click(dialog(LoginDialog.class), "vxinyou_login_btn");
        waitSignIn();
        assertEquals(102, signInResult.getStateCode());
        assertEquals(user.getUsername(), server.lastParams("/user/api/login").get("username"));
    }

    @Test
    public void accountLoginToastsTheServersRefusalAndTheTimeout() {
        init();
        sdk.signIn(activity);
        OneKeyRegisterDialog oneKey = dialog(OneKeyRegisterDialog.class);
        String username = text(oneKey, "vxinyou_username_et");
        click(oneKey, "vxinyou_go_login_tv");
        LoginDialog login = dialog(LoginDialog.class);
        type(login, "vxinyou_username_et", username);
        type(login, "vxinyou_password_et", "wrong123");
        expectToast(login, "vxinyou_login_btn", "密码错误(1003)");
        // With the server stopped, the next login ends in the timeout toast tagged LD.
        server.stop();
        expectToast(login, "vxinyou_login_btn", "网络超时(LD)");
    }

    @Test
    public void registerRefusesBadInputThenSignsInClosingTheDialogs() {
        server.requireRealName = false;
        LoginDialog login = loginDialog();
        click(login, "vxinyou_register_btn");
        RegisterDialog register = dialog(RegisterDialog.class);
        click(register, "vxinyou_protocol_cb");
        // Each row holds username, password, confirmation and expected toast: a username that is
        // too short, a password of letters only, and passwords that do not match.
        String[][] refusals = {{"ab", "abc12345", "abc12345", "账号不合法\n账号为4-50位字母或数字的组合"},
                {"player1", "abcdefgh", "abcdefgh", "密码不合法\n密码至少8位且必须是字母和数字组合"},
                {"player1", "abc12345", "abc12346", "两次输入的密码不一致"}};
        for (String[] refusal : refusals) {
            fill(register, refusal[0], refusal[1], refusal[2]);
            expectToast(register, "vxinyou_register_btn", refusal[3]);
        }
        // Valid input: a username of four to fifty letters or digits, and eight characters mixing
        // letters and digits.
        fill(register, "player1", "abc12345", "abc12345");
        click(register, "vxinyou_register_btn");
        waitSignIn();
        assertEquals(104, signInResult.getStateCode());
        // A successful register closes both the register dialog and the login dialog beneath it.
        assertFalse(login.isShowing() || register.isShowing());
    }

    @Test
    public void realNameRegisterRefusesBadDataThenRegistersWithIt() {
        // With this register page value, the register button opens RealNameRegisterDialog instead
        // of RegisterDialog.
        server.registerPage = "70th";
        click(loginDialog(), "vxinyou_register_btn");
        RealNameRegisterDialog realName = dialog(RealNameRegisterDialog.class);
        // A one-character name is refused first, then an ID card with the wrong last character,
        // each with its own toast.
        type(realName, "vxinyou_real_name_et", "张");
        type(realName, "vxinyou_id_card_et", ID_CARD);
        expectToast(realName, "vxinyou_next_btn", "姓名格式不合法\n长度应为2至6个汉字");
        type(realName, "vxinyou_real_name_et", "张三");
        type(realName, "vxinyou_id_card_et", "110101199003071234");
        expectToast(realName, "vxinyou_next_btn", "身份证不合法，请输入正确的身份证号码");
        type(realName, "vxinyou_id_card_et", ID_CARD);
        click(realName, "vxinyou_next_btn");
        AccountRegisterDialog account = dialog(AccountRegisterDialog.class);
        fill(account, "player2", "abc12345", "abc12345");
        click(account, "vxinyou_protocol_cb");
        click(account, "vxinyou_register_btn");
        // the stand-in requires real names: sign-in completes only if the ID card was registered
        waitSignIn();
        Map<String, String> reg = server.lastParams("/user/api/reg");
        assertEquals("张三" + ID_CARD, reg.get("real_name") + reg.get("id_card"));
    }

    @Test
    public void storedTokenSignsInWhenValidAndOpensLoginWhenRejected() {
        signInOneKey();
        signInResult = null;
        sdk.signIn(activity);
        waitSignIn();
        assertTrue(server.paths.contains("/user/api/check_token"));
        // A valid stored token signs in through /user/api/check_token and opens no new dialog, so
        // the latest dialog is still the earlier one-key one.
        assertTrue(ShadowDialog.getLatestDialog() instanceof OneKeyRegisterDialog);

        UserInfo user = dao().loadUser();
        // A token the server does not know makes signIn open LoginDialog and clear the stored
        // token.
        user.setAccessToken("unknown");
        dao().saveUser(user);
        sdk.signIn(activity);
        dialog(LoginDialog.class);
        assertEquals("", dao().loadUser().getAccessToken());
    }

    private static UserInfo user(String platform, String username, String openId, String token, long time) {
        UserInfo user = new UserInfo();
        user.setPlatform(platform);
        user.setUsername(username);
        user.setOpenId(openId);
        user.setAccessToken(token);
        user.setLastLoginTime(time);
        return user;
    }

    @Test
    public void userDaoUpdatesVxinyouByUsernameAndWeixinByOpenId() {
        UserDao dao = dao();
        // Rows are alice a1 at time 7, bob b1 at 2, o1 w1 at 5 and o2 w2 at 4. Saving alice with
        // a2 at 6 replaces a1 by username, and saving o1 with w3 at 3 replaces w1 by open id.
        // loadUser then yields the newest first: a2, w2, w3, b1. Deleting each in turn leaves
        // nothing.
        dao.saveUser(user("vxinyou", "alice", "", "a1", 7));
        dao.saveUser(user("vxinyou", "bob", "", "b1", 2));
        dao.saveUser(user("weixin", "", "o1", "w1", 5));
        dao.saveUser(user("weixin", "", "o2", "w2", 4));
        // updates with older times: a row left behind would come first
        dao.saveUser(user("vxinyou", "alice", "", "a2", 6));
        dao.saveUser(user("weixin", "", "o1", "w3", 3));
        for (String token : new String[]{"a2", "w2", "w3", "b1"}) {
            assertEquals(token, dao.loadUser().getAccessToken());
            dao.deleteUser(dao.loadUser());
        }
        assertTrue(dao.loadUser().isEmpty());
    }
}
