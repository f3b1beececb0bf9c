/*
 * Signs a user in by email and password, then reports that user's owned in-app purchases to the
 * server before handing off to Request.getPagerItems. A tap on the login button posts the
 * credentials with Retrofit. On resultId 1 the rows are copied into the static loginArray, the
 * first row is saved through SharedPrefences.setLogin, and getPurchaseDataList runs. That method
 * binds the Play billing service only when the "login" preferences hold an id. The connection
 * callback then calls checkownedItems, which checks each purchase signature against the key
 * resource, joins the accepted purchase data into param and sends it with listSendService.
 */
package org.calmerix.edergi.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.api.Request;
import org.calmerix.edergi.models.Login;
import org.calmerix.edergi.models.LoginData;
import org.calmerix.edergi.models.LoginInterface;
import org.calmerix.edergi.models.Purchased;
import org.calmerix.edergi.models.PurchasedInterface;
import org.calmerix.edergi.util.IabHelper;
import org.calmerix.edergi.util.IabResult;
import org.calmerix.edergi.utils.Connectivity;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.SharedPrefences;
import org.calmerix.edergi.utils.TWTextView;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends Activity {
    private EditText edx_password, edx_posta;
    private TWTextView rlv_loginButton,rlv_facebook,rlv_twitter,rlv_google,rlv_unuttum, rlv_newAccount;
    private ProgressBar progressBar;
    private ImageButton back_uyelik;
    private RestAdapter restAdapter;
    private LoginInterface loginInterface;
    PurchasedInterface purchasedInterface;
    /**
     * Static, so it outlives this activity and is shared by every instance. The success handler
     * clears it before refilling it from each response.
     */
    public static ArrayList<LoginData.LoginList> loginArray = new ArrayList<LoginData.LoginList>();

    /**
     * Set when the billing service connects and cleared on disconnect. checkownedItems is called
     * only from onServiceConnected, right after this is assigned.
     */
    IInAppBillingService mService;
    IabHelper mHelper;
    /**
     * Collects the accepted purchase data, each entry with a comma in front of it, and is sent as
     * the second argument of listSendService.
     */
    private String param;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        progressBar = (ProgressBar) findViewById(R.id.progres_login);
        edx_posta = (EditText) findViewById(R.id.edx_posta);
        edx_password = (EditText) findViewById(R.id.edx_password);
        back_uyelik = (ImageButton) findViewById(R.id.back_uyelik);
        rlv_loginButton = (TWTextView) findViewById(R.id.rlv_loginButton);
        rlv_facebook = (TWTextView) findViewById(R.id.rlv_facebook);
        rlv_twitter = (TWTextView) findViewById(R.id.rlv_twitter);
        rlv_google = (TWTextView) findViewById(R.id.rlv_google);
        rlv_newAccount = (TWTextView) findViewById(R.id.rlv_newAccount);
        rlv_unuttum= (TWTextView) findViewById(R.id.rlv_unuttum);
        loginButton();
        signClick();
        // The connectivity check only shows a dialog. The listeners above are already attached, so
        // the screen stays usable.
        if (!Connectivity.isConnected(this)) {
            DialogUtil.showNoInternetConnectionDialog(this, null);
        }
        rlv_unuttum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(LoginActivity.this,MyPasswordActivity.class);
                startActivity(intent);
            }
        });
        backClick();
    }

    private void signClick() {
        rlv_newAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent register = new Intent(LoginActivity.this, SignupActivity.class);
                startActivity(register);
            }
        });
    }

    private void loginButton() {
        rlv_loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String posta = edx_posta.getText().toString();
                String pasword = edx_password.getText().toString();
                // TextUtils.isEmpty rejects only null or zero-length text. A blank field shows a
                // toast and sends nothing, but a field holding only spaces still passes.
                if (TextUtils.isEmpty(posta) || TextUtils.isEmpty(pasword)) {
                    Toast.makeText(LoginActivity.this, "E-Posta veya Şifre boş bırakılamaz", Toast.LENGTH_SHORT).show();
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    // A new RestAdapter and service proxy are built on each tap, pointed at the
                    // base URL from the url string resource.
                    restAdapter = new RestAdapter.Builder().setEndpoint(getString(R.string.url)).build();
                    loginInterface = restAdapter.create(LoginInterface.class);
                    // The fields are read again here rather than reusing posta and pasword.
                    // Retrofit delivers this callback on the main thread, so it can change views
                    // directly.
                    loginInterface.getJsonValues("2", edx_posta.getText().toString(), edx_password.getText().toString(), new Callback<Login>() {
                        @Override
                        public void success(Login login, Response response) {
                            if (login != null) {
                                // resultId 1 means success. For 0 and 2 the progress bar is hidden
                                // and the server's message is shown in a toast. A null body or any
                                // other id leaves the screen unchanged.
                                if (login.resultId == 1) {
                                    LoginData loginData = new LoginData();
                                    loginData.setResultId(login.resultId);
                                    loginData.setResultMsg(login.resultMsg);
                                    loginData.setResultStatus(login.resultStatus);
                                    loginArray.clear();
                                    // Each row of resultTable becomes one LoginData.LoginList,
                                    // with its fields copied one by one.
                                    for(int i=0;i<login.resultTable.size();i++){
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
                                    // Only the first row is saved. Numeric and boolean values are
                                    // turned into strings with String.valueOf before saving.
                                    SharedPrefences.setLogin(LoginActivity.this,String.valueOf(loginArray.get(0).getId()), loginArray.get(0).getEmail(), loginArray.get(0).getPhone(),
                                            String.valueOf(loginArray.get(0).getActivation()), loginArray.get(0).getMemberDate(), loginArray.get(0).getLastLogin(), loginArray.get(0).getGender(),
                                            loginArray.get(0).getBirthdate(), loginArray.get(0).getPicture(), loginArray.get(0).getEducation(), loginArray.get(0).getJob(), loginArray.get(0).getName(),String.valueOf(loginArray.get(0).getBrandId()),String.valueOf(loginArray.get(0).getSubs()),
                                            loginArray.get(0).getStartDate(),loginArray.get(0).getEndDate(),String.valueOf(loginArray.get(0).getGenderId()),String.valueOf(loginArray.get(0).getCityId()),String.valueOf(loginArray.get(0).getEducationId()),String.valueOf(loginArray.get(0).getJobId()),String.valueOf(loginArray.get(0).getCity()));
                                    loginData.setResultTable(loginArray);
                                    progressBar.setVisibility(View.GONE);
                                    /**
                                     * kullanıcı giriş yapmış ise satın alınan ürünleri kontrol edecek
                                     */
                                    getPurchaseDataList();

                                } else if (login.resultId == 0) {
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(LoginActivity.this, login.resultMsg, Toast.LENGTH_SHORT).show();
                                } else if(login.resultId==2){
                                    progressBar.setVisibility(View.GONE);
                                    Toast.makeText(LoginActivity.this,login.resultMsg,Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            // A network or parse failure shows a generic service-error dialog
                            // built from the servisHatası string.
                            DialogUtil.showErrorDialog(LoginActivity.this, getString(R.string.servisHatası));
                            progressBar.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    private void backClick() {
        back_uyelik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

    }

    /**
     * Decides whether a purchase sync is needed. With no stored id it goes straight to
     * Request.getPagerItems. Otherwise it binds the billing service, and the work continues
     * asynchronously in mServiceConn.
     */
    private void getPurchaseDataList() {
        SharedPreferences prefs = getSharedPreferences("login", MODE_PRIVATE);
        String id = prefs.getString("id", "");
        if (id == null || id.equals("")) {
            Request.getPagerItems(LoginActivity.this);
        } else {
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // The bind intent names the Play Store package explicitly, because Android 5.0 and
            // later reject implicit service intents.
            serviceIntent.setPackage("com.android.vending");
            // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not already
            // running. The bind uses the application context, not this activity.
            getApplicationContext().bindService(serviceIntent, mServiceConn, 1);
        }
    }
    /**
     * Connection callbacks run on the main thread. On connect, the binder is wrapped as
     * IInAppBillingService and the owned-item check starts at once.
     */
    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);
            Log.e("TEST", "mService ready to go!");
            checkownedItems();
        }
    };

    /**
     * Queries owned in-app items through billing API version 3 with a null continuation token, so
     * only the first page of results is read.
     */
    private void checkownedItems() {
        // Get all purchase items
        int RESPONSE_CODE = 0;
        try {
            Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
            Log.e("ownedItems", String.valueOf(ownedItems));
            // RESPONSE_CODE 0 is the billing OK result. Any other code skips the sync and goes to
            // Request.getPagerItems.
            RESPONSE_CODE = ownedItems.getInt("RESPONSE_CODE");
            if (RESPONSE_CODE == 0) {
                ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String> purchaseData = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
                String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
                if (purchaseData.size() > 0) {
                    for (int i = 0; i < purchaseData.size(); ++i) {
                        String purchaseData1 = purchaseData.get(i);
                        // A missing or short signature list gives a null signature, which
                        // isSignatureValid rejects.
                        String signature = (signatureList != null && i < signatureList.size()) ? signatureList.get(i) : null;
                        if (isSignatureValid(purchaseData1, signature)) {
                            // Only purchases whose signature checks out are appended. Rejected
                            // ones are left out of what the server receives, with nothing logged.
                            param = param + "," + purchaseData.get(i);
                        }
                        String sku = purchaseDataList.get(i);
                    }
                    // The member id is parsed from the same "login" preference that decided
                    // whether to bind, and param is sent as the purchase list.
                    listSendService(Integer.parseInt(getSharedPreferences("login", MODE_PRIVATE).getString("id", "")), param);
                } else {
                    // When there are no owned purchases, an IabHelper is set up with the key
                    // resource. Whether setup succeeds or fails, the listener goes on to
                    // Request.getPagerItems.
                    String base64EncodedPublicKey = getString(R.string.base64EncodedPublicKeywds);

                    mHelper = new IabHelper(this, base64EncodedPublicKey);

                    mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                        public void onIabSetupFinished(IabResult result) {
                            if (!result.isSuccess()) {
                                Log.e("TEST", "In-app Billing setup failed: " +
                                        result);
                            } else {
                                Log.e("TEST", "In-app Billing is set up OK");
                            }
                            Request.getPagerItems(LoginActivity.this);
                        }
                    });
                }
            } else {
                Request.getPagerItems(LoginActivity.this);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * Checks a SHA1withRSA signature over the purchase data's bytes, using the X.509 RSA public
     * key decoded from the base64EncodedPublicKeywds resource.
     */
    private boolean isSignatureValid(String signedData, String signature) {
        // Empty data or an empty signature is rejected before any crypto call.
        if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            return false;
        }
        try {
            byte[] keyBytes = Base64.decode(getString(R.string.base64EncodedPublicKeywds), Base64.DEFAULT);
            PublicKey publicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(keyBytes));
            Signature sig = Signature.getInstance("SHA1withRSA");
            sig.initVerify(publicKey);
            // getBytes uses the platform default charset, so the bytes checked are the purchase
            // string as encoded on the device.
            sig.update(signedData.getBytes());
            return sig.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (GeneralSecurityException e) {
            // A bad key spec or an unavailable algorithm counts as an invalid signature.
            return false;
        } catch (IllegalArgumentException e) {
            // Base64.decode throws IllegalArgumentException on malformed input, which is also
            // treated as invalid.
            return false;
        }
    }

    /**
     * Posts the member id and the comma-joined purchase data to the purchase endpoint. On failure,
     * or on success with a non-null body, it moves on to Request.getPagerItems.
     */
    private void listSendService(int id, String dergiler) {
        restAdapter = new RestAdapter.Builder().setEndpoint(getString(R.string.url)).build();
        purchasedInterface = restAdapter.create(PurchasedInterface.class);
        purchasedInterface.getJsonValues(id, dergiler, new Callback<Purchased>() {
            @Override
            public void success(Purchased purchased, Response response) {
                if (purchased != null) {
                    Log.e("seçenek", "success");
                    Log.e("succes", response.getReason());
                    Request.getPagerItems(LoginActivity.this);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed send only gets logged, and the flow continues just as it does on
                // success.
                Request.getPagerItems(LoginActivity.this);
                Log.e("error", error.getLocalizedMessage());
            }
        });
    }

}
