/*
 * Abstract base activity for the VPN main screen: it binds its views with ButterKnife, builds the
 * navigation drawer and the rating, feedback and about dialogs, loads ads when enabled, and turns
 * connection-state callbacks into UI. Subclasses supply checkVpnState, startVpn, stopVpn and
 * refreshStatus, and this class calls them from the connect button, from onResume and from the
 * interstitial listener. While connected, a main-looper handler repeats updateVpnState and
 * refreshStatus every 10 seconds. updateVpnState's callback writes the shared vpnState field,
 * which a background progress thread polls, and it starts or clears the session timer through
 * startTime. onResume starts the refresh only when checkVpnState reports true, and onPause stops
 * both the refresh and the timer.
 */
package com.welvavel.vpn2020.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.anchorfree.partner.api.i.e_2;
import com.anchorfree.sdk.p5;
import com.anchorfree.vpnsdk.vpnservice.r2;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.welvavel.vpn2020.AppConfig;
import com.welvavel.vpn2020.R;
import com.welvavel.vpn2020.utils.SpeedFormatter;
import com.welvavel.vpn2020.fragments.ServersFragment;
import com.welvavel.vpn2020.nativeTemplete.NativeTemplateStyle;
import com.welvavel.vpn2020.nativeTemplete.TemplateView;
import com.infideap.drawerbehavior.AdvanceDrawerLayout;
import com.kikt.view.CustomRatingBar;
import com.skyfishjy.library.RippleBackground;

import e.a.i.j.b;
import e.a.i.m.o;

import helper.ToastHelper;

