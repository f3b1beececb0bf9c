/*
 * Runs the main screen: a tabbed pager filled from shared static lists on Request, a bottom bar
 * that switches between that pager and a fragment container, a sliding side menu, a search bar and
 * a popup menu that picks a date range. Retrofit callbacks clear and refill Request.resultTables,
 * Request.newsPaperLists and Request.satınAlınanLists, then rebuild the pager adapter from them.
 * The refresh field, set by the bottom-bar clicks, decides what a swipe-to-refresh reloads.
 * onCreate must run setSlidingMenu, which fills the menu view fields through slidingId, before
 * anything uses them. The Realm opened in onCreate is read by the archive and favorite clicks and
 * closed in onDestroy.
 */
package org.calmerix.edergi.activity;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.Date;

import org.calmerix.edergi.R;
import org.calmerix.edergi.adapters.PagerAdapters;
import org.calmerix.edergi.adapters.PagerReceivedAdapter;
import org.calmerix.edergi.api.Request;
import org.calmerix.edergi.fragments.ArchiveFragment;
import org.calmerix.edergi.fragments.FavoriteFragment;
import org.calmerix.edergi.fragments.HomeFragment;
import org.calmerix.edergi.models.ArchiveModels;
import org.calmerix.edergi.models.NewsPaperInterface;
import org.calmerix.edergi.models.Newspaper;
import org.calmerix.edergi.models.NewspaperData;
import org.calmerix.edergi.models.PurchasedAddit;
import org.calmerix.edergi.models.PurchasedAdditData;
import org.calmerix.edergi.models.PurchasedAdditInterface;
import org.calmerix.edergi.models.SaveNews;
import org.calmerix.edergi.models.TabExample;
import org.calmerix.edergi.models.TabExampleData;
import org.calmerix.edergi.models.TabInterface;
import org.calmerix.edergi.slidingmenu.SlidingMenu;
import org.calmerix.edergi.utils.DialogUtil;
import org.calmerix.edergi.utils.TWTextView;
import org.calmerix.edergi.utils.Validations;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * View references are found once in onCreate or slidingId and then used by the listeners; the
 * remaining fields are the little state those listeners share.
 */
public class MainActivity extends AppCompatActivity {
    private TextView name,mail,time,textview_favoriler, textview_arsiv, textview_kitaplık, textview_satınaldıklarım, textviewProfil;
    private ImageView imageview_favori, imageview_arsiv, imageview_kitaplık, imageview_aldıklarım;
    private ViewPager viewPager;
    private TabLayout tabLayout;
    private ImageButton iv_search, more_icon, menu_icon;
    private ProgressBar progressBar;
    /**
     * Default Realm instance, valid from onCreate until onDestroy closes it; only the archive and
     * favorite clicks query it.
     */
    private Realm realm;
    private LinearLayout ll_connect, ll_login;
    private RelativeLayout rl_login, lg_satınAlınan,relattive_tabs, lg_hediyelerim, lg_gizlilik, lg_kullanıcı, lg_iletisim, lg_oyla, lg_logout, oyla_login, iletisim_login, kullanıcı_login, gizlilik_, rlv_geriyükle;
    private FrameLayout frameLayout;
    /**
     * Swipe mode: 1 reloads the tab list and its newspapers, 0 reloads the purchased list.
     * bookSelf sets 1 during onCreate; the purchased tab sets 0. The archive and favorite tabs
     * leave it unchanged.
     */
    private int refresh;
    /**
     * Holds whichever date dialog is current; the start-date callback overwrites it with the
     * end-date dialog.
     */
    private DatePickerDialog datePicker;
    /**
     * Day/month/year strings written by showDate and show, then passed as the range to
     * HomeFragment.sarchItems.
     */
    private String baslangıc, bitis;

    private TabInterface tabInterface;
    /**
     * Public and static, rebuilt before every request against the endpoint in R.string.url; the
     * last built adapter stays readable from other classes.
     */
    public static RestAdapter restAdapter;
    private SwipeRefreshLayout swipeRefreshLayout;
    private SlidingMenu menu;
    private PagerReceivedAdapter pagerReceivedAdapter;
    /**
     * Focus sink: moving focus here takes it away from the search field after a search or a
     * cancel.
     */
    private EditText clear_focus;
    /**
     * Retrofit service for the purchased list, created fresh on each purchased refresh.
     */
    private PurchasedAdditInterface alınanInterface;
    private TWTextView text_favori, text_arsiv, text_aldıklarım, text_kitaplık;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById call below, or each lookup returns null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        realm = Realm.getDefaultInstance();

