/*
 * Lets the user file either a consumables (toner) request or a service ticket for a device serial
 * number, and posts it to the server. onCreateView binds the views and spinners, wires the
 * listeners, loads session values from shared preferences, then fetches the company record to
 * prefill the contact fields and the company edit dialog. The type spinner sets typeRequest, which
 * decides both which checks cekValidasi runs and whether the save button sends a form-encoded
 * toner request or a multipart ticket carrying an image. The attachment comes from the gallery or
 * camera through onActivityResult, which fills bmp1 and marks img1 so validation knows a picture
 * was accepted.
 */
package com.syvavia.porcusreq;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import br.com.simplepass.loading_button_lib.customViews.CircularProgressButton;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import id.zelory.compressor.Compressor;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddFragment extends Fragment {
    private View view;
    private Button btnEditCompany, btnExitCompany;
    private Dialog mDialogInfo, mDialogCompanyInfo;
    private FragmentManager fragmentManager;
    private ImageView imgInfo, imgInfoCompany;
    private ImageView imgSN, imgAttachment;
    private ImageView imgAttachmentView;
    private NestedScrollView scrView;
    private EditText edtDialogSN, edttDialogModel, edtDialogDescription;
    private EditText edtDialogCompanyName, edtDialogCompanyPhone, edtDialogCompanyAddress, edtDialogCompanyPic;
    private EditText edtSubject, edtDescription, edtCompanyName, edtCompanyPIC, edtCompanyPhone, edtCompanyAddress, edtDueDate;
    private EditText edtQtyBlack, edtQtyCyan, edtQtyMagenta, edtQtyYellow;
    private Spinner spnType, spnLevel, spnCategory;
    private TextView txtErorAttachment, txtErorToner;
    private CheckBox chkBlack, chkCyan, chkMagenta, chkYellow;
    /**
     * Mirror the four colour checkboxes. They start false, change only in the checkbox click
     * listeners, and are read by cekValidasi to decide which quantity fields must be filled.
     */
    private Boolean black = false, cyan = false, magenta = false, yellow = false;
    private LinearLayout lnrToner, lnrIT, lnrPopUpInfo, lnrPopUpInfoCompany, lnrBlackToner, lnrCyanTonner, lnrMagentaTonner, lnrYellowTonner;
    private Activity mActivity;
    private SweetAlertDialog pDialog;
    private Context mContext;
    private SharedPreferences sharedPreferences;
    private CircularProgressButton cirSaveButton;
    /**
     * Filled by checkSession from the "my_session_porcus" preferences; each one is null when its
     * key is missing. The request builders send them as parameters.
     */
    private String sessionEmail, sessionIdCompany, sessionId, sessionUserStatus, sessionRole, sessionProject_id,sessionName;
    private String sessionUserRole, sessionRoleID;
    /**
     * Holds "" until a gallery or camera picture has been accepted, then "1". cekValidasi treats
     * the empty value as no attachment when a service ticket is being saved.
     */
    private String img1 = "";
    private List<String> listRequest = new ArrayList<>();
    private List<String> listLevel = new ArrayList<>();
    private List<String> listCategory = new ArrayList<>();
    /**
     * Request code passed when launching ScanActivity. It differs from GALLERY and CAMERA, so
     * onActivityResult can tell the three kinds of result apart.
     */
    private int SCAN_QRCODE = 1000;
    /**
     * Appended to the external storage root. setInit, takePhotoFromCamera and saveImage all build
     * the same folder path from it.
     */
    private static final String IMAGE_DIRECTORY = "/porcus";
    /**
     * Request codes passed to startActivityForResult by the picture dialog and matched again in
     * onActivityResult to choose the gallery or camera branch.
     */
    private int GALLERY = 1, CAMERA = 2;
    Uri imageUriPP;
    /**
     * Static, so other classes can reach it without an instance of this fragment; it points at the
     * serial field found by the most recent setInit call.
     */
    public static EditText edtSerialNumber;
    private DatePickerDialog datePickerDialog;
    /**
     * Path the camera is asked to write to. takePhotoFromCamera sets it before launching the
     * camera, and the CAMERA branch of onActivityResult reads it back, because the result intent
     * carries no path. It is empty until the first camera launch.
     */
    private String pictureImagePPPath = "";
    /**
     * Compressed bitmap that savedataTicket uploads. It stays null until a gallery or camera pick
     * succeeds, and a failed pick leaves the previous bitmap in place.
     */
    private Bitmap bmp1;
    private int btnTakeFoto1 = 1, btnTakeFoto2 = 2;
    /**
     * 0 for a consumables request, 1 for a service ticket, set from the type spinner position; as
     * an int field it starts at 0.
     */
    private int typeRequest;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_add, container, false);
        // Order matters: setInit must run first because the other calls use the views, pDialog and
        // mActivity it assigns, and checkSession must run before getDataCompany queues its
        // request, whose parameters read sessionIdCompany.
        setInit();
        setListener();
        checkSession();
        getDataCompany();

        return  view;
    }

    /**
     * Posts id_company and copies the returned company name, phones, address and PIC into both the
     * main form and the company edit dialog. The loading dialog is shown here and hidden by
     * whichever listener runs.
     */
    private void getDataCompany() {
        Utils.showLoading(pDialog);
        // A new queue is made per request through Utils.newRequestQueue, as in the other senders
        // here.
        final RequestQueue queue = Utils.newRequestQueue(mActivity);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Utils.serverGetDataCompany,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Utils.hideLoading(0, pDialog, mActivity);
                        Log.e("Respon get", String.valueOf(response));
                        try {
                            // The response is expected to be an object with a boolean "status", a
                            // string "message" and, on success, a "data" array; a missing key
                            // throws JSONException and lands in the catch below.
                            JSONObject jObj = new JSONObject(response);
                            boolean success = jObj.getBoolean("status");
                            String message = jObj.getString("message");
                            if (success) {
                                JSONArray array = jObj.getJSONArray("data");
                                // An empty array leaves every field untouched. With several rows
                                // each one overwrites the same fields, so the last row's values
                                // are what remain.
                                if (array.length() > 0) {
                                    Log.d("Responvoley", String.valueOf(array));
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        // For a JSON null, getString returns the text "null", so
                                        // each value is compared to that literal and replaced with
                                        // an empty string.
                                        String company_name = !object.getString("company_name").equals("null") ? object.getString("company_name") : "";
                                        String no_telp_1 = !object.getString("no_telp_1").equals("null") ? object.getString("no_telp_1") : "";
                                        String no_telp_2 = !object.getString("no_telp_2").equals("null") ? object.getString("no_telp_2") : "";
                                        String adress = !object.getString("adress").equals("null") ? object.getString("adress") : "";
                                        String pic = !object.getString("pic").equals("null") ? object.getString("pic") : "";

                                        edtCompanyName.setText(company_name);
                                        // Both phone numbers are joined with a slash, so "555-01"
                                        // and an empty second number give "555-01/".
                                        edtCompanyPhone.setText(no_telp_1+"/"+no_telp_2);
                                        edtCompanyPIC.setText(pic);
                                        edtCompanyAddress.setText(adress);

                                        // this company only orders black toner
                                        if (edtCompanyName.getText().toString().equals("Example Client Corp.")){
                                            lnrBlackToner.setVisibility(View.VISIBLE);
                                            lnrCyanTonner.setVisibility(View.GONE);
                                            lnrMagentaTonner.setVisibility(View.GONE);
                                            lnrYellowTonner.setVisibility(View.GONE);

                                        } else {
                                            // Every other company sees all four colour rows. The
                                            // same exact, case-sensitive name comparison is
                                            // repeated in the type spinner listener, so a change
                                            // to the rule must be made in both places.
                                            lnrBlackToner.setVisibility(View.VISIBLE);
                                            lnrCyanTonner.setVisibility(View.VISIBLE);
                                            lnrMagentaTonner.setVisibility(View.VISIBLE);
                                            lnrYellowTonner.setVisibility(View.VISIBLE);
                                        }

                                        // The company dialog gets the same values, so it opens
                                        // prefilled when the info icon is tapped.
                                        edtDialogCompanyAddress.setText(adress);
                                        edtDialogCompanyPic.setText(pic);
                                        edtDialogCompanyPhone.setText(no_telp_1+"/"+no_telp_2);
                                        edtDialogCompanyName.setText(company_name);
                                    }
                                }
                            } else {
                                // A false status shows the server's message prefixed with
                                // "Failed".
                                Utils.showWarningParam("Failed "+message, mActivity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON or a missing key ends in the generic warning instead
                            // of a crash.
                            Utils.showWarning(mActivity);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The timeout and network branches are empty, so every error type ends the
                        // same way, with the loading dialog hidden.
                        Log.d("Login Error: ", " > " + error.getMessage());
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        } else if (error instanceof NetworkError) {

                        }
                        // The success path passes 0 as the first argument and every error path
                        // passes 1; what the value changes is decided inside Utils.
                        Utils.hideLoading(1, pDialog, mActivity);
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                // Volley calls getParams when it builds the request body, and the map is sent
                // form-encoded.
                Map<String, String>  params = new HashMap<String, String>();
                params.put("id_company", sessionIdCompany);
                Log.d("params", String.valueOf(params));
                return params;
            }
        };

        // 30000 ms timeout for the first attempt, with Volley's default retry count and backoff
        // multiplier; the other three requests use the same policy.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    private void checkSession() {
        // The same preferences file that setInit opens; getString returns null for any key that
        // was never stored.
        sharedPreferences = mActivity.getSharedPreferences("my_session_porcus", Context.MODE_PRIVATE);
        sessionEmail = sharedPreferences.getString("email", null);
        sessionName = sharedPreferences.getString("name", null);
        sessionId = sharedPreferences.getString("user_id", null);
        sessionIdCompany = sharedPreferences.getString("id_company", null);
        sessionProject_id = sharedPreferences.getString("project_id", null);
        sessionRole = sharedPreferences.getString("role", null);
        sessionUserStatus = sharedPreferences.getString("user_status", null);
        sessionRoleID = sharedPreferences.getString("userrole", null);
    }

    private void setInit() {
        // Creates the picture folder, and any missing parents, under the external storage root
        // before any picture is taken or saved.
        File imageDirectory  = new File(Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        if (!imageDirectory.exists()) {
            imageDirectory.mkdirs();
            Log.d("imagedir", imageDirectory.toString());
        }
        edtDueDate = view.findViewById(R.id.edtDueDate);
        cirSaveButton = view.findViewById(R.id.btn_save);
        imgSN = view.findViewById(R.id.imgScanSN);
        imgAttachment = view.findViewById(R.id.imgAttachment);
        imgAttachmentView = view.findViewById(R.id.imgAttachmentView);
        edtSerialNumber = view.findViewById(R.id.edtSN);
        edtSubject = view.findViewById(R.id.edtSubject);
        edtDescription = view.findViewById(R.id.edtDesc);
        edtQtyBlack = view.findViewById(R.id.edtQtyBlack);
        edtQtyCyan = view.findViewById(R.id.edtQtyCyan);
        edtQtyMagenta = view.findViewById(R.id.edtQtyMagenta);
        edtQtyYellow = view.findViewById(R.id.edtQtyYellow);
        spnType = view.findViewById(R.id.spnType);
        spnLevel = view.findViewById(R.id.spnLevel);
        // mContext holds the application context, while mActivity is kept for dialogs, toasts and
        // request queues that need the activity.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        // A single progress dialog is created here and shared by all four requests through
        // Utils.showLoading and hideLoading.
        pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        scrView = view.findViewById(R.id.scrView);
        sharedPreferences = getActivity().getSharedPreferences("my_session_porcus", Context.MODE_PRIVATE);
        chkBlack = view.findViewById(R.id.chkBlack);
        chkCyan = view.findViewById(R.id.chkCyan);
        chkMagenta = view.findViewById(R.id.chkMagenta);
        chkYellow = view.findViewById(R.id.chkYellow);
        lnrToner = view.findViewById(R.id.viewToner);
        lnrIT = view.findViewById(R.id.viewIt);
        lnrBlackToner = view.findViewById(R.id.lytColorBlack);
        lnrCyanTonner = view.findViewById(R.id.lytColorCyan);
        lnrMagentaTonner = view.findViewById(R.id.lytColorMagenta);
        lnrYellowTonner = view.findViewById(R.id.lytColorYellow);
        spnCategory = view.findViewById(R.id.spnCategory);

        edtCompanyName = view.findViewById(R.id.edtCompanyName);
        edtCompanyAddress = view.findViewById(R.id.edtCompanyAddress);
        edtCompanyPhone = view.findViewById(R.id.edtCompanyPhone);
        edtCompanyPIC= view.findViewById(R.id.edtCompanyPic);
        txtErorAttachment = view.findViewById(R.id.erorattachment);
        txtErorToner = view.findViewById(R.id.erorattoner);

        fragmentManager = getActivity().getSupportFragmentManager();
        imgInfo = view.findViewById(R.id.imgInfoSN);
        // Both popups are built once here and only shown and hidden later, so the field references
        // taken from them stay valid for the fragment's view lifetime.
        mDialogInfo = new Dialog(mActivity);
        mDialogInfo.setContentView(R.layout.custompopupinfo);
        lnrPopUpInfo = mDialogInfo.findViewById(R.id.lnrPopup);
        edtDialogSN = mDialogInfo.findViewById(R.id.edtSnInfo);
        edttDialogModel = mDialogInfo.findViewById(R.id.edtModelInfo);
        edtDialogDescription = mDialogInfo.findViewById(R.id.edtDescritionInfo);

        mDialogCompanyInfo = new Dialog(mActivity);
        mDialogCompanyInfo.setContentView(R.layout.custompopupinfocompany);
        lnrPopUpInfoCompany = mDialogCompanyInfo.findViewById(R.id.lnrPopup);
        edtDialogCompanyName = mDialogCompanyInfo.findViewById(R.id.edtcompanyNameInfo);
        edtDialogCompanyPhone = mDialogCompanyInfo.findViewById(R.id.edtCompanyPhoneInfo);
        edtDialogCompanyAddress = mDialogCompanyInfo.findViewById(R.id.edtCompanyAddressInfo);
        edtDialogCompanyPic = mDialogCompanyInfo.findViewById(R.id.edtCompanyPicInfo);
        btnEditCompany = mDialogCompanyInfo.findViewById(R.id.btnEdit);
        btnExitCompany = mDialogCompanyInfo.findViewById(R.id.btnExit);
        imgInfoCompany = view.findViewById(R.id.imgInfoCompany);

        // Spinners are filled last because their adapters need mActivity, which is assigned above.
        setTypeRequest();
        setLevel();
        setCategory();

    }

    /**
     * The chosen text is sent verbatim as the "category" value of a ticket.
     */
    private void setCategory() {
        listCategory.clear();
        listCategory.add("Printer");
        listCategory.add("Notebook");
        ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity.getApplicationContext(), R.layout.simple_spinner_item, listCategory);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spnCategory.setAdapter(arrayAdapter);

    }

    /**
     * The texts, including "Urgent..!", are sent verbatim as sla_level, so the server sees exactly
     * these strings.
     */
    private void setLevel() {
        listLevel.clear();
        listLevel.add("Remote");
        listLevel.add("Low");
        listLevel.add("Medium");
        listLevel.add("High");
        listLevel.add("Urgent..!");
        ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity.getApplicationContext(), R.layout.simple_spinner_item, listLevel);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spnLevel.setAdapter(arrayAdapter);
    }

    /**
     * List order matters: position 0 must stay consumables and position 1 service, because the
     * item listener maps those positions onto typeRequest 0 and 1.
     */
    private void setTypeRequest() {
        listRequest.clear();
        listRequest.add("Consumables Request");
        listRequest.add("Service Request");
        ArrayAdapter arrayAdapter = new ArrayAdapter(mActivity.getApplicationContext(), R.layout.simple_spinner_item, listRequest);
        arrayAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
        spnType.setAdapter(arrayAdapter);
    }

    /**
     * Returns the progress button to its normal state. It is called on validation failure and on
     * every success and error response, because the save click starts the animation before
     * anything else.
     */
    private void stopButtonAnimation() {
        cirSaveButton.revertAnimation();
    }

    /**
     * Counts failures instead of returning early, so every invalid field gets its error marker in
     * one pass, and returns true only when the count is zero. For example, a consumables request
     * with a serial, black ticked and its quantity empty gives errors = 1 and returns false.
     */
    private boolean cekValidasi() {
        int errors = 0;
        // The serial number is required for both request types.
        if (TextUtils.isEmpty(edtSerialNumber.getText())) {
            errors++;
            edtSerialNumber.setError(getResources().getString(R.string.cannotEmpty));
        }

        // For consumables at least one colour must be ticked, and each ticked colour needs a
        // quantity; quantities of unticked colours are not checked.
        if (typeRequest == 0){
            if (!yellow && !black && !cyan && !magenta){
                errors++;
                txtErorToner.setVisibility(View.VISIBLE);
            }
            if (yellow){
                if (TextUtils.isEmpty(edtQtyYellow.getText())){
                    errors++;
                    edtQtyYellow.setError(getResources().getString(R.string.cannotEmpty));
                }
            }
            if (cyan){
                if (TextUtils.isEmpty(edtQtyCyan.getText())){
                    errors++;
                    edtQtyCyan.setError(getResources().getString(R.string.cannotEmpty));
                }
            }
            if (magenta){
                if (TextUtils.isEmpty(edtQtyMagenta.getText())){
                    errors++;
                    edtQtyMagenta.setError(getResources().getString(R.string.cannotEmpty));
                }
            }
            if (black){
                if (TextUtils.isEmpty(edtQtyBlack.getText())){
                    errors++;
                    edtQtyBlack.setError(getResources().getString(R.string.cannotEmpty));
                }
            }
        } else if (typeRequest == 1){
            // For a service ticket the subject, description, PIC, address, phone and an attachment
            // are required; the due date and the company name are not checked.
            if (TextUtils.isEmpty(edtSubject.getText())) {
                errors++;
                edtSubject.setError(getResources().getString(R.string.cannotEmpty));
            }
            if (TextUtils.isEmpty(edtDescription.getText())) {
                errors++;
                edtDescription.setError(getResources().getString(R.string.cannotEmpty));
            }
            if (TextUtils.isEmpty(edtCompanyPIC.getText())) {
                errors++;
                edtCompanyPIC.setError(getResources().getString(R.string.cannotEmpty));
            }
            if (TextUtils.isEmpty(edtCompanyAddress.getText())) {
                errors++;
                edtCompanyAddress.setError(getResources().getString(R.string.cannotEmpty));
            }
            if (TextUtils.isEmpty(edtCompanyPhone.getText())) {
                errors++;
                edtCompanyPhone.setError(getResources().getString(R.string.cannotEmpty));
            }
            // img1 still at its initial empty value means no picture has been accepted yet.
            if (img1 == ""){
                errors++;
                txtErorAttachment.setVisibility(View.VISIBLE);
            }
        }

        return errors == 0;
    }

    /**
     * Reads the serial and all four quantities now and captures them as finals, so later edits do
     * not change the body that getParams builds. All four quantities are sent whatever their
     * checkboxes say, each as typed, possibly empty.
     */
    private void savedataTonner() {
        Utils.showLoading(pDialog);
        final String sn = edtSerialNumber.getText().toString();
        final String qty_black = edtQtyBlack.getText().toString();
        final String qty_cyan = edtQtyCyan.getText().toString();
        final String qty_magenta = edtQtyMagenta.getText().toString();
        final String qty_yellow = edtQtyYellow.getText().toString();
        final RequestQueue queue = Utils.newRequestQueue(mActivity);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Utils.serverInsertRequest,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        stopButtonAnimation();
                        Utils.hideLoading(0, pDialog, mActivity);
                        Log.e("Respon insert", String.valueOf(response));
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean success = jObj.getBoolean("status");
                            String message = jObj.getString("message");
                            if (success) {
                                Toast.makeText(mActivity,"Success",Toast.LENGTH_LONG).show();
                                // On success the bottom navigation switches to the request list
                                // tab; a ticket switches to the ticket tab instead.
                                BottomNavigationView navigation = getActivity().findViewById(R.id.navigation);
                                navigation.setSelectedItemId(R.id.navBotListRequest);
                            } else {
                                Utils.showWarningParam("Failed "+message, mActivity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showWarning(mActivity);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Login Error: ", " > " + error.getMessage());
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        } else if (error instanceof NetworkError) {

                        }
                        stopButtonAnimation();
                        Utils.hideLoading(1, pDialog, mActivity);
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("sn", sn);
                params.put("qty_black", qty_black);
                params.put("qty_cyan", qty_cyan);
                params.put("qty_magenta", qty_magenta);
                params.put("qty_yellow", qty_yellow);
                // "role" is filled from sessionRoleID, read from the "userrole" key, not from
                // sessionRole.
                params.put("id_user", sessionId);
                params.put("role", sessionRoleID);
                params.put("id_project", sessionProject_id);
                params.put("email", sessionEmail);

                Log.d("params", String.valueOf(params));
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Sends a service ticket as a multipart POST: the form fields travel in the URL query string
     * and the attachment goes in the body as a file part. Every value is read before the request
     * is built.
     */
    private void savedataTicket() {
        final String sn = edtSerialNumber.getText().toString();
        // getSelectedItem returns the spinner's current list entry, so its text is the label shown
        // to the user.
        final String sla_level = spnLevel.getSelectedItem().toString();
        final String category = spnCategory.getSelectedItem().toString();
        final String description = edtDescription.getText().toString();
        final String subject = edtSubject.getText().toString();
        final String pic = edtCompanyPIC.getText().toString();
        final String company_phone = edtCompanyPhone.getText().toString();
        final String company_address = edtCompanyAddress.getText().toString();
        // Empty if no date was picked; otherwise yyyy-MM-dd as written by showDateDialog.
        final String due_date = edtDueDate.getText().toString();

        Utils.showLoading(pDialog);
        // query values are encoded so user text cannot break or inject parameters
        VolleyMultipartRequest volleyMultipartRequest = new VolleyMultipartRequest(Request.Method.POST, Utils.serverInsertTicket + "?id_company="+Uri.encode(sessionIdCompany)+"&sn="+Uri.encode(sn)+
                "&sla_level="+Uri.encode(sla_level)+"&category="+Uri.encode(category)+"&description="+Uri.encode(description)+"&subject="+Uri.encode(subject)+"&id_user="+Uri.encode(sessionId)+"&user_name="+Uri.encode(sessionName)+
                "&pic="+Uri.encode(pic) +"&company_phone="+Uri.encode(company_phone)+"&&company_address="+Uri.encode(company_address)+"&id_project="+Uri.encode(sessionProject_id)+"&due_date="+Uri.encode(due_date),
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        stopButtonAnimation();
                        Utils.hideLoading(0, pDialog, mActivity);
                        Log.e("Respon insert", String.valueOf(response.data));
                        try {
                            // The raw body bytes are decoded with the platform's default charset
                            // before JSON parsing.
                            JSONObject object = new JSONObject(new String(response.data));
                            String message = object.getString("message");
                            boolean success = object.getBoolean("status");

                            if (success) {
                                Toast.makeText(mActivity,"Success",Toast.LENGTH_LONG).show();
                                BottomNavigationView navigation = getActivity().findViewById(R.id.navigation);
                                // A ticket success lands on the ticket tab, unlike the toner path.
                                navigation.setSelectedItemId(R.id.navBotTicket);
                            } else {
                                Utils.showWarningParam("Failed "+message, mActivity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showWarning(mActivity);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Error: ", " > " + error.getMessage());
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        } else if (error instanceof NetworkError) {

                        }
                        stopButtonAnimation();
                        Utils.hideLoading(1, pDialog, mActivity);
                    }
                })
        {

            /*
             * Here we are passing image by renaming it with a unique name
             * */
            @Override
            protected Map<String, DataPart> getByteData() {
                // Puts the attachment under the key "pic", named with the current milliseconds,
                // e.g. "1234567890123.png". bmp1 is set by onActivityResult before img1 becomes
                // "1", so once cekValidasi has passed for a ticket, bmp1 is not null.
                Map<String, DataPart> params = new HashMap<>();
                long imagename = System.currentTimeMillis();
                params.put("pic", new DataPart(imagename + ".png", getFileDataFromDrawable(bmp1)));
                return params;
            }
        };
        volleyMultipartRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        //adding the request to volley
        Utils.newRequestQueue(mActivity).add(volleyMultipartRequest);
    }

    //getting the image
    public byte[] getFileDataFromDrawable(Bitmap bitmap) {
        // Encodes the bitmap as PNG; the quality value of 100 is ignored for this lossless format,
        // and the whole image is held in memory as a byte array.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        return byteArrayOutputStream.toByteArray();
    }

    private void showDateDialog(final EditText etDate){

        // The picker opens on today's date.
        Calendar newCalendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);
                String converyear = String.valueOf(year);
                // DatePicker months are zero-based, so 1 is added, and single-digit months and
                // days get a leading zero: monthOfYear 2 and dayOfMonth 5 give "-03-05" after the
                // year.
                String stringMonth = String.valueOf(monthOfYear + 1);
                String stringDay = String.valueOf(dayOfMonth);
                String convertday = stringDay.length() == 1 ? "0" + stringDay : stringDay;
                String convermonth = stringMonth.length() == 1 ? "0" + stringMonth : stringMonth;
                etDate.setText(converyear+"-"+convermonth+"-"+convertday);
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        datePickerDialog.show();

    }

    private void setListener() {
        // Tapping the due date field opens the picker, which writes its result back into the same
        // field.
        edtDueDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDateDialog(edtDueDate);
            }
        });

        imgAttachment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showPictureDialog();
            }
        });

        imgInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The info lookup needs a serial first; an empty field gets the error marker and a
                // toast, and no request is sent.
                if (TextUtils.isEmpty(edtSerialNumber.getText())) {
                    edtSerialNumber.setError(getResources().getString(R.string.cannotEmpty));
                    new CustomToast().showToast(mActivity, AddFragment.this.view, "Please fill required form !!!");
                } else {
                    checkInfoSN();
                }

            }
        });

        imgInfoCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before its window attributes are changed; the attributes are
                // copied, and only the width is set, to 95% of the screen width, e.g. 1080 px
                // gives 1026.
                mDialogCompanyInfo.show();

                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                int width = displayMetrics.widthPixels;
                int height = displayMetrics.heightPixels;

                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                layoutParams.copyFrom(mDialogCompanyInfo.getWindow().getAttributes());

                layoutParams.width = (int) (width *0.95F);

                mDialogCompanyInfo.getWindow().setAttributes(layoutParams);

                // A transparent window background lets the popup's own drawable background show
                // through.
                mDialogCompanyInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                lnrPopUpInfoCompany.setBackgroundResource(R.drawable.background_popup);
            }
        });

        btnEditCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same counting check as cekValidasi, but for phone, PIC and address only.
                // When all are filled the values are copied into the main form; nothing is sent to
                // the server here.
                int errors = 0;
                if (TextUtils.isEmpty(edtDialogCompanyPhone.getText())) {
                    errors++;
                    edtDialogCompanyPhone.setError(getResources().getString(R.string.cannotEmpty));
                }

                if (TextUtils.isEmpty(edtDialogCompanyPic.getText())) {
                    errors++;
                    edtDialogCompanyPic.setError(getResources().getString(R.string.cannotEmpty));
                }

                if (TextUtils.isEmpty(edtDialogCompanyAddress.getText())) {
                    errors++;
                    edtDialogCompanyAddress.setError(getResources().getString(R.string.cannotEmpty));
                }

                if (errors == 0){
                    // hide keeps the dialog instance, so it can be shown again with the edited
                    // values still in place.
                    mDialogCompanyInfo.hide();
                    edtCompanyPIC.setText(edtDialogCompanyPic.getText().toString());
                    edtCompanyAddress.setText(edtDialogCompanyAddress.getText().toString());
                    edtCompanyPhone.setText(edtDialogCompanyPhone.getText().toString());
                }
            }
        });

        btnExitCompany.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDialogCompanyInfo.hide();
            }
        });

        imgSN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scanner with the SCAN_QRCODE request code.
                Intent intent = new Intent(getActivity(), ScanActivity.class);
                startActivityForResult(intent, SCAN_QRCODE);
            }
        });

        spnType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                // Position 0 shows the toner section, hides the service section and reapplies the
                // colour-row rule, because this listener may fire before or after the company data
                // has arrived.
                if (position == 0){
                    lnrToner.setVisibility(View.VISIBLE);
                    lnrIT.setVisibility(View.GONE);
                    typeRequest = 0;
                    if (edtCompanyName.getText().toString().equals("Example Client Corp.")){
                        lnrBlackToner.setVisibility(View.VISIBLE);
                        lnrCyanTonner.setVisibility(View.GONE);
                        lnrMagentaTonner.setVisibility(View.GONE);
                        lnrYellowTonner.setVisibility(View.GONE);

                    } else {
                        lnrBlackToner.setVisibility(View.VISIBLE);
                        lnrCyanTonner.setVisibility(View.VISIBLE);
                        lnrMagentaTonner.setVisibility(View.VISIBLE);
                        lnrYellowTonner.setVisibility(View.VISIBLE);
                    }
                } else if (position == 1){
                    // Position 1 swaps the sections, so only the service fields are visible and
                    // validated.
                    lnrToner.setVisibility(View.GONE);
                    lnrIT.setVisibility(View.VISIBLE);
                    typeRequest = 1;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        // The animation starts before validation, so each later branch has to revert it: the
        // failure branch here and the response listeners after a send.
        cirSaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cirSaveButton.startAnimation();
                if (cekValidasi()) {
                    if (typeRequest == 0){
                        savedataTonner();
                    } else if (typeRequest == 1){
                        savedataTicket();
                    }
                } else {
                    stopButtonAnimation();
                    new CustomToast().showToast(mActivity, AddFragment.this.view, "Please fill required form !!!");
                }
            }
        });

        // Each colour listener keeps its flag and the visibility of its quantity field in step.
        // Unticking hides the field but keeps its text, which savedataTonner still sends.
        chkBlack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    black = true;
                    edtQtyBlack.setVisibility(View.VISIBLE);
                } else {
                    black = false;
                    edtQtyBlack.setVisibility(View.GONE);
                }
            }
        });

        chkYellow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    yellow = true;
                    edtQtyYellow.setVisibility(View.VISIBLE);
                } else {
                    yellow = false;
                    edtQtyYellow.setVisibility(View.GONE);
                }
            }
        });

        chkMagenta.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    magenta = true;
                    edtQtyMagenta.setVisibility(View.VISIBLE);
                } else {
                    magenta = false;
                    edtQtyMagenta.setVisibility(View.GONE);
                }
            }
        });

        chkCyan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CheckBox checkBox = (CheckBox) view;
                if (checkBox.isChecked()) {
                    cyan = true;
                    edtQtyCyan.setVisibility(View.VISIBLE);
                } else {
                    cyan = false;
                    edtQtyCyan.setVisibility(View.GONE);
                }
            }
        });

    }

    /**
     * Posts the serial, read inside getParams when the request is built, and shows the device info
     * popup filled from the response.
     */
    private void checkInfoSN() {
        Utils.showLoading(pDialog);
        final RequestQueue queue = Utils.newRequestQueue(mActivity);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Utils.serverGetDataSN,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        // response
                        Utils.hideLoading(0, pDialog, mActivity);
                        Log.e("Respon get", String.valueOf(response));
                        try {
                            JSONObject jObj = new JSONObject(response);
                            boolean success = jObj.getBoolean("status");
                            String message = jObj.getString("message");
                            if (success) {
                                JSONArray array = jObj.getJSONArray("data");
                                if (array.length() > 0) {
                                    Log.d("Responvoley", String.valueOf(array));
                                    for (int i = 0; i < array.length(); i++) {
                                        JSONObject object = array.getJSONObject(i);
                                        // Null JSON values come back as the text "null" and are
                                        // shown as empty fields.
                                        String sn = !object.getString("sn").equals("null") ? object.getString("sn") : "";
                                        String itemname = !object.getString("itemname").equals("null") ? object.getString("itemname") : "";
                                        String category = !object.getString("category").equals("null") ? object.getString("category") : "";

                                        edtDialogSN.setText(sn);
                                        edttDialogModel.setText(itemname);
                                        edtDialogDescription.setText(category);

                                        // The popup is shown inside the loop; with several rows
                                        // its fields end up holding the last row's values.
                                        mDialogInfo.show();

                                        DisplayMetrics displayMetrics = new DisplayMetrics();
                                        getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                                        int width = displayMetrics.widthPixels;
                                        int height = displayMetrics.heightPixels;

                                        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                                        layoutParams.copyFrom(mDialogInfo.getWindow().getAttributes());

                                        // Same sizing as the company popup: 95% of the screen
                                        // width, with the original height kept from the copied
                                        // attributes.
                                        layoutParams.width = (int) (width *0.95F);

                                        mDialogInfo.getWindow().setAttributes(layoutParams);

                                        mDialogInfo.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                                        lnrPopUpInfo.setBackgroundResource(R.drawable.background_popup);

                                    }
                                }
                            } else {
                                Utils.showWarningParam("Failed "+message, mActivity);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.showWarning(mActivity);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Login Error: ", " > " + error.getMessage());
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        } else if (error instanceof NetworkError) {

                        }
                        // Every error type ends by hiding the loading dialog, as in
                        // getDataCompany.
                        Utils.hideLoading(1, pDialog, mActivity);
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<String, String>();
                params.put("sn", edtSerialNumber.getText().toString());
                Log.d("params", String.valueOf(params));
                return params;
            }
        };

        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    /**
     * Item 0 opens the gallery with GALLERY and item 1 the camera with CAMERA; the result comes
     * back through onActivityResult.
     */
    private void showPictureDialog() {
        AlertDialog.Builder pictureDialog = new AlertDialog.Builder(mActivity);
        pictureDialog.setTitle("Select Action");
        String[] pictureDialogItems = {"Select photo from gallery", "Capture photo from camera"};
        pictureDialog.setItems(pictureDialogItems,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case 0:
                                choosePhotoFromGallary(GALLERY);
                                break;
                            case 1:
                                takePhotoFromCamera(CAMERA);
                                break;
                        }
                    }
                });
        pictureDialog.show();
    }

    public void choosePhotoFromGallary(int requestCode) {
        // Asks for a picker over external-storage images; the chosen item's content URI comes back
        // in the result intent.
        Intent galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        galleryIntent.setType("image/*");
        startActivityForResult(galleryIntent, requestCode);
    }

    private void takePhotoFromCamera(int requestCode) {
        // The file name comes from the local time, as IMG_ plus yyyyMMdd_HHmmss plus .png, inside
        // the picture folder. The path is stored because the camera writes to that location and
        // returns no path of its own.
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
        File file = new File(Environment.getExternalStorageDirectory()+IMAGE_DIRECTORY, "IMG_" + timeStamp + ".png");
        pictureImagePPPath = file.getAbsolutePath();
        imageUriPP = Uri.fromFile(file);
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUriPP);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Called for results of activities started from this fragment, including the scanner,
        // which neither branch below handles.
        super.onActivityResult(requestCode, resultCode, data);
        // Backing out of the picker or camera leaves bmp1 and img1 unchanged.
        if (resultCode == Activity.RESULT_CANCELED)
            return;
        else if (requestCode == GALLERY) {
            if (data != null) {
                // The last path segment is split on ":" and its first part is used as the _ID
                // filter; a segment "1234" queries _ID=1234.
                Uri contentURI = data.getData();
                String uri = contentURI.getLastPathSegment();
                String[] split = uri.split(":");
                String[] fileCols = {MediaStore.Images.Media.DATA};
                // Asks for the DATA column, which holds the file path of the picked image.
                Cursor cursor =  mActivity.getContentResolver().query(contentURI, fileCols, MediaStore.Images.Media._ID + "=" + split[0],null, null);

                String selectedImagePath;
                if (cursor.moveToFirst()) {
                    int columIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                    selectedImagePath = cursor.getString(columIndex);
                } else {
                    selectedImagePath = null;
                }
                // The cursor is closed before the path is used, on both the found and the
                // not-found paths.
                cursor.close();
                // With no row there is no file, and the pick is refused as for a missing file.
                if (selectedImagePath == null) {
                    Utils.showWarningParam("Failed to read the picture", mActivity);
                    return;
                }

                File file = new File(selectedImagePath);
                try {
                    // The upload uses this compressed copy. If an IOException is thrown, the pick
                    // is refused and bmp1, img1 and the preview keep their previous values.
                    bmp1 = new Compressor(mActivity).compressToBitmap(file);
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.showWarningParam("Failed to read the picture", mActivity);
                    return;
                }

                // The preview gets rounded corners with a 15 px radius. saveImage also writes a
                // JPEG copy of the compressed bitmap to the picture folder; its returned path is
                // not used.
                RoundedBitmapDrawable roundedBitmapDrawable = RoundedBitmapDrawableFactory.create(getResources(), bmp1);
                roundedBitmapDrawable.setCornerRadius(15f);
                saveImage(bmp1);
                Toast.makeText(mActivity, "Image Saved!", Toast.LENGTH_SHORT).show();
                imgAttachmentView.setVisibility(View.VISIBLE);
                imgAttachmentView.setImageDrawable(roundedBitmapDrawable);
                // Set last, after bmp1 and the preview, so "1" only marks a pick that fully
                // succeeded.
                img1 = "1";
            }

        } else if (requestCode == CAMERA) {
            // If the camera wrote nothing at the stored path, the branch does nothing and the
            // previous attachment stays.
            File imgFile = new File(pictureImagePPPath);

            if (imgFile.exists()) {
                // The preview shows the full decoded file while bmp1 holds the compressed copy
                // used for upload; unlike the gallery branch, no extra copy is saved.
                Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                try {
                    bmp1 = new Compressor(mActivity).compressToBitmap(new File(imgFile.getAbsolutePath()));
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.showWarningParam("Failed to read the picture", mActivity);
                    return;
                }
                imgAttachmentView.setVisibility(View.VISIBLE);
                imgAttachmentView.setImageBitmap(myBitmap);
                Toast.makeText(mActivity, "Image Saved!", Toast.LENGTH_SHORT).show();
                img1 = "1";
            }
        }

    }

    /**
     * Writes the bitmap as a JPEG at quality 100 into the picture folder, named with the current
     * milliseconds, and asks the media scanner to index it so gallery apps can see it. Returns the
     * file's absolute path, or an empty string when writing throws an IOException.
     */
    public String saveImage(Bitmap myBitmap) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        myBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
        File imageDirectory = new File(
                Environment.getExternalStorageDirectory() + IMAGE_DIRECTORY);
        // have the object build the directory structure, if needed.
        if (!imageDirectory.exists()) {
            // Recreates the folder if it was removed after setInit.
            imageDirectory.mkdirs();
        }
        try {
            File f = new File(imageDirectory, Calendar.getInstance()
                    .getTimeInMillis() + ".jpg");
            // createNewFile makes an empty file first; the stream below fills it with the encoded
            // bytes.
            f.createNewFile();
            FileOutputStream fo = new FileOutputStream(f);
            fo.write(bytes.toByteArray());
            MediaScannerConnection.scanFile(mActivity,
                    new String[] { f.getPath() },
                    new String[] { "image/jpeg" }, null);
            fo.close();

            return f.getAbsolutePath();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return "";
    }

}
