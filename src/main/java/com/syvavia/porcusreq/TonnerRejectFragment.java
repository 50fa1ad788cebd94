/*
 * Fetches the user's rejected toner requests from a server endpoint and lists them, each with one
 * reformatted request date and four requested colour quantities, in a RecyclerView with
 * pull-to-refresh. onCreateView binds views, loads session values from shared preferences and
 * starts getData. getData empties the list the adapter shares, posts id_user and id_project, and
 * turns each JSON item into a ModelReqTonner before setData reattaches the adapter. An empty-state
 * layout covers a false status or an empty array, and swiping repeats the same fetch.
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

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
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

public class TonnerRejectFragment extends Fragment {
    private View view;
    private Context mContext;
    private Activity mActivity;

    private LinearLayout lnrEmpty;
    private RecyclerView recyclerViewRejectTonner;
    private AdapterRejectTonner adapter;
    private SweetAlertDialog pDialog;
    /**
     * This list is shared by reference with the adapter built in setInit, so every update goes
     * through clear and add on this same instance.
     */
    private ArrayList<ModelReqTonner> tonnerRejectArrayList;

    private SharedPreferences sharedPreferences;

    private int month, date, year;
    private ArrayList<HashMap<String, String>> dataList;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String sessionEmail, sessionName, sessionId, sessionIdCompany,
            sessionProject_id, sessionRole, sessionUserStatus, sessionRoleID;
    private String sessionUserRole;

    public TonnerRejectFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tonner_reject, container, false);

        // setInit must come first because the later calls use its views and lists. checkSession
        // must run before getData so that getParams finds the user and project ids.
        setInit();
        setListener();
        checkSession();
        getData();

        return view;
    }

    private void getData() {
        Utils.showLoading(pDialog);
        // Emptying the list and reattaching the adapter through setData clears the screen until
        // the response arrives.
        tonnerRejectArrayList.clear();
        dataList.clear();
        setData();
        final RequestQueue requestQueue = Utils.newRequestQueue(mActivity);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Utils.serverGetDataRejectTonner, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog closes first, so it is closed whether parsing then succeeds or ends
                // in the warning.
                Utils.hideLoading(0, pDialog,mActivity);
                Log.e("responvolley",response);
                try{
                    JSONObject obj = new JSONObject(response);
                    // A missing status or message key, or a status that is not boolean, throws
                    // JSONException and leads to the warning.
                    Boolean status = obj.getBoolean("status");
                    String message = obj.getString("message");

                    if (!status){
                        lnrEmpty.setVisibility(View.VISIBLE);
                    }else {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // The empty layout stays visible unless the array holds one or more items.
                        lnrEmpty.setVisibility(View.VISIBLE);
                        if (jsonArray.length() > 0) {
                            lnrEmpty.setVisibility(View.GONE);
                            Log.d("Responvoley", String.valueOf(jsonArray));

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject explrObject = jsonArray.getJSONObject(i);

                            String kodeUnik = explrObject.getString("name");
                            // For sn "A1" and nama_project "P" this gives the label "Request
                            // Tonner SN - A1 - P".
                            String requestSN = "Request Tonner SN - " + explrObject.getString("sn");
                            String requestP = explrObject.getString("nama_project");
                            String requestBy = requestSN + " - "+ requestP ;

                            String requestDate = explrObject.getString("request_date");
                            // Each quantity is kept as the server's string. A missing key throws
                            // JSONException: rows already added remain, but the later setData call
                            // is skipped.
                            String qtyBlackReq = explrObject.getString("qty_black");
                            String qtyCyanReq = explrObject.getString("qty_cyan");
                            String qtyMagentaReq = explrObject.getString("qty_magenta");
                            String qtyYellowReq = explrObject.getString("qty_yellow");


                                // The output pattern formats the month with the device's default
                                // locale, and parsing and formatting share the default time zone,
                                // so the clock time is not shifted.
                                SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");

                                Calendar cal = Calendar.getInstance();
                                // A request_date outside the yyyy-MM-dd HH:mm:ss pattern throws
                                // ParseException, which stops the loop and shows the warning.
                                cal.setTime(oldFormat.parse(requestDate));
                                String rDate = newFormat.format(cal.getTime()); //requestDate

                                // Mirrors the model row in a map keyed as written, with no
                                // approval quantities or second date.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("kodeUnik", kodeUnik);
                                map.put("requestBY", requestBy);
                                map.put("requestDate", rDate);
                                map.put("qtyBlackReq", qtyBlackReq);
                                map.put("qtyCyanReq", qtyCyanReq);
                                map.put("qtyMagentaReq", qtyMagentaReq);
                                map.put("qtyYellowReq", qtyYellowReq);

                                dataList.add(map);

                                // The seven values pass through addData in this order to the
                                // seven-argument ModelReqTonner constructor.
                                addData(kodeUnik,
                                        requestBy,
                                        rDate,

                                        qtyBlackReq,
                                        qtyCyanReq,
                                        qtyMagentaReq,
                                        qtyYellowReq);
                            }
                            // setAdapter is called again here so the RecyclerView rebinds from the
                            // list the loop filled.
                            setData();
                        }
                    }
                }catch (JSONException e){
                    e.printStackTrace();
                    Utils.showWarning(mActivity);
                } catch (ParseException e) {
                    e.printStackTrace();
                    Utils.showWarning(mActivity);
                }
            }
        }, new com.android.volley.Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both branches are empty, so every failure leads only to hideLoading with code 1.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof NetworkError) {
                }
                Utils.hideLoading(1, pDialog, mActivity);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Taken from checkSession; each is null if the preference key was never stored.
                params.put("id_user", sessionId);
                params.put("id_project", sessionProject_id);

                Log.d("params", String.valueOf(params));
                return params;
            }
        };

        // A 30000 ms timeout with one retry; with multiplier 1.0 the retry's timeout grows to
        // 60000 ms.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                1.0f));
        requestQueue.add(stringRequest);
    }

    private void setData() {
        // Replaces the layout manager and animator on each call and sets the same adapter again.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerViewRejectTonner.setLayoutManager(layoutManager);
        recyclerViewRejectTonner.setAdapter(adapter);
        recyclerViewRejectTonner.setItemAnimator(new SlideInUpAnimator());
    }

    void addData(final String kodeUnik,
                 final String requestBy,
                 final String requestDate,
                 final String qtyBlackReq,
                 final String qtyCyanReq,
                 final String qtyMagentaReq,
                 final String qtyYellowReq){
        tonnerRejectArrayList.add(new ModelReqTonner(kodeUnik,
                requestBy,
                requestDate,
                qtyBlackReq,
                qtyCyanReq,
                qtyMagentaReq,
                qtyYellowReq));
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // Stops the swipe indicator right after queuing the request, leaving the loading
                // dialog to show progress.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setInit() {
        // The application context goes to the adapter, and the Activity is used for the dialog and
        // the request queue.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();

        recyclerViewRejectTonner = view.findViewById(R.id.recycler_view_reject_tonner);

        pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);

        tonnerRejectArrayList = new ArrayList<>();
        adapter = new AdapterRejectTonner(mContext, tonnerRejectArrayList);
        tonnerRejectArrayList.clear();
        dataList = new ArrayList<>();

        swipeRefreshLayout = view.findViewById(R.id.swpReject);
        lnrEmpty = view.findViewById(R.id.lnrEmpty);
    }

    private void checkSession(){
        // Opens the same private session file as the approve screen, with null as the default for
        // every key.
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
}
