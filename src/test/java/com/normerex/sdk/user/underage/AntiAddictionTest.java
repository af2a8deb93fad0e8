/*
 * Tests real-name binding and the play-time limits for minors. Each test reaches RealNameDialog
 * through a first one-key sign-in, binds a name and ID card, and reads the outcome from toasts and
 * signInResult. MINOR is the ID card used for the underage user. The monitor test stops the
 * controller's timer and runs UnderageCheckTask by hand against the server's minutesPerDay, idling
 * the main looper so that posted toasts appear.
 */
package com.normerex.sdk.user.underage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.normerex.sdk.SdkTestBase;
import com.normerex.sdk.domain.SignInResult;
import com.normerex.sdk.login.LoginDialog;
import com.normerex.sdk.login.OneKeyRegisterDialog;
import com.normerex.sdk.login.RealNameDialog;
import com.normerex.sdk.task.CheckRealTask;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AntiAddictionTest extends SdkTestBase {
    private static final String MINOR = "110105201503071235";
    /**
     * The two numbers are the minutes played today, then the minutes left.
     */
    private static final String TIP = "温馨提示：\n您还未成年，今日已玩游戏时长  %d 分钟，今日剩余游戏时长  %d 分钟";

    /** A first one-key sign-in while the server requires real names. */
    private RealNameDialog realNameDialog() {
        init();
        sdk.signIn(activity);
        OneKeyRegisterDialog oneKey = dialog(OneKeyRegisterDialog.class);
        click(oneKey, "vxinyou_protocol_cb");
        click(oneKey, "vxinyou_onekey_btn");
        return dialog(RealNameDialog.class);
    }

    private void bind(RealNameDialog dialog, String idCard) {
        type(dialog, "vxinyou_real_name_et", "张三");
        type(dialog, "vxinyou_id_card_et", idCard);
        click(dialog, "vxinyou_confirm_btn");
    }

    private static void toast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private void check(int minutesPerDay) {
        server.minutesPerDay = minutesPerDay;
        // Runs one check on this thread; idling the main looper then delivers whatever it posted
        // to the UI.
        new UnderageCheckTask(UnderageController.getInstance()).run();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void realNameRefusesABadCheckDigitAndBindsAnAdult() {
        RealNameDialog dialog = realNameDialog();
        // This number fails the check-character test, so only a toast results; the next number
        // binds and is sent to /user/api/bind_id_card.
        bind(dialog, "110105199003071230");
        assertEquals("身份证不合法，请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
        bind(dialog, "110105199003071239");
        waitFor(() -> signInResult != null);
        assertEquals("110105199003071239", server.lastParams("/user/api/bind_id_card").get("id_card"));
    }

    @Test
    public void aMinorsBindIsBlockedInTheProhibitedHours() {
        // With the prohibition flag set, binding a minor returns to LoginDialog with a toast and
        // no sign-in result.
        server.underageProhibition = true;
        bind(realNameDialog(), MINOR);
        dialog(LoginDialog.class);
        assertEquals("根据防沉迷规定，当前时段未成年用户无法进入游戏", ShadowToast.getTextOfLatestToast());
        assertNull(signInResult);
    }

    @Test
    public void monitorTipsAMinorAt30And5And1MinutesLeftThenTheUsedUpDayBlocksSignIn() {
        bind(realNameDialog(), MINOR);
        waitFor(() -> signInResult != null);
        UnderageController.getInstance().stop(); // the timer's own runs would add minutes
        // Limits 32, 8 and 5 give tips of 2 played and 30 left, 3 and 5, then 4 and 1. Each check
        // counts one more minute played, and the minutes left are the limit minus that count. At
        // 90, no tip replaces the welcome toast.
        check(90);
        assertEquals("登录成功，欢迎您！", ShadowToast.getTextOfLatestToast());
        check(32);
        toast(String.format(TIP, 2, 30));
        check(8);
        toast(String.format(TIP, 3, 5));
        check(5);
        toast(String.format(TIP, 4, 1));
        // CheckRealTask: the day used up blocks the next sign-in, unless real names are off (set_id_card 0)
        server.minutesPerDay = 4;
        signInResult = null;
        sdk.signIn(activity);
        dialog(LoginDialog.class);
        assertEquals("温馨提示：\n您还未成年，今日游戏时长已达上限，请注意休息，明天再来", ShadowToast.getTextOfLatestToast());
        assertNull(signInResult);
        server.requireRealName = false;
        sdk.signIn(activity);
        waitFor(() -> signInResult != null);
    }

    @Test
    public void checkRealShowsTheServersRefusalOrATimeout() {
        init();
        SignInResult result = new SignInResult();
        result.setAccessToken("expired");
        new CheckRealTask(activity, result).execute();
        toast("登录已失效，请重新登录(1005)");
        // Pointing the server property at this address makes the next check request end in the CRT
        // timeout toast.
        System.setProperty("normerex.server", "http://127.0.0.1:1");
        new CheckRealTask(activity, result).execute();
        toast("网络超时(CRT)");
    }
}
