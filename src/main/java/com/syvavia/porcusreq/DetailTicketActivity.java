/*
 * Shows one support ticket's details and status history, fetched from the server by the ticket id
 * that the launching intent passes in. onCreate binds the views, attaches the back and
 * pull-to-refresh listeners, reads the id and calls getData. getData clears the timeline list and
 * posts the id with Volley. The response handler fills the header text views, formats each
 * timestamp, and appends one Timeline per history entry through addData. setData then re-attaches
 * the shared adapter so the RecyclerView shows the filled list. A pull-to-refresh repeats the same
 * request and rebuilds the timeline from scratch.
 */
package com.syvavia.porcusreq;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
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

public class DetailTicketActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private SweetAlertDialog pDialog;
    /**
     * txtCloseDate holds the formatted close time and txtCloseDatetxt is its label; this class
     * makes both visible only when the ticket status is "Close".
     */
    private TextView txtKodeUnik, txtUrgencyLevel, txtRequestDate, txtCloseDate, txtSubject, txtRequestBy, txtCompanyName, txtCompanyAddress, txtCompanyPic, txtCompanyPhone, txtDescription, txtStatus, txtCloseDatetxt;
    private ImageButton imgBack;
    private ImageView iconStatus;
    private Activity mActivity;
    /**
     * The adapter wraps timelineArrayList itself, so clearing or appending to that list changes
     * what the adapter shows the next time it is bound.
     */
    private AdapterTimeline adapter;
    private ArrayList<Timeline> timelineArrayList;
    /**
     * Read from the intent extra "id_tiket" and sent as the "id" POST parameter.
     */
    private String id_ticket;
    private SwipeRefreshLayout swipeRefreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_detail_ticket);
        // setInit must run before setListenert, because the listeners are attached to views that
        // setInit looks up; getIntentData runs before getData so id_ticket is set by the time the
        // request builds its parameters.
        setInit();
        setListenert();
        getIntentData();
        getData();
    }

    private void setInit() {
        pDialog = new SweetAlertDialog(this, SweetAlertDialog.PROGRESS_TYPE);
        txtKodeUnik = findViewById(R.id.txtKodeUnikVal);
        txtUrgencyLevel = findViewById(R.id.txtUrgencyVal);
        txtRequestDate = findViewById(R.id.txtDateSubmitVal);
        txtCloseDate = findViewById(R.id.txtDateFinishVal);
        txtCloseDatetxt = findViewById(R.id.txtDateFinish);
        txtSubject   = findViewById(R.id.subjectVal);
        txtRequestBy = findViewById(R.id.requestByVal);
        txtCompanyName = findViewById(R.id.companyNameVal);
        txtCompanyAddress = findViewById(R.id.companyAddressVal);
        txtCompanyPic = findViewById(R.id.companyPicVal);
        txtCompanyPhone = findViewById(R.id.companyPhoneVal);
        txtDescription = findViewById(R.id.descriptionVal);
        imgBack = findViewById(R.id.btnBack);
        txtStatus = findViewById(R.id.txtStatus);
        timelineArrayList = new ArrayList<>();
        // Assigned before the adapter is created two lines below, because the adapter receives
        // mActivity.
        mActivity = this;
        recyclerView = findViewById(R.id.recycler_view_timeline);
        adapter = new AdapterTimeline(mActivity, timelineArrayList);
        iconStatus = findViewById(R.id.iconStatus);
        swipeRefreshLayout = findViewById(R.id.swpDetail);
    }

    private void setListenert() {
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getData();
                // The swipe spinner is hidden as soon as the request is queued; the progress
                // dialog shown by getData covers the wait instead.
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    private void getIntentData(){
        Intent intent = getIntent();
        // getStringExtra returns null when the extra is absent, and that null is what getParams
        // later puts under "id".
        id_ticket = intent.getStringExtra("id_tiket");
    }

    private void getData(){
        Utils.showLoading(pDialog);
        // Clearing the list and calling setData re-attaches the adapter to the now empty list, so
        // the old timeline disappears while the new request is in flight.
        timelineArrayList.clear();
        setData();
        // A new request queue is obtained on every call, including each refresh.
        RequestQueue queue = Utils.newRequestQueue(this);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Utils.serverGetDataInfoTicket,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response)
                    {
                        // The dialog is dismissed before parsing starts, so it also closes when
                        // the JSON or a date fails to parse. The success path passes 0 here and
                        // the error path passes 1.
                        Utils.hideLoading(0,pDialog, mActivity);
                        Log.e("Respon get", String.valueOf(response));

                        try {
                            JSONObject jObj = new JSONObject(response);
                            // getBoolean and getString throw JSONException when "status" or
                            // "message" is missing, and that exception skips to the catch below.
                            Boolean status = jObj.getBoolean("status");
                            String pesan = jObj.getString("message");

                            if (status){
                                JSONObject respon = jObj.getJSONObject("data");
                                String nama_user = respon.getString("customer_name");
                                JSONObject dtTicket = respon.getJSONObject("ticket");
                                String subject = dtTicket.getString("subject");
                                String company_name = dtTicket.getString("company_name");
                                String company_address = dtTicket.getString("company_address");
                                String pic = dtTicket.getString("PIC");
                                String company_phone = dtTicket.getString("company_phone");
                                String description = dtTicket.getString("description");
                                String kode_unik = dtTicket.getString("kode_unik");
                                String sla = dtTicket.getString("sla_level");
                                String submit = dtTicket.getString("ticket_submitted");
                                String close = dtTicket.getString("ticket_closed");
                                String ticketStatus = dtTicket.getString("status");

                                // Both patterns use the device's default locale. A "yyyy-MM-dd
                                // HH:mm:ss" server time is rewritten as the abbreviated month
                                // name, the day, a comma with no following space, the year, and
                                // the unchanged time.
                                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                SimpleDateFormat format = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");

                                Calendar myCal = Calendar.getInstance();
                                // If ticket_submitted can't be parsed, ParseException jumps to the
                                // catch, which warns, before any text view below is set.
                                myCal.setTime(sdf.parse(submit));
                                String newDateFormat = format.format(myCal.getTime());

                                txtSubject.setText(subject);
                                txtRequestBy.setText(nama_user);
                                txtCompanyName.setText(company_name);
                                txtCompanyAddress.setText(company_address);
                                txtCompanyPic.setText(pic);
                                txtCompanyPhone.setText(company_phone);
                                txtDescription.setText(description);
                                txtKodeUnik.setText(kode_unik);
                                txtUrgencyLevel.setText(sla);
                                txtRequestDate.setText(newDateFormat);
                                txtStatus.setText("Your ticket is "+ ticketStatus);

                                // Only the exact string "Close" counts here. For any other status,
                                // the close date and its label keep whatever visibility the layout
                                // gives them, and the status icon is left unchanged.
                                if (ticketStatus.equals("Close")){
                                    SimpleDateFormat sdfD = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                    SimpleDateFormat formatD = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");

                                    Calendar myCalD = Calendar.getInstance();
                                    // If ticket_closed can't be parsed, the ParseException is
                                    // thrown after all the header fields above are already filled.
                                    // Those fields stay on screen and the warning from the catch
                                    // is shown.
                                    myCalD.setTime(sdfD.parse(close));
                                    String CloseFormat = formatD.format(myCalD.getTime());
                                    txtCloseDate.setText(CloseFormat);
                                    txtCloseDate.setVisibility(View.VISIBLE);
                                    txtCloseDatetxt.setVisibility(View.VISIBLE);
                                    iconStatus.setImageDrawable(getResources().getDrawable(R.drawable.ic_check_white_24dp));
                                }

                                // The colour is chosen from the text just set from sla_level, so
                                // it depends on an exact match, including the literal "Urgent..!".
                                // Any other value keeps the view's current colour.
                                if (txtUrgencyLevel.getText().toString().equals("Remote")) {
                                    txtUrgencyLevel.setTextColor(getResources().getColor(R.color.remote));
                                } else if(txtUrgencyLevel.getText().toString().equals("Low")){
                                    txtUrgencyLevel.setTextColor(getResources().getColor(R.color.low));
                                }else if(txtUrgencyLevel.getText().toString().equals("Medium")){
                                    txtUrgencyLevel.setTextColor(getResources().getColor(R.color.medium));
                                }else if(txtUrgencyLevel.getText().toString().equals("High")){
                                    txtUrgencyLevel.setTextColor(getResources().getColor(R.color.high));
                                }else if(txtUrgencyLevel.getText().toString().equals("Urgent..!")){
                                    txtUrgencyLevel.setTextColor(getResources().getColor(R.color.urgent));
                                }

                                // getJSONArray throws if "history" is missing. That lands in the
                                // JSONException catch, which only prints the stack trace.
                                JSONArray jsonArray = respon.getJSONArray("history");
                                // For an empty history, setData is not called again, and the list
                                // stays empty as getData left it.
                                if (jsonArray.length() > 0) {

                                    Log.d("Responvoley", String.valueOf(jsonArray));
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonRespon = jsonArray.getJSONObject(i);
                                        String user = jsonRespon.getString("created_by");
                                        String datetime = jsonRespon.getString("datetime_history");
                                        String status_history = jsonRespon.getString("status_history");
                                        String note = jsonRespon.getString("remarks");

                                        SimpleDateFormat sdfH = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                        SimpleDateFormat formatH = new SimpleDateFormat("MMM dd,yyyy HH:mm:ss");

                                        Calendar myCalH = Calendar.getInstance();
                                        // If one entry's datetime fails to parse, the loop stops.
                                        // Entries added before it remain in the list, but setData
                                        // below is not reached for this response.
                                        myCalH.setTime(sdfH.parse(datetime));
                                        String historyDateFormat = formatH.format(myCalH.getTime());

                                        addData(user, historyDateFormat, status_history, note);
                                    }

                                    // Re-attaching the adapter makes the RecyclerView bind every
                                    // entry appended in the loop, since addData itself notifies
                                    // nothing.
                                    setData();
                                }
                            } else {
                                // A false status shows the server's message after "Failed ", and
                                // no field or timeline entry is filled.
                                Utils.showWarningParam("Failed "+ pesan,mActivity);
                            }
                        } catch (JSONException e) {
                            // JSON errors are only printed and show no warning, unlike a date
                            // parse failure.
                            e.printStackTrace();
                        } catch (ParseException e) {
                            e.printStackTrace();
                            Utils.showWarning(mActivity);
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("Login Error: ", " > "+ error.getMessage());
                        if (error instanceof TimeoutError || error instanceof NoConnectionError) {

                        } else if (error instanceof NetworkError) {

                        }
                        Utils.hideLoading(1,pDialog, mActivity);
                    }
                }) {
            @Override
            protected Map<String, String> getParams()
            {
                Map<String, String>  params = new HashMap<>();
                // getParams is called when Volley builds the POST body, so it sends whatever
                // id_ticket holds at that moment.
                params.put("id", id_ticket);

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
        // Every call builds a new LinearLayoutManager and SlideInUpAnimator and re-sets the same
        // adapter, which forces a full rebind from timelineArrayList.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(mActivity);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView.setItemAnimator(new SlideInUpAnimator());
    }

    /**
     * Appends one row to the list shared with the adapter. The row appears only once setData
     * re-attaches the adapter.
     */
    void addData(String user, String datetime, String status_history, String note) {
        Timeline s = new Timeline(user, datetime, status_history, note);
        timelineArrayList.add(s);
    }
}
