package com.syvavia.porcusreq;

import android.app.Activity;
import android.app.Dialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the stand-in server and the app from its launcher, and prints what the screen shows. With
 * -Demail=... -Dpassword=... it signs in and prints the main screen instead. Not a test: run it with
 * mvn -B test -Dtest=Start.
 */
public class Start extends AppTest {

    @Test
    public void start() {
        String email = System.getProperty("email");
        Activity screen;
        if (email == null) {
            screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        } else {
            LoginActivity login = typeSignIn(email, System.getProperty("password", ""));
            awaitLoaded();
            screen = login.isFinishing() ? openMain(login) : login;
        }
        StringBuilder out = new StringBuilder("===== " + screen.getClass().getSimpleName() + " =====\n");
        out.append(visibleTexts(screen.getWindow().getDecorView()));
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                out.append("----- dialog -----\n").append(visibleTexts(dialog.getWindow().getDecorView()));
            }
        }
        System.out.println(out);
    }
}
