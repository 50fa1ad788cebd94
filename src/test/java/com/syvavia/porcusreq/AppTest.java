package com.syvavia.porcusreq;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import com.syvavia.porcusreq.stub.StubServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the app under Robolectric against the stand-in server, started fresh from its data file for
 * each test at the porcus.server setting's port.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start();
        // A device names its connected network; Robolectric's default networks have no type name.
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            ReflectionHelpers.setField(info, "mTypeName", info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
        }
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run the answers of the requests in flight until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits until every loading dialog shown so far is hidden again. */
    protected static void awaitLoaded() {
        await(() -> {
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (dialog.isShowing() && dialog instanceof SweetAlertDialog
                        && ((SweetAlertDialog) dialog).getAlertType() == SweetAlertDialog.PROGRESS_TYPE) {
                    return false;
                }
            }
            return true;
        });
    }

    /** The content text of the newest dialog. */
    protected static String latestDialogText() {
        return ((SweetAlertDialog) ShadowDialog.getLatestDialog()).getContentText();
    }

    protected static LoginActivity typeSignIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.edtEmail)).setText(email);
        ((EditText) login.findViewById(R.id.edtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /** Signs in through the launcher and opens the main screen it starts, with Home loaded. */
    protected static MainActivity signIn(String email, String password) {
        return openMain(typeSignIn(email, password));
    }

    protected static MainActivity openMain(LoginActivity login) {
        await(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        awaitLoaded();
        return main;
    }

    /** Shows the screen of a bottom navigation item and returns its fragment. */
    protected static Fragment navigate(MainActivity main, int item, String tag) {
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(item);
        awaitLoaded();
        return main.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The page of the given kind inside a tab screen. */
    protected static <T extends Fragment> T page(Fragment tabs, Class<T> type) {
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    protected static boolean emptyViewShown(Fragment list) {
        return list.getView().findViewById(R.id.lnrEmpty).getVisibility() == View.VISIBLE;
    }

    /** The texts a person sees under the view, one a line: an empty field shows its hint in brackets. */
    protected static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            if (text.getText().length() > 0) {
                boolean password = text.getTransformationMethod() instanceof PasswordTransformationMethod;
                out.append(password ? text.getText().toString().replaceAll(".", "*") : text.getText()).append('\n');
            } else if (text.getHint() != null) {
                out.append('[').append(text.getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(visibleTexts(group.getChildAt(i)));
            }
        }
        return out.toString();
    }
}
