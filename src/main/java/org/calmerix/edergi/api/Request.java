/*
 * Loads the app's startup data from a REST service through a chain of Retrofit callbacks, where
 * each step starts the next one only when its response body is non-null. getVersionKontrol checks
 * the installed version against the server's and then either prompts the user or calls
 * getPagerItems. getPagerItems fills the static resultTables with tab rows and calls
 * getReceivedList. For a logged-in user that method first fetches purchased items into
 * satınAlınanLists, then calls getNewsPaperList once per tab; each of those calls fills
 * newsPaperLists and opens the news screen. Other screens read the results from the public static
 * lists, and every failed request shows the same service error dialog and ends the chain.
 */
package org.calmerix.edergi.api;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import java.util.ArrayList;

import org.calmerix.edergi.R;
import org.calmerix.edergi.adapters.PagerReceivedAdapter;
import org.calmerix.edergi.models.DetailData;
import org.calmerix.edergi.models.NewsPaperInterface;
import org.calmerix.edergi.models.Newspaper;
import org.calmerix.edergi.models.NewspaperData;
import org.calmerix.edergi.models.PurchasedAddit;
import org.calmerix.edergi.models.PurchasedAdditData;
import org.calmerix.edergi.models.PurchasedAdditInterface;
import org.calmerix.edergi.models.ReceivedData;
import org.calmerix.edergi.models.ReceivedInterface;
import org.calmerix.edergi.models.TabExample;
import org.calmerix.edergi.models.TabExampleData;
import org.calmerix.edergi.models.TabInterface;
import org.calmerix.edergi.models.Version;
import org.calmerix.edergi.models.VersionData;
import org.calmerix.edergi.models.VersionInterface;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.NavigationUtil;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class Request {
    /**
     * Tab rows written by getPagerItems and later read by getReceivedList, which sends one news
     * request per row.
     */
    public static ArrayList<TabExampleData.ResultTable> resultTables = new ArrayList<>();
    /**
     * Purchased items for the logged-in user, rebuilt on each getReceivedList call that has a
     * stored login id.
     */
    public static ArrayList<PurchasedAdditData.PurchasedAdditList> satınAlınanLists = new ArrayList<>();
    /**
     * News rows from getNewsPaperList, emptied at the start of each call to that method.
     */
    public static ArrayList<NewspaperData.NewsPaperList> newsPaperLists = new ArrayList<>();


    /**
     * Each request method builds a new adapter and stores it here, replacing the previous one.
     */
    public static RestAdapter restAdapter;
    public static VersionInterface versionInterface;
    public static TabInterface tabInterface;
    public static NewsPaperInterface newsPaperInterface;
    public static PurchasedAdditInterface alınanInterface;
    public static ReceivedInterface receivedInterface;
    public static ArrayList<DetailData.DetailDataList> detaylist = new ArrayList<>();
    public static ArrayList<ReceivedData.ReceivedList> receivedList = new ArrayList<>();
    public static PagerReceivedAdapter pagerReceivedAdapter;


    /** Whether dotted version name a is higher than b; a part that one of them lacks counts as 0. */
    static boolean isNewer(String a, String b) {
        // split takes a regular expression, so the dot must be escaped; an unescaped "." would
        // match every character.
        String[] x = a.split("\\."), y = b.split("\\.");
        // The loop runs to the longer length so that "1.0" and "1" compare as equal rather than
        // stopping early.
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            // Integer.parseInt throws NumberFormatException on a part such as "2b", so both names
            // must hold only digits between the dots.
            int p = i < x.length ? Integer.parseInt(x[i]) : 0, q = i < y.length ? Integer.parseInt(y[i]) : 0;
            // The first differing part decides the result, so "1.10" against "1.9" compares 1 with
            // 1, then 10 with 9, and returns true.
            if (p != q) return p > q;
        }
        // Equal versions are not newer, so the caller continues loading without showing a dialog.
        return false;
    }

    /**
     * This starts the chain. Installed and server version names are compared part by part, each
     * dot-separated part as a number. A newer server version shows a dialog; otherwise loading
     * continues straight to getPagerItems.
     */
    public static void getVersionKontrol(final Activity activity) {

        // Starts empty so it still has a value when the package lookup throws.
        String versionName = "";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
            int versionCode = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // A final copy is needed because the anonymous Callback below captures this local.
        final String finalVersionName1 = versionName;

        restAdapter = new RestAdapter.Builder().setEndpoint(activity.getString(R.string.url)).build();
        versionInterface = restAdapter.create(VersionInterface.class);

        // The request runs asynchronously, and Retrofit 1 on Android delivers success and failure
        // on the main thread, which lets these handlers show dialogs.
        versionInterface.getJsonValues(new Callback<Version>() {
            @Override
            public void success(Version version, Response response) {
                // A null body ends the chain here, with no dialog and no further request.
                if (version != null) {
                    Log.e("url", response.getUrl());

                    VersionData versionData = new VersionData();
                    versionData.setName(version.name);
                    versionData.setId(version.id);
                    versionData.setRequire(version.require);
                    versionData.setVersion(version.version);

                    if (isNewer(version.version, finalVersionName1)) {
                        if (version.require.equals("false") || !version.require) {
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
                            builder.setTitle(activity.getString(R.string.app_name));
                            // The dialog cannot be dismissed with Back, so the user has to pick
                            // one of the buttons.
                            builder.setCancelable(false);
                            builder.setMessage(activity.getString(R.string.version));
                            // The "later" button is the only path in this branch that resumes
                            // loading.
                            builder.setNegativeButton(activity.getString(R.string.sonra), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Request.getPagerItems(activity);
                                }
                            });
                            // Opening the store leaves the dialog up and does not continue to
                            // getPagerItems.
                            builder.setPositiveButton(activity.getString(R.string.update), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.googlePlay)));
                                    activity.startActivity(browserIntent);
                                }
                            });
                            builder.show();

                        } else {
                            // This branch has only an update button, so loading never continues
                            // past the version check.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.DialogTheme);
                            builder.setTitle(activity.getString(R.string.app_name));
                            builder.setCancelable(false);
                            builder.setMessage(activity.getString(R.string.version));
                            builder.setPositiveButton(activity.getString(R.string.update), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.googlePlay)));
                                    activity.startActivity(browserIntent);
                                }
                            });
                            builder.show();
                        }
                    } else getPagerItems(activity);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtil.showErrorDialog(activity, activity.getString(R.string.servisHatası));
            }
        });
    }

    public static void getPagerItems(final Activity activity) {
        // The list is emptied before the request, so running the chain again does not duplicate
        // tabs.
        resultTables.clear();

        restAdapter = new RestAdapter.Builder().setEndpoint(activity.getString(R.string.url)).build();
        tabInterface = restAdapter.create(TabInterface.class);

        tabInterface.getJsonValues(new Callback<TabExample>() {
            @Override
            public void success(TabExample tabExample, Response response) {
                if (tabExample != null) {
                    TabExampleData tabExampleData = new TabExampleData();
                    tabExampleData.setResultId(tabExample.resultId);
                    tabExampleData.setResultMsg(tabExample.resultMsg);
                    tabExampleData.setResultStatus(tabExample.resultStatus);

                    // Each server row is copied field by field into a ResultTable and added to the
                    // shared static list.
                    for (int i = 0; i < tabExample.resultTable.size(); i++) {
                        TabExampleData.ResultTable resultTable = new TabExampleData.ResultTable();
                        resultTable.setActive(tabExample.resultTable.get(i).active);
                        resultTable.setBrandId(tabExample.resultTable.get(i).brandId);
                        resultTable.setDescription(tabExample.resultTable.get(i).description);
                        resultTable.setId(tabExample.resultTable.get(i).id);
                        resultTable.setName(tabExample.resultTable.get(i).name);
                        resultTables.add(resultTable);
                    }
                    tabExampleData.setResultTable(resultTables);
                    // This is called only after resultTables is complete, because getReceivedList
                    // loops over it.
                    getReceivedList(activity);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtil.showErrorDialog(activity,activity.getString(R.string.servisHatası));
            }
        });

    }


    /**
     * A missing login id is sent as -1. brandId and tabId must be numeric strings or
     * Integer.parseInt throws; the shown callers build them with String.valueOf from ints.
     */
    public static void getNewsPaperList(final Activity activity, String brandId, String tabId) {
        // The login id comes from the "login" preferences file, and when it is present it must be
        // numeric or Integer.parseInt below throws.
        SharedPreferences sharedPreferences = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("id", "");
        if (id.equals("")) id = "-1";
        Log.e("brandId", brandId);

        // This method runs once per tab, and each call empties the shared list before sending its
        // own request.
        newsPaperLists.clear();
        restAdapter = new RestAdapter.Builder().setEndpoint(activity.getString(R.string.url)).build();
        newsPaperInterface = restAdapter.create(NewsPaperInterface.class);

        newsPaperInterface.getJsonValues(Integer.parseInt(brandId), Integer.parseInt(tabId), 0, 30, Integer.parseInt(id),"-1","-1", new Callback<Newspaper>() {
            @Override
            public void success(Newspaper newspaper, Response response) {
                if (newspaper != null) {
                    NewspaperData newspaperData = new NewspaperData();
                    newspaperData.setResultStatus(newspaper.resultStatus);
                    newspaperData.setResultId(newspaper.resultId);
                    newspaperData.setResultMsg(newspaper.resultMsg);

                    // Each news row, including its purchase and subscription flags, is copied into
                    // a NewsPaperList entry.
                    for (int i = 0; i < newspaper.resultTable.size(); i++) {
                        NewspaperData.NewsPaperList newsPaperList = new NewspaperData.NewsPaperList();
                        newsPaperList.setThumb(newspaper.resultTable.get(i).thumb);
                        newsPaperList.setPurchased(newspaper.resultTable.get(i).isPurchased);
                        newsPaperList.setRelDate(newspaper.resultTable.get(i).relDate);
                        newsPaperList.setAdditName(newspaper.resultTable.get(i).additName);
                        newsPaperList.setProductId(newspaper.resultTable.get(i).productId);
                        newsPaperList.setActive(newspaper.resultTable.get(i).active);
                        newsPaperList.setAdditId(newspaper.resultTable.get(i).additId);
                        newsPaperList.setBrandId(newspaper.resultTable.get(i).brandId);
                        newsPaperList.setBrandName(newspaper.resultTable.get(i).brandName);
                        newsPaperList.setId(newspaper.resultTable.get(i).id);
                        newsPaperList.setName(newspaper.resultTable.get(i).name);
                        newsPaperList.setPdf(newspaper.resultTable.get(i).pdf);
                        newsPaperList.setPrice(newspaper.resultTable.get(i).price);
                        newsPaperList.setEndDate(newspaper.resultTable.get(i).endDate);
                        newsPaperList.setSubs(newspaper.resultTable.get(i).isSubs);
                        newsPaperLists.add(newsPaperList);
                    }
                    newspaperData.setResultTable(newsPaperLists);
                    // Each successful response opens the news screen, so this runs once per tab
                    // request that succeeds.
                    NavigationUtil.navigateToNews(activity);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                DialogUtil.showErrorDialog(activity,activity.getString(R.string.servisHatası));
            }
        });
    }


    public static void getReceivedList(final Activity activity) {
        SharedPreferences sharedPreferences = activity.getSharedPreferences("login", Context.MODE_PRIVATE);
        String id = sharedPreferences.getString("id", "");
        // Purchases are fetched only when a login id is stored; otherwise the else branch goes
        // straight to the news requests.
        if (!id.equals("")) {
            // The list is emptied first so a repeated call does not keep items from an earlier
            // one.
            satınAlınanLists.clear();
            restAdapter = new RestAdapter.Builder().setEndpoint(activity.getString(R.string.url)).build();
            alınanInterface = restAdapter.create(PurchasedAdditInterface.class);

            alınanInterface.getJsonValues("4",id, new Callback<PurchasedAddit>() {
                @Override
                public void success(final PurchasedAddit receivedResult, Response response) {
                    if (receivedResult != null) {
                        PurchasedAdditData purchasedAdditData = new PurchasedAdditData();
                        purchasedAdditData.setResultId(receivedResult.resultId);
                        purchasedAdditData.setResultMsg(receivedResult.resultMsg);
                        purchasedAdditData.setResultStatus(receivedResult.resultStatus);

                        for (int i = 0; i < receivedResult.resultTable.size(); i++) {

                            PurchasedAdditData.PurchasedAdditList purchasedAdditList = new PurchasedAdditData.PurchasedAdditList();
                            purchasedAdditList.setBrandId(receivedResult.resultTable.get(i).brandId);
                            purchasedAdditList.setActive(receivedResult.resultTable.get(i).active);
                            purchasedAdditList.setBrandId1(receivedResult.resultTable.get(i).brandId1);
                            purchasedAdditList.setId(receivedResult.resultTable.get(i).id);
                            purchasedAdditList.setName(receivedResult.resultTable.get(i).name);

                            satınAlınanLists.add(purchasedAdditList);
                        }
                        purchasedAdditData.setResultTable(satınAlınanLists);
                        // The news requests start only after the purchased list is filled, and
                        // there is one request per tab; with no tabs, nothing is sent and the news
                        // screen is not opened.
                        for (int i = 0; i < resultTables.size(); i++) {
                            getNewsPaperList(activity, String.valueOf(resultTables.get(i).getBrandId()), String.valueOf(resultTables.get(i).getId()));
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    DialogUtil.showErrorDialog(activity,activity.getString(R.string.servisHatası));
                }
            });
        } else {
            // For a user without a login id, the same per-tab requests are made without fetching
            // purchases.
            for (int i = 0; i < resultTables.size(); i++) {
                getNewsPaperList(activity, String.valueOf(resultTables.get(i).getBrandId()), String.valueOf(resultTables.get(i).getId()));
            }
        }

    }


}
