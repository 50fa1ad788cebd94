/*
 * Shows the signed-in user's waiting tonner requests as a refreshable list fetched from the
 * server. onCreateView runs setInit, setListener, checkSession and getData in that order: the
 * views, dialog, lists and adapter must exist before the listener and the loader use them, and the
 * stored user and project ids must be read before the request sends them. getData empties the
 * shared model list and posts the two ids. On success it turns each returned row into a
 * ModelReqTonner in the list given to the adapter, then rebinds the RecyclerView. Pulling to
 * refresh repeats getData; any network, JSON or date error ends in a warning dialog.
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

public class TonnerWaitingFragment extends Fragment {

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerViewWaitingTonner;
    private SweetAlertDialog pDialog;
    /**
     * Backs the adapter, which receives it in setInit; getData clears and refills this same
     * instance instead of replacing it.
     */
    private ArrayList<ModelReqTonner> tonnerWaitingArrayList;
    private AdapterWaitingTonner adapter;
    /**
     * One string map per row under keys such as kodeUnik and requestBY, filled alongside
     * tonnerWaitingArrayList and cleared with it.
     */
    private ArrayList<HashMap<String, String>> dataList;
    /**
     * Empty-state view: shown when the server reports a false status or an empty data array,
     * hidden once at least one row arrives.
     */
    private LinearLayout lnrEmpty;


    private Context mContext;
    private Activity  mActivity;
    private View view;

    private SharedPreferences sharedPreferences;

    /**
     * Read by checkSession from the stored session; each stays null if its key was never saved.
     * Only sessionId and sessionProject_id are sent with the request.
     */
    private String
            sessionEmail,
            sessionName,
            sessionId,
            sessionIdCompany,
            sessionRole,
            sessionUserStatus,
            sessionProject_id,
            sessionRoleID,
            sessionUserRole;


    private int date, month, year;

    public TonnerWaitingFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Not attached to the container here, because the fragment returns the view and the
        // framework attaches it.
        view = inflater.inflate(R.layout.fragment_tonner_waiting, container, false);

        setInit();
        setListener();
        checkSession();
        getData();


        return view;
    }

    private void checkSession() {
        // All session keys live in the private preference file named by Utils.TAG_MYSESSION.
        sharedPreferences = mActivity.getSharedPreferences(Utils.TAG_MYSESSION, Context.MODE_PRIVATE);
        sessionEmail = sharedPreferences.getString(Utils.TAG_SESSION_EMAIL, null);
        sessionName = sharedPreferences.getString(Utils.TAG_SESSION_NAME, null);
        sessionId = sharedPreferences.getString(Utils.TAG_SESSION_ID, null);
        sessionIdCompany = sharedPreferences.getString(Utils.TAG_SESSION_ID_COMPANY, null);
        sessionProject_id = sharedPreferences.getString(Utils.TAG_SESSION_USER_PROJECT_ID, null);
        sessionRole = sharedPreferences.getString(Utils.TAG_SESSION_USER_ROLE, null);
        sessionUserStatus = sharedPreferences.getString(Utils.TAG_SESSION_USER_STATUS, null);
        sessionRoleID = sharedPreferences.getString(Utils.TAG_SESSION_USER_ROLE_ID, null);
    }

    private void getData(){
        // The progress dialog stays up until one of the two listeners hides it.
        Utils.showLoading(pDialog);
        // Both lists are emptied and the adapter rebound before the request, so rows from an
        // earlier load are not kept and added to.
        tonnerWaitingArrayList.clear();
        dataList.clear();
        setData();
        String url = Utils.serverGetDataWaitingTonner;

        // A new queue per call; it stops itself once this one request finishes, so each refresh
        // builds its own.
        RequestQueue requestQueue = Utils.newRequestQueue(mActivity);

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Passing 0 only hides the dialog; the warning, if any, comes from the checks
                // below.
                Utils.hideLoading(0, pDialog, mActivity);
                Log.e("responvolley", response);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // A missing or non-boolean status throws JSONException and lands in the
                    // warning handler.
                    Boolean status = jsonObject.getBoolean(Utils.TAG_STATUS);
                    // The message is read only for its check: a response without it throws
                    // JSONException and shows the warning.
                    jsonObject.getString(Utils.TAG_MESSAGE);
                    if (!status){
                        lnrEmpty.setVisibility(View.VISIBLE);
                    }else {
                        final JSONArray array = jsonObject.getJSONArray(Utils.TAG_DATA);
                        // The empty view is shown first and hidden only when the array has rows,
                        // so an empty data array leaves it visible.
                        lnrEmpty.setVisibility(View.VISIBLE);
                        if (array.length() > 0) {
                            lnrEmpty.setVisibility(View.GONE);
                            Log.d("Responvoley", String.valueOf(array));
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object  = array.getJSONObject(i);
                                String name = object.getString(Utils.TAG_NAME);
                                String sn = object.getString(Utils.TAG_PARAMETER_SN);
                                String nama_project = object.getString(Utils.TAG_NAMA_PROJECT);
                                // For example sn X1 and project Alpha give the label Request
                                // Tonner SN - X1 - Alpha.
                                String requestBy = "Request Tonner SN - "+ sn + " - "+ nama_project;
                                String request_date = object.getString(Utils.TAG_REQUEST_DATE);
                                String qty_black = object.getString(Utils.TAG_PARAMETER_QTY_BLACK);
                                String qty_cyan = object.getString(Utils.TAG_PARAMETER_QTY_CYAN);
                                String qty_magenta = object.getString(Utils.TAG_PARAMETER_QTY_MAGENTA);
                                String qty_yellow = object.getString(Utils.TAG_PARAMETER_QTY_YELLOW);

                                // Converts the server's "yyyy-MM-dd HH:mm:ss" text to "MMM dd,yyyy
                                // HH:mm:ss". The month abbreviation follows the device's default
                                // locale. A value in another format throws ParseException, which
                                // ends the loop at that row and shows the warning.
                                SimpleDateFormat formatStart = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat formatEnd = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");
                                Calendar cal = Calendar.getInstance();
                                cal.setTime(formatStart.parse(request_date));
                                String requestDate = formatEnd.format(cal.getTime());

                                // Map keys mix case, such as requestBY; readers must use the exact
                                // spelling.
                                final HashMap<String,String> values = new HashMap<>();
                                values.put("kodeUnik", name);
                                values.put("requestBY", requestBy);
                                values.put("requestDate", requestDate);
                                values.put("qtyBlackReq", qty_black);
                                values.put("qtyCyanReq", qty_cyan);
                                values.put("qtyMagentaReq", qty_magenta);
                                values.put("qtyYellowReq", qty_yellow);
                                dataList.add(values);

                                addData(name,requestBy,requestDate, qty_black , qty_cyan, qty_magenta, qty_yellow);
                            }
                            // Re-attaching the adapter after the loop makes the RecyclerView lay
                            // out the refilled list again; no notify call is made.
                            setData();
                        }
                    }


                } catch (JSONException e) {
                    // A JSON error at any row stops the loop; rows already added stay in
                    // tonnerWaitingArrayList.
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
                // Every Volley error, whatever its type, hides the dialog and shows the same
                // generic warning.
                Utils.hideLoading(0, pDialog, mActivity);
                Utils.showWarning(mActivity);
            }
        }) {



            @Override
            protected Map<String, String> getParams() {
                final Map<String, String> params = new HashMap<>();
                params.put(Utils.TAG_PARAMETER_ID_USER,sessionId);
                params.put(Utils.TAG_PARAMETER_ID_PROJECT,sessionProject_id);
                Log.d("params", String.valueOf(params));
                return params;
            }
        };
        // Each attempt may wait 30 seconds before timing out, with Volley's default retry count
        // and backoff multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(stringRequest);
    }

    /**
     * Called before each request and again after rows are parsed; each call installs a new
     * LinearLayoutManager and SlideInUpAnimator along with the same adapter.
     */
    private void setData(){
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerViewWaitingTonner.setLayoutManager(mLayoutManager);
        recyclerViewWaitingTonner.setAdapter(adapter);
        recyclerViewWaitingTonner.setItemAnimator(new SlideInUpAnimator());
    }

    /**
     * Builds a ModelReqTonner from its arguments in the given order and appends it to the
     * adapter's list; it does not rebind the view.
     */
    void addData( String kodeunik,String requestBy, String requestDate,String qtyBlackReq, String qtyCyanReq,String qtyMagentaReq, String qtyYellowReq ) {
        tonnerWaitingArrayList.add(new ModelReqTonner(kodeunik,requestBy,requestDate,qtyBlackReq,qtyCyanReq,qtyMagentaReq, qtyYellowReq));

    }

    private void setListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The spinner is turned off at once rather than when the response arrives, since
                // getData shows its own loading dialog.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setInit() {
        // getActivity() must be non-null here, which holds while onCreateView runs for an attached
        // fragment; the adapter gets the application context.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        recyclerViewWaitingTonner = view.findViewById(R.id.recycler_view_waiting_tonner);
        pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        tonnerWaitingArrayList = new ArrayList<>();
        adapter = new AdapterWaitingTonner(mContext,tonnerWaitingArrayList);
        tonnerWaitingArrayList.clear();
        dataList = new ArrayList<>();
        swipeRefreshLayout = view.findViewById(R.id.swpWaiting);
        lnrEmpty = view.findViewById(R.id.lnrEmpty);
    }
}
