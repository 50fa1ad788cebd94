/*
 * Sets up the bottom navigation and swaps one fragment at a time into frameContainer, creating a
 * fresh fragment on every selection, so no screen keeps its state between taps.
 */
package com.syvavia.porcusreq;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Hosts the four screens behind the bottom navigation: Home, Add, Tickets and Toner requests.
 * Each is shown under its Utils.TAG_FRAGMENT_* tag; Home comes first.
 */
public class MainActivity extends AppCompatActivity {
    private BottomNavigationView navigation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        navigation = findViewById(R.id.navigation);
        setListener();
        // After recreation the fragment manager restores the shown fragment itself, so Home is
        // added only on a first start.
        if (savedInstanceState == null) {
            loadFragment(new HomeFragment(), Utils.TAG_FRAGMENT_HOME);
        }
    }

    private void setListener() {
        navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem item) {
                int id = item.getItemId();
                if (id == R.id.navBotHome) {
                    loadFragment(new HomeFragment(), Utils.TAG_FRAGMENT_HOME);
                } else if (id == R.id.navBotAdd) {
                    loadFragment(new AddFragment(), Utils.TAG_FRAGMENT_ADD);
                } else if (id == R.id.navBotTicket) {
                    loadFragment(new ListTicketFragment(), Utils.TAG_FRAGMENT_LIST_TICKET);
                } else if (id == R.id.navBotListRequest) {
                    loadFragment(new ListReqTonerFragment(), Utils.TAG_FRAGMENT_LIST_REQ_TONNER);
                } else {
                    // Returning false leaves the tapped item unselected.
                    return false;
                }
                // true marks the tapped item as selected in the bar.
                return true;
            }
        });
    }

    private void loadFragment(Fragment fragment, String tag) {
        // replace removes whatever fragment the container holds; the tag lets other code find the
        // current screen with findFragmentByTag.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frameContainer, fragment, tag)
                .commit();
    }
}
