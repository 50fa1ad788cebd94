/*
 * Fetches the logged-in user's profile and the devices assigned to them, and shows them on the
 * home tab. onCreateView binds the views, wires pull-to-refresh, loads the user id and project id
 * from the "my_session_porcus" preferences, and calls getData. getData posts those two ids with
 * Volley. For each returned record, it writes the person fields into the edit texts, stores a map
 * copy in dataList, and adds the device fields to the adapter's list through addData. setData then
 * re-attaches the adapter so the list appears, and lnrEmpty is shown when nothing came back.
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
import android.widget.EditText;
import android.widget.LinearLayout;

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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.wasabeef.recyclerview.animators.SlideInUpAnimator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment {

    private Context mContext;
    private Activity mActivity;
    private SharedPreferences sharedPreferences;
    private View view;
    private int year, month, date;
    private RecyclerView recyclerViewDeviceInfo;
    private SweetAlertDialog pDialog;
    private ArrayList<ModelDeviceInfo> deviceInfoArrayList;
    private AdapterDeviceInfo adapter;
    /**
     * Filled by checkSession from preferences. Only sessionId and sessionProject_id are sent in
     * the request.
     */
    private String sessionEmail, sessionUserStatus, sessionName, sessionRole, sessionId, sessionIdCompany, sessionUserRole, sessionProject_id, sessionRoleID;
    /**
     * Holds one map per returned record, keyed by the JSON field names. In this class it is only
     * cleared and filled, never read.
     */
    private ArrayList<HashMap<String, String>> dataList;
    private SwipeRefreshLayout swipeRefreshLayout;
    private LinearLayout lnrEmpty;
    private EditText edtName, edtDivision, edtDepartment, edtLocation, edtPosition;

    public HomeFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_home, container, false);
        setInit();
        setListener();
        // checkSession must run before getData so that getParams finds the session ids loaded when
        // Volley builds the request body.
        checkSession();
        getData();
        return view;
    }

    private void checkSession(){
        // Mode 0 is MODE_PRIVATE. Each missing key leaves its field null, and such nulls reach the
        // request parameters.
        sharedPreferences = mActivity.getSharedPreferences("my_session_porcus", 0);
        sessionEmail = sharedPreferences.getString("email",null);
        sessionName = sharedPreferences.getString("name",null);
        sessionId = sharedPreferences.getString("user_id",null);
        sessionIdCompany = sharedPreferences.getString("id_company",null);
        sessionProject_id = sharedPreferences.getString("project_id",null);
        sessionRole = sharedPreferences.getString("role",null);
        sessionUserStatus = sharedPreferences.getString("user_status",null);
        sessionRoleID = sharedPreferences.getString("userrole",null);
    }

    private void getData(){
        Utils.showLoading(pDialog);
        // Both lists are emptied and the adapter is re-attached, so a refresh first clears the old
        // device rows.
        deviceInfoArrayList.clear();
        dataList.clear();
        setData();
        RequestQueue queue = Utils.newRequestQueue(mActivity);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Utils.serverGetDataInfoUser,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The dialog is closed before parsing, so it also closes on malformed
                        // JSON. The success path passes 0 here and the error path passes 1.
                        Utils.hideLoading(0,pDialog, mActivity);
                        Log.e("responvolley", response);

                        try {
                            JSONObject jObj = new JSONObject(response);
                            Boolean status = jObj.getBoolean("status");
                            String pesan = jObj.getString("message");

                            if (status){
                                JSONArray jsonArray = jObj.getJSONArray("data");
                                // The empty view is shown first and hidden only when the array has
                                // at least one record, so an empty "data" array leaves it visible.
                                lnrEmpty.setVisibility(View.VISIBLE);
                                if (jsonArray.length() > 0) {
                                    lnrEmpty.setVisibility(View.GONE);
                                    Log.d("Responvoley", String.valueOf(jsonArray));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonRespon = jsonArray.getJSONObject(i);
                                        String nama = jsonRespon.getString("name");
                                        String divisi = jsonRespon.getString("division_name");
                                        String departemen = jsonRespon.getString("department_name");
                                        String lokasi = jsonRespon.getString("location_name");
                                        String posisi = jsonRespon.getString("position_name");
                                        String snDevice = jsonRespon.getString("sn");
                                        String itemName = jsonRespon.getString("itemname");
                                        String category = jsonRespon.getString("category");

                                        // Every record overwrites these five fields, so with two
                                        // records only the second record's name, division,
                                        // department, location and position remain shown.
                                        edtDepartment.setText(departemen);
                                        edtDivision.setText(divisi);
                                        edtLocation.setText(lokasi);
                                        edtName.setText(nama);
                                        edtPosition.setText(posisi);

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("name", nama);
                                        map.put("division_name", divisi);
                                        map.put("department_name", departemen);
                                        map.put("location_name", lokasi);
                                        map.put("position_name", posisi);
                                        map.put("sn", snDevice);
                                        map.put("itemname", itemName);
                                        map.put("category", category);

                                        dataList.add(map);

                                        // addData keeps only the serial number, item name and
                                        // category. The person fields passed to it are not stored
                                        // in the device list.
                                        addData(nama, divisi, departemen, lokasi, posisi, snDevice, itemName, category);
                                    }

                                    // Re-attaching the adapter makes the RecyclerView bind the
                                    // devices appended in the loop, since addData notifies
                                    // nothing.
                                    setData();
                                }
                            } else {
                                // A false status shows the empty view, and the server's message is
                                // not displayed.
                                lnrEmpty.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Unlike the status-false path, a JSON error shows the generic warning
                            // and leaves lnrEmpty as it was.
                            Utils.showWarning(mActivity);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        } else if (error instanceof NetworkError) {

                        }
                        // A network error only closes the dialog. The lists stay empty as getData
                        // cleared them, and lnrEmpty keeps its previous visibility.
                        Utils.hideLoading(1, pDialog, mActivity);
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                // The ids come from the session fields as read at startup. A refresh sends the
                // same values without re-reading preferences.
                params.put("id_user", sessionId);
                params.put("id_project", sessionProject_id);

                Log.d("params", String.valueOf(params));


                return params;
            }
        };
        // The initial timeout is 30000 ms, with Volley's default retry count and backoff
        // multiplier.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(30000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }

    private void setData() {
        // Each call builds a new layout manager and animator and re-sets the adapter, which
        // rebinds the whole deviceInfoArrayList.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerViewDeviceInfo.setLayoutManager(mLayoutManager);
        recyclerViewDeviceInfo.setAdapter(adapter);
        recyclerViewDeviceInfo.setItemAnimator(new SlideInUpAnimator());
    }

    void addData(String nama, String divisi, String departemen, String lokasi, String posisi, String snDevice, String itemName, String category) {
        // Only the device fields go into the model, in the order serial number, item name,
        // category.
        ModelDeviceInfo s = new ModelDeviceInfo(snDevice, itemName, category);
        deviceInfoArrayList.add(s);
    }

    private void setListener(){
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void setInit(){
        // getActivity is used here, so this needs the fragment attached. The adapter gets the
        // application context, while the dialog gets the activity.
        mContext = getActivity().getApplicationContext();
        mActivity = getActivity();
        recyclerViewDeviceInfo = view.findViewById(R.id.recycler_view_device_info);
        pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        deviceInfoArrayList = new ArrayList<>();
        adapter = new AdapterDeviceInfo(mContext, deviceInfoArrayList);
        deviceInfoArrayList.clear();
        dataList = new ArrayList<>();
        swipeRefreshLayout = view.findViewById(R.id.swpHome);
        lnrEmpty = view.findViewById(R.id.lnrEmpty);
        edtDepartment = view.findViewById(R.id.edtDepartmentInfo);
        edtDivision = view.findViewById(R.id.edtDivisionInfo);
        edtLocation = view.findViewById(R.id.edtLocationInfo);
        edtName = view.findViewById(R.id.edtNameInfo);
        edtPosition = view.findViewById(R.id.edtPositionInfo);
    }

}
