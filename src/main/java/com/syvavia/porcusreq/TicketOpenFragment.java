/*
 * Shows the logged-in user's open tickets in a scrolling list with pull-to-refresh. onCreateView
 * runs setInit, setListener, checkSession and getData in that order: setInit creates the views,
 * dialog, lists and adapter the rest use, and checkSession loads the ids that getParams sends.
 * getData posts the user and project ids and turns each JSON row into a ModelTicket with no closed
 * time. Those rows go into ticketOpenArrayList, which the adapter wraps, and setData rebinds the
 * RecyclerView. A swipe-down repeats the request.
 */
package com.syvavia.porcusreq;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TicketOpenFragment extends Fragment {
    private View view;
    private RecyclerView recyclerViewOpenTicket;

    /**
     * Built once in setInit over ticketOpenArrayList, so appends to that list are what this
     * adapter shows.
     */
    private AdapterOpenTicket adapter;
    private Context mContext;
    /**
     * Shared with the adapter. Cleared at the start of each getData call and refilled by addData
     * as rows are parsed.
     */
    private ArrayList<ModelTicket>ticketOpenArrayList;
    /**
     * Set in setInit from getActivity and used for preferences, the request queue, dialogs and the
     * layout manager.
     */
    public Activity mActivity;
    /**
     * Holds one map per row with the same keys as the JSON, kept in step with ticketOpenArrayList
     * and cleared with it.
     */
    private ArrayList<HashMap<String, String>> dataList;
    private SweetAlertDialog pDialog;
    private int year, month,date;
    private SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Visible when the reply has status false or an empty data array; hidden only when at least
     * one row is present.
     */
    private LinearLayout lnrEmpty;
    private SharedPreferences sharedPreferences;

    // session
    private String sessionEmail;
    private String sessionName;
    /**
     * Posted as id_user. It is null when the session preferences lack user_id.
     */
    private String sessionId;
    private String sessionIdCompany;
    /**
     * Posted as id_project, taken from the project_id key.
     */
    private String sessionProject_id;
    private String sessionRole;
    private String sessionUserRole;
    private String sessionUserStatus;
    private String sessionRoleID;


    /**
     * The order matters: setInit before anything that touches views, and checkSession before the
     * request whose parameters read the session.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_ticket_open, container, false);
        setInit();
        setListener();
        checkSession();
        getData();




        return view;
    }

    /**
     * Loads the session from the private "my_session_porcus" preferences (mode 0). Absent keys
     * come back as null, and it needs mActivity from setInit.
     */
    private void checkSession() {
        sharedPreferences = mActivity.getSharedPreferences("my_session_porcus", 0);
        sessionEmail = sharedPreferences.getString("email", null);
        sessionName = sharedPreferences.getString("name", null);
        sessionId = sharedPreferences.getString("user_id", null);
        sessionIdCompany = sharedPreferences.getString("id_company", null);
        sessionProject_id = sharedPreferences.getString("project_id", null);
        sessionRole = sharedPreferences.getString("role", null);
        sessionUserStatus = sharedPreferences.getString("user_status", null);
        sessionRoleID= sharedPreferences.getString("userrole", null);
    }


    /**
     * Empties both lists and rebinds first, so the screen drops stale rows while waiting. Volley
     * runs both callbacks on the main thread, which allows the views to be changed there.
     */
    private void getData() {



        Utils.showLoading(pDialog);
        ticketOpenArrayList.clear();
        dataList.clear();
        setData();
        // Each call, including every refresh, builds a fresh queue through Utils.
        RequestQueue queue = Utils.newRequestQueue(mActivity);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, Utils.serverGetDataOpenTicket, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {


                // Closes the progress dialog before parsing, so a parse failure does not leave it
                // on screen.
                Utils.hideLoading(0, pDialog, mActivity);
                Log.e("responvolley", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A reply without status or message throws JSONException, which is caught
                    // below and shown as a warning.
                    Boolean status = jsonObject.getBoolean("status");
                    String msg = jsonObject.getString("message");

                    if (!status) {
                        lnrEmpty.setVisibility(View.VISIBLE);

                    } else {
                        JSONArray postArray = jsonObject.getJSONArray("data");
                        // Shown first and hidden only when rows exist, so status true with zero
                        // rows still displays the empty state.
                        lnrEmpty.setVisibility(View.VISIBLE);
                        if (postArray.length() > 0) {
                            lnrEmpty.setVisibility(View.GONE);
                            Log.d("Responvoley", String.valueOf(postArray));

                            for (int i = 0; i < postArray.length(); i++) {
                                JSONObject dataObject = postArray.getJSONObject(i);

                                // Every row shows the session user's name rather than a name from
                                // the JSON.
                                String name = sessionName;
                                String kode = dataObject.getString("kode_unik");
                                String id_tiket = dataObject.getString("id_tiket");
                                String subject = dataObject.getString("subject");
                                // Only the submitted time is read; open rows carry no
                                // ticket_closed, matching the six-argument ModelTicket
                                // constructor.
                                String ticket_submitted = dataObject.getString("ticket_submitted");
                                String sla_level = dataObject.getString("sla_level");

                                // Both formatters are created per row. Input is yyyy-MM-dd
                                // HH:mm:ss and output is MMM dd,yyyy HH:mm:ss, with the time of
                                // day unchanged and the month abbreviated in the default locale.
                                SimpleDateFormat formater = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat newformat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
                                Calendar cal = Calendar.getInstance();
                                // A mismatched timestamp throws ParseException and stops the loop.
                                // Earlier rows remain, setData is not reached, and the warning is
                                // shown.
                                cal.setTime(formater.parse(ticket_submitted));
                                String ticketsubmitted = newformat.format(cal.getTime());

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("name", name);
                                map.put("kode_unik", kode);
                                map.put("subject", subject);
                                map.put("ticket_submitted", ticketsubmitted);
                                map.put("sla_level", sla_level);
                                map.put("id_tiket", id_tiket);


                                dataList.add(map);

                                // Adds the row to the adapter's backing list; it appears once
                                // setData runs after the loop.
                                addData(name, kode, subject, ticketsubmitted, sla_level, id_tiket);
                            }

                            // Rebinding the adapter after the loop makes the RecyclerView redraw
                            // from the filled list.
                            setData();


                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Utils.showWarning(mActivity);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Utils.showWarning(mActivity);
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

                if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                } else if (error instanceof NetworkError) {

                }

                // Any Volley error, timeout included, lands here after retries; the dialog is
                // closed with mode 1, against 0 on success.
                Utils.hideLoading(1, pDialog, mActivity);

            }
        }) {
            // Called by Volley when it encodes the POST form body, reading the session fields at
            // that point.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_user",sessionId);
                params.put("id_project",sessionProject_id);

                Log.d("params", String.valueOf(params));

                return params;
            }
        };

        // The first attempt allows 30000 ms. Volley's default single retry with multiplier 1
        // raises that to 60000 ms, so failure is reported after up to about 90 seconds.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);




    }


    /**
     * Each call sets a new LinearLayoutManager and animator and re-sets the adapter, which forces
     * a full rebind from ticketOpenArrayList.
     */
    private void setData(){
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerViewOpenTicket.setLayoutManager(layoutManager);
        recyclerViewOpenTicket.setAdapter(adapter);
        recyclerViewOpenTicket.setItemAnimator(new SlideInUpAnimator());




    }

    /**
     * Appends in server order with no sorting or duplicate check.
     */
    void addData(String name, String kode, String subject, String ticket_submitted, String sla_level, String id_tiket ) {
        ticketOpenArrayList.add(new ModelTicket(name, kode, subject, ticket_submitted, sla_level, id_tiket));

    }

    /**
     * setRefreshing(false) runs right after the request is queued, so the swipe spinner stops at
     * once while the progress dialog shows the wait.
     */
    private void setListener(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                getData();
                swipeRefreshLayout.setRefreshing(false);

            }
        });
    }

    /**
     * Called from onCreateView while attached, so getActivity is the host. The adapter is handed
     * the application context and the list it will display.
     */
    private void setInit(){
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        recyclerViewOpenTicket = view.findViewById(R.id.recycler_view_open_ticket);
        pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        ticketOpenArrayList = new ArrayList<>();
        adapter = new AdapterOpenTicket(mContext, ticketOpenArrayList);
        ticketOpenArrayList.clear();
        dataList = new ArrayList<>();
        swipeRefreshLayout = view.findViewById(R.id.swpOpen);
        lnrEmpty = view.findViewById(R.id.lnrEmpty);


    }


}
