/*
 * Builds the login screen and jumps straight to MainActivity when the stored session flag is set;
 * otherwise it validates the two fields and posts them, with the device's IP address, to
 * Utils.serverLogin through Volley. A successful reply copies eight user fields into the
 * Utils.TAG_MYSESSION preferences and sets the flag checkSession reads. A failed or unparsable
 * reply leaves the preferences untouched and shows a warning instead.
 */
package com.syvavia.porcusreq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The launcher: signs the user in and writes the session that every other screen reads. A stored
 * session opens the main screen at once.
 */
public class LoginActivity extends AppCompatActivity {
    private EditText edtEmail, edtPassword;
    private Button btnLogin;
    private Activity mActivity;
    private SweetAlertDialog pDialog;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // setInit must run first: setListener needs btnLogin and checkSession needs
        // sharedPreferences.
        setInit();
        setListener();
        // Runs after the listener is attached; when a session exists, the finish in openMain ends
        // this activity before the form is used.
        checkSession();
    }

    private void setInit() {
        mActivity = this;
        pDialog = new SweetAlertDialog(mActivity, SweetAlertDialog.PROGRESS_TYPE);
        sharedPreferences = getSharedPreferences(Utils.TAG_MYSESSION, Context.MODE_PRIVATE);
        edtEmail = findViewById(R.id.edtEmail);
        edtPassword = findViewById(R.id.edtPassword);
        btnLogin = findViewById(R.id.btnLogin);
    }

    private void checkSession() {
        // false is the default when the flag has never been written, so a fresh install shows the
        // form.
        if (sharedPreferences.getBoolean(Utils.TAG_SESSION_STATUS, false)) {
            openMain();
        }
    }

    private void openMain() {
        startActivity(new Intent(mActivity, MainActivity.class));
        // finish removes the login screen from the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    private void setListener() {
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields are checked, so each empty one is flagged in one pass.
                int errors = 0;
                if (TextUtils.isEmpty(edtEmail.getText())) {
                    errors++;
                    edtEmail.setError(getResources().getString(R.string.cannotEmpty));
                }
                if (TextUtils.isEmpty(edtPassword.getText())) {
                    errors++;
                    edtPassword.setError(getResources().getString(R.string.cannotEmpty));
                }
                if (errors == 0) {
                    login();
                }
            }
        });
    }

    private void login() {
        Utils.showLoading(pDialog);
        // The values are read now because Volley calls getParams later, when it builds the body;
        // final lets the anonymous request capture them.
        final String email = edtEmail.getText().toString();
        final String password = edtPassword.getText().toString();
        final String ipAddress = Utils.networdDetect(mActivity);
        RequestQueue queue = Utils.newRequestQueue(mActivity);
        StringRequest postRequest = new StringRequest(Request.Method.POST, Utils.serverLogin,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Loading is hidden before parsing, so the dialog closes on every path
                        // through this callback.
                        Utils.hideLoading(0, pDialog, mActivity);
                        Log.e("Respon login", String.valueOf(response));
                        try {
                            JSONObject jObj = new JSONObject(response);
                            // A missing or non-boolean status throws JSONException and lands in
                            // the catch below.
                            boolean success = jObj.getBoolean(Utils.TAG_STATUS);
                            String message = jObj.getString(Utils.TAG_MESSAGE);
                            if (success) {
                                // The one row of data holds the session values under the names
                                // of the session keys.
                                JSONObject user = jObj.getJSONArray(Utils.TAG_DATA).getJSONObject(0);
                                // An empty data array or any missing key throws before apply, so
                                // no partial session is saved.
                                SharedPreferences.Editor editor = sharedPreferences.edit();
                                for (String key : new String[]{Utils.TAG_SESSION_ID, Utils.TAG_SESSION_ID_COMPANY,
                                        Utils.TAG_SESSION_NAME, Utils.TAG_SESSION_EMAIL, Utils.TAG_SESSION_USER_ROLE,
                                        Utils.TAG_SESSION_USER_STATUS, Utils.TAG_SESSION_USER_PROJECT_ID,
                                        Utils.TAG_SESSION_USER_ROLE_ID}) {
                                    editor.putString(key, user.getString(key));
                                }
                                // Written in the same edit as the eight values, so the flag is
                                // never stored without them.
                                editor.putBoolean(Utils.TAG_SESSION_STATUS, true);
                                // apply updates the in-memory preferences at once and writes to
                                // disk in the background, so MainActivity can read the values
                                // immediately.
                                editor.apply();
                                openMain();
                            } else {
                                // With status false the server's message follows "Failed " in the
                                // warning and the user stays on the form.
                                Utils.showWarningParam("Failed " + message, mActivity);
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
                        Log.d("Login Error: ", " > " + error.getMessage());
                        // The form keeps its values, so the user can press login again.
                        Utils.hideLoading(1, pDialog, mActivity);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put(Utils.TAG_PARAMETERS_EMAIL, email);
                params.put(Utils.TAG_PARAMETERS_PASSWORD, password);
                // networdDetect gives null without a connected network; the field is then sent empty.
                params.put(Utils.TAG_PARAMETERS_IPADDRESS, ipAddress != null ? ipAddress : "");
                return params;
            }
        };

        // Each attempt waits up to 30 s; with Volley's default of one retry and backoff multiplier
        // 1, the retry's timeout grows to 30000 + 30000 × 1 = 60000 ms.
        postRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(postRequest);
    }
}