public abstract class UIActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Built from MainActivity rather than getClass(), so every subclass logs under that one tag.
     */
    protected static final String TAG = MainActivity.class.getSimpleName();
    @BindView(R.id.Drawer_opener_image)
    ImageView Drawer_opener_image;
    protected Toolbar toolbar;
    AdView adView;
    @BindView(R.id.templateView)
    TemplateView templateView;
    private UnifiedNativeAd nativeAd;
    private InterstitialAd interstitialAd;
    @BindView(R.id.speed_test)
    protected LottieAnimationView speedTest;
    @BindView(R.id.progressbar_connection)
    ProgressBar connectionProgressBar;
    /**
     * Created with the no-argument constructor while the activity is constructed, so it posts to
     * the main thread; the background progress thread uses it to reach the progress bar.
     */
    Handler progressHandler = new Handler();
    /**
     * Counter shown by connectionProgressBar; reset to 0 on each connecting update and only
     * incremented inside runnables posted to progressHandler.
     */
    int progress = 0;
    /**
     * Written by the updateVpnState callback and read by the background progress loop; volatile so
     * the loop sees a new state and exits.
     */
    private volatile r2 vpnState;
    @BindView(R.id.vpn_connection_state)
    protected LottieAnimationView vpn_connection_state;
    @BindView(R.id.vpn_connection_state_text)
    TextView connectionStateTextView;
    private RippleBackground rippleBackground;
    @BindView(R.id.vpn_connect_btn)
    ImageView vpn_connect_btn;

    @BindView(R.id.uploadSpeed)
    TextView uploading_speed_textview;
    @BindView(R.id.downloadSpeed)
    TextView downloading_speed_textview;
    /**
     * Total elapsed connection time shown by the timer, equal to previousTime plus the current
     * session's sessionTime.
     */
    long connectionTime = 0;
    /**
     * Offset added to each session's time; nothing in this class assigns it, so here it stays 0.
     */
    long previousTime = 0;
    @BindView(R.id.vpn_connection_time_text)
    TextView vpn_connection_time_text;
    @BindView(R.id.vpn_connection_time)
    TextView vpn_connection_time;
    @BindView(R.id.imgGif)
    ImageView imgGif;
    private AdvanceDrawerLayout drawerLayout;
    @BindView(R.id.timerTextView)
    TextView timerTextView;
    /**
     * Uptime at which the current session began; 0 means no session, which startTimer tests and
     * the IDLE branch restores.
     */
    private long startTime = 0L;
    private Handler timerHandler = new Handler();
    long sessionTime = 0;
    /**
     * Bound explicitly to the main looper so refreshRunnable's view updates run on the UI thread.
     */
    private Handler refreshHandler = new Handler(Looper.getMainLooper());

    /**
     * Self-rescheduling poll; startStatusRefresh removes any pending copy before posting, so only
     * one chain runs at a time.
     */
    final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            UIActivity.this.updateVpnState();
            UIActivity.this.refreshStatus();
            // Rescheduled after the work, so the next run starts 10000 ms after this one ends,
            // until stopStatusRefresh removes it.
            refreshHandler.postDelayed(refreshRunnable, 10000);
        }
    };
    private Runnable timerRunnable = new Runnable() {
        @Override
        public void run() {
            // Example: startTime 5000 and uptime 3728000 give a session of 3723000 ms; with
            // previousTime 0 that is 3723 s, so mins 62, hours 1, and after the modulo steps secs
            // 3 and mins 2, shown as 01:02:03.
            sessionTime = SystemClock.uptimeMillis() - startTime;
            connectionTime = previousTime + sessionTime;
            int secs = (int) (connectionTime / 1000);
            int mins = secs / 60;
            int hours = mins / 60;
            secs = secs % 60;
            mins = mins % 60;
            timerTextView.setText(String.format("%02d", hours)
                    + ":" + String.format("%02d", mins)
                    + ":" + String.format("%02d", secs));
            // Reposts with zero delay, so the text is recomputed on each pass of the main queue
            // until the callback is removed in onPause, the IDLE branch or startTimer.
            timerHandler.postDelayed(this, 0);
        }
    };

    /**
     * Requests one native ad using the unit id from the admob_native_advance string. On success
     * the ad is shown with default styles in the TemplateView found under R.id.adview; on failure
     * only the error code is logged and nothing is retried.
     */
    private void loadNativeAd() {
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.admob_native_advance));
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                // Any ad already held here gets a() called on it before the field is replaced, so
                // the field keeps only the newest ad.
                if (UIActivity.this.nativeAd != null) {
                    UIActivity.this.nativeAd.a();
                }
                UIActivity.this.nativeAd = nativeAd;
                // Show the ad.
                NativeTemplateStyle styles = new NativeTemplateStyle.NativeTemplateStyleBuilder().build();
                TemplateView template = findViewById(R.id.adview);
                template.setVisibility(View.VISIBLE);
                template.setStyles(styles);
                template.setNativeAd(nativeAd);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        builder.withNativeAdOptions(adOptions);

        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                Log.w("Helper", "onAdFailedToLoad: " + errorCode);
            }
        }).build().loadAd(new AdRequest.Builder().build());

    }


    /**
     * Called from onCreate after its own drawer setup; it adds a second toggle to the same drawer
     * without a toolbar or description strings and sets the navigation listener again. It is also
     * the only place that wires the speed-test click, so that view must already be bound.
     */
    private void setupDrawer() {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, 0, 0);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        //Navigation View
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        setupSpeedTest();
    }

    /**
     * Shows the about layout in a titleless, cancelable dialog with a transparent background; only
     * the close button is wired.
     */
    private void showAboutDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_about);
        dialog.setCancelable(true);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Copies the window's current attributes and changes only width and height to
        // WRAP_CONTENT; they are applied after show(), once the dialog's window is displayed.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        ImageButton bt_close = dialog.findViewById(R.id.bt_close);
        bt_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
        dialog.getWindow().setAttributes(lp);
    }


    /**
     * Feedback dialog that cannot be cancelled by back or by an outside touch, so only the cancel
     * button closes it; submitting hands the text to a mail app and leaves the dialog open.
     */
    private void showFeedbackDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_feedback);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView submitButton = dialog.findViewById(R.id.dialog_rating_button_feedback_submit);
        TextView cancelButton = dialog.findViewById(R.id.dialog_rating_button_feedback_cancel);
        final EditText feedbackInput = dialog.findViewById(R.id.dialog_rating_feedback);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The length test alone already excludes empty text; input such as "too slow" (8
                // characters) is rejected with a prompt, while 10 or more characters go on to the
                // mail intent.
                if ((!feedbackInput.getText().toString().isEmpty()) && (feedbackInput.getText().toString().length() >= 10)) {
                    Intent intent = new Intent(Intent.ACTION_SENDTO);
                    // ACTION_SENDTO with a bare mailto: URI limits the chooser to apps that handle
                    // mail, and the recipient comes from the developer_email resource.
                    intent.setData(Uri.parse("mailto:"));
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.developer_email)});
                    intent.putExtra(Intent.EXTRA_SUBJECT, UIActivity.this.getString(R.string.feedback_email_subject));
                    intent.putExtra(Intent.EXTRA_TEXT, feedbackInput.getText().toString());
                    try {
                        // ActivityNotFoundException gets its own message; any other exception from
                        // the chooser is reported as "Network Error".
                        startActivity(Intent.createChooser(intent, "Send E-mail"));
                    } catch (ActivityNotFoundException ex) {
                        ToastHelper.show(UIActivity.this, "No email app found.");
                    } catch (Exception ex) {
                        ToastHelper.show(UIActivity.this, "Network Error");
                    }
                } else {
                    ToastHelper.show(UIActivity.this, "Please explain the issue");
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Rechecks the ads_flag resource so the ads stay off even when called without onCreate's
     * check. In order, it initializes Mobile Ads with an empty completion callback, loads the
     * banner, requests a native ad, then creates the interstitial and loads it before setting its
     * listener.
     */
    private void initAds() {
        if (getResources().getBoolean(R.bool.ads_flag)) {
            //initialize mobile ads provided by google admob
            MobileAds.initialize(this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                }
            });


            adView = findViewById(R.id.banneradmobad);
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);


            loadNativeAd(); // native advance ads


            // INTERSTITIAL ADS
            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            interstitialAd.loadAd(new AdRequest.Builder().build());


            // onConnectBtnClick takes the interstitial branch instead of checking the state, so
            // this a() override is the other path that toggles the connection: it requests the
            // next interstitial, swaps the time text for the state animation, and then stops or
            // starts through checkVpnState. Unlike the button path, it stops without asking for
            // confirmation, and on a failure the views stay switched.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void a() {
                    super.a();

                    interstitialAd.loadAd(new AdRequest.Builder().build());
                    vpn_connection_time.setVisibility(View.GONE);
                    vpn_connection_state.setVisibility(View.VISIBLE);
                    checkVpnState(new b<Boolean>() {
                        @Override
                        public void a(Boolean connected) {
                            if (connected) {
                                stopVpn();
                            } else {
                                startVpn();
                            }
                        }

                        @Override
                        public void a(o failure) {

                        }
                    });


                }

                @Override
                public void onAdFailedToLoad(int errorCode) {
                    super.onAdFailedToLoad(errorCode);
                }

                @Override
                public void d() {
                    super.d();
                }
            });

        }
    }

    /**
     * Opens the SpeedTest activity on each tap of the speed-test animation.
     */
    private void setupSpeedTest() {
        speedTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(UIActivity.this, SpeedTest.class));
            }
        });

    }

    /**
     * Bound to the drawer-opener image; looks the drawer up by id again and opens the START-side
     * drawer.
     */
    @OnClick(R.id.Drawer_opener_image)
    public void OpenDrawer(View view) {
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        drawerLayout.openDrawer(GravityCompat.START);
    }

    // Computes the used and total traffic in Mb; the results are not displayed
    protected void showDataUsage(e_2 dataLimit) {
        if (!dataLimit.c()) {
            String dataUsed = (SpeedFormatter.toMegabytes(dataLimit.b()) + "Mb");
            String totalDataLimit = SpeedFormatter.toMegabytes(dataLimit.a()) + "Mb";
        }
    }

    /**
     * Callers read true as connected: onResume then starts the refresh, the button asks to
     * disconnect, and the interstitial path stops. Failures arrive through a(o), and only the
     * button path shows their message.
     */
    protected abstract void checkVpnState(b<Boolean> vpnstate);

    /**
     * Returns true for every item, including ids that match no case and do nothing. The speed
     * entry is started from the application context, and the others from this activity.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case R.id.nav_setting:
                intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_speed:
                intent = new Intent(getApplicationContext(), SpeedActivity.class);
                startActivity(intent);
                break;
            case R.id.nav_rate:
                showRatingDialog();
                break;
            case R.id.nav_faq:
                intent = new Intent(this, Faq.class);
                startActivity(intent);
                break;
            case R.id.nav_helpus:
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                emailIntent.setData(Uri.parse("mailto:"));
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{getString(R.string.developer_email)});
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.help_to_improve_us_email_subject));
                emailIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.help_to_improve_us_body));
                // The default message stays only when a non-ActivityNotFoundException exception
                // occurs; a successful start breaks before the toast, and a missing mail app swaps
                // in its own message.
                String message = "Unexpected Error!!!";
                try {
                    startActivity(Intent.createChooser(emailIntent, "send mail"));
                    break;
                } catch (ActivityNotFoundException e) {
                    message = "No mail app found!!!";
                } catch (Exception e2) {
                }
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            case R.id.nav_policy:
                Uri uri = Uri.parse(getResources().getString(R.string.privacy_policy_link));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(intent);
                break;
            case R.id.nav_about:
                showAboutDialog();
                break;
            case R.id.nav_share:
                // Any exception from building or starting the share chooser is swallowed, so a
                // failed share shows nothing.
                try {
                    intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, "share app");
                    intent.putExtra(Intent.EXTRA_TEXT, "I'm using this Free VPN App, it's provide all servers free" + " https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) {
                }
                break;


            case R.id.nav_unlock:
                intent = new Intent(this, PurchasesActivity.class);
                startActivity(intent);
                break;

            // Opens the same server dialog as showRegionDialog.
            case R.id.nav_upgrade:
                ServersFragment serversFragment = ServersFragment.newInstance();
                serversFragment.show(getSupportFragmentManager(), ServersFragment.TAG);
                break;

        }
        return true;
    }

    // Displays the network speed in real time
    protected void updateSpeedText(long downSpeed, long uploadSpeed) {
        String downSpeedText = SpeedFormatter.formatSpeed(downSpeed, false);
        String uploadSpeedText = SpeedFormatter.formatSpeed(uploadSpeed, false);
        uploading_speed_textview.setText(uploadSpeedText);
        downloading_speed_textview.setText(downSpeedText);
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @OnClick(R.id.go_pro_click)
    public void go_pro_click() {
        Intent intent = new Intent(this, PurchasesActivity.class);
        startActivity(intent);
    }

    protected abstract void refreshStatus();

    /**
     * Swaps the time text for the state animation before anything else. When interstitialAd is
     * non-null and b() returns true, c() is called and the toggle is left to the interstitial
     * listener. Otherwise checkVpnState decides: true opens a confirmation, false starts the VPN,
     * and a failure restores the views and shows its message.
     */
    @OnClick({R.id.vpn_connect_btn})
    public void onConnectBtnClick(View v) {
        vpn_connection_time.setVisibility(View.GONE);
        vpn_connection_state.setVisibility(View.VISIBLE);
        if (interstitialAd != null && interstitialAd.b()) {
            interstitialAd.c();
        } else {
            checkVpnState(new b<Boolean>() {
                @Override
                public void a(Boolean disconnect) {
                    if (disconnect) {
                        final e.e.a.b.j_2 alert = new e.e.a.b.j_2(UIActivity.this);
                        alert.d("Confirmation");
                        alert.a("Are You Sure to Disconnect The UltimateVPN");
                        alert.c("Disconnect");
                        alert.b("CANCEL");
                        alert.b(R.color.pink_700);
                        alert.a(R.color.yellow_700);
                        // stopVpn runs only from the d(...) override; the b(...) override just
                        // calls super, so that choice leaves the connection as it is.
                        alert.a(new e.e.a.b.k_2() {
                            @Override
                            public void b(e.e.a.b sDialog) {
                                super.b(sDialog);
                            }

                            @Override
                            public void d(e.e.a.b sDialog) {
                                super.d(sDialog);
                                stopVpn();
                            }
                        });
                        alert.b();
                    } else {
                        startVpn();
                    }
                }

                @Override
                public void a(o failure) {
                    vpn_connection_state.setVisibility(View.GONE);
                    vpn_connection_time.setVisibility(View.VISIBLE);
                    showToast(failure.getMessage());
                }
            });
        }
    }

    /**
     * setContentView must come before ButterKnife.bind so the bound ids exist, and
     * setSupportActionBar must come before the toggle that uses the toolbar. The native template
     * starts hidden, and ads load only when adsDisabled is false and ads_flag is true.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.navigation_drawer);
        ButterKnife.bind(this);
        toolbar = findViewById(R.id.main_toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.addDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();

        //Navigation View
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);


        // These three calls each pass the START gravity together with 0.9, 35 and 20.
        drawerLayout.c(GravityCompat.START, 0.9f);

        drawerLayout.a(GravityCompat.START, 35f);
        drawerLayout.b(GravityCompat.START, 20f);

        rippleBackground = findViewById(R.id.content_ripple);
        setupDrawer();

        templateView.setVisibility(View.GONE);
        if (!AppConfig.adsDisabled && getResources().getBoolean(R.bool.ads_flag))
            initAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping the refresh also runs one last updateVpnState; the timer stops after it and
        // starts again with the refresh on resume.
        stopStatusRefresh();
        timerHandler.removeCallbacks(timerRunnable);
    }

    /**
     * Polling starts only when checkVpnState reports true; on false or a failure nothing is
     * scheduled, so the screen is refreshed only by other calls to updateVpnState.
     */
    @Override
    protected void onResume() {
        super.onResume();
        checkVpnState(new b<Boolean>() {
            @Override
            public void a(Boolean connected) {
                if (connected) {
                    UIActivity.this.startStatusRefresh();
                }
            }

            @Override
            public void a(o failure) {
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    //Method which start the vpn connection
    protected abstract void startVpn();

    //Method which stop the vpn connection
    protected abstract void stopVpn();

    /**
     * Swaps the progress bar for the status text; called by the CONNECTED and IDLE branches.
     */
    protected void hideProgress() {
        connectionProgressBar.setVisibility(View.GONE);
        connectionStateTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Rating dialog that cannot be cancelled by back or by an outside touch; both buttons only
     * dismiss it, and any choice made on the stars acts at once.
     */
    protected void showRatingDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.rating_dialog_layout);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final TextView positiveButton = dialog.findViewById(R.id.dialog_rating_button_positive);
        final TextView negativeButton = dialog.findViewById(R.id.dialog_rating_button_negative);
        final CustomRatingBar rating_bar = dialog.findViewById(R.id.dialog_rating_rating_bar);
        rating_bar.setOnStarChangeListener(new CustomRatingBar.OnStarChangeListener() {
            @Override
            public void a(CustomRatingBar view, float rating) {
                if (rating <= 4) {
                    dialog.dismiss();
                    showFeedbackDialog();
                } else {
                    final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getApplicationContext().getPackageName()));
                    UIActivity.this.startActivity(intent);
                }
            }
        });
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shows a fresh ServersFragment each time under ServersFragment.TAG.
     */
    @OnClick(R.id.openRegionDialog)
    public void showRegionDialog() {
        ServersFragment serversFragment = ServersFragment.newInstance();
        serversFragment.show(getSupportFragmentManager(), ServersFragment.TAG);
    }

    protected void showStatusText() {
        connectionStateTextView.setVisibility(View.VISIBLE);
    }

    /**
     * Calling stop first removes any pending run, so repeated starts never stack chains; that also
     * triggers one updateVpnState before refreshRunnable's immediate first run.
     */
    protected void startStatusRefresh() {
        stopStatusRefresh();
        refreshHandler.post(refreshRunnable);
    }

    protected void stopStatusRefresh() {
        refreshHandler.removeCallbacks(refreshRunnable);
        updateVpnState();
    }

    protected void startTimer() {
        // A running session keeps its start, which the idle state clears, and only one chain runs;
        // uptimeMillis does not advance during deep sleep.
        if (startTime == 0L) {
            startTime = SystemClock.uptimeMillis();
        }
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.postDelayed(timerRunnable, 0);
    }

    /**
     * Passes a callback to p5.a whose a(r2) handler stores the state and updates the views for
     * each listed constant; constants without a case change only vpnState. A second call chain
     * follows whose handlers are empty, so its results have no effect here.
     */
    protected void updateVpnState() {
        p5.a(new b<r2>() {
            @Override
            public void a(r2 state) {
                // Stored before the switch so a progress loop started by an earlier connecting
                // update sees the new state and ends.
                vpnState = state;
                switch (state) {
                    case CONNECTED:
                        vpn_connection_state.setVisibility(View.GONE);
                        vpn_connection_time.setVisibility(View.VISIBLE);
                        vpn_connection_time.setText("Connected");
                        connectionStateTextView.setText(R.string.connected);
                        Glide.with(UIActivity.this).load(R.drawable.ic_hare_connected).into(imgGif);
                        hideProgress();
                        // Runs on every CONNECTED update, including each 10-second refresh;
                        // because startTime is already set, the displayed time keeps counting from
                        // the session start.
                        startTimer();
                        timerTextView.setVisibility(View.VISIBLE);
                        ToastHelper.show("connected");
                        break;
                    case IDLE:
                        vpn_connection_state.setVisibility(View.GONE);
                        vpn_connection_time.setVisibility(View.VISIBLE);
                        connectionStateTextView.setText(R.string.disconnected);
                        hideProgress();
                        Glide.with(UIActivity.this).load(R.drawable.ic_hare_connect).into(imgGif);
                        timerTextView.setVisibility(View.GONE);
                        timerHandler.removeCallbacks(timerRunnable);
                        // Clearing startTime makes the next CONNECTED update begin a new session
                        // at 00:00:00 plus previousTime.
                        startTime = 0L;
                        ToastHelper.show("idle");
                        break;
                    // CONNECTING_VPN, CONNECTING_CREDENTIALS and CONNECTING_PERMISSIONS fall through
                    // into each other, so CONNECTING_VPN runs all three bodies and the break below
                    // ends them all.
                    case CONNECTING_VPN:
                        connectionStateTextView.setText(R.string.connecting);
                        Glide.with(UIActivity.this).asGif().load(R.drawable.rabbit).into(imgGif);
                        connectionProgressBar.setVisibility(View.VISIBLE);
                    case CONNECTING_CREDENTIALS:
                        connectionStateTextView.setText(R.string.connecting);
                        Glide.with(UIActivity.this).asGif().load(R.drawable.rabbit).into(imgGif);
                    // Reached directly, CONNECTING_PERMISSIONS sets up the progress views, but its
                    // thread's loop condition is false at once, so the bar gets no increments.
                    case CONNECTING_PERMISSIONS:
                        showStatusText();
                        timerTextView.setVisibility(View.GONE);
                        connectionProgressBar.setVisibility(View.VISIBLE);
                        // Each connecting update restarts the count; at one increment per 300 ms,
                        // progress reaches about 10 after 3 seconds.
                        progress = 0;
                        new Thread(new Runnable() {
                            public void run() {
                                // Runs until a later callback reports another state.
                                while (vpnState == state && (state == r2.CONNECTING_VPN || state == r2.CONNECTING_CREDENTIALS)) {
                                    // The increment and setProgress are posted to progressHandler
                                    // because views may only be changed on the thread that owns
                                    // them, not on this background thread.
                                    progressHandler.post(new Runnable() {
                                        public void run() {
                                            connectionProgressBar.setProgress(++progress);
                                        }
                                    });

                                    try {
                                        // Sleep for 300 milliseconds to display the progress slowly
                                        Thread.sleep(300);
                                    } catch (InterruptedException e) {
                                        // An interrupt is only printed, and the loop goes on while
                                        // the state still matches.
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }).start();
                        break;
                    // PAUSED only shows a toast; the views keep whatever the previous state set.
                    case PAUSED:
                        ToastHelper.show("paused");
                        break;
                }
            }

            @Override
            public void a(o failure) {
            }
        });
        p5.a().b().b(new b<Boolean>() {
            @Override
            public void a(Boolean loggedIn) {
            }

            @Override
            public void a(o failure) {

            }

        });
    }
}
