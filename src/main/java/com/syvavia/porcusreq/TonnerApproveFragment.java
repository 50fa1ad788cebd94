/*
 * Fetches the user's toner requests, with requested and approved per-colour quantities and two
 * timestamps, from a server endpoint and lists them in a RecyclerView that supports
 * pull-to-refresh. onCreateView binds the views, reads session values from shared preferences,
 * then calls getData. getData clears the row list, posts id_user and id_project, and parses each
 * JSON item into a ModelReqTonner appended to the same list the adapter holds; setData then
 * reattaches the adapter so the rows appear. An empty-state layout shows when the server reports
 * failure or sends no items, and a swipe reruns getData.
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

public class TonnerApproveFragment extends Fragment {
    private View view;
    private Context mContext;
    private Activity mActivity;

    private LinearLayout lnrEmpty;
    private RecyclerView recyclerViewApproveTonner;
    private AdapterApproveTonner adapter;
    private SweetAlertDialog pDialog;
    /**
     * The adapter is built around this exact list instance, so getData and addData change it in
     * place; assigning a new list after setInit would leave the adapter showing the old one.
     */
    private ArrayList<ModelReqTonner> tonnerApproveArrayList;

    private SharedPreferences sharedPreferences;

    private int month, date, year;
    private ArrayList<HashMap<String, String>> dataList;
    private SwipeRefreshLayout swipeRefreshLayout;

    private String sessionEmail, sessionName, sessionId, sessionIdCompany,
            sessionProject_id, sessionRole, sessionUserStatus, sessionRoleID;
    private String sessionUserRole;

    public TonnerApproveFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_tonner_approve, container, false);

        // Order matters: setInit creates the list, dialog and views that the later calls use, and
        // checkSession must fill sessionId and sessionProject_id before getData queues a request
        // whose getParams reads them.
        setInit();
        setListener();
        checkSession();
        getData();

        return view;
    }

    private void getData() {
        Utils.showLoading(pDialog);
        // Clearing the list and then calling setData reattaches the adapter to the now-empty list,
        // so old rows vanish while the request is pending.
        tonnerApproveArrayList.clear();
        dataList.clear();
        setData();
        // A new request queue is created on every call, including every swipe refresh.
        final RequestQueue requestQueue = Utils.newRequestQueue(mActivity);

        StringRequest stringRequest = new StringRequest(Request.Method.POST,
                Utils.serverGetDataApproveTonner, new com.android.volley.Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The dialog is hidden before parsing, so it is also gone when parsing later fails
                // and the warning appears.
                Utils.hideLoading(0, pDialog,mActivity);
                Log.e("responvolley",response);
                try{
                    JSONObject obj = new JSONObject(response);
                    // Both status and message must be present, and status must be a boolean, or a
                    // JSONException sends control to the warning branch.
                    Boolean status = obj.getBoolean("status");
                    String message = obj.getString("message");

                    if (!status){
                        lnrEmpty.setVisibility(View.VISIBLE);
                    }else {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        // The empty layout is made visible first and is hidden only when the data
                        // array has at least one element.
                        lnrEmpty.setVisibility(View.VISIBLE);
                        if (jsonArray.length() > 0) {
                            lnrEmpty.setVisibility(View.GONE);
                            Log.d("Responvoley", String.valueOf(jsonArray));

                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject explrObject = jsonArray.getJSONObject(i);

                            String kodeUnik = explrObject.getString("name");
                            // With sn "A1" and nama_project "P" the label becomes "Request Tonner
                            // SN - A1 - P".
                            String requestSN = "Request Tonner SN - " + explrObject.getString("sn");
                            String requestP = explrObject.getString("nama_project");
                            String requestBy = requestSN + " - "+ requestP ;

                            String requestDate = explrObject.getString("request_date");
                            String qtyBlackReq = explrObject.getString("qty_black");
                            String qtyCyanReq = explrObject.getString("qty_cyan");
                            String qtyMagentaReq = explrObject.getString("qty_magenta");
                            String qtyYellowReq = explrObject.getString("qty_yellow");

                                // Each key read here is required: a missing one throws
                                // JSONException and ends the loop. Rows added before that stay in
                                // the list, but the setData call after the loop is skipped.
                                String qtyBlackReqApprove = explrObject.getString("qty_black_approve");
                                String qtyCyanReqApprove = explrObject.getString("qty_cyan_approve");
                                String qtyMagentaReqApprove = explrObject.getString("qty_magenta_approve");
                                String qtyYellowReqApprove = explrObject.getString("qty_yellow_approve");

                                String processDate = explrObject.getString("process_date");


                                // Both patterns use the device's default locale and time zone, so
                                // the MMM month name follows the device language and the clock
                                // time is carried over unchanged.
                                SimpleDateFormat oldFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat newFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");

                                Calendar cal = Calendar.getInstance();
                                // A request_date not in the yyyy-MM-dd HH:mm:ss pattern throws
                                // ParseException, which ends the loop and shows the warning.
                                cal.setTime(oldFormat.parse(requestDate));
                                String rDate = newFormat.format(cal.getTime()); //requestDate

                                // process_date must match the same input pattern as request_date,
                                // so one row with a bad process_date stops the whole loop in the
                                // same way.
                                cal.setTime(oldFormat.parse(processDate));
                                String pDate = newFormat.format(cal.getTime()); //process_date

                                // This map holds the same values as the model row, under these
                                // keys and with this exact spelling, including requestBY.
                                HashMap<String, String> map = new HashMap<>();
                                map.put("kodeUnik", kodeUnik);
                                map.put("requestBY", requestBy);
                                map.put("requestDate", rDate);
                                map.put("approveDate", pDate);
                                map.put("qtyBlackReq", qtyBlackReq);
                                map.put("qtyCyanReq", qtyCyanReq);
                                map.put("qtyMagentaReq", qtyMagentaReq);
                                map.put("qtyYellowReq", qtyYellowReq);
                                map.put("qtyBlackReqApprove", qtyBlackReqApprove);
                                map.put("qtyCyanReqApprove", qtyCyanReqApprove);
                                map.put("qtyMagentaReqApprove", qtyMagentaReqApprove);
                                map.put("qtyYellowReqApprove",qtyYellowReqApprove);

                                dataList.add(map);

                                // The arguments follow the parameter order of addData, which
                                // passes them straight on to the ModelReqTonner constructor in
                                // that order.
                                addData(kodeUnik,
                                        requestBy,
                                        rDate,
                                        pDate,
                                        qtyBlackReq,
                                        qtyCyanReq,
                                        qtyMagentaReq,
                                        qtyYellowReq,
                                        qtyBlackReqApprove,
                                        qtyCyanReqApprove,
                                        qtyMagentaReqApprove,
                                        qtyYellowReqApprove);
                            }
                            // Reattaching the adapter after the loop makes the RecyclerView rebind
                            // from the filled list.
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
                // Neither branch does anything, so every error type ends with the same hideLoading
                // call using code 1, and no warning is shown.
                if (error instanceof TimeoutError || error instanceof NoConnectionError) {
                } else if (error instanceof NetworkError) {
                }
                Utils.hideLoading(1, pDialog, mActivity);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                // Both values come from checkSession and are null when the key is absent from the
                // preferences.
                params.put("id_user", sessionId);
                params.put("id_project", sessionProject_id);

                Log.d("params", String.valueOf(params));
                return params;
            }
        };

        // The first attempt waits 30000 ms, and there is one retry. With multiplier 1.0 Volley
        // raises the timeout by 30000 to 60000 ms for that retry.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000,
                1,
                1.0f));
        requestQueue.add(stringRequest);
    }

    private void setData() {
        // A fresh layout manager and item animator are installed each time, along with the same
        // adapter.
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity);
        recyclerViewApproveTonner.setLayoutManager(layoutManager);
        recyclerViewApproveTonner.setAdapter(adapter);
        recyclerViewApproveTonner.setItemAnimator(new SlideInUpAnimator());
    }

    void addData(final String kodeUnik,
                 final String requestBy,
                 final String requestDate,
                 final String approveDate,
                 final String qtyBlackReq,
                 final String qtyCyanReq,
                 final String qtyMagentaReq,
                 final String qtyYellowReq,
                 final String qtyBlackReqApprove,
                 final String qtyCyanReqApprove,
                 final String qtyMagentaReqApprove,
                 final String qtyYellowReqApprove){
        // Uses the 12-argument ModelReqTonner constructor; the reject screen uses a shorter one.
        tonnerApproveArrayList .add(new ModelReqTonner(kodeUnik,
                requestBy,
                requestDate,
                approveDate,
                qtyBlackReq,
                qtyCyanReq,
                qtyMagentaReq,
                qtyYellowReq,
                qtyBlackReqApprove,
                qtyCyanReqApprove,
                qtyMagentaReqApprove,
                qtyYellowReqApprove));
    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The refresh spinner stops as soon as the request is queued, and the loading
                // dialog covers the wait for the response.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setInit() {
        // The adapter receives the application context, while the dialog and request queue use the
        // Activity. getActivity is non-null here because onCreateView runs while the fragment is
        // attached.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();

        recyclerViewApproveTonner = view.findViewById(R.id.recycler_view_approve_tonner);

        pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);

        tonnerApproveArrayList = new ArrayList<>();
        adapter = new AdapterApproveTonner(mContext, tonnerApproveArrayList);
        tonnerApproveArrayList.clear();
        dataList = new ArrayList<>();

        swipeRefreshLayout = view.findViewById(R.id.swpApprove);
        lnrEmpty = view.findViewById(R.id.lnrEmpty);
    }

    private void checkSession(){
        // Reads the shared session file with a null default for every key, so absent values stay
        // null rather than empty.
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
