/*
 * Robolectric tests that sign in, open the Add screen through MainActivity's bottom navigation and
 * drive it like a user: the company fields and their popup, the serial-number lookup and scan, the
 * due-date picker, picture attachment, and sending consumables and service requests. openAdd and
 * the small view helpers are shared by every test. attachFromCamera and the nested Media provider
 * play the camera app and the media store, so activity results can be replayed through
 * receiveResult. The two sending tests check both the row the server kept and the list screen the
 * app switches to.
 */
package com.syvavia.porcusreq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import me.dm7.barcodescanner.zbar.Result;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AddFragmentTest extends AppTest {
    private MainActivity main;

    /**
     * Signs in, selects the Add tab and returns the view of the fragment found under
     * TAG_FRAGMENT_ADD; main is replaced on each call, so later receiveResult calls target the
     * latest activity.
     */
    private View openAdd(String email, String password) {
        main = signIn(email, password);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navBotAdd);
        awaitLoaded();
        return main.getSupportFragmentManager().findFragmentByTag(Utils.TAG_FRAGMENT_ADD).getView();
    }

    private static String text(View root, int id) {
        return ((EditText) root.findViewById(id)).getText().toString();
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static CharSequence error(View root, int id) {
        return ((EditText) root.findViewById(id)).getError();
    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(View root, int id) {
        return root.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * For the first user the company's details fill both the form and the info popup, and all four
     * colour rows show; for the second user only the black row shows.
     */
    @Test
    public void theSessionsCompanyFillsTheFormAndThePopupAndExampleClientCorpOrdersOnlyBlack() {
        View add = openAdd("dina@example.com", "dina123");
        assertEquals("Sample Trading Ltd.", text(add, R.id.edtCompanyName));
        assertEquals("021-5550101/021-5550102", text(add, R.id.edtCompanyPhone));
        assertEquals("Dina Putri", text(add, R.id.edtCompanyPic));
        assertEquals("12 Harbour Road, Jakarta", text(add, R.id.edtCompanyAddress));
        add.findViewById(R.id.imgInfoCompany).performClick();
        View popup = ShadowDialog.getLatestDialog().findViewById(R.id.lnrPopup);
        assertEquals("Sample Trading Ltd.", text(popup, R.id.edtcompanyNameInfo));
        assertEquals("021-5550101/021-5550102", text(popup, R.id.edtCompanyPhoneInfo));
        assertEquals("Dina Putri", text(popup, R.id.edtCompanyPicInfo));
        assertEquals("12 Harbour Road, Jakarta", text(popup, R.id.edtCompanyAddressInfo));
        for (int row : new int[]{R.id.lytColorBlack, R.id.lytColorCyan, R.id.lytColorMagenta, R.id.lytColorYellow}) {
            assertTrue(shown(add, row));
        }

        add = openAdd("budi@example.com", "budi123");
        assertEquals("Example Client Corp.", text(add, R.id.edtCompanyName));
        // The two phone numbers are joined with "/", so an empty second number leaves the field
        // ending in the slash.
        assertEquals("031-7770200/", text(add, R.id.edtCompanyPhone));
        assertTrue(shown(add, R.id.lytColorBlack));
        assertFalse(shown(add, R.id.lytColorCyan) || shown(add, R.id.lytColorMagenta) || shown(add, R.id.lytColorYellow));
    }

    /**
     * An empty serial number is flagged and triggers no getDataSn lookup; a typed one opens a
     * popup with the device's model and description.
     */
    @Test
    public void theInfoIconShowsTheTypedSerialNumbersDeviceAndFlagsAnEmptyOne() {
        View add = openAdd("dina@example.com", "dina123");
        add.findViewById(R.id.imgInfoSN).performClick();
        assertEquals("Cannot be empty", error(add, R.id.edtSN).toString());
        assertFalse(server.calls.contains("getDataSn"));

        type(add, R.id.edtSN, "PRN-4402");
        add.findViewById(R.id.imgInfoSN).performClick();
        awaitLoaded();
        Dialog info = ShadowDialog.getLatestDialog();
        assertTrue(info.isShowing());
        assertEquals("PRN-4402", text(info.findViewById(R.id.lnrPopup), R.id.edtSnInfo));
        assertEquals("Color LaserJet M454", text(info.findViewById(R.id.lnrPopup), R.id.edtModelInfo));
        assertEquals("Printer", text(info.findViewById(R.id.lnrPopup), R.id.edtDescritionInfo));
    }

    /**
     * The Config swaps in ZBarShadows for the scanner view and scanner; instrumentedPackages is
     * needed because Robolectric applies shadows only to classes it instruments.
     */
    @Test
    @Config(shadows = {ZBarShadows.ScannerView.class, ZBarShadows.Scanner.class},
            instrumentedPackages = {"me.dm7.barcodescanner.zbar", "net.sourceforge.zbar"})
    public void aScannedCodeLandsInTheSerialNumberField() {
        View add = openAdd("dina@example.com", "dina123");
        add.findViewById(R.id.imgScanSN).performClick();
        // AddFragment starts ScanActivity for a result, so the Intent is taken from that queue.
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());

        // Built with the same Intent; setup runs it through create, start and resume.
        ScanActivity scanner = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        Result result = new Result();
        result.setContents("NB-7310");
        scanner.handleResult(result);

        // ScanActivity writes to a static field, and this check shows that field is the
        // serial-number field of the fragment opened above.
        assertEquals("NB-7310", text(add, R.id.edtSN));
        assertTrue(scanner.isFinishing());
    }

    /**
     * Edit copies phone, PIC and address to the form only when all are filled; Exit closes without
     * copying, and the company name stays unchanged throughout.
     */
    @Test
    public void theCompanyPopupCopiesItsContactToTheFormOnlyWhenComplete() {
        View add = openAdd("dina@example.com", "dina123");
        add.findViewById(R.id.imgInfoCompany).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        View popup = dialog.findViewById(R.id.lnrPopup);

        type(popup, R.id.edtCompanyPhoneInfo, "021-9990000");
        type(popup, R.id.edtCompanyPicInfo, "");
        type(popup, R.id.edtCompanyAddressInfo, "1 New Street");
        popup.findViewById(R.id.btnEdit).performClick();
        // A single empty field keeps the dialog open and leaves the form as it was.
        assertEquals("Cannot be empty", error(popup, R.id.edtCompanyPicInfo).toString());
        assertTrue(dialog.isShowing());
        assertEquals("021-5550101/021-5550102", text(add, R.id.edtCompanyPhone));

        popup.findViewById(R.id.btnExit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("12 Harbour Road, Jakarta", text(add, R.id.edtCompanyAddress));

        // The same popup reference is typed into after reopening, so this relies on the dialog
        // being shown again with the earlier edits still in its fields.
        add.findViewById(R.id.imgInfoCompany).performClick();
        type(popup, R.id.edtCompanyPicInfo, "Rina");
        popup.findViewById(R.id.btnEdit).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("021-9990000", text(add, R.id.edtCompanyPhone));
        assertEquals("Rina", text(add, R.id.edtCompanyPic));
        assertEquals("1 New Street", text(add, R.id.edtCompanyAddress));
        assertEquals("Sample Trading Ltd.", text(add, R.id.edtCompanyName));
    }

    @Test
    public void thePickedDueDateFillsTheField() {
        View add = openAdd("dina@example.com", "dina123");
        add.findViewById(R.id.edtDueDate).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at 0, so (2027, 0, 5) is 5 January 2027 and must appear as
        // "2027-01-05".
        picker.updateDate(2027, 0, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs posted work on the main looper so the date listener has filled the field before the
        // check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2027-01-05", text(add, R.id.edtDueDate));
    }

    /** Plays the camera app: writes a picture at the Intent's EXTRA_OUTPUT and returns it. */
    private void attachFromCamera(View add) throws IOException {
        // Registered under the "media" authority that MediaStore content Uris use, so the app's
        // media queries and calls reach Media.
        Robolectric.setupContentProvider(Media.class, "media");
        add.findViewById(R.id.imgAttachment).performClick();
        // Item 1 of the chooser is the camera; item 0, used in the gallery test, starts
        // ACTION_PICK.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The Uri's last segment is the index Media.call handed out, so the 64 by 48 PNG lands at
        // the path the app asked the camera to fill.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "png",
                new File(Media.files.get(Integer.parseInt(output.getLastPathSegment()))));
        // The camera returns no data Intent, so the app has to read the picture from its own
        // output Uri.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * The device's media store, as far as the app meets it: a file:// camera output is scanned
     * into a content Uri (Intent does this for apps that target API 22), and a picked picture's
     * DATA column names its file.
     */
    public static class Media extends ContentProvider {
        /**
         * Static, so entries survive across provider instances and tests can add to it directly; a
         * path's index is its media id.
         */
        static final List<String> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Bundle call(String method, String path, Bundle extras) {
            // Each call appends the path, e.g. the first call yields ".../images/media/0" and the
            // second ".../images/media/1".
            files.add(path);
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/" + (files.size() - 1)));
            return out;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            MatrixCursor cursor = new MatrixCursor(projection);
            // The selection is expected as "_id=N"; the prefix is cut off and N parsed, e.g.
            // "_id=3" gives 3.
            int id = Integer.parseInt(selection.substring((MediaStore.Images.Media._ID + "=").length()));
            // An id past the end yields an empty cursor, the no-row case the gallery test
            // exercises.
            if (id < files.size()) {
                // One value per row, so this answers a query that asks for the single DATA column.
                cursor.addRow(new Object[]{files.get(id)});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return "image/png";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * Gallery picks with no row or a missing file show "Failed to read the picture" and no
     * preview, a cancelled pick changes nothing, and valid gallery and camera pictures show the
     * preview and the "Image Saved!" toast.
     */
    @Test
    public void aPictureFromTheCameraOrTheGalleryIsPreviewedAndACancelledOrUnreadablePickChangesNothing() throws IOException {
        View add = openAdd("dina@example.com", "dina123");
        // attachFromCamera registers the provider again later; this earlier call lets the gallery
        // picks below resolve.
        Robolectric.setupContentProvider(Media.class, "media");
        File picture = new File(main.getCacheDir(), "printer.png");
        ImageIO.write(new BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", picture);
        Media.files.add(picture.getPath());
        int printer = Media.files.size() - 1;
        // A picked item the media store holds no row for, and one whose file is gone, are refused.
        Media.files.add(new File(main.getCacheDir(), "gone.png").getPath());
        // Media.files.size() is one past the last entry, so it has no row; size() - 1 is gone.png,
        // which has a row but no file.
        for (int id : new int[]{Media.files.size(), Media.files.size() - 1}) {
            add.findViewById(R.id.imgAttachment).performClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + id)));
            assertFalse(shown(add, R.id.imgAttachmentView));
            assertEquals("Failed to read the picture", latestDialogText());
        }
        assertNull(ShadowToast.getTextOfLatestToast());

        // The cancelled result comes first, so the preview is still hidden when the OK result
        // shows it.
        for (int result : new int[]{Activity.RESULT_CANCELED, Activity.RESULT_OK}) {
            add.findViewById(R.id.imgAttachment).performClick();
            shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
            ShadowActivity.IntentForResult gallery = shadowOf(main).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
            shadowOf(main).receiveResult(gallery.intent, result, new Intent().setData(Uri.parse("content://media/external/images/media/" + printer)));
            assertEquals(result == Activity.RESULT_OK, shown(add, R.id.imgAttachmentView));
        }
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());

        ShadowToast.reset();
        // Preview hidden and toast reset so the camera path has to show both by itself.
        add.findViewById(R.id.imgAttachmentView).setVisibility(View.GONE);
        attachFromCamera(add);
        assertTrue(shown(add, R.id.imgAttachmentView));
        assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * With no colour checked the toner error shows; a checked colour without a quantity is flagged
     * alone; a complete form stores one Waiting request and switches to the request list.
     */
    @Test
    public void aConsumablesRequestIsValidatedSentAndListedUnderWaiting() throws Exception {
        View add = openAdd("dina@example.com", "dina123");
        type(add, R.id.edtSN, "PRN-4402");
        add.findViewById(R.id.btn_save).performClick();
        assertTrue(shown(add, R.id.erorattoner));

        add.findViewById(R.id.chkBlack).performClick();
        add.findViewById(R.id.chkYellow).performClick();
        type(add, R.id.edtQtyBlack, "4");
        add.findViewById(R.id.btn_save).performClick();
        assertEquals("Cannot be empty", error(add, R.id.edtQtyYellow).toString());
        // Only the empty checked field is flagged; black already has its 4.
        assertNull(error(add, R.id.edtQtyBlack));
        assertFalse(server.calls.contains("insertRequestTonner"));

        type(add, R.id.edtQtyYellow, "2");
        add.findViewById(R.id.btn_save).performClick();
        // Waits for the app to switch to the request list, then for that list to load.
        await(() -> main.getSupportFragmentManager().findFragmentByTag(Utils.TAG_FRAGMENT_LIST_REQ_TONNER) != null);
        awaitLoaded();
        // Index 2 is the third row in the server's requests table.
        JSONObject stored = server.rows("requests").get(2);
        assertEquals("PRN-4402", stored.getString("sn"));
        assertEquals("4", stored.getString("qty_black"));
        assertEquals("2", stored.getString("qty_yellow"));
        assertEquals("Waiting", stored.getString("status"));
        assertEquals(R.id.navBotListRequest, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        String waiting = visibleTexts(main.getWindow().getDecorView());
        assertTrue(waiting, waiting.contains("Request Tonner SN - PRN-4402 - Head Office Managed Print"));
        // Unchecked colours are sent as 0 and show as 0 in the row text.
        assertTrue(waiting, waiting.contains("Requested - Black 4, Cyan 0, Magenta 0, Yellow 2"));
    }

    /**
     * A service request with empty fields flags each of them and the missing attachment without
     * sending; once filled it is sent with the picture and shows up in the ticket list.
     */
    @Test
    public void aServiceRequestIsValidatedSentAsMultipartAndListedUnderOpen() throws Exception {
        View add = openAdd("dina@example.com", "dina123");
        ((Spinner) add.findViewById(R.id.spnType)).setSelection(1);
        // Choosing type 1 reveals the service fields, so the test waits until viewIt shows.
        await(() -> shown(add, R.id.viewIt));
        type(add, R.id.edtCompanyPic, "");
        add.findViewById(R.id.btn_save).performClick();
        for (int field : new int[]{R.id.edtSN, R.id.edtSubject, R.id.edtDesc, R.id.edtCompanyPic}) {
            assertEquals("Cannot be empty", error(add, field).toString());
        }
        // The phone number is still filled from the session, so it gets no error.
        assertNull(error(add, R.id.edtCompanyPhone));
        assertTrue(shown(add, R.id.erorattachment));
        assertFalse(server.calls.contains("insertRequestTicket"));

        type(add, R.id.edtSN, "NB-7310");
        type(add, R.id.edtSubject, "Screen flickers");
        // The & checks that the description reaches the server exactly as typed.
        type(add, R.id.edtDesc, "The screen flickers & goes dark");
        // The two spinners set next pick category index 1 and level index 4, which are stored as
        // "Notebook" and "Urgent..!" below.
        type(add, R.id.edtCompanyPic, "Rina");
        ((Spinner) add.findViewById(R.id.spnCategory)).setSelection(1);
        ((Spinner) add.findViewById(R.id.spnLevel)).setSelection(4);
        attachFromCamera(add);
        add.findViewById(R.id.btn_save).performClick();
        await(() -> main.getSupportFragmentManager().findFragmentByTag(Utils.TAG_FRAGMENT_LIST_TICKET) != null);
        awaitLoaded();

        JSONObject ticket = server.rows("tickets").get(2);
        assertEquals("NB-7310", ticket.getString("sn"));
        assertEquals("The screen flickers & goes dark", ticket.getString("description"));
        assertEquals("Rina", ticket.getString("pic"));
        // The address was never typed, so it comes from the session's company.
        assertEquals("12 Harbour Road, Jakarta", ticket.getString("company_address"));
        assertEquals("Notebook", ticket.getString("category"));
        assertEquals("Urgent..!", ticket.getString("sla_level"));
        // The stored attachment keeps a .png file name and a non-zero size, so the picture bytes
        // went into the request.
        assertTrue(ticket.getJSONObject("attachment").getString("file_name").endsWith(".png"));
        assertTrue(ticket.getJSONObject("attachment").getInt("size") > 0);
        assertEquals(R.id.navBotTicket, ((BottomNavigationView) main.findViewById(R.id.navigation)).getSelectedItemId());
        // The new ticket's code must appear on the ticket list the app switched to.
        assertTrue(visibleTexts(main.getWindow().getDecorView()).contains("TCK-0003"));
    }
}
