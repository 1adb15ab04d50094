package com.mivanix.maiche.dealer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import android.support.v4.app.Fragment;

import com.mivanix.maiche.dealer.activity.HomeActivity;
import com.mivanix.maiche.dealer.activity.LoginActivity;
import com.mivanix.maiche.dealer.bean.StatusNameBean;
import com.mivanix.maiche.dealer.dao.ConfigDao;
import com.mivanix.maiche.dealer.db.DBAdapter;
import com.mivanix.maiche.dealer.http.HttpCache;
import com.mivanix.maiche.dealer.http.RESTHttp;
import com.mivanix.maiche.dealer.utils.ConfigUtil;
import com.mivanix.maiche.dealer.utils.StatusNameUtils;
import com.mivanix.maiche.dealer.utils.Tool;
import com.mivanix.maiche.dealer.utils.PreferenceTool;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.internal.bytecode.Sandbox;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.HashMap;
import java.util.Stack;
import java.util.function.BooleanSupplier;

import server.DealerServer;

/**
 * Base of the app's tests: a fresh server replacement for each test on the local port that the build
 * reserves (started before the test's Application, as a phone finds its server up), and helpers that drive the app as its own code joins it.
 */
@RunWith(AppTestCase.Runner.class)
public abstract class AppTestCase {

    public static final String MOBILE = "13900000001";
    public static final String PASSWORD = "123456";

    protected static DealerServer server;

    /** Starts the server in the test's sandbox before Robolectric creates the Application, stopping the last one of any sandbox. */
    public static class Runner extends RobolectricTestRunner {
        private static Runnable stopLast = () -> { };

        public Runner(Class<?> testClass) throws InitializationError {
            super(testClass);
        }

        @Override
        protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
            stopLast.run();
            stopLast = (Runnable) sandbox.bootstrappedClass(AppTestCase.class).getMethod("startServer").invoke(null);
            super.beforeTest(sandbox, method, bootstrappedMethod);
        }
    }

    public static Runnable startServer() {
        // the build gives the port and points the app's dealer.server at it before the app starts
        server = DealerServer.start(Integer.getInteger("dealer.port", 0));
        return server::stop;
    }

    /** The app's process-wide singletons, dropped before each test as a new process would. */
    private static final String[] SINGLETONS = {"impl.MapTagImpl", "impl.AdditionalImpl", "impl.OrderExtImpl",
            "impl.QuotationRecordImpl", "impl.SerialHistoryImpl", "impl.OrderImpl", "impl.JifenHistoryImpl",
            "impl.SignInImpl", "impl.OrderHistoryImpl", "impl.ConditionImpl"};

    @Before
    public void freshProcess() throws Exception {
        DBAdapter.resetDbAdapter();
        for (String name : SINGLETONS) {
            setStatic(Class.forName("com.mivanix.maiche.dealer." + name), "instance", null);
        }
        setStatic(ConfigUtil.class, "dao", new ConfigDao(RuntimeEnvironment.getApplication()));
        setStatic(Tool.class, "fragmentStack", new Stack<Fragment>());
        setStatic(StatusNameUtils.class, "m_StatusList", new HashMap<String, StatusNameBean>());
        Tool.isShowedNetWorkErrorDialog = false;
        Tool.netWorkConnectedType = -1;
        RESTHttp.isRelogining = false;
        HttpCache.stopAll();
    }

    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @After
    public void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (the HTTP stand-in answers on the main looper). */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.nanoTime() + 15_000_000_000L;
        while (System.nanoTime() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /** As waitUntil, with the main looper's clock running for what the app posts with a delay. */
    public static void settle(String what, BooleanSupplier condition) {
        waitUntil(what, () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return condition.getAsBoolean();
        });
    }

    /** Starts the app as a user does: the splash, the login screen as the first seller, then Home. */
    public static HomeActivity openHome() {
        PreferenceTool.put("isFirstUse", "no");
        PreferenceTool.commit();
        Activity splash = launch();
        returnResult(splash, logInFrom(splash));
        return next(splash);
    }

    /** Logs in as the first seller on the login screen that the splash opened; returns it finished. */
    public static LoginActivity logInFrom(Activity splash) {
        LoginActivity login = next(splash);
        ((EditText) login.findViewById(R.id.edit_name)).setText(MOBILE);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(PASSWORD);
        login.findViewById(R.id.button_login).performClick();
        waitUntil("login", login::isFinishing);
        return login;
    }

    /** Starts the app from the manifest's launcher intent, through the Application class. */
    public static Activity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return start(intent);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) {
        try {
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the activity that the given one started last, as Android would. */
    public static <T extends Activity> T next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
        }
        return start(intent);
    }

    /** Hands the result of the activity that {@code from} started for a result back to it. */
    public static void returnResult(Activity from, Activity started) {
        ShadowActivity shadow = shadowOf(started);
        Intent startIntent = started.getIntent();
        shadowOf(from).receiveResult(startIntent, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** Logs in through LoginActivity, as the app does, and returns the finished login screen. */
    public static LoginActivity login(String mobile, String password) {
        PreferenceTool.put("isFirstUse", "no");
        PreferenceTool.commit();
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edit_name)).setText(mobile);
        ((EditText) login.findViewById(R.id.edit_pwd)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        waitUntil("login", () -> login.isFinishing());
        return login;
    }

    /** What the server answers to a plain GET of the URL. */
    public static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The text of the latest toast, whether plain or with the app's own view. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() == null ? ShadowToast.getTextOfLatestToast() : visibleText(toast.getView()).trim();
    }

    /** The visible text of a view tree, one line a view. */
    public static String visibleText(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
