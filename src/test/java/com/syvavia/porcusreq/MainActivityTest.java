/*
 * Signs in and checks that the main screen opens on the home fragment, then that choosing each
 * bottom navigation item in turn brings its fragment to the resumed state under its tag.
 */
package com.syvavia.porcusreq;

import static org.junit.Assert.assertTrue;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void eachNavigationItemShowsItsFragmentUnderItsTag() {
        MainActivity main = signIn("dina@example.com", "dina123");
        assertTrue(shown(main, Utils.TAG_FRAGMENT_HOME) instanceof HomeFragment);

        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        // The three arrays are read in step by index, so an item, its tag and its fragment class
        // must sit at the same position; home comes last so that returning to it is checked too.
        int[] items = {R.id.navBotAdd, R.id.navBotTicket, R.id.navBotListRequest, R.id.navBotHome};
        String[] tags = {Utils.TAG_FRAGMENT_ADD, Utils.TAG_FRAGMENT_LIST_TICKET, Utils.TAG_FRAGMENT_LIST_REQ_TONNER, Utils.TAG_FRAGMENT_HOME};
        Class<?>[] screens = {AddFragment.class, ListTicketFragment.class, ListReqTonerFragment.class, HomeFragment.class};
        for (int i = 0; i < items.length; i++) {
            navigation.setSelectedItemId(items[i]);
            awaitLoaded();
            assertTrue(tags[i], screens[i].isInstance(shown(main, tags[i])));
        }
    }

    private static Fragment shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment that is added but not resumed counts as not shown, so a hidden fragment left
        // under the same tag fails the check.
        return fragment != null && fragment.isResumed() ? fragment : null;
    }
}
