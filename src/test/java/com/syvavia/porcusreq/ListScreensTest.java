/*
 * Checks the main screens' lists end to end against the stub server: each test signs in through
 * the launcher, moves between screens with the bottom navigation and reads what a person would see
 * through visibleTexts and the empty views. Screens are found by their fragment tags, and tab
 * pages by their class among the tab fragment's children. Two tests change the backend after
 * sign-in, once by pointing the stored session at a user the server does not hold and once by
 * stopping the server, to reach the refusal and failure paths. The server's calls list lets a test
 * count how often an endpoint was hit.
 */
package com.syvavia.porcusreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.google.android.material.tabs.TabLayout;

import java.util.Collections;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Home, the ticket tabs, the ticket detail and the toner request tabs, through MainActivity.
 */
public class ListScreensTest extends AppTest {

    /**
     * Counts the adapter's items, not the laid-out rows, so rows scrolled off screen still count.
     */
    private static int rows(Fragment list, int recycler) {
        return ((RecyclerView) list.getView().findViewById(recycler)).getAdapter().getItemCount();
    }

    @Test
    public void homeListsTheDevicesFillsTheProfileAndReloadsOnPull() {
        MainActivity main = signIn("dina@example.com", "dina123");
        Fragment home = main.getSupportFragmentManager().findFragmentByTag(Utils.TAG_FRAGMENT_HOME);
        String shown = visibleTexts(home.getView());
        // The expected text is Dina's three devices, each as three lines of code, model and kind,
        // in the order the list shows them.
        assertTrue(shown, shown.contains("PRN-4401\nLaserJet Pro M404\nPrinter\nPRN-4402\nColor LaserJet M454\nPrinter\nNB-7310\nThinkPad E14\nNotebook"));
        assertEquals("Dina Putri", ((EditText) home.getView().findViewById(R.id.edtNameInfo)).getText().toString());
        assertEquals("Accountant", ((EditText) home.getView().findViewById(R.id.edtPositionInfo)).getText().toString());
        assertFalse(emptyViewShown(home));

        // Calling the layout's stored refresh listener runs the same reload a pull gesture would,
        // without simulating touch.
        SwipeRefreshLayout swipe = home.getView().findViewById(R.id.swpHome);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        awaitLoaded();
        // Two calls are the load at sign-in plus the refresh; the row count staying at three shows
        // the reload replaces the rows rather than appending them.
        assertEquals(2, Collections.frequency(server.calls, "getDeviceInfoAll"));
        assertEquals(3, rows(home, R.id.recycler_view_device_info));

        // A stored session would skip the sign-in screen and open Home with Dina's ids.
        main.getSharedPreferences(Utils.TAG_MYSESSION, Context.MODE_PRIVATE).edit().clear().commit();
        // With Budi signed in instead, Home must show its empty view and an adapter with no rows.
        home = signIn("budi@example.com", "budi123").getSupportFragmentManager().findFragmentByTag(Utils.TAG_FRAGMENT_HOME);
        assertTrue(emptyViewShown(home));
        assertEquals(0, rows(home, R.id.recycler_view_device_info));
    }

    @Test
    public void theTicketTabsListClosedTicketsAndShowTheEmptyViewWithoutOpenOnes() {
        Fragment tickets = navigate(signIn("dina@example.com", "dina123"), R.id.navBotTicket, Utils.TAG_FRAGMENT_LIST_TICKET);
        TabLayout tabs = tickets.getView().findViewById(R.id.tabs);
        // The tab titles are checked by position, so their order matters.
        assertEquals("Open", tabs.getTabAt(0).getText().toString());
        assertEquals("Close", tabs.getTabAt(1).getText().toString());

        // Dina has no open tickets, so the Open page shows its empty view while the Close page
        // lists both tickets.
        assertTrue(emptyViewShown(page(tickets, TicketOpenFragment.class)));
        Fragment closed = page(tickets, TicketCloseFragment.class);
        assertFalse(emptyViewShown(closed));
        String shown = visibleTexts(closed.getView());
        // A closed row shows code, title, requester, created time, priority and the closing time
        // after "Closed".
        assertTrue(shown, shown.contains("TCK-0001\nPaper jam in tray 2\nDina Putri\nNov 02,2026 09:15:00\nHigh\nClosed Nov 03,2026 14:30:00"));
        assertTrue(shown, shown.contains("TCK-0002\nBattery does not charge"));
    }

