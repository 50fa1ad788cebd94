/*
 * Shows the logged-in user's closed tickets in a scrolling list with pull-to-refresh. onCreateView
 * calls setInit, setListener, checkSession and getData in that order. setInit must run first
 * because the other three use the views, dialog and lists it creates, and checkSession must run
 * before the request is queued because getParams reads its session ids. getData posts those ids
 * and parses the JSON reply into ModelTicket rows in ticketCloseArrayList, the list the adapter
 * was built on. It then reattaches the adapter so the RecyclerView redraws, and every swipe-down
 * repeats the whole request.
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

public class TicketCloseFragment extends Fragment {


    private RecyclerView recyclerViewCloseTicket;

    /**
     * Created once in setInit over ticketCloseArrayList, so rows appended to that list reach the
     * screen through this same adapter instance.
     */
    private AdapterCloseTicket adapter;
    private Context mContext;
    /**
     * Shared with the adapter. getData clears it, addData appends to it, and whatever it holds
     * when setData runs is what the list shows.
     */
    private ArrayList<ModelTicket>ticketCloseArrayList;
    /**
     * Empty-state layout. It is shown when the server reports status false or returns no rows, and
     * hidden only after a non-empty data array arrives.
     */
    private LinearLayout lnrEmpty;
    private View view;
    private Activity mActivity;
    /**
     * Filled in step with ticketCloseArrayList, one map per row keyed by the JSON field names, and
     * cleared together with it.
     */
    private ArrayList<HashMap<String, String>> dataList;
    /**
     * Progress dialog passed to Utils.showLoading before each request and to Utils.hideLoading
     * when the reply or the error arrives.
     */
    private SweetAlertDialog pDialog;
    private int year, month,date;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SharedPreferences sharedPreferences;

    // session
    private String sessionEmail;
    private String sessionName;
    /**
     * Sent as id_user. SharedPreferences returns the null default when the stored session has no
     * user_id.
     */
    private String sessionId;
    private String sessionIdCompany;
    /**
     * Sent as id_project and read from project_id in the same preferences file.
     */
    private String sessionProject_id;
    private String sessionRole;
    private String sessionUserRole;
    private String sessionUserStatus;
    private String sessionRoleID;


    /**
     * The call order matters. Views must exist before listeners and requests use them, and the
     * session must be read before getParams is called.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        view = inflater.inflate(R.layout.fragment_ticket_close, container, false);

        setInit();
        setListener();
        checkSession();
        getData();


        return view;
    }

    /**
     * Reads every session value from the "my_session_porcus" preferences in mode 0, which is
     * Context.MODE_PRIVATE. Each missing key yields null. It relies on mActivity, so it must come
     * after setInit.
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
     * Clears both lists and calls setData before sending, so the adapter is rebound to an empty
     * list and old rows disappear while the request runs. Volley delivers the reply or the error
     * on the main thread, where the views are updated.
     */
    private void getData() {

        Utils.showLoading(pDialog);
        ticketCloseArrayList.clear();
        dataList.clear();
        setData();
        // A new queue is created through Utils on every call, including each pull-to-refresh.
        RequestQueue queue = Utils.newRequestQueue(mActivity);
        StringRequest stringRequest = new StringRequest(StringRequest.Method.POST, Utils.serverGetDataCloseTicket, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Dismissed before parsing, so the dialog closes even when the JSON or a date
                // fails to parse.
                Utils.hideLoading(0, pDialog, mActivity);
                Log.e("responvolley", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // getBoolean and getString throw JSONException if status or message is
                    // missing. The catch below then logs the error and shows the warning.
                    Boolean status = jsonObject.getBoolean("status");
                    String msg = jsonObject.getString("message");

                    if (!status) {
                        lnrEmpty.setVisibility(View.VISIBLE);

                    } else {
                        JSONArray postArray = jsonObject.getJSONArray("data");
                        // Marked visible before the length check, so a successful reply with an
                        // empty data array leaves the empty-state layout on screen.
                        lnrEmpty.setVisibility(View.VISIBLE);
                        if (postArray.length() > 0) {
                            lnrEmpty.setVisibility(View.GONE);
                            Log.d("Responvoley", String.valueOf(postArray));

                            for (int i = 0; i < postArray.length(); i++) {
                                JSONObject dataObject = postArray.getJSONObject(i);

                                // The name shown on each row comes from the session and is not
                                // read from the JSON, so every row carries the logged-in user's
                                // name.
                                String name = sessionName;
                                String kode = dataObject.getString("kode_unik");
                                String id_tiket = dataObject.getString("id_tiket");
                                String subject = dataObject.getString("subject");
                                String ticket_submitted = dataObject.getString("ticket_submitted");
                                String ticket_closed = dataObject.getString("ticket_closed");
                                String sla_level = dataObject.getString("sla_level");

                                // Both formatters are built for each row. The output pattern has
                                // no space after the comma and keeps the time, so a time of
                                // 14:05:09 stays 14:05:09. The month abbreviation follows the
                                // device's default locale.
                                SimpleDateFormat parserdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat simpleformat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
                                Calendar cal = Calendar.getInstance();
                                // A value that does not match the pattern throws ParseException,
                                // which ends the loop. Rows added before it stay in the list,
                                // setData below is skipped, and the warning is shown.
                                cal.setTime(parserdate.parse(ticket_submitted));
                                String ticketsubmitted = simpleformat.format(cal.getTime());

                                // ticket_closed is required here: a missing key throws
                                // JSONException and an unparseable value throws ParseException,
                                // just as ticket_submitted does.
                                cal.setTime(parserdate.parse(ticket_closed));
                                String ticketclosed = simpleformat.format(cal.getTime());

                                HashMap<String, String> map = new HashMap<String, String>();
                                map.put("name", name);
                                map.put("kode_unik", kode);
                                map.put("subject", subject);
                                map.put("ticket_submitted", ticketsubmitted);
                                map.put("ticket_closed", ticketclosed);
                                map.put("sla_level", sla_level);
                                map.put("id_tiket", id_tiket);


                                dataList.add(map);

                                // Appends a closed-ticket row. The adapter shows it once setData
                                // reattaches the adapter below.
                                addData(name, kode, subject, ticketsubmitted, ticketclosed, sla_level, id_tiket);
                            }

                            // Reattaching the same adapter makes the RecyclerView rebuild its
                            // items from ticketCloseArrayList after all rows are added.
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

                // Every Volley failure ends here, including a timeout after the retry. Mode 1 is
                // passed, whereas the success path passes 0.
                Utils.hideLoading(1, pDialog, mActivity);

            }
        }) {
            // Volley calls this when it builds the form-encoded POST body, so it reads whatever
            // the session fields hold at that moment.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id_user",sessionId);
                params.put("id_project",sessionProject_id);

                Log.d("params", String.valueOf(params));

                return params;
            }
        };

        // The first attempt waits 30000 ms. With Volley's default of one retry and backoff
        // multiplier 1, the retry waits 30000 + 30000 × 1 = 60000 ms, so an error can take about
        // 90 seconds to arrive.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        queue.add(stringRequest);




    }

    /**
     * Creates a new layout manager and item animator on every call. Setting the adapter again
     * makes the view rebind every item from the current list.
     */
    private void setData(){
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerViewCloseTicket.setLayoutManager(layoutManager);
        recyclerViewCloseTicket.setAdapter(adapter);
        recyclerViewCloseTicket.setItemAnimator(new SlideInUpAnimator());




    }

    /**
     * Appends in the server's array order; nothing here sorts or removes duplicates.
     */
    void addData(String name, String kode, String subject, String ticket_submitted, String ticket_closed, String sla_level, String id_tiket ) {
        ticketCloseArrayList.add(new ModelTicket(name, kode, subject, ticket_submitted, ticket_closed, sla_level, id_tiket));

    }

    /**
     * The swipe spinner is turned off as soon as the request is queued, not when the reply
     * arrives, so the progress dialog is the only busy indicator.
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
     * Runs inside onCreateView, while the fragment is attached, so getActivity returns the host.
     * The adapter receives the application context, not the activity.
     */
    private void setInit(){
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        recyclerViewCloseTicket = view.findViewById(R.id.recycler_view_close_ticket);
        pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        ticketCloseArrayList = new ArrayList<>();
        adapter = new AdapterCloseTicket(mContext, ticketCloseArrayList);
        ticketCloseArrayList.clear();
        dataList = new ArrayList<>();
        swipeRefreshLayout = view.findViewById(R.id.swpClose);
        lnrEmpty = view.findViewById(R.id.lnrEmpty);
        

    }






}
