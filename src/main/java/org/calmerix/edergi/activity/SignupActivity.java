/*
 * Registers a new account from name, second-field and password inputs, and on success stores the
 * returned profile. signClick checks that all three inputs are filled, then posts them with a
 * fixed value 2 to SignupInterface through Retrofit 1. The callback branches on resultId. For 1,
 * it copies the returned rows into the static loginArray, writes row 0 through
 * SharedPrefences.setLogin and calls Request.getPagerItems; for 0 or 2, it shows the server's
 * message. loginArray is public and static, so its contents outlive this activity and can be read
 * through SignupActivity.loginArray.
 */
package org.calmerix.edergi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.api.Request;
import org.calmerix.edergi.models.Login;
import org.calmerix.edergi.models.LoginData;
import org.calmerix.edergi.models.SignupInterface;
import org.calmerix.edergi.utils.Connectivity;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.SharedPrefences;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class SignupActivity extends Activity {
   TextView sign_button;
    ImageButton back_sign;
    EditText sign_name, sign_psta, sign_pasword;
    SignupInterface signupInterface;
    RestAdapter restAdapter;
    /**
     * Shared across instances. It is cleared before each successful fill, and element 0 is the
     * profile that gets persisted.
     */
    public static ArrayList<LoginData.LoginList> loginArray = new ArrayList<LoginData.LoginList>();
    ProgressBar progressBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup);
        sign_name = (EditText)findViewById(R.id.sign_name);
        sign_psta = (EditText)findViewById(R.id.sign_psta);
        sign_pasword = (EditText)findViewById(R.id.sign_pasword);
        sign_button =(TextView)findViewById(R.id.sign_button);
        progressBar = (ProgressBar)findViewById(R.id.progres_sign);
        signClick();
        // Lack of connectivity only triggers a dialog. The button is already wired, so a tap while
        // offline reaches the request, which then ends in failure.
        if (!Connectivity.isConnected(this)){
            DialogUtil.showNoInternetConnectionDialog(this, null);
        }
        backClick();
    }

    private void backClick() {
        back_sign = (ImageButton) findViewById(R.id.back_sign);
        back_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private  void signClick(){
        sign_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name = sign_name.getText().toString();
                String psta = sign_psta.getText().toString();
                String password = sign_pasword.getText().toString();

                // TextUtils.isEmpty is true for null or zero length, so input made only of spaces
                // still counts as filled.
                if(!TextUtils.isEmpty(name) && !TextUtils.isEmpty(psta) && !TextUtils.isEmpty(password)){
                    // The progress bar stays visible until one of the callback branches below
                    // hides it.
                    progressBar.setVisibility(View.VISIBLE);
                    // A new RestAdapter against the url string resource is built on each tap.
                    restAdapter = new RestAdapter.Builder()
                            .setEndpoint(getString(R.string.url))
                            .build();
                    signupInterface = restAdapter.create(SignupInterface.class);
                    // The three inputs go in the order name, psta, password, followed by the
                    // constant 2.
                    signupInterface.getJsonValues(name,psta,password,2,new Callback<Login>() {
                        @Override
                        public void success(Login login, Response response) {
                            if (login != null) {
                                // Only resultId 1, 0 and 2 are handled. Any other value leaves the
                                // progress bar showing with no message.
                                if (login.resultId == 1) {
                                    LoginData list = new LoginData();
                                    list.setResultId(login.resultId);
                                    list.setResultMsg(login.resultMsg);
                                    list.setResultStatus(login.resultStatus);
                                    // Clearing first keeps rows from an earlier sign-up from
                                    // piling up in the static list.
                                    loginArray.clear();
                                    // Each response row becomes one LoginData.LoginList, with
                                    // field values copied as they are and isSubs stored as subs.
                                    for (int i = 0; i < login.resultTable.size(); i++) {
                                        LoginData.LoginList loginList = new LoginData.LoginList();
                                        loginList.setId(login.resultTable.get(i).id);
                                        loginList.setPhone(login.resultTable.get(i).phone);
                                        loginList.setPicture(login.resultTable.get(i).picture);
                                        loginList.setEmail(login.resultTable.get(i).email);
                                        loginList.setName(login.resultTable.get(i).name);
                                        loginList.setActivation(login.resultTable.get(i).activation);
                                        loginList.setBirthdate(login.resultTable.get(i).birthdate);
                                        loginList.setBrandId(login.resultTable.get(i).brandId);
                                        loginList.setJob(login.resultTable.get(i).job);
                                        loginList.setSubs(login.resultTable.get(i).isSubs);
                                        loginList.setStartDate(login.resultTable.get(i).startDate);
                                        loginList.setEndDate(login.resultTable.get(i).endDate);
                                        loginList.setMemberDate(login.resultTable.get(i).memberDate);
                                        loginList.setLastLogin(login.resultTable.get(i).lastLogin);
                                        loginList.setGender(login.resultTable.get(i).gender);
                                        loginList.setEducation(login.resultTable.get(i).education);
                                        loginList.setGenderId(login.resultTable.get(i).genderId);
                                        loginList.setCityId(login.resultTable.get(i).cityId);
                                        loginList.setEducationId(login.resultTable.get(i).educationId);
                                        loginList.setJobId(login.resultTable.get(i).jobId);
                                        loginList.setCity(login.resultTable.get(i).city);
                                        loginList.setSubs(login.resultTable.get(i).isSubs);
                                        loginList.setEndDate(login.resultTable.get(i).endDate);
                                        loginArray.add(loginList);
                                    }
                                    // This reads element 0, so a resultId of 1 must come with at
                                    // least one row in resultTable; with none, get(0) throws.
                                    // Numeric fields are turned into strings with String.valueOf
                                    // before they are stored.
                                    SharedPrefences.setLogin(SignupActivity.this,
                                            String.valueOf(loginArray.get(0).getId()),
                                            loginArray.get(0).getEmail(),
                                            loginArray.get(0).getPhone(),
                                            String.valueOf(loginArray.get(0).getActivation()),
                                            loginArray.get(0).getMemberDate(),
                                            loginArray.get(0).getLastLogin(),
                                            loginArray.get(0).getGender(),
                                            loginArray.get(0).getBirthdate(),
                                            loginArray.get(0).getPicture(),
                                            loginArray.get(0).getEducation(),
                                            loginArray.get(0).getJob(),
                                            loginArray.get(0).getName(),
                                            String.valueOf(loginArray.get(0).getBrandId()),
                                            String.valueOf(loginArray.get(0).getSubs()),
                                            loginArray.get(0).getStartDate(),
                                            loginArray.get(0).getEndDate(),
                                            String.valueOf(loginArray.get(0).getGenderId()),
                                            String.valueOf(loginArray.get(0).getCityId()),
                                            String.valueOf(loginArray.get(0).getEducationId()),
                                            String.valueOf(loginArray.get(0).getJobId()),
                                            String.valueOf(loginArray.get(0).getCity()));
                                            list.setResultTable(loginArray);
                                            progressBar.setVisibility(View.GONE);
                                            // Runs only after the login fields have been written
                                            // and the progress bar hidden.
                                            Request.getPagerItems(SignupActivity.this);

                                } else if (login.resultId == 0) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(SignupActivity.this, login.resultMsg, Toast.LENGTH_SHORT).show();

                                } else if (login.resultId == 2) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(SignupActivity.this, login.resultMsg, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError e) {
                            // Network and response-conversion errors both land here and show the
                            // service error string.
                            DialogUtil.showErrorDialog(SignupActivity.this, getString(R.string.servisHatası));
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }else{
                    // Shown when any of the three inputs is empty; no request is made.
                    Toast.makeText(SignupActivity.this, "Boş alanları doldurunuz", Toast.LENGTH_SHORT).show();

                }


            }
        });
    }


}