    @Test
    public void aTicketRowOpensItsDetailWithFieldsSlaColourCloseDateAndHistory() {
        Fragment tickets = navigate(signIn("dina@example.com", "dina123"), R.id.navBotTicket, Utils.TAG_FRAGMENT_LIST_TICKET);
        RecyclerView closed = page(tickets, TicketCloseFragment.class).getView().findViewById(R.id.recycler_view_close_ticket);
        // Clicking the first closed row starts the detail screen with the ticket id passed as the
        // string extra "id_tiket".
        closed.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("1", intent.getStringExtra("id_tiket"));

        // Robolectric records the started intent without launching it, so the detail activity is
        // built from that intent by hand.
        DetailTicketActivity detail = Robolectric.buildActivity(DetailTicketActivity.class, intent).setup().get();
        awaitLoaded();
        TextView sla = detail.findViewById(R.id.txtUrgencyVal);
        assertEquals("High", sla.getText().toString());
        // The urgency text takes the colour resource matching its level, here R.color.high for
        // High.
        assertEquals(detail.getResources().getColor(R.color.high), sla.getCurrentTextColor());
        assertTrue(detail.findViewById(R.id.txtDateFinishVal).getVisibility() == View.VISIBLE);
        String shown = visibleTexts(detail.getWindow().getDecorView());
        // The whole screen reads as header, ticket fields, company and contact, description, then
        // each history entry as author, time, status and note, oldest first.
        assertTrue(shown, shown.contains("Your ticket is Close\nTCK-0001\nHigh\nNov 02,2026 09:15:00\nClosed\nNov 03,2026 14:30:00\n"
                + "Paper jam in tray 2\nDina Putri\nSample Trading Ltd.\n12 Harbour Road, Jakarta\nDina Putri\n021-5550101\n"
                + "Paper jams at every print from tray 2.\n"
                + "Dina Putri\nNov 02,2026 09:15:00\nOpen\nTicket submitted\n"
                + "Helpdesk\nNov 02,2026 11:00:00\nProgress\nEngineer assigned\n"
                + "Helpdesk\nNov 03,2026 14:30:00\nClose\nPickup roller replaced\n"));

        detail.findViewById(R.id.btnBack).performClick();
        assertTrue(detail.isFinishing());
    }

    /** The running dispatcher threads of the request queues. */
    private static Set<Thread> volleyThreads() {
        // Selects live threads whose class lies in the com.android.volley package, which are the
        // request queues' dispatchers.
        return Thread.getAllStackTraces().keySet().stream()
                .filter(thread -> thread.getClass().getName().startsWith("com.android.volley.")).collect(Collectors.toSet());
    }

    @Test
    public void theTonerTabsHaveIconsAndListTheRequestsInEachState() {
        // Taken before sign-in, so threads already running are not counted against this test's
        // loads.
        Set<Thread> before = volleyThreads();
        Fragment requests = navigate(signIn("dina@example.com", "dina123"), R.id.navBotListRequest, Utils.TAG_FRAGMENT_LIST_REQ_TONNER);
        TabLayout tabs = requests.getView().findViewById(R.id.tabs);
        String[] titles = {"Waiting", "Approve", "Reject"};
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
            // Each tab needs an icon as well as its title.
            assertNotNull(titles[i], tabs.getTabAt(i).getIcon());
        }

