/*
 * Gathers the app's shared constants and helpers: endpoint URLs built on one base URL, names of
 * form parameters, response JSON keys and stored session keys, fragment tags, and static helpers
 * for Volley queues, SweetAlert dialogs and the device IP address. The waiting-tonner screen takes
 * a queue from newRequestQueue and posts to one of the endpoint URLs. It brackets the call with
 * showLoading and hideLoading on one reused dialog and reports failures through showWarning.
 * networdDetect chooses between an address from the Wi-Fi manager and one read from the network
 * interfaces.
 */
package com.syvavia.porcusreq;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.text.format.Formatter;
import android.util.Log;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

/**
 * Only static members; it is used without creating an instance.
 */
public class Utils {
    /**
     * The server's base URL, set by the system property porcus.server; runs and tests point it at
     * the stand-in server on this machine.
     */
    public static final String server = System.getProperty("porcus.server", "https://api.service.example");
    /**
     * Each endpoint is the base URL plus a fixed path, computed once when the class loads, so
     * porcus.server must be set before Utils is first touched.
     */
    public static final String serverLogin = server + "/ApiMobile/login";
    public static final String serverGetDataCompany = server + "/ApiMobile/getDataCompany";
    public static final String serverGetDataSN = server + "/ApiMobile/getDataSn";
    public static final String serverInsertTicket = server + "/ApiMobile/insertRequestTicket";
    public static final String serverInsertRequest = server + "/ApiMobile/insertRequestTonner";
    public static final String serverGetDataOpenTicket = server + "/ApiMobile/getDataOpenTicket";
    public static final String serverGetDataApproveTonner = server + "/ApiMobile/getDataApproveTonner";
    public static final String serverGetDataRejectTonner = server + "/ApiMobile/getDataRejectTonner";
    public static final String serverGetDataWaitingTonner = server + "/ApiMobile/getDataWaitingTonner";
    public static final String serverGetDataCloseTicket = server + "/ApiMobile/getDataCloseTicket";
    public static final String serverGetDataInfoTicket = server + "/ApiMobile/getDataDetailTicket";
    public static final String serverGetDataInfoUser = server + "/ApiMobile/getDeviceInfoAll";



    /**
     * Form parameter names posted to the endpoints; several share a value with other constants,
     * such as the two email names, so changing one does not change the other.
     */
    public static final String TAG_PARAMETERS_EMAIL ="email";
    public static final String TAG_PARAMETERS_PASSWORD ="password";
    public static final String TAG_PARAMETERS_IPADDRESS ="ip_address";
    public static final String TAG_PARAMETER_ID_PROJECT ="id_project";
    public static final String TAG_PARAMETER_ID_USER ="id_user";
    public static final String TAG_PARAMETER_ID_COMPANY ="id_company";
    public static final String TAG_PARAMETER_CUST_NAME ="customer_name";
    public static final String TAG_PARAMETER_USER_NAME ="user_name";
    public static final String TAG_PARAMETER_COMPANY_ADDRESS ="company_address";
    public static final String TAG_PARAMETER_COMPANY_PHONE ="company_phone";
    public static final String TAG_PARAMETER_CATEGORY ="category";
    public static final String TAG_PARAMETER_PIC ="pic";
    /**
     * Differs from TAG_PARAMETER_PIC only by letter case; map keys are case-sensitive, so the two
     * send different parameter names.
     */
    public static final String TAG_PARAMETER_PIC2 ="PIC";
    public static final String TAG_PARAMETER_SUBJECT ="subject";
    public static final String TAG_PARAMETER_DESCRIPTION ="description";
    public static final String TAG_PARAMETER_ATTACHMENT ="attachment";
    public static final String TAG_PARAMETER_STAT_UPLOAD ="stat_upload";
    public static final String TAG_PARAMETER_SN ="sn";
    public static final String TAG_PARAMETER_ROLE ="role";
    public static final String TAG_PARAMETER_QTY_BLACK ="qty_black";
    public static final String TAG_PARAMETER_QTY_CYAN ="qty_cyan";
    public static final String TAG_PARAMETER_QTY_MAGENTA ="qty_magenta";
    public static final String TAG_PARAMETER_QTY_YELLOW ="qty_yellow";
    public static final String TAG_PARAMETER_DUE_DATE ="due_date";
    public static final String TAG_PARAMETER_SLA_LEVEL ="sla_level";
    public static final String TAG_PARAMETER_DATETIME_HISTORY ="datetime_history";
    public static final String TAG_PARAMETER_REMARKS ="remarks";
    public static final String TAG_PARAMETER_EMAIL ="email";
    public static final String TAG_PARAMETER_CREATED_BY ="created_by";
    public static final String TAG_PARAMETER_STATUS_HISTORY ="status_history";


