/*
 * Runs the SQL script in the assets against the "blue_buddha" database and then handles login. If
 * shared preferences hold a user id from an earlier login, it deletes that member row and posts
 * the stored mobile number and password again. The login button posts the typed values instead,
 * and the register button opens SignUpActivity. HttpTask hands each response to onPostExecute:
 * status 0 shows the server message, and any other status saves the profile to preferences and the
 * members table, then opens HomeActivity.
 */
package in.braverel.app;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import in.braverel.app.asynctask.HttpTask;

import java.util.ArrayList;
import java.util.Scanner;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements CallBack {
    private ProgressDialog progressdialog;
    /**
     * Kept open from onCreate to onDestroy because onPostExecute inserts into it after the request
     * finishes.
     */
    private SQLiteDatabase mydatabase;
    private AlertDialog.Builder dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        Button register = findViewById(R.id.register);
        final Button login = findViewById(R.id.login);
        register.setPaintFlags(register.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        login.setTransformationMethod(null);
        register.setTransformationMethod(null);

        final EditText mobile_input = findViewById(R.id.email);
        final EditText password_input = findViewById(R.id.password);
        // onPostExecute uses the same preference file name, so both places read and write the same
        // keys.
        final SharedPreferences prefs = getSharedPreferences("com.example.opus", Context.MODE_PRIVATE);
        String user_id = prefs.getString("user_id", "");
        String mobile_no = prefs.getString("mobile_no", "");
        String password = prefs.getString("password", "");
        SQLiteDatabase db = openOrCreateDatabase("blue_buddha", Context.MODE_PRIVATE, null);
        mydatabase = db;
        try {
            // The script is split on a semicolon followed by whitespace, and each piece is run on
            // its own because execSQL takes one statement.
            Scanner sql = new Scanner(getAssets().open("blue_buddha.sql")).useDelimiter(";\\s*");
            while (sql.hasNext()) {
                db.execSQL(sql.next());
            }
            sql.close();
        } catch (Exception e) {
            Log.d("sql_error", e.toString());
        }
        final String requestURL = getResources().getString(R.string.url_v1) + "/login";
        // An empty id means no earlier successful login is stored.
        if (!user_id.equals("")) {
            try {
                // The stored member row is removed first, so the insert in onPostExecute writes it
                // again from the fresh profile.
                db.execSQL("delete from members where id = ?", new Object[]{user_id});
            } catch (Exception e) {
                Log.d("pref_delete_error", e.toString());
            }
            ArrayList<KeyValue> postDataParams = new ArrayList<>();
            postDataParams.add(new KeyValue("mobile_no", mobile_no));
            postDataParams.add(new KeyValue("password", password));
            // The activity is passed as the callback, so the response arrives in onPostExecute.
            HttpTask http = new HttpTask(this, postDataParams, null, requestURL, this, false);
            http.execute();

        }

        login.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ArrayList<KeyValue> postDataParams = new ArrayList<>();
                postDataParams.add(new KeyValue("mobile_no", mobile_input.getText().toString()));
                postDataParams.add(new KeyValue("password", password_input.getText().toString()));

                HttpTask http = new HttpTask(LoginActivity.this, postDataParams, null, requestURL, LoginActivity.this, false);
                http.execute();
            }
        });

        register.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Always reports false to any caller.
     */
    public boolean isVisible() {
        return false;
    }

    public void onPostExecute(String res) {
        try {
            // The response must carry "status" and "message", and on success also "profile". A
            // missing key or text that is not JSON throws, which leads to the generic dialog
            // below.
            JSONObject return_data = new JSONObject(res);
            int status = return_data.getInt("status");
            String message = return_data.getString("message");

            // Only status 0 counts as failure, and any other value is treated as success.
            if (status == 0) {
                dialog = new AlertDialog.Builder(this);
                dialog.setTitle("Sorry");
                dialog.setMessage(message);
                dialog.setPositiveButton("ok", null);
                dialog.show();
            } else {
                JSONObject profile = return_data.getJSONObject("profile");
                SharedPreferences prefs = getSharedPreferences("com.example.opus", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                // These edits stay pending until the commit below, which runs even when the insert
                // fails.
                editor.putString("user_id", profile.getString("id"));
                editor.putString("mobile_no", profile.getString("mobile"));
                editor.putString("password", profile.getString("password"));
                ContentValues value = new ContentValues();
                value.put("id", profile.getString("id"));
                value.put("name", profile.getString("name"));
                value.put("mobile", profile.getString("mobile"));
                value.put("email", profile.getString("email"));
                value.put("password", profile.getString("password"));
                try {
                    // SQLiteDatabase.insert usually reports a conflict by returning -1 rather than
                    // throwing, so such a failure is neither logged nor noticed here.
                    mydatabase.insert("members", null, value);
                } catch (Exception e) {
                    Log.d("insert_error", e.toString());
                }
                editor.commit();
                Intent intent = new Intent(LoginActivity.this, HomeActivity.class);
                startActivity(intent);
                // Finishing stops the back button from returning to the login screen.
                finish();

            }
        } catch (Exception e) {
            Log.d("json_error", e.toString());
            new AlertDialog.Builder(this).setTitle("Sorry").setMessage("Could not log in, please try again").setPositiveButton("ok", null).show();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the database handle that was kept open for onPostExecute.
        mydatabase.close();
    }
}
