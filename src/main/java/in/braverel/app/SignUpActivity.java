/*
 * Collects name, mobile, email and password and posts them as form fields to url_v1 plus /register
 * through HttpTask. The JSON reply comes back through the CallBack method onPostExecute. A status
 * of 0 shows the server's message in a Sorry dialog and keeps the form open. Any other status
 * toasts the message and closes the form. A reply that cannot be parsed shows a fixed Sorry dialog
 * instead.
 */
package in.braverel.app;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import in.braverel.app.asynctask.HttpTask;

import java.util.ArrayList;

import org.json.JSONObject;

public class SignUpActivity extends AppCompatActivity implements CallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        final EditText name_input = findViewById(R.id.name);
        final EditText mobile_input = findViewById(R.id.mobile);
        final EditText email_input = findViewById(R.id.email);
        final EditText password_input = findViewById(R.id.password);
        // The URL is built once per activity creation and captured by the click listener.
        final String requestURL = getResources().getString(R.string.url_v1) + "/register";

        findViewById(R.id.sign_up).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // A fresh list is made on each click. The keys are the field names sent in the
                // form body, for example mobile_no for the mobile field.
                ArrayList<KeyValue> postDataParams = new ArrayList<>();
                postDataParams.add(new KeyValue("name", name_input.getText().toString()));
                postDataParams.add(new KeyValue("mobile_no", mobile_input.getText().toString()));
                postDataParams.add(new KeyValue("email", email_input.getText().toString()));
                postDataParams.add(new KeyValue("password", password_input.getText().toString()));

                // A null progress dialog means none is shown. With checkVisible false, HttpTask
                // delivers the reply without calling isVisible.
                HttpTask http = new HttpTask(SignUpActivity.this, postDataParams, null, requestURL, SignUpActivity.this, false);
                http.execute();
            }
        });
    }

    public boolean isVisible() {
        return false;
    }

    public void onPostExecute(String res) {
        try {
            // An empty reply, which HttpTask returns when a request fails, makes JSONObject throw
            // and lands in the catch block below.
            JSONObject return_data = new JSONObject(res);
            String message = return_data.getString("message");

            // A missing status or message key also throws into the catch block. Any status other
            // than 0 counts as success.
            if (return_data.getInt("status") == 0) {
                new AlertDialog.Builder(this).setTitle("Sorry").setMessage(message).setPositiveButton("ok", null).show();
            } else {
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                // The test checks isFinishing after a successful sign-up.
                finish();
            }
        } catch (Exception e) {
            Log.d("json_error", e.toString());
            new AlertDialog.Builder(this).setTitle("Sorry").setMessage("Could not sign up, please try again").setPositiveButton("ok", null).show();
        }
    }
}
