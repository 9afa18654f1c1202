/*
 * Runs the first-launch setup: it settles a location, fetches weather for it and then hands off to
 * MainActivity. On first use onCreate requests location permission; otherwise it calls
 * proceedWithLocation, which uses a saved automatic or manual location. Without one, it falls back
 * to a device location plus reverse geocoding, or to a manual-entry dialog. Successful location
 * paths end in startWeatherUpdate and proceedToMain; location and geocoding failures show a dialog
 * offering retry or manual entry. Alongside that, onCreate signs in anonymously to Firebase,
 * creates a user record, and checks whether the launch came from an app invitation so the sender
 * can be credited.
 */
package com.ellalia.weatherback.initial;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ellalia.weatherback.LoadingIndicator;
import com.ellalia.weatherback.R;
import com.ellalia.weatherback.data.DataManagementService;
import com.ellalia.weatherback.invite.model.Invitation;
import com.ellalia.weatherback.invite.model.User;
import com.ellalia.weatherback.location.CityDecodeListener;
import com.ellalia.weatherback.location.CityDecoder;
import com.ellalia.weatherback.location.LocationFetcher;
import com.ellalia.weatherback.main.MainActivity;
import com.ellalia.weatherback.util.PermissionUtils;
import com.ellalia.weatherback.util.PreferenceHelper;
import com.ellalia.weatherback.util.UnlockChecker;
import com.ellalia.weatherback.wallpaper.WallpaperUtils;
import com.ellalia.weatherback.weather.WeatherUpdater;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;
import com.google.android.gms.appinvite.AppInvite;
import com.google.android.gms.appinvite.AppInviteInvitationResult;
import com.google.android.gms.appinvite.AppInviteReferral;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.lang.ref.WeakReference;

