/*
 * Lets the member change their password. Three fields are checked locally: all must be filled,
 * each must have at least six characters, and edittextMevTekrar must equal edittextMevcut. Then
 * the member id from the "login" preferences is sent with edittextMevcut and edittextYeni, and the
 * server's message is shown as a toast.
 */
package org.calmerix.edergi.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import org.calmerix.edergi.R;
import org.calmerix.edergi.models.Password;
import org.calmerix.edergi.models.PasswordInterface;
import org.calmerix.edergi.utils.DialogUtil;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PwResetActivity extends Activity {
    TextView finishText;
    PasswordInterface passwordInterface;
    RestAdapter restAdapter;
    ImageButton backPw;
    EditText edittextMevcut, edittextMevTekrar, edittextYeni;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pwreset);
        backPw = (ImageButton) findViewById(R.id.backPw);
        finishText = (TextView) findViewById(R.id.textViewPaswordFinish);
        edittextMevTekrar = (EditText) findViewById(R.id.edittextMevTekrar);
        edittextMevcut = (EditText) findViewById(R.id.edittextMevcut);
        edittextYeni = (EditText) findViewById(R.id.edittextYeni);
        progressBar = (ProgressBar) findViewById(R.id.pwProgress);
        backClick();
        resetPassword();

    }

    private void backClick() {
        backPw.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }

    /**
     * Checks run in order and the first failing one shows its toast and sends nothing; "abc12" in
     * any field passes the emptiness check but fails the six-character check.
     */
    private void resetPassword() {
        finishText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!edittextMevTekrar.getText().toString().equals("") && !edittextMevcut.getText().toString().equals("") && !edittextYeni.getText().toString().equals("")) {
                    if (edittextMevTekrar.length() >= 6 && edittextMevcut.length() >= 6 && edittextYeni.length() >= 6) {
                    // edittextYeni is not compared with anything here; only the other two fields
                    // must match.
                    if (!edittextMevTekrar.getText().toString().equals(edittextMevcut.getText().toString())) {
                        Toast.makeText(PwResetActivity.this, "Mevcut şifreler aynı değil", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    // The id comes from the "login" preferences; an empty or non-numeric value
                    // makes Integer.parseInt throw before any request is made.
                    SharedPreferences sharedPreferences=getSharedPreferences("login",0);
                    String id=sharedPreferences.getString("id","");
                    restAdapter = new RestAdapter.Builder()
                            .setEndpoint(getString(R.string.url))
                            .build();
                    passwordInterface = restAdapter.create(PasswordInterface.class);
                    passwordInterface.getJsonValues(Integer.parseInt(id), edittextMevcut.getText().toString(), edittextYeni.getText().toString(), new Callback<Password>() {
                        @Override
                        public void success(Password password, Response response) {
                            // Whatever the server decided, its message is toasted and the bar
                            // hidden; the screen stays open either way.
                            if(password!=null){
                                Toast.makeText(PwResetActivity.this,password.resultMsg,Toast.LENGTH_SHORT).show();
                            }
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void failure(RetrofitError retrofitError) {
                            // A network or decoding failure shows the shared error dialog instead
                            // of a toast.
                            DialogUtil.showErrorDialog(PwResetActivity.this,getString(R.string.servisHatası));
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                    } else {
                        Toast.makeText(PwResetActivity.this, "Şifreniz 6 karakterden küçük olamaz", Toast.LENGTH_SHORT).show();

                    }
                }else{
                    Toast.makeText(PwResetActivity.this, "Boş Bırakılamaz", Toast.LENGTH_SHORT).show();
                }


            }
        });

    }

}
