/*
 * Lets a signed-in member edit name, birth date, gender, city, education and job, then posts them
 * to the server and refreshes the stored login data. onCreate reads the current values from the
 * "login" preferences and fills the name and birthday fields. It then starts a chain of loads: the
 * gender spinner is filled from a resource, then cities, educations and jobs are fetched one after
 * another, each success callback binding its spinner and starting the next fetch. The progress bar
 * shown at the start of the chain is hidden when the job list arrives or when any fetch fails, and
 * a failure also stops the chain. Tapping the done text checks the form and posts the chosen
 * spinner ids. A successful reply rebuilds LoginActivity's shared login list and rewrites the
 * preferences.
 */
package org.calmerix.edergi.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.calmerix.edergi.R;
import org.calmerix.edergi.api.Request;
import org.calmerix.edergi.models.City;
import org.calmerix.edergi.models.Educations;
import org.calmerix.edergi.models.Job;
import org.calmerix.edergi.models.JobModels;
import org.calmerix.edergi.models.Login;
import org.calmerix.edergi.models.LoginData;
import org.calmerix.edergi.models.ProfilInterface;
import org.calmerix.edergi.models.ProfilUpdate;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.SharedPrefences;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ProfilUpdateActivity extends Activity {
    String memberId;
    RelativeLayout relativePasword;
    TextView profileFinish;
    ProgressBar progressBar;
    /**
     * Job, gender, city and education spinners; all but gender get their adapters asynchronously,
     * so until a fetch succeeds getSelectedItem returns null and selectedId sends 0 for that
     * spinner.
     */
    Spinner is, cinsiyet, il, eğitim;
    ImageButton iv_back;
    TextView profile_birthday, profilPw;
    ImageView profileUpdateClick;
    private static final int SELECT_PICTURE = 1;
    private String selectedImagePath;
    ProfilInterface profilInterface;
    RestAdapter restAdapter;
    ProfilUpdate profilUpdate;
    private DatePickerDialog datePicker;
    ImageView profilPhoto;
    /**
     * Backing lists for the job, education and city adapters; each adapter holds the same list
     * object, which is why each list is cleared before its fetch refills it.
     */
    ArrayList<JobModels.JobModelsList> jobModelsLists = new ArrayList<>();
    ArrayList<Educations.EducationsList> educationsLists = new ArrayList<>();
    ArrayList<City.CityList> cityLists = new ArrayList<>();

    EditText edittext_profile_name;
    /**
     * Filled from the "login" preferences in onCreate, each defaulting to the empty string when
     * the key is absent; gender is matched against the resource array by text, the ids against
     * each row's id as a string.
     */
    String jobId, cityId, gender, birthday, educationId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profilupdate);
        relativePasword = (RelativeLayout) findViewById(R.id.relativePW);
        profileFinish = (TextView)
                findViewById(R.id.textview_profile_done);
        progressBar = (ProgressBar)
                findViewById(R.id.prgresbarUpdate);
        is = (Spinner) findViewById(R.id.spinner_is);
        cinsiyet = (Spinner)
                findViewById(R.id.spinner_cinsiyet);
        il = (Spinner)
                findViewById(R.id.spinner_il);
        eğitim = (Spinner) findViewById(R.id.spinner_egitim);

        edittext_profile_name = (EditText) findViewById(R.id.edittext_profile_name);

        iv_back = (ImageButton)
                findViewById(R.id.back_profile_update);
        profile_birthday = (TextView)
                findViewById(R.id.textview_profile_birthday);
        profileUpdateClick = (ImageView)
                findViewById(R.id.imageview_profileactivity_upload);
        profilPhoto = (ImageView)
                findViewById(R.id.imageview_profileactivity_profile);
        profilPw = (TextView) findViewById(R.id.textview_profile_pw);


        // Mode 0 is Context.MODE_PRIVATE; this is the same "login" file that a successful update
        // clears and rewrites.
        SharedPreferences sharedPreferences = getSharedPreferences("login", 0);
        String id = sharedPreferences.getString("id", "");
        String name = sharedPreferences.getString("name", "");
        jobId = sharedPreferences.getString("jobId", "");
        cityId = sharedPreferences.getString("cityId", "");
        gender = sharedPreferences.getString("gender", "");
        birthday = sharedPreferences.getString("birthdate", "");
        educationId = sharedPreferences.getString("educationId", "");

        edittext_profile_name.setText(name);
        profile_birthday.setText(birthday);
        // memberId later goes through Integer.parseInt when saving, so it must hold a numeric id;
        // the empty default would make that call throw NumberFormatException.
        memberId = id;

        // Must run after gender and the ids are read above, because the chain it starts uses them
        // to preselect rows.
        listCinsiyet();
        updateClick();
        backClick();
        profile_birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on today's date, not the stored birthday; the result is written
                // day.month.year without zero padding, so day 5 with selectedMonth 2 gives "5.3."
                // followed by the year.
                final Calendar c = Calendar.getInstance();
                int year = c.get(Calendar.YEAR);
                int month = c.get(Calendar.MONTH);
                int day = c.get(Calendar.DAY_OF_MONTH);
                datePicker = new DatePickerDialog(ProfilUpdateActivity.this, new DatePickerDialog.OnDateSetListener() {
                    public void onDateSet(DatePicker datePicker, int selectedYear, int selectedMonth, int selectedDay) {

                        // DatePicker months are zero-based
                        profile_birthday.setText(String.valueOf(selectedDay + "." + (selectedMonth + 1) + "." + selectedYear));

                    }
                }, year, month, day);
                datePicker.show();

            }
        });
        pwReset();


    }

    /**
     * Resolves a content Uri to a file path by querying the MediaStore DATA column and reading the
     * first row; when the query gives no cursor it falls back to the Uri's own path, and a null
     * Uri gives null.
     */
    public String getPath(Uri uri) {
        if (uri == null) {
            return null;
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        if (cursor != null) {
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            String result = cursor.getString(column_index);
            cursor.close();
            return result;
        }
        return uri.getPath();
    }

    /**
     * Last link of the load chain: fetches "jobs" through the same getJsonValues call used for
     * cities and educations, copies each row's name and id into jobModelsLists, binds the job
     * spinner, preselects the stored jobId and hides the progress bar.
     */
    private void listIs() {

        // Cleared first so a repeated call does not append the rows a second time to the list the
        // adapter shows.
        if (jobModelsLists != null)
            jobModelsLists.clear();
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.url))
                .build();
        profilInterface = restAdapter.create(ProfilInterface.class);
        profilInterface.getJsonValues("jobs", new Callback<Job>() {
            @Override
            public void success(Job job, Response response) {
                if (job != null) {
                    JobModels jobModels = new JobModels();

                    jobModels.setResultStatus(job.resultStatus);
                    jobModels.setResultMsg(job.resultMsg);
                    jobModels.setResultId(job.resultId);
                    for (int i = 0; i < job.resultTable.size(); i++) {
                        JobModels.JobModelsList jobModelsListsDao = new JobModels.JobModelsList();

                        jobModelsListsDao.setName(job.resultTable.get(i).name);
                        jobModelsListsDao.setId(job.resultTable.get(i).id);
                        jobModelsLists.add(jobModelsListsDao);

                    }
                    jobModels.setResultTable(jobModelsLists);
                    // ArrayAdapter renders each row with its toString().
                    ArrayAdapter<JobModels.JobModelsList> adapter = new ArrayAdapter<JobModels.JobModelsList>(ProfilUpdateActivity.this, android.R.layout.simple_spinner_item, jobModelsLists);
                    is.setAdapter(adapter);
                    // Only when a job id was stored; with the empty default the spinner stays on
                    // its first row.
                    if (!jobId.equals("") && jobId != null) {
                        selectId(is, jobModelsLists, jobId);
                    }
                    // Hiding the bar here marks the whole chain as finished.
                    progressBar.setVisibility(View.GONE);

                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DialogUtil.showErrorDialog(ProfilUpdateActivity.this, getString(R.string.servisHatası));
                progressBar.setVisibility(View.GONE);
                Log.e("jobs", String.valueOf(retrofitError.getMessage()));


            }
        });
    }

    /**
     * Fills the gender spinner from the cinsiyet string array and preselects the stored gender
     * text, then starts the network chain with listİl.
     */
    private void listCinsiyet() {
        // Shown here and hidden only by the job fetch succeeding or by a failure in any fetch.
        progressBar.setVisibility(View.VISIBLE);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.cinsiyet, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        cinsiyet.setAdapter(adapter);
        // getPosition returns -1 when the stored text is not in the array, as with the empty
        // default, so the selection stays on the first row.
        if (adapter.getPosition(gender) >= 0) {
            cinsiyet.setSelection(adapter.getPosition(gender));
        }

        listİl();

    }

    /**
     * Second link: loads "citys", decoded with the same Job type as the job list, fills cityLists
     * and the city spinner, preselects the stored city, then starts listEgitim.
     */
    private void listİl() {
        if (cityLists != null)
            cityLists.clear();
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.url))
                .build();
        profilInterface = restAdapter.create(ProfilInterface.class);
        profilInterface.getJsonValues("citys", new Callback<Job>() {
            @Override
            public void success(Job job, Response response) {
                if (job != null) {
                    City city = new City();
                    city.setResultId(job.resultId);
                    city.setResultMsg(job.resultMsg);
                    city.setResultStatus(job.resultStatus);
                    for (int i = 0; i < job.resultTable.size(); i++) {
                        City.CityList cityList = new City.CityList();
                        cityList.setId(job.resultTable.get(i).id);
                        cityList.setName(job.resultTable.get(i).name);
                        cityLists.add(cityList);
                        Log.e("nameCity", job.resultTable.get(i).name);
                        Log.e("nameId", String.valueOf(job.resultTable.get(i).id));
                    }
                    city.setResultTable(cityLists);
                    ArrayAdapter<City.CityList> cityAdapter = new ArrayAdapter<City.CityList>(ProfilUpdateActivity.this, android.R.layout.simple_spinner_item, cityLists);
                    il.setAdapter(cityAdapter);
                    if (!cityId.equals("") && cityId != null) {
                        // A stored city id of "170" is not preselected, leaving the spinner on its
                        // first row.
                        if (!cityId.equals("170")) {
                            selectId(il, cityLists, cityId);
                        }

                    }
                    // The next fetch starts only after cities are bound, so the requests run one
                    // at a time and the bar stays up between them.
                    listEgitim();

                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DialogUtil.showErrorDialog(ProfilUpdateActivity.this, getString(R.string.servisHatası));
                Log.e("il", String.valueOf(retrofitError.getMessage()));
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Third link: loads "educations", binds them to the education spinner with the stored
     * educationId preselected, then calls listIs.
     */
    private void listEgitim() {
        if (educationsLists != null)
            educationsLists.clear();
        restAdapter = new RestAdapter.Builder()
                .setEndpoint(getString(R.string.url))
                .build();
        profilInterface = restAdapter.create(ProfilInterface.class);
        profilInterface.getJsonValues("educations", new Callback<Job>() {
            @Override
            public void success(Job job, Response response) {
                if (job != null) {

                    Educations educationsDao = new Educations();
                    educationsDao.setResultId(job.resultId);
                    educationsDao.setResultMsg(job.resultMsg);
                    educationsDao.setResultStatus(job.resultStatus);
                    for (int i = 0; i < job.resultTable.size(); i++) {
                        Educations.EducationsList educationsList = new Educations.EducationsList();
                        educationsList.setId(job.resultTable.get(i).id);
                        educationsList.setName(job.resultTable.get(i).name);
                        educationsLists.add(educationsList);

                    }
                    educationsDao.setResultTable(educationsLists);
                    ArrayAdapter<Educations.EducationsList> educationAdapter = new ArrayAdapter<Educations.EducationsList>(ProfilUpdateActivity.this, android.R.layout.simple_spinner_item, educationsLists);
                    eğitim.setAdapter(educationAdapter);
                    if (!educationId.equals("") && educationId != null) {
                        selectId(eğitim, educationsLists, educationId);
                    }
                    listIs();


                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                DialogUtil.showErrorDialog(ProfilUpdateActivity.this, getString(R.string.servisHatası));
                progressBar.setVisibility(View.GONE);
                Log.e("eğitim", String.valueOf(retrofitError.getMessage()));

            }
        });
    }

    /**
     * Opens PwResetActivity from the password row; nothing is returned to this screen.
     */
    private void pwReset() {
        relativePasword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent pw = new Intent(ProfilUpdateActivity.this, PwResetActivity.class);
                startActivity(pw);
            }
        });
    }

    private void profilImage() {
        profileUpdateClick.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);
                startActivityForResult(
                        Intent.createChooser(intent, "Select Picture"),
                        SELECT_PICTURE);
            }
        });


    }

    /**
     * Wires the done text: requires a non-empty name and birthday text, maps the gender row to a
     * code and posts the profile with the three spinner ids and the member id.
     */
    private void updateClick() {

        profileFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!edittext_profile_name.getText().toString().equals("")) {
                    if (!profile_birthday.getText().toString().equals("")) {
                        int gender1 = 1;
                        // The row "Erkek" sends gender code 2; any other row sends 1. The cast
                        // works because the gender adapter was built from a string array resource.
                        String isim = (String) cinsiyet.getSelectedItem();

                        if (isim.equals("Erkek")) {
                            gender1 = 2;

                        } else {

                            gender1 = 1;
                        }
                        progressBar.setVisibility(View.VISIBLE);
                        restAdapter = new RestAdapter.Builder()
                                .setEndpoint(getString(R.string.url))
                                .build();
                        profilUpdate = restAdapter.create(ProfilUpdate.class);
                        // Arguments go in the order gender code, birthday text, name, city id,
                        // education id, job id, member id and a fixed 1; a spinner whose list
                        // never loaded contributes 0.
                        profilUpdate.getJsonValues(gender1, profile_birthday.getText().toString(),
                                edittext_profile_name.getText().toString(), selectedId(il),
                                selectedId(eğitim), selectedId(is),
                                Integer.parseInt(memberId), 1, new Callback<Login>() {
                                    @Override
                                    public void success(Login login, Response response) {
                                        if (login != null) {
                                            // On resultId 1 the reply's rows replace the login
                                            // list and the preferences; on 0 or 2 only the
                                            // server's message is shown and the bar hidden.
                                            if (login.resultId == 1) {
                                                LoginData loginData = new LoginData();
                                                loginData.setResultId(login.resultId);
                                                loginData.setResultMsg(login.resultMsg);
                                                loginData.setResultStatus(login.resultStatus);
                                                // loginArray is a static list read by LoginActivity
                                                // as well; clearing it first leaves only the rows of
                                                // this reply.
                                                LoginActivity.loginArray.clear();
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
                                                    LoginActivity.loginArray.add(loginList);
                                                    // Always true right after an add, so for every row
                                                    // the "login" preferences are wiped and rewritten
                                                    // from element 0; the id, names and ids read back in
                                                    // onCreate therefore come from the first row.
                                                    if (LoginActivity.loginArray.size() >= 1) {
                                                        SharedPreferences sharedPreferences = getSharedPreferences("login", 0);
                                                        // commit() writes synchronously, so the clear is on
                                                        // disk before setLogin writes and no key from the
                                                        // old profile survives.
                                                        sharedPreferences.edit().clear().commit();
                                                        SharedPrefences.setLogin(ProfilUpdateActivity.this, String.valueOf(LoginActivity.loginArray.get(0).getId()),
                                                                LoginActivity.loginArray.get(0).getEmail(), LoginActivity.loginArray.get(0).getPhone(),
                                                                String.valueOf(LoginActivity.loginArray.get(0).getActivation()), LoginActivity.loginArray.get(0).getMemberDate(),
                                                                LoginActivity.loginArray.get(0).getLastLogin(), LoginActivity.loginArray.get(0).getGender(),
                                                                LoginActivity.loginArray.get(0).getBirthdate(), LoginActivity.loginArray.get(0).getPicture(), LoginActivity.loginArray.get(0).getEducation(),
                                                                LoginActivity.loginArray.get(0).getJob(), LoginActivity.loginArray.get(0).getName(), String.valueOf(LoginActivity.loginArray.get(0).getBrandId()),
                                                                String.valueOf(LoginActivity.loginArray.get(0).getSubs()), LoginActivity.loginArray.get(0).getStartDate(), LoginActivity.loginArray.get(0).getEndDate(),
                                                                String.valueOf(LoginActivity.loginArray.get(0).getGenderId()), String.valueOf(LoginActivity.loginArray.get(0).getCityId()), String.valueOf(LoginActivity.loginArray.get(0).getEducationId()),
                                                                String.valueOf(LoginActivity.loginArray.get(0).getJobId()), String.valueOf(LoginActivity.loginArray.get(0).getCity()));


                                                    }
                                                    // The toast, the pager refresh and hiding the bar
                                                    // sit inside the row loop, so they run once per
                                                    // returned row.
                                                    Toast.makeText(ProfilUpdateActivity.this, login.resultMsg, Toast.LENGTH_SHORT).show();
                                                    Request.getPagerItems(ProfilUpdateActivity.this);

                                                    progressBar.setVisibility(View.GONE);

                                                }

                                            } else if (login.resultId == 0) {
                                                progressBar.setVisibility(View.GONE);
                                                Toast.makeText(ProfilUpdateActivity.this, login.resultMsg, Toast.LENGTH_SHORT).show();
                                            } else if (login.resultId == 2) {
                                                progressBar.setVisibility(View.GONE);
                                                Toast.makeText(ProfilUpdateActivity.this, login.resultMsg, Toast.LENGTH_SHORT).show();
                                            }

                                        }

                                    }

                                    @Override
                                    public void failure(RetrofitError retrofitError) {
                                        DialogUtil.showErrorDialog(ProfilUpdateActivity.this, getString(R.string.servisHatası));
                                        progressBar.setVisibility(View.GONE);
                                    }
                                });
                    } else {
                        // Reached when the birthday text is empty; nothing is sent.
                        Toast.makeText(ProfilUpdateActivity.this, "Doğum Tarihi Boş Bırakılamaz", Toast.LENGTH_SHORT).show();

                    }
                } else {
                    // Reached when the name is empty, checked before the birthday.
                    Toast.makeText(ProfilUpdateActivity.this, "Ad ve Soyad Boş Bırakılamaz ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /** Selects the spinner's row whose server id is the stored id. */
    private static void selectId(Spinner spinner, List<? extends JobModels.JobModelsList> items, String id) {
        // Scans every row, so if several rows share the id the last one wins; with no match the
        // current selection is kept. Ids compare as text, so id 34 matches "34" but not "034".
        for (int i = 0; i < items.size(); i++) {
            if (String.valueOf(items.get(i).id).equals(id)) spinner.setSelection(i);
        }
    }

    /** The server's id of the spinner's chosen row, or 0 when its list did not load. */
    private static int selectedId(Spinner spinner) {
        // The selected row comes from the adapters bound in the fetch callbacks; before binding
        // there is no selected item.
        JobModels.JobModelsList item = (JobModels.JobModelsList) spinner.getSelectedItem();
        return item == null ? 0 : item.id;
    }

    private void backClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }
}