        more_icon = (ImageButton) findViewById(R.id.more_icon);
        textview_kitaplık = (TextView) findViewById(R.id.textview_kitaplık);
        textview_satınaldıklarım = (TextView) findViewById(R.id.textview_satınaldıklarım);
        textview_arsiv = (TextView) findViewById(R.id.textview_arsiv);
        textview_favoriler = (TextView) findViewById(R.id.textview_favoriler);
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_home);

        progressBar = (ProgressBar) findViewById(R.id.progressMain);
        text_favori = (TWTextView) findViewById(R.id.text_favori);
        text_arsiv = (TWTextView) findViewById(R.id.text_arsiv);
        text_aldıklarım = (TWTextView) findViewById(R.id.text_aldıklarım);
        text_kitaplık = (TWTextView) findViewById(R.id.text_kitaplık);
        imageview_favori = (ImageView) findViewById(R.id.imageview_favori);
        imageview_arsiv = (ImageView) findViewById(R.id.imageview_arsiv);
        imageview_aldıklarım = (ImageView) findViewById(R.id.imageview_aldıklarım);
        imageview_kitaplık = (ImageView) findViewById(R.id.imageview_kitaplık);
        // Must run before clickItems and the other listeners, because slidingId assigns menu_icon
        // and the side-menu fields that setSlidingMenu wires up.
        setSlidingMenu();
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        tabLayout = (TabLayout) findViewById(R.id.tabs);
        relattive_tabs = (RelativeLayout) findViewById(R.id.relattive_tabs);
        // The first pager shows one page per entry already in Request.resultTables; an empty list
        // gives an empty pager until a refresh fills it.
        viewPager.setAdapter(new PagerAdapters(getSupportFragmentManager(), Request.resultTables, MainActivity.this));
        tabLayout.setupWithViewPager(viewPager);
        // clickItems ends by calling bookSelf, so the screen starts on the bookshelf tab with
        // refresh set to 1.
        clickItems();
        searchClick();
        optionMenu();
        refreshSwipe();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing releases the Realm instance; any archive or favorite click running after this
        // would use a closed Realm.
        realm.close();
    }

    /**
     * The refresh listener branches on the refresh field; each branch stops the indicator in its
     * failure callback and in its empty-result case.
     */
    private void refreshSwipe() {
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (refresh == 1) {
                            // Cleared before the request so the callback appends a fresh tab list
                            // rather than one added after the old entries.
                            Request.resultTables.clear();
                            // A new RestAdapter and service are built on every pull, so a change
                            // to R.string.url takes effect on the next refresh.
                            restAdapter = new RestAdapter.Builder().setEndpoint(getString(R.string.url)).build();
                            tabInterface = restAdapter.create(TabInterface.class);
                            tabInterface.getJsonValues(new Callback<TabExample>() {

                                @Override
                                public void success(TabExample homeModel, Response response) {
                                    if (homeModel != null) {
                                        TabExampleData data = new TabExampleData();
                                        data.setResultId(homeModel.resultId);
                                        data.setResultMsg(homeModel.resultMsg);
                                        data.setResultStatus(homeModel.resultStatus);
                                        // Each response row is copied into a
                                        // TabExampleData.ResultTable and appended to the shared
                                        // Request.resultTables. For example, three rows give three
                                        // entries and then three getNewsPaperList calls.
                                        for (int i = 0; i < homeModel.resultTable.size(); i++) {
                                            TabExampleData.ResultTable table = new TabExampleData.ResultTable();
                                            table.setActive(homeModel.resultTable.get(i).active);
                                            table.setBrandId(homeModel.resultTable.get(i).brandId);
                                            table.setDescription(homeModel.resultTable.get(i).description);
                                            table.setId(homeModel.resultTable.get(i).id);
                                            table.setName(homeModel.resultTable.get(i).name);
                                            Request.resultTables.add(table);
                                        }
                                        data.setResultTable(Request.resultTables);
                                        if (Request.resultTables != null && Request.resultTables.size() > 0) {
                                            for (int k = 0; k < Request.resultTables.size(); k++) {
                                                // One newspaper request per tab. The ids are turned
                                                // into strings here and parsed back to int in
                                                // getNewsPaperList. Each reply stops the indicator,
                                                // so with three tabs it stops when the first reply
                                                // arrives.
                                                getNewsPaperList(MainActivity.this,String.valueOf(Request.resultTables.get(k).getBrandId()), String.valueOf(Request.resultTables.get(k).getId()));
                                            }
                                        } else {
                                            // No tabs came back, so no newspaper request is sent
                                            // and the indicator has to be stopped here.
                                            swipeRefreshLayout.setRefreshing(false);
                                        }
                                    }
                                }

                                @Override
                                public void failure(RetrofitError error) {
                                    // After a failure, Request.resultTables stays empty because it
                                    // was cleared before the call.
                                    DialogUtil.showErrorDialog(MainActivity.this, getString(R.string.servisHatası));
                                    swipeRefreshLayout.setRefreshing(false);
                                }
                            });
                        }else if(refresh == 0){
                            SharedPreferences pref = getSharedPreferences("login", 0);
                            String userId = pref.getString("id", "");
                            // Purchases are reloaded only when a user id is stored; with an empty
                            // id this branch sends nothing and only stops the refresh indicator.
                            if (!userId.equals("")) {
                                tabLayout.clearFocus();
                                // Emptied before the request; the success callback refills it row
                                // by row.
                                Request.satınAlınanLists.clear();
                                restAdapter = new RestAdapter.Builder().setEndpoint(getString(R.string.url)).build();
                                alınanInterface = restAdapter.create(PurchasedAdditInterface.class);
                                // The literal "1" and the stored user id are sent as the first two
                                // arguments; the user id is known to be non-empty at this point.
                                alınanInterface.getJsonValues("1", userId, new Callback<PurchasedAddit>() {
                                    @Override
                                    public void success(PurchasedAddit purchased, Response response) {
                                        if (purchased != null) {
                                            PurchasedAdditData data = new PurchasedAdditData();
                                            data.setResultId(purchased.resultId);
                                            data.setResultMsg(purchased.resultMsg);
                                            data.setResultStatus(purchased.resultStatus);
                                            // Each purchased row is copied into a
                                            // PurchasedAdditList and appended to the shared
                                            // Request.satınAlınanLists.
                                            for (int i = 0; i < purchased.resultTable.size(); i++) {
                                                PurchasedAdditData.PurchasedAdditList list = new PurchasedAdditData.PurchasedAdditList();
                                                list.setBrandId(purchased.resultTable.get(i).brandId);
                                                list.setActive(purchased.resultTable.get(i).active);
                                                list.setBrandId1(purchased.resultTable.get(i).brandId1);
                                                list.setId(purchased.resultTable.get(i).id);
                                                list.setName(purchased.resultTable.get(i).name);
                                                Request.satınAlınanLists.add(list);
                                            }
                                            data.setResultTable(Request.satınAlınanLists);
                                            // A non-empty result clears Request.receivedList and
                                            // swaps the pager to a PagerReceivedAdapter over the
                                            // new purchased list. The tabs are then re-linked,
                                            // because setupWithViewPager reads its titles from the
                                            // adapter that is current at call time.
                                            if (Request.satınAlınanLists != null && Request.satınAlınanLists.size() > 0) {
                                                Request.receivedList.clear();
                                                viewPager.setAdapter(new PagerReceivedAdapter(getSupportFragmentManager(), Request.satınAlınanLists, MainActivity.this));
                                                tabLayout.setupWithViewPager(viewPager);
                                                swipeRefreshLayout.setRefreshing(false);
                                            } else {
                                                // An empty purchased list is treated like a failure:
                                                // the indicator stops and the service-error dialog
                                                // is shown.
                                                swipeRefreshLayout.setRefreshing(false);
                                                DialogUtil.showErrorDialog(MainActivity.this, getString(R.string.servisHatası));
                                            }
                                        }
                                    }

                                    @Override
                                    public void failure(RetrofitError error) {
                                        DialogUtil.showErrorDialog(MainActivity.this, getString(R.string.servisHatası));
                                        swipeRefreshLayout.setRefreshing(false);
                                    }
                                });
                            } else {
                                swipeRefreshLayout.setRefreshing(false);
                            }
                        }
                    }
                }
        );
    }
    /**
     * Fetches the newspapers for one tab. A guest, meaning a user with no stored id, is sent as
     * user id -1. The stored id must be a decimal integer string, and brandId and id must be too,
     * or Integer.parseInt throws NumberFormatException before any request is made.
     */
    private void getNewsPaperList(final Activity activity, final String brandId, final String id) {
        SharedPreferences pref = activity.getSharedPreferences("login", 0);
        String userId = pref.getString("id", "");
        if (userId.equals(""))
            userId = "-1";
        // refreshSwipe calls this once per tab in a loop on the main thread, and Retrofit delivers
        // callbacks there, so every clear happens before any reply. The shared list therefore ends
        // up holding the rows of all the replies.
        Request.newsPaperLists.clear();
        final String finalId = userId;
        restAdapter = new RestAdapter.Builder().setEndpoint(activity.getString(R.string.url)).build();
        Request.newsPaperInterface = restAdapter.create(NewsPaperInterface.class);
        // Arguments in order: brand id, tab id, the literals 0 and 30, user id, and two "-1"
        // strings.
        Request.newsPaperInterface.getJsonValues(Integer.parseInt(brandId), Integer.parseInt(id),0, 30, Integer.parseInt(finalId),"-1","-1", new Callback<Newspaper>() {
            @Override
            public void success(Newspaper newspaper1, Response response) {
                if (newspaper1 != null) {
                    // Logs the request URL at error level under the tag "url" for every non-null
                    // reply.
                    Log.e("url",response.getUrl());
                    NewspaperData data = new NewspaperData();
                    data.setResultStatus(newspaper1.resultStatus);
                    data.setResultId(newspaper1.resultId);
                    data.setResultMsg(newspaper1.resultMsg);
                    // Each row, with its purchase and subscription flags, becomes a NewsPaperList
                    // appended to Request.newsPaperLists.
                    for (int i = 0; i < newspaper1.resultTable.size(); i++) {
                        NewspaperData.NewsPaperList list = new NewspaperData.NewsPaperList();
                        list.setThumb(newspaper1.resultTable.get(i).thumb);
                        list.setPurchased(newspaper1.resultTable.get(i).isPurchased);
                        list.setRelDate(newspaper1.resultTable.get(i).relDate);
                        list.setAdditName(newspaper1.resultTable.get(i).additName);
                        list.setProductId(newspaper1.resultTable.get(i).productId);
                        list.setActive(newspaper1.resultTable.get(i).active);
                        list.setAdditId(newspaper1.resultTable.get(i).additId);
                        list.setBrandId(newspaper1.resultTable.get(i).brandId);
                        list.setBrandName(newspaper1.resultTable.get(i).brandName);
                        list.setId(newspaper1.resultTable.get(i).id);
                        list.setName(newspaper1.resultTable.get(i).name);
                        list.setPdf(newspaper1.resultTable.get(i).pdf);
                        list.setPrice(newspaper1.resultTable.get(i).price);
                        list.setEndDate(newspaper1.resultTable.get(i).endDate);
                        list.setSubs(newspaper1.resultTable.get(i).isSubs);
                        Request.newsPaperLists.add(list);
                    }
                    data.setResultTable(Request.newsPaperLists);
                    tabLayout.clearFocus();
                    // The pager is rebuilt from the tab list, not from the newspapers, on every
                    // reply, so with N tabs it is rebuilt up to N times.
                    viewPager.setAdapter(new PagerAdapters(getSupportFragmentManager(), Request.resultTables, MainActivity.this));
                    tabLayout.setupWithViewPager(viewPager);
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Uses the activity passed in for the dialog and its string, while the indicator
                // is the field of this activity.
                DialogUtil.showErrorDialog(activity, activity.getString(R.string.servisHatası));
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }
    /**
     * Tints all four icons grey first so only bookSelf's highlight remains. It then registers the
     * four bottom-bar clicks; each click paints its own icon and label black and the other three
     * img_color.
     */
    private void clickItems() {
        imageview_kitaplık.setColorFilter(getResources().getColor(R.color.img_color));
        imageview_aldıklarım.setColorFilter(getResources().getColor(R.color.img_color));
        imageview_arsiv.setColorFilter(getResources().getColor(R.color.img_color));
        imageview_favori.setColorFilter(getResources().getColor(R.color.img_color));
        bookSelf();
        // Bookshelf: shows the pager and tab row, hides the fragment container, sets a fresh
        // PagerAdapters over the current Request.resultTables, and makes swipe reload tabs.
        textview_kitaplık.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageview_kitaplık.setColorFilter(getResources().getColor(R.color.black));
                imageview_aldıklarım.setColorFilter(getResources().getColor(R.color.img_color));
                imageview_arsiv.setColorFilter(getResources().getColor(R.color.img_color));
                imageview_favori.setColorFilter(getResources().getColor(R.color.img_color));
                text_favori.setTextColor(getResources().getColor(R.color.img_color));
                text_arsiv.setTextColor(getResources().getColor(R.color.img_color));
                text_aldıklarım.setTextColor(getResources().getColor(R.color.img_color));
                text_kitaplık.setTextColor(getResources().getColor(R.color.black));
                viewPager.setVisibility(View.VISIBLE);
                relattive_tabs.setVisibility(View.VISIBLE);
                frameLayout.setVisibility(View.GONE);
                viewPager.setAdapter(new PagerAdapters(getSupportFragmentManager(), Request.resultTables, MainActivity.this));
                refresh = 1;
            }
        });
        textview_satınaldıklarım.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no stored user id the login screen opens and the current tab, colors and
                // refresh mode stay unchanged.
                SharedPreferences pref = getSharedPreferences("login", 0);
                String useid = pref.getString("id", "");
                if (useid.equals("")) {
                    Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The switch happens only if the purchased list was already filled; otherwise
                    // a warning dialog is shown and nothing else changes.
                    if (Request.satınAlınanLists != null && Request.satınAlınanLists.size() > 0) {
                        if (pagerReceivedAdapter != null)
                            pagerReceivedAdapter.notifyDataSetChanged();
                        imageview_kitaplık.setColorFilter(getResources().getColor(R.color.img_color));
                        imageview_aldıklarım.setColorFilter(getResources().getColor(R.color.black));
                        imageview_arsiv.setColorFilter(getResources().getColor(R.color.img_color));
                        imageview_favori.setColorFilter(getResources().getColor(R.color.img_color));
                        text_favori.setTextColor(getResources().getColor(R.color.img_color));
                        text_arsiv.setTextColor(getResources().getColor(R.color.img_color));
                        text_aldıklarım.setTextColor(getResources().getColor(R.color.black));
                        text_kitaplık.setTextColor(getResources().getColor(R.color.img_color));
                        viewPager.setVisibility(View.VISIBLE);
                        relattive_tabs.setVisibility(View.VISIBLE);
                        frameLayout.setVisibility(View.GONE);
                        viewPager.setAdapter(new PagerReceivedAdapter(getSupportFragmentManager(), Request.satınAlınanLists, MainActivity.this));
                        tabLayout.setupWithViewPager(viewPager);
                        // From now on a swipe reloads the purchased list instead of the tab list.
                        refresh = 0;
                    } else {
                        DialogUtil.showWarningDialog(MainActivity.this, getString(R.string.stnürnyk));
                    }
                }
            }
        });
        textview_arsiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The archive view opens only when Realm holds at least one ArchiveModels row;
                // zero rows show a warning instead.
                RealmResults<ArchiveModels> archiveModelses = realm.where(ArchiveModels.class).findAll();
                if (archiveModelses.size() > 0) {
                    imageview_kitaplık.setColorFilter(getResources().getColor(R.color.img_color));
                    imageview_aldıklarım.setColorFilter(getResources().getColor(R.color.img_color));
                    imageview_arsiv.setColorFilter(getResources().getColor(R.color.black));
                    imageview_favori.setColorFilter(getResources().getColor(R.color.img_color));
                    text_favori.setTextColor(getResources().getColor(R.color.img_color));
                    text_arsiv.setTextColor(getResources().getColor(R.color.black));
                    text_aldıklarım.setTextColor(getResources().getColor(R.color.img_color));
                    text_kitaplık.setTextColor(getResources().getColor(R.color.img_color));
                    viewPager.setVisibility(View.GONE);
                    relattive_tabs.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    // Uses the platform fragment manager, not the support one used by the pagers.
                    // The back stack entry added here is not popped by the back key, because
                    // onKeyDown consumes that key.
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    ArchiveFragment archiveFragment = new ArchiveFragment();
                    transaction.replace(R.id.framelayout, archiveFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    DialogUtil.showWarningDialog(MainActivity.this, getString(R.string.indirilenyok));
                }
            }
        });
        textview_favoriler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the archive tab, gated on at least one saved SaveNews row and
                // showing a FavoriteFragment.
                RealmResults<SaveNews> news = realm.where(SaveNews.class).findAll();
                if (news.size() > 0) {
                    imageview_kitaplık.setColorFilter(getResources().getColor(R.color.img_color));
                    imageview_aldıklarım.setColorFilter(getResources().getColor(R.color.img_color));
                    imageview_arsiv.setColorFilter(getResources().getColor(R.color.img_color));
                    imageview_favori.setColorFilter(getResources().getColor(R.color.black));
                    text_favori.setTextColor(getResources().getColor(R.color.black));
                    text_arsiv.setTextColor(getResources().getColor(R.color.img_color));
                    text_aldıklarım.setTextColor(getResources().getColor(R.color.img_color));
                    text_kitaplık.setTextColor(getResources().getColor(R.color.img_color));
                    viewPager.setVisibility(View.GONE);
                    relattive_tabs.setVisibility(View.GONE);
                    frameLayout.setVisibility(View.VISIBLE);
                    FragmentTransaction transaction = getFragmentManager().beginTransaction();
                    FavoriteFragment favoriteFragment = new FavoriteFragment();
                    transaction.replace(R.id.framelayout, favoriteFragment);
                    transaction.addToBackStack(null);
                    transaction.commit();
                } else {
                    DialogUtil.showWarningDialog(MainActivity.this, getString(R.string.kayıtyok));
                }
            }
        });
    }

    /**
     * Initial tab state: highlights the bookshelf, shows the pager and tabs and sets refresh to 1.
     * It does not touch the fragment container or the adapter, which onCreate has already set.
     */
    private void bookSelf() {
        imageview_kitaplık.setColorFilter(getResources().getColor(R.color.black));
        imageview_aldıklarım.setColorFilter(getResources().getColor(R.color.img_color));
        imageview_arsiv.setColorFilter(getResources().getColor(R.color.img_color));
        imageview_favori.setColorFilter(getResources().getColor(R.color.img_color));
        viewPager.setVisibility(View.VISIBLE);
        relattive_tabs.setVisibility(View.VISIBLE);
        text_favori.setTextColor(getResources().getColor(R.color.img_color));
        text_favori.setTextColor(getResources().getColor(R.color.img_color));
        text_arsiv.setTextColor(getResources().getColor(R.color.img_color));
        text_aldıklarım.setTextColor(getResources().getColor(R.color.img_color));
        text_kitaplık.setTextColor(getResources().getColor(R.color.black));
        refresh = 1;
    }

    /**
     * Builds the side menu and attaches it to this activity. It then shows either the guest
     * section or the account section, based on the stored user id, and wires each menu row to its
     * action.
     */
    private void setSlidingMenu() {
        menu = new SlidingMenu(this);
        menu.setMode(0);
        // setTouchModeAbove is called again after attaching; the later value 0 is the one in
        // effect.
        menu.setTouchModeAbove(1);
        menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        menu.setFadeDegree(0.35f);
        menu.setShadowWidth(6);
        menu.attachToActivity(this, 1);
        menu.setTouchModeAbove(0);
        // The menu layout must be set before slidingId, since slidingId looks up the rows inside
        // the menu's view tree.
        menu.setMenu(R.layout.item_leftmenu);
        slidingId(menu);
        menu_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });
        // Mode 0 is Context.MODE_PRIVATE; every read defaults to an empty string when the key is
        // missing.
        SharedPreferences pref = getSharedPreferences("login", 0);
        final String userId = pref.getString("id", "");
        String phone = pref.getString("phone", "");
        final String Email = pref.getString("email", "");
        String Activation = pref.getString("activation", "");
        String MemberDate = pref.getString("memberDate", "");
        String LastLogin = pref.getString("lastLogin", "");
        String Gender = pref.getString("gender", "");
        String Birthdate = pref.getString("birthdate", "");
        String Picture = pref.getString("picture", "");
        String Education = pref.getString("education", "");
        String challengeCode = pref.getString("", "");
        String Job = pref.getString("job", "");
        String status = pref.getString("Status", "");
        String brandId = pref.getString("brandId", "");
        String isSubs = pref.getString("isSubs", "");
        String startDate = pref.getString("startDate", "");
        String endDate = pref.getString("endDate", "");
        final String name1= pref.getString("name", "");

        // Read once here: an empty id shows the guest block, and any other id shows the account
        // block with the stored name and email.
        if (userId.equals("") || userId == null) {
            ll_connect.setVisibility(View.GONE);
            ll_login.setVisibility(View.VISIBLE);
        } else {
            ll_connect.setVisibility(View.VISIBLE);
            ll_login.setVisibility(View.GONE);
            name.setText(name1);
            mail.setText(Email);
        }
        lg_logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences pref = getSharedPreferences("login", 0);
                // Removes every key in the "login" file and writes synchronously with commit. A
                // later read of "id" therefore returns the empty default, and the screen treats
                // the user as a guest.
                pref.edit().clear().commit();
                ll_connect.setVisibility(View.GONE);
                ll_login.setVisibility(View.VISIBLE);
                // Reloads the pager data through Request after logout.
                Request.getPagerItems(MainActivity.this);
            }
        });
        rl_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        // Guest and account sections have separate rows for the same pages; each opens
        // WebviewActivity with the page URL under "url" and a title under "text".
        lg_gizlilik.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webView = new Intent(MainActivity.this, WebviewActivity.class);
                webView.putExtra("url", getString(R.string.gzlurl));
                webView.putExtra("text", "Gizlilik Politikası");
                startActivity(webView);
            }
        });
        lg_kullanıcı.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webView = new Intent(MainActivity.this, WebviewActivity.class);
                webView.putExtra("url", getString(R.string.szlsme));
                webView.putExtra("text", "Kullanıcı Sözleşmesi");
                startActivity(webView);
            }
        });
        gizlilik_.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webView = new Intent(MainActivity.this, WebviewActivity.class);
                webView.putExtra("url", getString(R.string.gzlurl));
                webView.putExtra("text", "Gizlilik Politikası");
                startActivity(webView);
            }
        });
        kullanıcı_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webView = new Intent(MainActivity.this, WebviewActivity.class);
                webView.putExtra("url", getString(R.string.szlsme));
                webView.putExtra("text", "Kullanıcı Sözleşmesi");
                startActivity(webView);
            }
        });
        iletisim_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webView = new Intent(MainActivity.this, WebviewActivity.class);
                webView.putExtra("url", getString(R.string.iletisim));
                webView.putExtra("text", "İletisim");
                startActivity(webView);
            }
        });
        lg_iletisim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webView = new Intent(MainActivity.this, WebviewActivity.class);
                webView.putExtra("url", getString(R.string.iletisim));
                webView.putExtra("text", "İletisim");
                startActivity(webView);
            }
        });
        lg_oyla.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the store page from R.string.googlePlay with ACTION_VIEW. If no app on the
                // device handles the URI, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.googlePlay)));
                startActivity(intent);
            }
        });
        oyla_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(getString(R.string.googlePlay)));
                startActivity(intent);
            }
        });
        textviewProfil.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, ProfilUpdateActivity.class);
                startActivity(intent);
            }
        });
        rlv_geriyükle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
        // Same switch as the purchased bottom tab, but with no login check and no change to
        // refresh. The menu is toggled closed whether the switch happened or the warning was
        // shown.
        lg_satınAlınan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Request.satınAlınanLists != null && Request.satınAlınanLists.size() > 0) {
                    if (pagerReceivedAdapter != null)
                        pagerReceivedAdapter.notifyDataSetChanged();
                    imageview_kitaplık.setColorFilter(getResources().getColor(R.color.img_color));
                    imageview_aldıklarım.setColorFilter(getResources().getColor(R.color.black));
                    imageview_arsiv.setColorFilter(getResources().getColor(R.color.img_color));
                    imageview_favori.setColorFilter(getResources().getColor(R.color.img_color));
                    text_favori.setTextColor(getResources().getColor(R.color.img_color));
                    text_arsiv.setTextColor(getResources().getColor(R.color.img_color));
                    text_aldıklarım.setTextColor(getResources().getColor(R.color.black));
                    text_kitaplık.setTextColor(getResources().getColor(R.color.img_color));
                    viewPager.setVisibility(View.VISIBLE);
                    relattive_tabs.setVisibility(View.VISIBLE);
                    frameLayout.setVisibility(View.GONE);
                    viewPager.setAdapter(new PagerReceivedAdapter(getSupportFragmentManager(), Request.satınAlınanLists, MainActivity.this));
                    tabLayout.setupWithViewPager(viewPager);
                } else {
                    DialogUtil.showWarningDialog(MainActivity.this, getString(R.string.stnürnyk));
                }
                menu.toggle();
            }
        });
    }

    /**
     * menu_icon comes from the activity layout; every other field comes from the side menu's view
     * tree, so these lookups depend on setMenu having run.
     */
    private void slidingId(SlidingMenu menu1) {
        menu_icon = (ImageButton) findViewById(R.id.menu_icon);
        ll_connect = (LinearLayout) menu1.findViewById(R.id.ll_connect);
        ll_login = (LinearLayout) menu1.findViewById(R.id.ll_login);
        rl_login = (RelativeLayout) menu1.findViewById(R.id.rl_login);
        name = (TextView) menu1.findViewById(R.id.name);
        mail = (TextView) menu1.findViewById(R.id.mail);
        time = (TextView) menu1.findViewById(R.id.time);
        lg_satınAlınan = (RelativeLayout) menu1.findViewById(R.id.satınAlınan);
        lg_hediyelerim = (RelativeLayout) menu1.findViewById(R.id.hediyelerim);
        lg_gizlilik = (RelativeLayout) menu1.findViewById(R.id.gizlilik_login);
        lg_kullanıcı = (RelativeLayout) menu1.findViewById(R.id.kullanıcı);
        lg_iletisim = (RelativeLayout) menu1.findViewById(R.id.iletisim);
        lg_oyla = (RelativeLayout) menu1.findViewById(R.id.oyla);
        oyla_login = (RelativeLayout) menu1.findViewById(R.id.oyla_login);
        lg_logout = (RelativeLayout) menu1.findViewById(R.id.logout);
        gizlilik_ = (RelativeLayout) menu1.findViewById(R.id.gizlilik_po);
        kullanıcı_login = (RelativeLayout) menu1.findViewById(R.id.kullanıcı_login);
        iletisim_login = (RelativeLayout) menu1.findViewById(R.id.iletisim_login);
        textviewProfil = (TextView) menu1.findViewById(R.id.textviewProfil);
        rlv_geriyükle = (RelativeLayout) menu1.findViewById(R.id.rlv_geriyükle);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to the home screen with a HOME intent instead of finishing this
        // activity, so the activity stays in its task.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(homeIntent);
            return true;
        } else {
            // Returning false reports any other key as unhandled by this method.
            return false;
        }
    }

    /**
     * Toggles the search bar with the search icon, which switches between the search and close
     * images. Starting a search opens SearchActivity with the typed text, and a clear button
     * appears only while the field has text.
     */
    private void searchClick() {
        final RelativeLayout relativelayout_topmenu = (RelativeLayout) findViewById(R.id.relativelayout_topmenu);
        iv_search = (ImageButton) findViewById(R.id.search_icon);
        iv_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (relativelayout_topmenu.getVisibility() == View.VISIBLE) {
                    relativelayout_topmenu.setVisibility(View.GONE);
                    iv_search.setImageResource(R.drawable.search);
                } else {
                    relativelayout_topmenu.setVisibility(View.VISIBLE);
                    iv_search.setImageResource(R.drawable.black_close);
                }
            }
        });
        final EditText search_text = (EditText) findViewById(R.id.search_text);
        clear_focus = (EditText) findViewById(R.id.clear_focus);
        final ImageView search_cancel = (ImageView) findViewById(R.id.search_cancel);
        search_text.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // && binds tighter than ||, so the test is: a search action, or a done action, or
                // an Enter key-down event.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    String title_text = search_text.getText().toString();
                    // Empty text shows a toast; the method still returns true, so the editor
                    // action counts as handled either way.
                    if (title_text.toString().equals("")) {
                        Toast.makeText(MainActivity.this, getString(R.string.search), Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(MainActivity.this, SearchActivity.class);
                        intent.putExtra("title", title_text);
                        startActivity(intent);
                        // After starting the search, focus moves away, the bar is hidden, the icon
                        // is reset and the field is emptied for the next search.
                        clear_focus.requestFocus();
                        relativelayout_topmenu.setVisibility(View.GONE);
                        iv_search.setImageResource(R.drawable.search);
                        search_text.setText("");
                    }
                    return true;
                }
                return false;

            }
        });
        search_text.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // INVISIBLE rather than GONE keeps the cancel icon's space, so the field does not
                // shift as text is typed.
                if (Validations.isEmpty(search_text.getText().toString()))
                    search_cancel.setVisibility(View.INVISIBLE);
                else
                    search_cancel.setVisibility(View.VISIBLE);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        search_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Focus is moved before hiding the keyboard, and the text is then cleared;
                // clearing the text in turn hides the cancel icon through the watcher.
                clear_focus.requestFocus();
                hideKeyboard();
                search_text.setText("");
            }
        });
    }

    /**
     * Hides the soft keyboard for the focused view and sets the window to keep it hidden. Any
     * exception, such as no view having focus, is only logged.
     */
    private void hideKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            this.getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        } catch (Exception e) {
            Log.d("hideKeyboard", e.toString());
        }
    }

    /**
     * A new popup is inflated on every tap of the more icon, so no menu state carries over between
     * taps.
     */
    private void optionMenu() {
        more_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PopupMenu popup = new PopupMenu(MainActivity.this, more_icon);
                popup.getMenuInflater().inflate(R.menu.menu, popup.getMenu());
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            // Two chained dialogs: choosing a start date stores it and opens a
                            // second dialog for the end date. The end date's callback runs the
                            // search, so cancelling either dialog sends no search.
                            case R.id.tarih:
                                java.util.Calendar calendar = java.util.Calendar.getInstance();
                                int year = calendar.get(java.util.Calendar.YEAR);
                                int month = calendar.get(java.util.Calendar.MONTH);
                                int day = calendar.get(java.util.Calendar.DAY_OF_MONTH);
                                // Both dialogs open on today's year, month and day taken from the
                                // calendar just above.
                                datePicker = new DatePickerDialog(MainActivity.this,
                                        new DatePickerDialog.OnDateSetListener() {
                                            @Override
                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                // DatePicker months are 0-based, hence the +1. For
                                                // example, the first day of the first month of year
                                                // Y arrives as 0 and is stored as "1/1/Y".
                                                showDate(year, monthOfYear + 1, dayOfMonth);
                                                // In this call year is the picked start year,
                                                // because the callback parameter shadows the outer
                                                // local, while month and day are still today's. The
                                                // end dialog therefore opens in the start year on
                                                // today's month and day.
                                                datePicker = new DatePickerDialog(MainActivity.this,
                                                        new DatePickerDialog.OnDateSetListener() {
                                                            @Override
                                                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                                                show(year, monthOfYear + 1, dayOfMonth);
                                                                SharedPreferences pref = getSharedPreferences("login", 0);
                                                                String userId = pref.getString("id", "");
                                                                // A guest, with no stored id, searches with user id
                                                                // "-1", matching what getNewsPaperList sends.
                                                                if (userId.toString().equals("")) {
                                                                    HomeFragment.sarchItems(MainActivity.this, baslangıc, bitis, "-1");
                                                                } else {
                                                                    HomeFragment.sarchItems(MainActivity.this, baslangıc, bitis, userId);
                                                                }
                                                            }
                                                        }, year, month, day);
                                                datePicker.setTitle(getString(R.string.btstrh));
                                                // The dialog itself is passed as the button
                                                // listener, so the relabelled positive button still
                                                // delivers onDateSet while the negative one only
                                                // dismisses.
                                                datePicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ok), datePicker);
                                                datePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.iptal), datePicker);
                                                // The latest selectable end date is the current
                                                // moment.
                                                datePicker.getDatePicker().setMaxDate(new Date().getTime());
                                                datePicker.show();
                                            }
                                        }, year, month, day);
                                datePicker.setTitle(getString(R.string.bslngctrh));
                                // The start dialog's positive button carries the R.string.ileri
                                // label; the end dialog uses R.string.ok.
                                datePicker.setButton(DialogInterface.BUTTON_POSITIVE, getString(R.string.ileri), datePicker);
                                datePicker.setButton(DatePickerDialog.BUTTON_NEGATIVE, getString(R.string.iptal), datePicker);
                                datePicker.getDatePicker().setMaxDate(new Date().getTime());
                                datePicker.show();
                                return true;
                            // Opens ChoiceActivity; the popup reports the item as handled.
                            case R.id.tercih:
                                Intent intent = new Intent(MainActivity.this, ChoiceActivity.class);
                                startActivity(intent);
                                return true;
                            default:
                                // Unknown items return false so the popup treats them as
                                // unhandled.
                                return false;
                        }
                    }
                });
                popup.show();
            }
        });
    }

    /**
     * Builds day/month/year without zero padding: day 7, month 3 and year Y give "7/3/Y".
     */
    private void showDate(int year, int month, int day) {
        baslangıc = new StringBuilder().append(day).append("/").append(month).append("/").append(year).toString();
    }

    /**
     * Same format as showDate, written to bitis for the end of the range.
     */
    private void show(int year, int month, int day) {
        bitis = new StringBuilder().append(day).append("/").append(month).append("/").append(year).toString();
    }
}