        assertTrue(emptyViewShown(page(requests, TonnerWaitingFragment.class)));
        String approved = visibleTexts(page(requests, TonnerApproveFragment.class).getView());
        // An approved row shows the requested counts and the approved ones, which can differ:
        // Magenta 1 requested, 0 approved.
        assertTrue(approved, approved.contains("Dina Putri\nRequest Tonner SN - PRN-4402 - Head Office Managed Print\nNov 04,2026 10:00:00\n"
                + "Requested - Black 2, Cyan 1, Magenta 1, Yellow 0\nProcessed Nov 05,2026 09:30:00\n"
                + "Approved - Black 2, Cyan 1, Magenta 0, Yellow 0"));
        String rejected = visibleTexts(page(requests, TonnerRejectFragment.class).getView());
        assertTrue(rejected, rejected.contains("Dina Putri\nRequest Tonner SN - PRN-4401 - Head Office Managed Print\nNov 08,2026 13:20:00\n"
                + "Requested - Black 5, Cyan 0, Magenta 0, Yellow 0"));
        // A rejected request shows no processed line.
        assertFalse(rejected.contains("Processed"));
        // Each load's request queue stops its threads once its request is answered.
        await(() -> before.containsAll(volleyThreads()));
    }

    /** Signs in, then points the session at a user the server does not hold. */
    private MainActivity signInAsUnknownUser() {
        MainActivity main = signIn("dina@example.com", "dina123");
        // Later loads send id "99", which the stub refuses; apply updates the in-memory
        // preferences at once, so the next load already reads it.
        main.getSharedPreferences(Utils.TAG_MYSESSION, Context.MODE_PRIVATE).edit().putString(Utils.TAG_SESSION_ID, "99").apply();
        return main;
    }

    /** Shows each list screen in turn and checks it while it is shown. */
    private static void eachList(MainActivity main, Consumer<Fragment> check) {
        // navigate waits for the loading dialogs, so each check runs after that screen's requests
        // have been answered.
        Fragment tickets = navigate(main, R.id.navBotTicket, Utils.TAG_FRAGMENT_LIST_TICKET);
        check.accept(page(tickets, TicketOpenFragment.class));
        check.accept(page(tickets, TicketCloseFragment.class));
        Fragment requests = navigate(main, R.id.navBotListRequest, Utils.TAG_FRAGMENT_LIST_REQ_TONNER);
        check.accept(page(requests, TonnerWaitingFragment.class));
        check.accept(page(requests, TonnerApproveFragment.class));
        check.accept(page(requests, TonnerRejectFragment.class));
        check.accept(navigate(main, R.id.navBotHome, Utils.TAG_FRAGMENT_HOME));
    }

    @Test
    public void aRefusalShowsEachListsEmptyView() {
        // Each screen must fall back to its empty view on a refusal; the class name in the message
        // tells which list failed.
        eachList(signInAsUnknownUser(), list -> assertTrue(list.getClass().getSimpleName(), emptyViewShown(list)));
    }

    @Test
    public void anUnreachableServerLeavesNoLoadingDialogAndShowsTheWarning() {
        MainActivity main = signIn("dina@example.com", "dina123");
        // After this every load fails to connect, and awaitLoaded inside navigate proves each
        // loading dialog was still hidden.
        server.stop();
        eachList(main, list -> {
            assertEquals("Something went wrong, please reload page!", latestDialogText());
            // Each screen's own warning must be the newest dialog; closing it before the next
            // screen keeps the screens' warnings from stacking up.
            ShadowDialog.getLatestDialog().dismiss();
        });
    }

    @Test
    public void theDetailsRefusalWarnsOnTheDetailScreen() {
        // Opened directly, without sign-in, with a ticket id the stub does not know.
        DetailTicketActivity detail = Robolectric.buildActivity(DetailTicketActivity.class,
                new Intent().putExtra("id_tiket", "99")).setup().get();
        awaitLoaded();
        SweetAlertDialog warning = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        // The server's message is shown after a "Failed " prefix.
        assertEquals("Failed Unknown ticket", warning.getContentText());
        assertTrue(warning.isShowing());
        // The dialog's context wraps the detail activity, which ties the warning to that screen.
        assertEquals(detail, ((ContextWrapper) warning.getContext()).getBaseContext());
    }
}
