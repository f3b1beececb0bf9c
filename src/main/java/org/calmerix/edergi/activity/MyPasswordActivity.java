/*
 * Sends a password-reset request for an entered email address and shows the server's reply. A tap
 * on the submit text builds a Retrofit adapter for the url resource and calls
 * ForgetPasswordInterface with the email. The progress bar shows while the call runs and is hidden
 * in both callbacks. The back button closes the screen.
 */
package org.calmerix.edergi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import org.calmerix.edergi.R;
import org.calmerix.edergi.models.ForgetPasswordInterface;
import org.calmerix.edergi.models.Password;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.TWTextView;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Sifresini unutan uye icin kullanicaktir
 */

public class MyPasswordActivity extends Activity {
    ImageButton ivBack;
    TWTextView textView;
    EditText email;
    ProgressBar progressBar;
    RestAdapter restAdapter;
    ForgetPasswordInterface ınterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mypassword);
        ivBack=(ImageButton)findViewById(R.id.back_psw);
        email=(EditText) findViewById(R.id.mypassword);
        textView=(TWTextView) findViewById(R.id.clickmypassword);
        progressBar=(ProgressBar) findViewById(R.id.progresPWs);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field does nothing and shows no message. Any non-empty text, even text
                // of only spaces, is sent as typed.
                if(!email.getText().toString().equals("")){
                    progressBar.setVisibility(View.VISIBLE);
                    // The adapter and proxy are rebuilt on every tap, so repeated taps start
                    // separate requests.
                    restAdapter=new RestAdapter.Builder().setEndpoint(getString(R.string.url)).build();
                    ınterface=restAdapter.create(ForgetPasswordInterface.class);
                    ınterface.getJsonValues(email.getText().toString(), new Callback<Password>() {
                        @Override
                        public void success(Password password, Response response) {
                            // A non-null body's resultMsg is shown in a toast whatever its other
                            // result fields say. The progress bar is hidden either way.
                            if(password!=null){
                                Toast.makeText(MyPasswordActivity.this,password.resultMsg,Toast.LENGTH_SHORT).show();
                            }
                            progressBar.setVisibility(View.GONE);
                        }
                        @Override
                        public void failure(RetrofitError error) {
                            // Transport or parse failures show the generic service-error dialog
                            // instead of a toast.
                            DialogUtil.showErrorDialog(MyPasswordActivity.this,getString(R.string.servisHatası));
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }
}
