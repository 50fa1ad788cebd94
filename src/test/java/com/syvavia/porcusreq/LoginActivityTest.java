/*
 * Checks the sign-in screen against the stub server: valid credentials store the session fields
 * and start MainActivity, an empty field is caught before any request, a wrong password shows the
 * server's message, and a stored session status skips the screen. Session state is read from the
 * shared preferences file named by Utils.TAG_MYSESSION.
 */
package com.syvavia.porcusreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class LoginActivityTest extends AppTest {

    private static SharedPreferences session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences(Utils.TAG_MYSESSION, Context.MODE_PRIVATE);
    }

    @Test
    public void goodCredentialsStoreTheSessionAndOpenTheMainScreen() {
        LoginActivity login = typeSignIn("dina@example.com", "dina123");
        // The activity finishes after the answer arrives, so waiting on isFinishing covers the
        // network round trip.
        await(login::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SharedPreferences session = session();
        assertTrue(session.getBoolean(Utils.TAG_SESSION_STATUS, false));
        // Dina's stored ids are kept as strings, as the server returned them.
        assertEquals("1", session.getString(Utils.TAG_SESSION_ID, null));
        assertEquals("10", session.getString(Utils.TAG_SESSION_ID_COMPANY, null));
        assertEquals("100", session.getString(Utils.TAG_SESSION_USER_PROJECT_ID, null));
        assertEquals("Dina Putri", session.getString(Utils.TAG_SESSION_NAME, null));
        assertEquals("3", session.getString(Utils.TAG_SESSION_USER_ROLE_ID, null));
    }

    @Test
    public void anEmptyFieldIsFlaggedAndNothingIsSent() {
        LoginActivity login = typeSignIn("dina@example.com", "");
        // server.calls staying empty shows the check stopped the request before it was sent.
        awaitLoaded();

        assertEquals("Cannot be empty", ((EditText) login.findViewById(R.id.edtPassword)).getError().toString());
        // Only the empty field gets an error; the filled email keeps none.
        assertEquals(null, ((EditText) login.findViewById(R.id.edtEmail)).getError());
        assertTrue(server.calls.isEmpty());
        assertFalse(login.isFinishing());
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStoresNothing() {
        LoginActivity login = typeSignIn("dina@example.com", "wrong");
        // Waiting for the call first matters, since awaitLoaded alone could pass before the
        // loading dialog is even shown.
        await(() -> server.calls.contains("login"));
        awaitLoaded();

        assertEquals("Failed Wrong email or password", latestDialogText());
        assertFalse(login.isFinishing());
        // An empty map means a failed sign-in writes no session key at all.
        assertTrue(session().getAll().isEmpty());
    }

    @Test
    public void aStoredSessionSkipsTheScreen() {
        session().edit().putBoolean(Utils.TAG_SESSION_STATUS, true).apply();

        // With the status set, setup alone finishes the screen and starts MainActivity without any
        // request.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        assertTrue(login.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(server.calls.isEmpty());
    }
}