public final class InitialSetupActivity extends AppCompatActivity
        implements GoogleApiClient.OnConnectionFailedListener {

    private static final String TAG = "InitialSetupActivity";

    @BindView(R.id.activity_initial_config_pb_loading) protected ProgressBar mLoadingProgressBar;
    @BindView(R.id.activity_initial_config_tv_loading) protected TextView mLoadingTextView;
    @BindView(R.id.activity_initial_config_tv_initial_setup) protected TextView mInitialSetupTextView;

    /**
     * Shows the error dialogs and the manual-location request; it is created in onCreate before
     * any flow that uses it can start.
     */
    private LoadingIndicator dialogHelper;
    /**
     * Kept so onDestroy can stop a location request that is still running.
     */
    private LocationFetcher locationHelper;

    /**
     * Cleared once it delivers a result, and again in onDestroy.
     */
    private LocationFetcher.LocationCallback locationCallback;
    private LoadingIndicator.ManualLocationCallback manualLocationCallback;


    private GoogleApiClient apiClient;
    /**
     * Assigned in onCreate before the sign-in and invitation callbacks that use it are registered,
     * so those callbacks always find it set.
     */
    private DatabaseReference database;
    private FirebaseAuth auth;

    /**
     * Writes a default User object under users/<uid>, replacing whatever value is stored at that
     * path.
     */
    private void createUser(String uid){
        User user = new User();
        database.child("users").child(uid).setValue(user);


    }

    private void handleInvitation(String invitationId, final Invitation invitation){
        // Acts only on an invitation not yet accepted; accepted is written before the sender is
        // credited, so a later launch with the same invitation skips the increment.
        if(!invitation.accepted) {
            database.child("invitation").child(invitationId).child("accepted").setValue(true);

            // The listener passed here receives the sender's user node.
            database.child("users").child(invitation.SenderID).a(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    User myuser = dataSnapshot.getValue(User.class);
                    // Starts from 0 when no user node exists: a stored count of 2 is written back
                    // as 3, and a missing user yields 1.
                    int inv = (myuser == null ? 0 : myuser.invAccepted) +1;
                    database.child("users").child(invitation.SenderID).child("invAccepted").setValue(inv);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    Log.w(TAG, "getUser:onCancelled", databaseError.toException());
                }
            });
        }
    }

    /**** START  LOCATION_DATA_SECTION ****/

    private void startWeatherUpdate(final boolean giveNotice) {
        Answers.getInstance().logCustom(new CustomEvent("initial_weather_update"));

        // Starts an asynchronous weather fetch with the current unlock status; giveNotice is
        // passed through unchanged and is true only on the reverse-geocode path.
        new WeatherUpdater(getApplicationContext())
                .updateWeather(
                        UnlockChecker.getUnlockStatus(getApplicationContext()),
                        new WeatherUpdater.WeatherUpdateListener() {
                            // Held weakly so a pending update does not keep a finished activity
                            // alive; a cleared reference just skips the hand-off.
                            private WeakReference<InitialSetupActivity> activityRef;

                            {
                                this.activityRef = new WeakReference<>(InitialSetupActivity.this);
                            }

                            @Override
                            public void onWeatherUpdated(boolean success) {
                                InitialSetupActivity activity = activityRef.get();
                                if (activity != null) {
                                    activity.proceedToMain();
                                }
                            }
                        },
                        giveNotice
                );
        showWeatherLoading();
    }

    /**
     * Treats the automatic location as saved only when city, country, latitude and longitude are
     * all present.
     */
    private void checkSavedAutoLocation() {
        SharedPreferences prefs = PreferenceHelper.getPreferences(this);

        String cityAuto = prefs.getString("prefs_user_city_auto", null);
        String countryAuto = prefs.getString("prefs_user_country_auto", null);
        // NaN marks a missing coordinate because getFloat needs a default; a stored 0.0 still
        // counts as a valid latitude or longitude.
        float latitudeAuto = prefs.getFloat("prefs_user_lat_auto", Float.NaN);
        float longitudeAuto = prefs.getFloat("prefs_user_long_auto", Float.NaN);

        if (cityAuto != null && countryAuto != null
                && !Float.isNaN(latitudeAuto) && !Float.isNaN(longitudeAuto)) {
            // The refresh is started with the application context, and proceedToMain does not wait
            // for it to finish.
            startWeatherUpdate(false);
            proceedToMain();
        } else {
            requestLocation();
        }
    }

    /**
     * Requests a device location when location services are on; otherwise it asks the user to
     * enable them or to enter a location by hand.
     */
    private void requestLocation() {
        Answers.getInstance().logCustom(new CustomEvent("initial_location_update"));

        Context context = getApplicationContext();
        if (PermissionUtils.isLocationEnabled(context)) {

            locationCallback = new LocationFetcher.LocationCallback() {
                private WeakReference<InitialSetupActivity> activityReference;

                {
                    this.activityReference = new WeakReference<>(InitialSetupActivity.this);
                }

                @Override
                public void onError() {
                    InitialSetupActivity activity = activityReference.get();
                    if (activity != null) {
                        activity.onLocationError();
                        // Cleared after the first result, whether it is an error or a location.
                        activity.locationCallback = null;
                    }
                }

                @Override
                public void onLocationFound(Location location) {
                    InitialSetupActivity activity = activityReference.get();
                    if (activity != null) {
                        // The Location argument is not forwarded; reverseGeocode takes no
                        // parameters.
                        activity.reverseGeocode();
                        activity.locationCallback = null;
                    }
                }
            };
            locationHelper = new LocationFetcher(context, locationCallback);
            locationHelper.start();

            showLocationLoading();
        } else {
            // Show dialog to request location services
            Answers.getInstance().logCustom(new CustomEvent("initial_location_disabled_hint"));
            // The first listener reruns requestLocation, which re-checks the setting, so this
            // dialog returns until location is enabled or the second listener switches to manual
            // entry.
            dialogHelper.showDialog(
                    getString(R.string.error_location_services_dialog_msg),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            requestLocation();
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            useManualLocation();
                        }
                    });
        }
    }

    private void reverseGeocode() {
        Answers.getInstance().logCustom(new CustomEvent("initial_reverse_geocode"));

        // Decodes a city asynchronously; success refreshes weather with notice, and failure opens
        // the retry-or-manual dialog.
        CityDecoder decoder = new CityDecoder(this,
                new CityDecodeListener() {
                    private WeakReference<InitialSetupActivity> activityRef;

                    {
                        this.activityRef = new WeakReference<>(InitialSetupActivity.this);
                    }

                    @Override
                    public void onDecodeResult(boolean success) {
                        InitialSetupActivity activity = activityRef.get();
                        if (activity != null) {
                            if (success) {
                                activity.startWeatherUpdate(true);
                            } else {
                                activity.onReverseGeocodeError();
                            }
                        }
                    }
                });
        decoder.execute();

        showGeocodeLoading();
    }

    /**** END  LOCATION_DATA_SECTION ****/

    /**** START LOADING_SECTION ****/

    private void hideLoading() {
        // Hides the progress bar and both labels so only the error dialog is visible.
        mLoadingProgressBar.setVisibility(View.GONE);
        mLoadingTextView.setVisibility(View.GONE);
        mInitialSetupTextView.setVisibility(View.GONE);
    }

    private void showLocationLoading() {
        // Each show method makes all three views visible again, since hideLoading may have hidden
        // them, then sets the label for its stage.
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mInitialSetupTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(
                R.string.activity_initial_config_tv_loading_text_location);
    }

    private void showGeocodeLoading() {
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mInitialSetupTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(
                R.string.activity_initial_config_tv_loading_text_geocode);
    }

    private void showWeatherLoading() {
        mLoadingProgressBar.setVisibility(View.VISIBLE);
        mLoadingTextView.setVisibility(View.VISIBLE);
        mInitialSetupTextView.setVisibility(View.VISIBLE);
        mLoadingTextView.setText(R.string.activity_initial_config_tv_loading_text_weather);
    }

    /**** END LOADING_SECTION ****/

    private void proceedToMain() {
        // Called directly and again by the weather update listener; only the first call proceeds.
        if (isFinishing()) return;
        Answers.getInstance().logCustom(new CustomEvent("initial_proceed_main"));

        // Put initial setup complete preference as true
        SharedPreferences prefs = PreferenceHelper.getPreferences(this);
        if (!prefs.getBoolean("prefs_initial_setup_complete", false)) {
            prefs.edit().putBoolean("prefs_initial_setup_complete", true).apply();
        }

        // Set wallpaper
        if (!WallpaperUtils.isWallpaperSet(getApplicationContext())) {
            WallpaperUtils.setWallpaper(getApplicationContext());
        }

        try {
            // If MainActivity cannot be started, the exception is caught and the notification and
            // finish still run.
            Intent mainIntent = new Intent(InitialSetupActivity.this, MainActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(mainIntent);
        } catch (ActivityNotFoundException e) {
        }

        DataManagementService.showNotification(getApplicationContext());
        // Finishing here is what makes the isFinishing guard stop the later call from the weather
        // listener.
        finish();
    }

    private void lockOrientation() {
        // Forces portrait only where the portrait_only resource is true; onCreate and onResume
        // both call this.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**** START ERROR_SECTION ****/

    private void onLocationError() {
        Answers.getInstance().logCustom(new CustomEvent("error_initial_location"));

        // The loading views are hidden before either dialog appears.
        hideLoading();

        // The setting is read again here: with services on, the dialog has no custom message; with
        // them off, it shows the services message. In both cases the first choice retries
        // requestLocation and the second switches to manual entry.
        if (PermissionUtils.isLocationEnabled(getApplicationContext())) {
            // Location services are enabled
            dialogHelper.showDialog(
                    new DialogInterface.OnClickListener() {
                        private final WeakReference<InitialSetupActivity> activityRef;
                        {
                            this.activityRef = new WeakReference<>(InitialSetupActivity.this);
                        }

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            InitialSetupActivity activity = activityRef.get();
                            if (activity != null) {
                                activity.requestLocation();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        private final WeakReference<InitialSetupActivity> activityRef;
                        {
                            this.activityRef = new WeakReference<>(InitialSetupActivity.this);
                        }

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            InitialSetupActivity activity = activityRef.get();
                            if (activity != null) {
                                activity.useManualLocation();
                            }
                        }
                    });
        } else {
            // Show dialog to request location services
            dialogHelper.showDialog(
                    getString(R.string.error_location_services_dialog_msg),
                    new DialogInterface.OnClickListener() {
                        private final WeakReference<InitialSetupActivity> activityRef;
                        {
                            this.activityRef = new WeakReference<>(InitialSetupActivity.this);
                        }

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            InitialSetupActivity activity = activityRef.get();
                            if (activity != null) {
                                activity.requestLocation();
                            }
                        }
                    },
                    new DialogInterface.OnClickListener() {
                        private final WeakReference<InitialSetupActivity> activityRef;
                        {
                            this.activityRef = new WeakReference<>(InitialSetupActivity.this);
                        }

                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            InitialSetupActivity activity = activityRef.get();
                            if (activity != null) {
                                activity.useManualLocation();
                            }
                        }
                    });
        }
    }

    private void onReverseGeocodeError() {
        Answers.getInstance().logCustom(new CustomEvent("error_initial_reverse_geocode"));

        hideLoading();
        // The first choice retries only reverseGeocode, not the location request.
        dialogHelper.showDialog(
                getString(R.string.error_reverse_geocode_dialog_msg),
                new DialogInterface.OnClickListener() {
                    private final WeakReference<InitialSetupActivity> activityRef;
                    {
                        this.activityRef = new WeakReference<>(InitialSetupActivity.this);
                    }

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        InitialSetupActivity activity = activityRef.get();
                        if (activity != null) {
                            activity.reverseGeocode();
                        }
                    }
                },
                new DialogInterface.OnClickListener() {
                    private final WeakReference<InitialSetupActivity> activityRef;
                    {
                        this.activityRef = new WeakReference<>(InitialSetupActivity.this);
                    }

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        InitialSetupActivity activity = activityRef.get();
                        if (activity != null) {
                            activity.useManualLocation();
                        }
                    }
                });
    }

    /**** END ERROR_SECTION ****/

    /**** START POST_LOCATION_REQUEST_SECTION ****/

    protected void proceedWithLocation() {
        SharedPreferences prefs = PreferenceHelper.getPreferences(this);

        // Automatic location is the default when this preference has never been written.
        if (prefs.getBoolean("prefs_use_auto_location", true)) {
            checkSavedAutoLocation();
        } else {
            useManualLocation();
        }
    }

    protected void useManualLocation() {
        Answers.getInstance().logCustom(new CustomEvent("initial_manual_location"));

        // Record the permission response so that we are not asked in the future
        SharedPreferences prefs = PreferenceHelper.getPreferences(this);
        prefs.edit().putBoolean("prefs_location_permission_response", true).apply();

        // Uses the same all-four-present test as checkSavedAutoLocation, with NaN marking a
        // missing coordinate.
        String cityManual = prefs.getString("prefs_user_city_manual", null);
        String countryManual = prefs.getString("prefs_user_country_manual", null);
        float latitudeManual = prefs.getFloat("prefs_user_lat_manual", Float.NaN);
        float longitudeManual = prefs.getFloat("prefs_user_long_manual", Float.NaN);

        if (cityManual != null && countryManual != null
                && !Float.isNaN(latitudeManual) && !Float.isNaN(longitudeManual)) {
            startWeatherUpdate(false);
            proceedToMain();
        } else {
            // No complete manual location is saved, so the user is asked for one.
            manualLocationCallback = new LoadingIndicator.ManualLocationCallback() {
                private final WeakReference<InitialSetupActivity> activityRef;
                {
                    this.activityRef = new WeakReference<>(InitialSetupActivity.this);
                }

                @Override
                public void onManualResult(boolean success) {
                    InitialSetupActivity activity = activityRef.get();
                    if (activity != null) {
                        if (success) {
                            activity.startWeatherUpdate(false);
                            activity.proceedToMain();
                        } else {
                            Toast.makeText(
                                    activity.getApplicationContext(),
                                    R.string.activity_initial_config_after_manual_dialog_init_failed,
                                    Toast.LENGTH_SHORT
                            ).show();
                            // A failed entry shows a toast and calls this method again; the method
                            // re-reads the preferences and reopens the dialog unless a complete
                            // location was saved in the meantime.
                            activity.useManualLocation();
                        }
                    }
                }

                @Override
                public void onInitFailed() {
                    InitialSetupActivity activity = activityRef.get();
                    if (activity != null) {
                        Toast.makeText(activity.getApplicationContext(),
                                R.string.activity_initial_config_after_manual_dialog_init_failed,
                                Toast.LENGTH_SHORT).show();
                        // When the dialog cannot be set up, setup ends by finishing the activity
                        // without reaching MainActivity.
                        activity.finish();
                    }
                }
            };
            dialogHelper.requestManualLocation(manualLocationCallback, false);
        }
    }

    /**
     * Required by enableAutoManage in onCreate, which reports unresolved connection failures here;
     * they are only logged.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        Log.d(TAG, "onConnectionFailed:" + connectionResult);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lockOrientation();
        setTitle("");
        setContentView(R.layout.activity_initial_config);

        // Binding has to come before proceedWithLocation, because the loading-state methods it can
        // reach use the bound views.
        ButterKnife.bind(this);
        UnlockChecker.init(this,
                ButterKnife.findById(this, R.id.activity_initial_setup_root));

        // Create helpers
        dialogHelper = new LoadingIndicator(this);

        // Check first app use and what the location permission response was
        SharedPreferences prefs = PreferenceHelper.getPreferences(this);
        // Defaults to false, so the first launch takes the permission branch.
        boolean locationPermissionResponse = prefs.getBoolean(
                "prefs_location_permission_response", false);

        // If the permission prompt was never answered, ask for it; otherwise proceed
        if (!locationPermissionResponse) {
            // First app use
            LocationPermissions.request(this);
            // The prompt is marked answered as soon as it is requested, before the user responds,
            // so the next launch goes to proceedWithLocation.
            PreferenceHelper.getEditor(this)
                    .putBoolean("prefs_location_permission_response", true).apply();
        } else {
            proceedWithLocation();
        }

        // enableAutoManage ties the client's connection to this activity's lifecycle and sends
        // unresolved failures to onConnectionFailed.
        apiClient = new GoogleApiClient.Builder(this)
                .addApi(AppInvite.API)
                .enableAutoManage(this, this)
                .build();

        // Create the Database instance
        database = FirebaseDatabase.getInstance().getReference();

        // Initialize with Firebase Authentication Service
        auth = FirebaseAuth.getInstance();

        // Create an anonymous account if there's no current user
        if(auth.getCurrentUser() == null) {
            // Signing in only when no current user exists keeps an existing account's uid; the
            // completion listener is scoped to this activity.
            auth.signInAnonymously()
                    .addOnCompleteListener(this, new OnCompleteListener<AuthResult>() {
                        @Override
                        public void onComplete(Task<AuthResult> task) {
                            Log.d(TAG, "signIn:onComplete:" + task.isSuccessful());

                            if (task.isSuccessful()) {
                                // The uid of the new anonymous account keys the user record
                                // written by createUser.
                                String uid = task.getResult().getUser().getUid();
                                Log.d(TAG, "AnonimId = " + uid);
                                //If user created correctly we fill the profile
                                createUser(uid);
                            } else {
                                // If sign in fails, display a message to the user.
                                Toast.makeText(InitialSetupActivity.this, "Something went wrong, please retry later",
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
        }

        // Check whether the app was opened from an invitation
        AppInvite.AppInviteApi.getInvitation(apiClient, this, false)
                .setResultCallback(
                        new ResultCallback<AppInviteInvitationResult>() {
                            @Override
                            public void onResult(AppInviteInvitationResult result) {
                                Log.d(TAG, "getInvitation:onResult:" + result.getStatus());
                                // getInvitation was called with autoLaunchDeepLink false, so
                                // nothing is launched automatically; only a successful result is
                                // acted on.
                                if (result.getStatus().isSuccess()) {
                                    // Extract information from the intent
                                    Intent intent = result.getInvitationIntent();
                                    AppInviteReferral.getDeepLink(intent);
                                    // The invitation id from the intent keys the record read from
                                    // invitation/<id>, and its value is passed to
                                    // handleInvitation.
                                    final String invitationId = AppInviteReferral.getInvitationId(intent);
                                    database.child("invitation").child(invitationId)
                                            .a(new ValueEventListener() {
                                                @Override
                                                public void onDataChange(DataSnapshot dataSnapshot) {
                                                    // Get invitation value
                                                    Invitation userinvite = dataSnapshot.getValue(Invitation.class);
                                                    handleInvitation(invitationId,userinvite);
                                                }

                                                @Override
                                                public void onCancelled(DatabaseError databaseError) {
                                                    Log.w(TAG, "getUser:onCancelled", databaseError.toException());
                                                }
                                            });
                                }
                            }
                        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stops the location helper if one was created, then drops it and its callback.
        if (locationHelper != null) {
            locationHelper.stop();
            locationHelper = null;
            locationCallback = null;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission results are handed to LocationPermissions together with this activity.
        LocationPermissions.onRequestResult(this, requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        lockOrientation();
    }
}