    /**
     * Keys under which the session is saved in the TAG_MYSESSION preference file; changing a value
     * makes sessions saved under the old key read back as null.
     */
    public static final String TAG_SESSION_ID ="user_id";
    public static final String TAG_SESSION_ID_COMPANY ="id_company";
    public static final String TAG_SESSION_NAME ="name";
    public static final String TAG_SESSION_EMAIL ="email";
    public static final String TAG_SESSION_USER_ROLE ="role";
    public static final String TAG_SESSION_USER_STATUS ="user_status";
    public static final String TAG_SESSION_USER_PROJECT_ID ="project_id";
    public static final String TAG_SESSION_USER_ROLE_ID ="userrole";


    /**
     * Keys read from the server's JSON responses; getString and getBoolean throw JSONException
     * when a key is absent.
     */
    public static final String TAG_MESSAGE ="message";
    public static final String TAG_DATA ="data";
    public static final String TAG_STATUS ="status";
    public static final String TAG_NAME ="name";

    public static final String TAG_TICKET ="ticket";
    public static final String TAG_KODE_UNIK="kode_unik";
    public static final String TAG_REQUEST_DATE ="request_date";
    public static final String TAG_PROCESS_DATE ="process_date";
    public static final String TAG_NAMA_PROJECT ="nama_project";
    public static final String TAG_QTY_BLACK_APPROVE ="qty_black_approve";
    public static final String TAG_QTY_CYAN_APPROVE ="qty_cyan_approve";
    public static final String TAG_QTY_MAGENTA_APPROVE ="qty_magenta_approve";
    public static final String TAG_QTY_YELLOW_APPROVE ="qty_yellow_approve";

    public static final String TAG_ID_TICKET ="id_tiket";
    public static final String TAG_ID ="id";
    public static final String TAG_NO_PROJECT ="no_project";
    public static final String TAG_CUST_ID ="cust_id";
    public static final String TAG_APPROVE_DATE ="approve_date";
    public static final String TAG_SUBMITED_DATE ="ticket_submitted";
    public static final String TAG_CLOSE_TICKET_DATE ="ticket_closed";
    public static final String TAG_PIC ="pic";
    /**
     * Matched literally against the response key, so its spelling cannot change here without the
     * response changing too.
     */
    public static final String TAG_ADDRESS ="adress";
    public static final String TAG_HISTORY ="history";
    public static final String TAG_COMPANY_NAME ="company_name";
    public static final String TAG_PHONE_1 ="no_telp_1";
    public static final String TAG_PHONE_2 ="no_telp_2";
    public static final String TAG_POSITION ="position_name";
    public static final String TAG_LOCATION ="location_name";
    public static final String TAG_DIVISION ="division_name";
    public static final String TAG_DEPARTMENT ="department_name";
    public static final String TAG_ITEMNAME = "itemname";




    /**
     * Name of the private preference file holding the session values.
     */
    public static final String TAG_MYSESSION = "my_session_porcus";
    public static final String TAG_SESSION_STATUS = "session_status";


    public static final String TAG_FRAGMENT_HOME = "HomeFragment";
    public static final String TAG_FRAGMENT_ADD="AddFragment";
    public static final String TAG_FRAGMENT_LIST_TICKET = "listTicketFragment";
    public static final String TAG_FRAGMENT_DETAIL_TICKET = "DetailTicketFragment";
    public static final String TAG_FRAGMENT_LIST_REQ_TONNER = "ListReqTonerFragment";




    /**
     * A request queue for one request: its dispatcher threads stop once that request is answered
     * or fails, so the queue that each load and refresh builds leaves no threads behind.
     */
    public static RequestQueue newRequestQueue(final Context mContext) {
        // Volley.newRequestQueue builds and starts the queue, so its dispatcher threads begin
        // running here.
        final RequestQueue queue = Volley.newRequestQueue(mContext);
        queue.addRequestEventListener(new RequestQueue.RequestEventListener() {
            @Override
            public void onRequestEvent(Request<?> request, int event) {
                // Stops at the first finished request, so a queue should carry exactly one; a
                // request added after that, or waiting behind the first, may never be dispatched.
                if (event == RequestQueue.RequestEvent.REQUEST_FINISHED) queue.stop();
            }
        });
        return queue;
    }

