package com.solrelor.bbyz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TabHost;
import android.widget.TextView;

import com.solrelor.msdk.billing.models.ProductInfo;
import com.solrelor.msdk.framework.core.IResponse;
import com.solrelor.msdk.framework.utility.SHA1;
import com.solrelor.msdk.member.activity.LoginActivity;
import com.solrelor.msdk.member.activity.VisitorLoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Plays the Android host, the person and the game's native side: starts the game, opens the
 * screens that the SDK starts, types, clicks and waits for the servers' answers.
 */
public final class GameHost {
    private GameHost() {
    }

    /** Launches the game's main activity as the launcher would. */
    public static zhishangtanbing start() {
        return Robolectric.buildActivity(zhishangtanbing.class).setup().get();
    }

    /** Logs a member in through the login screen, as the person would. */
    public static void loginAs(StandInServer server, String uid) {
        server.addAccount(uid, SHA1.SHA1Digest("password1"));
        PartnerHelper helper = (PartnerHelper) PartnerHelper.sharedPartnerHelper();
        helper.showLoginView();
        Activity login = next(LoginActivity.class);
        type(login, R.id.txtUserId, uid);
        type(login, R.id.txtPassword, "password1");
        click(login, "登录");
        await(login::isFinishing);
    }

    /** Takes the guest way in from the login screen and returns the guest screen it opens. */
    public static VisitorLoginActivity guestLogin() {
        ((PartnerHelper) PartnerHelper.sharedPartnerHelper()).showLoginView();
        Activity login = next(LoginActivity.class);
        click(login, "游客登录");
        await(login::isFinishing);
        return next(VisitorLoginActivity.class);
    }

    public static ProductInfo product(String billNo, int price) {
        ProductInfo product = new ProductInfo();
        product.setAreaId("s1");
        product.setCode("prod_60");
        product.setName("60钻石");
        product.setDescription("60 diamonds");
        product.setCount(1);
        product.setTotalPrice(price);
        product.setBillNo(billNo);
        product.setSign("sig-" + billNo);
        return product;
    }

    /** Opens the activity that was started last, which must be of the given class. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return open(type, intent);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The intent of a tab's embedded activity, which Robolectric's TabHost does not start. */
    public static Intent tabIntent(TabHost tabs, String tag) {
        return shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
    }

    public static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Clicks the view that carries the given word, as a person would. */
    public static void click(Activity activity, String word) {
        View view = find(activity.getWindow().getDecorView(), word);
        assertNotNull("no view says " + word, view);
        view.performClick();
        idle();
    }

    private static View find(View view, String word) {
        if (view instanceof TextView && word.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), word);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the background requests finish and their answers arrive, until the condition holds. */
    public static void await(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        idle();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            idle();
        }
    }

    /** Runs the action and returns the message of the first dialog it leads to, past any progress. */
    public static String awaitMessage(Runnable action) {
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        await(() -> {
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            return latest != before && latest != null && !(latest instanceof ProgressDialog);
        });
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    /** What the native stand-in was told since the given mark (see nativeMark). */
    public static String nativeCallsSince(long mark) {
        try {
            byte[] all = Files.readAllBytes(nativeLog());
            return new String(all, (int) mark, all.length - (int) mark, StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static long nativeMark() {
        try {
            return Files.size(nativeLog());
        } catch (IOException e) {
            return 0;
        }
    }

    private static Path nativeLog() {
        return Paths.get(System.getenv("BBYZ_NATIVE_LOG"));
    }

    /** A caller of the SDK that keeps every answer. */
    public static class Caller<T> implements IResponse<T> {
        public final List<Integer> codes = new CopyOnWriteArrayList<>();
        public volatile String message;
        public volatile T data;

        @Override
        public void onResponse(int responseCode, String message, T data) {
            codes.add(responseCode);
            this.message = message;
            this.data = data;
        }

        public void await(int code) {
            GameHost.await(() -> codes.contains(code));
        }
    }
}