    /**
     * Shows a new normal-type dialog titled Success!; it does not touch the loading dialog.
     */
    public static void succeesLoading(Activity mActivity) {
        new SweetAlertDialog(mActivity).setTitleText("Success!").show();
    }

    public static void succeesLoadingParam(final String text, final Activity mActivity) {
        new SweetAlertDialog(mActivity).setTitleText(text).show();
    }

    /**
     * Not cancelable, so back press or an outside tap cannot dismiss it; it stays until
     * hideLoading or other code closes it.
     */
    public static void showLoading(final SweetAlertDialog pDialog) {
        pDialog.getProgressHelper().setBarColor(Color.parseColor("#A5DC86"));
        pDialog.setTitleText("Loading ...");
        pDialog.setCancelable(false);
        pDialog.show();
    }

    /**
     * hide() rather than dismiss keeps the dialog object reusable for the next showLoading. Any i
     * above 0 also shows the generic warning: hideLoading(1, d, a) hides d and opens the Oops
     * dialog, while 0 or a negative value only hides.
     */
    public static void hideLoading(final int i, final SweetAlertDialog pDialog, final Activity mActivity) {
        pDialog.hide();
        if (i > 0) Utils.showWarning(mActivity);
    }

    /**
     * Each call builds and shows a new error dialog, so two failures in a row show two dialogs.
     */
    public static void showWarning(final Activity mActivity) {
        new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText("Something went wrong, please reload page!")
                .show();
    }

    /**
     * Same as showWarning but with caller-supplied content text.
     */
    public static void showWarningParam(final String text, final Activity mActivity) {
        new SweetAlertDialog(mActivity, SweetAlertDialog.ERROR_TYPE)
                .setTitleText("Oops...")
                .setContentText(text)
                .show();
    }


    // Returns the device IP address; a connected mobile network takes precedence over Wi-Fi.
    public static String networdDetect(final Activity mActivity) {
        boolean WIFI = false;
        boolean MOBILE = false;
        String ipAdres = null;

        ConnectivityManager connectivityManager = (ConnectivityManager) mActivity.getApplicationContext().getSystemService(Activity.CONNECTIVITY_SERVICE);
        NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();

        // Sets the flags from the connected state of networks whose type name is WIFI or MOBILE,
        // compared ignoring case.
        for (NetworkInfo netInfo : networkInfo) {
            if (netInfo.getTypeName().equalsIgnoreCase("WIFI"))
                if (netInfo.isConnected())
                    WIFI = true;
            if (netInfo.getTypeName().equalsIgnoreCase("MOBILE"))
                if (netInfo.isConnected())
                    MOBILE = true;
        }

        if (WIFI == true) {
            ipAdres = GetDeviceipWiFiData(mActivity);
        }

        // Runs after the Wi-Fi branch and overwrites its result, so with both connected the mobile
        // lookup wins even when it returns null.
        if (MOBILE == true) {
            ipAdres = GetDeviceipMobileData();
        }
        // Null when neither network type is connected, or when the interface lookup finds no
        // address.
        return ipAdres;
    }


    /**
     * Returns the first non-loopback IPv4 address on any interface in enumeration order. That can
     * be a Wi-Fi address. Returns null on any exception or when there is no such address.
     */
    private static String GetDeviceipMobileData(){
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface networkinterface = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = networkinterface.getInetAddresses(); enumIpAddr.hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    // Skips loopback and anything that is not IPv4, so an interface with only IPv6
                    // addresses is passed over.
                    if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress().toString() ;}}} }
        catch (Exception ex) {
            // Any exception, such as a SocketException from the interface listing, is logged and
            // null is returned.
            Log.e("Current IP", ex.toString()); }
        return null;
    }

    private static String GetDeviceipWiFiData(final Activity mActivity){
        // Uses the application context to get the Wi-Fi service.
        WifiManager wm = (WifiManager) mActivity.getApplicationContext().getSystemService(Activity.WIFI_SERVICE);
        // Formatter.formatIpAddress reads the int with its lowest byte as the first dotted part,
        // the order the Wi-Fi manager stores it in.
        String ip = Formatter.formatIpAddress(wm.getConnectionInfo().getIpAddress());
        return ip;
    }
}
