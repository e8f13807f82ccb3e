/*
 * Base activity that gates entry on network connectivity and a permanent login. When either check
 * fails, it shows a themed sign-in popup offering Google and, optionally, guest login. Google
 * sign-in runs through startActivityForResult; onActivityResult passes the account to SignInHelper
 * for Firebase authentication. Every success path ends in the abstract onSignInSuccess, and every
 * failure path sets RESULT_CODE_FAILED and finishes. Popups and loaders all go into the fl_root
 * container, which rootView() clears first, so each overlay replaces the previous one. The theme
 * loaded in onCreate styles every overlay, so those methods must run after onCreate.
 */
package com.selrivio.sdk.client;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.selrivio.GameRootActivity;
import com.selrivio.SelriVioSDK;
import com.selrivio.daldevan.R;
import com.selrivio.inappmarket.data.entity.IAMProduct;
import com.selrivio.sdk.client.signin.SignInHelper;
import com.selrivio.sdk.entity.LoginRewardData;
import com.selrivio.sdk.entity.SDKTheme;
import com.selrivio.sdk.firebase.SDKAnalyticsCommon;
import com.selrivio.sdk.firebase.remotecofnig.SDKRemoteConfigHelper;
import com.selrivio.sdk.utils.GameServiceUtils;
import com.selrivio.sdk.utils.PopupViewUtils;
import com.selrivio.sdk.utils.SDKConstants;
import com.selrivio.sdk.utils.SDKLoggingHelper;
import com.selrivio.sdk.utils.SDKNetworkHelper;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.tasks.Task;

/**
 * SDKActivity is base class for SDK root activities. It provides hook points like popup view,
 * ad loader view etc. and handles sign-in through onActivityResult.
 */
public abstract class SDKActivity extends GameRootActivity {
    /**
     * Assigned in onCreate and dereferenced by showSignInOptionPopup, guestLogin and signIn, which
     * would throw if called before it is set.
     */
    public SDKTheme theme;

    /**
     * Routes sign-in callbacks to the private onSignInFailure, which sets the failed result and
     * finishes the given activity.
     */
    static void callSignInFailure(SDKActivity activity) {
        activity.onSignInFailure();
    }

    /**
     * Returns view which will be used to show ad loading progress. Default
     * implementation returns null.
     */
    @Override
    public ViewGroup adLoaderView() {
        // Subclasses override this to supply a container for the ad loading indicator.
        return null;
    }

    /**
     * Return true if criteria is valid.
     *
     * @return For game to be booted game should be connected and user should be logged in.
     */
    protected boolean canProceed() {
        // validate already finishes the activity when offline, so a false result can mean the
        // activity is closing. If online but not permanently logged in, the popup is shown and
        // false is returned; the subclass then continues in onSignInSuccess.
        boolean isValid = validate();
        if (isValid) {
            // If the user is not permanently logged in, ask for sign in first.
            if (GameServiceUtils.isPermanentLoggedIn(this)) {
                return true;
            }
            // Passing FALSE hides the guest button regardless of remote config.
            showSignInOptionPopup(Boolean.FALSE);
        }

        return false;
    }

    /**
     * Returns host popup view to root activity. Default implementation returns null.
     *
     * @return view hierarchy for popup view on this root activity
     */
    @Override
    public ViewGroup popupView() {
        return null;
    }

    /**
     * Returns main view hierarchy of root activity after clearing all of its views.
     *
     * @return root view of activities own layout file.
     */
    protected ViewGroup rootView() {
        // The layout must contain fl_root. Removing its children discards whatever popup or loader
        // was showing before.
        ViewGroup rootView = (FrameLayout) this.findViewById(R.id.fl_root);
        rootView.removeAllViews();
        return rootView;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes are only handled by the superclass.
        if (requestCode == SDKConstants.REQUEST_CODE_SIGN_IN) {
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            if (task.isSuccessful()) {
                GoogleSignInAccount account = task.getResult();
                if (account != null) {
                    // The isNewUser flag is ignored; both outcomes map onto this activity's own
                    // success or failure handling.
                    SignInHelper.INSTANCE.firebaseAuthWithGoogle(account, this, new SignInHelper.SignInCallback() {
                        @Override
                        public void onSignInFailure() {
                            SDKActivity.callSignInFailure(SDKActivity.this);
                        }

                        @Override
                        public void onSignInSuccess(boolean isNewUser) {
                            SDKActivity.this.onSignInSuccess();
                        }
                    });
                }
            } else {
                // A failed account task is logged and sent as an analytics event, then ends in the
                // delayed failure below.
                SDKLoggingHelper.logException(SDKActivity.class.getSimpleName(), task.getException());
                SDKAnalyticsCommon.sendCustomEvent("SigninFailed", "Login", "getSignedInAccountFromIntent", "getSignedInAccountFromIntentGO_Failed");
                delayedSignInFailure();
            }
        }
    }

    private void delayedSignInFailure() {
        // The delay runs onSignInFailure on the main thread 600 ms later, through the decor view's
        // message queue.
        getWindow().getDecorView().postDelayed(() -> {
            onSignInFailure();
        }, 600L);
    }

    /**
     * Keeps the close button visible.
     */
    protected void showSignInOptionPopup(Boolean showGuest) {
        showSignInOptionPopup(showGuest, Boolean.FALSE);
    }

    /**
     * Both flags are boxed and unboxed in conditions, so a null argument throws
     * NullPointerException. allClose true hides the close button and attaches no close listener.
     */
    protected void showSignInOptionPopup(Boolean showGuest, Boolean allClose) {
        ViewGroup rootView = rootView();
        View guestLoginPopup = getLayoutInflater().inflate(R.layout.guest_login_option_popup, rootView, false);

        // The guest button and its "vs" separator appear only when the caller asks and remote
        // config allows it. For example, showGuest true with config disabled sets all three views
        // to GONE.
        if (showGuest && SDKRemoteConfigHelper.guestLoginEnabled()) {
            guestLoginPopup.findViewById(R.id.btnGuestLogin).setVisibility(View.VISIBLE);
            guestLoginPopup.findViewById(R.id.vs_bg).setVisibility(View.VISIBLE);
            guestLoginPopup.findViewById(R.id.tv_vs).setVisibility(View.VISIBLE);


        } else {
            guestLoginPopup.findViewById(R.id.btnGuestLogin).setVisibility(View.GONE);
            guestLoginPopup.findViewById(R.id.vs_bg).setVisibility(View.GONE);
            guestLoginPopup.findViewById(R.id.tv_vs).setVisibility(View.GONE);
        }
        TextView tv = ((TextView) guestLoginPopup.findViewById(R.id.loginHint));
        tv.setText(getString(R.string.login_with_google_to_continue));
        // The empty listener makes the popup clickable, so taps on its background are consumed
        // instead of reaching views beneath.
        guestLoginPopup.setOnClickListener(v -> {

        });

        // Connectivity is checked on every tap. When offline, a toast is shown and the popup stays
        // open.
        guestLoginPopup.findViewById(R.id.btnGoogleLogin).setOnClickListener(v -> {
            SDKAnalyticsCommon.sendCustomEvent("LoginWithGoogleClickedPopup", "Login", "LoginWithGoogleClickedPopup", "LoginWithGoogleClickedPopup");
            if (!SDKNetworkHelper.isConnected(this)) {
                Toast.makeText(this, getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                return;
            }
            signIn();
        });

        guestLoginPopup.findViewById(R.id.btnGuestLogin).setOnClickListener(v -> {
            SDKAnalyticsCommon.sendCustomEvent("PlayAsGuestClickedPopup", "GuestLogin", "LoginWithGoogleClickedPopup", "LoginWithGoogleClickedPopup");

            if (!SDKNetworkHelper.isConnected(this)) {
                Toast.makeText(this, getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
                return;
            }
            guestLogin();
        });

        if (allClose) {
            guestLoginPopup.findViewById(R.id.ivGuestLoginClose).setVisibility(View.INVISIBLE);
        } else {
            guestLoginPopup.findViewById(R.id.ivGuestLoginClose).setVisibility(View.VISIBLE);
            guestLoginPopup.findViewById(R.id.ivGuestLoginClose).setOnClickListener(view -> {
                // The popup animates out first; only after that does the callback record the
                // failed result, send analytics and finish.
                PopupViewUtils.hidePopupViewWithAnimation(
                        (ViewGroup) guestLoginPopup,
                        guestLoginPopup.findViewById(R.id.clGuestLoginPopupRoot),
                        () -> {
                            setResult(SDKConstants.RESULT_CODE_FAILED);
                            SDKAnalyticsCommon.sendCustomEvent("GuestLoginPopupClosed", "GuestLogin", "GuestLoginPopupClosed", "GuestLoginPopupClosed");
                            finish();
                        }
                );
            });
        }
        // the close's word (its frame in guest_login_option_popup) comes and goes with the close
        ((View) guestLoginPopup.findViewById(R.id.ivGuestLoginClose).getParent()).setVisibility(guestLoginPopup.findViewById(R.id.ivGuestLoginClose).getVisibility());

        // Every colour, drawable and font comes from theme resource ids, so the popup follows the
        // SDK theme.
        guestLoginPopup.findViewById(R.id.clGuestLogin).setBackground(getResources().getDrawable(theme.popupBG));
        guestLoginPopup.findViewById(R.id.bgGuestLoginView).setBackground(getResources().getDrawable(theme.popupFG));
        guestLoginPopup.findViewById(R.id.btnGuestLogin).setBackground(getResources().getDrawable(theme.popupBtnBG));
        ((TextView) guestLoginPopup.findViewById(R.id.btnGuestLogin)).setTextColor(getResources().getColor(theme.popupBtnTextColor));
        ((TextView) guestLoginPopup.findViewById(R.id.diamondHint)).setTextColor(getResources().getColor(theme.popupPrimaryTextColor));
        ((TextView) guestLoginPopup.findViewById(R.id.changeDeviceHint)).setTextColor(getResources().getColor(theme.popupPrimaryTextColor));
        ((TextView) guestLoginPopup.findViewById(R.id.loginHint)).setTextColor(getResources().getColor(theme.popupHighlightTextColor));
        ((TextView) guestLoginPopup.findViewById(R.id.diamondHint)).setTypeface(theme.fontTypeface);
        ((TextView) guestLoginPopup.findViewById(R.id.changeDeviceHint)).setTypeface(theme.fontTypeface);
        ((TextView) guestLoginPopup.findViewById(R.id.tv_vs)).setTypeface(theme.fontTypeface);
        ((ImageView) guestLoginPopup.findViewById(R.id.ivGuestLoginClose)).setImageDrawable(getResources().getDrawable(theme.btnClose));

        // When reward data is present, its count is shown with a plus sign, so a count of 5 shows
        // "+5". When it is null, the icon and text become INVISIBLE, which keeps their layout
        // space.
        LoginRewardData loginRewardData = SelriVioSDK.getInstance().getClient().loginRewardData();
        if (loginRewardData != null) {
            ((TextView) guestLoginPopup.findViewById(R.id.diamondHint)).setText("+" + loginRewardData.getRewardCount());
            ((ImageView) guestLoginPopup.findViewById(R.id.ivUndoPoints)).setImageDrawable(getResources().getDrawable(loginRewardData.getImg()));
            guestLoginPopup.findViewById(R.id.ivUndoPoints).setVisibility(View.VISIBLE);
            guestLoginPopup.findViewById(R.id.diamondHint).setVisibility(View.VISIBLE);
        } else {
            guestLoginPopup.findViewById(R.id.ivUndoPoints).setVisibility(View.INVISIBLE);
            guestLoginPopup.findViewById(R.id.diamondHint).setVisibility(View.INVISIBLE);
        }
        guestLoginPopup.findViewById(R.id.vs_bg).setBackground(getResources().getDrawable(theme.waitingRoomCircleVSBG));
        ((TextView) guestLoginPopup.findViewById(R.id.tv_vs)).setTextColor(getResources().getColor(theme.waitingRoomCircleVSTextColor));

        // rootView was cleared at the start of this method, so the popup is its only child.
        PopupViewUtils.showPopupViewWithAnimation(rootView, guestLoginPopup, guestLoginPopup.findViewById(R.id.clGuestLoginPopupRoot));
    }

    private void guestLogin() {
        // Any existing login, not only a permanent one, skips the guest request and succeeds
        // immediately.
        if (GameServiceUtils.isLoggedIn(this)) {
            onSignInSuccess();
            return;
        }

        ViewGroup rootView = rootView();
        // The loader replaces the popup because rootView() clears the container. Its spinner is
        // tinted with primaryTextColor, whereas signIn uses primaryLoaderColor.
        View loading = getLayoutInflater().inflate(R.layout.signin_loader_view, rootView, false);
        ((ProgressBar) loading.findViewById(R.id.pb_loading)).getIndeterminateDrawable().setColorFilter(
                getResources().getColor(theme.primaryTextColor), android.graphics.PorterDuff.Mode.SRC_IN);
        loading.setOnClickListener(v -> {

        });
        rootView.addView(loading);

        // Nothing here removes the loader. Success hands off to the subclass, and failure finishes
        // the activity.
        SignInHelper.INSTANCE.guestLogin(this, new SignInHelper.SignInCallback() {

            @Override
            public void onSignInFailure() {
                callSignInFailure(SDKActivity.this);
            }

            @Override
            public void onSignInSuccess(boolean isNewUser) {
                SDKActivity.this.onSignInSuccess();
            }
        });
    }

    /**
     * Both the Google and guest failure paths end here.
     */
    private void onSignInFailure() {
        setResult(SDKConstants.RESULT_CODE_FAILED);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is read from the SDK singleton after super.onCreate, before any popup can be
        // built.
        theme = SelriVioSDK.getInstance().sdkTheme();
    }

    @Override
    public boolean isAppOpenAdAllowed() {
        return true;
    }

    @Override
    public void notPermanentUser(IAMProduct iamProduct) {

    }

    @Override
    public void rewardAdStateChanged(boolean available) {
    }

    /**
     * Returns true if the device is connected; otherwise shows a message and finishes the activity.
     *
     * @return whether the device is connected.
     */
    protected boolean validate() {
        // Play services availability is logged before the connectivity check, so it is logged even
        // when offline.
        GameServiceUtils.logGooglePlayServicesAvailable(this);
        // When offline, the activity shows a toast and finishes itself.
        if (!SDKNetworkHelper.isConnected(this)) {
            Toast.makeText(this, getResources().getString(R.string.no_internet_message), Toast.LENGTH_LONG).show();
            finish();
            return false;
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    @Override
    public void hidePopup(boolean withAnimation) {
    }


    /**
     * A loader is shown while the Google sign-in screen is open; its result returns through
     * onActivityResult with REQUEST_CODE_SIGN_IN.
     */
    protected void signIn() {
        ViewGroup rootView = rootView();
        View loading = getLayoutInflater().inflate(R.layout.signin_loader_view, rootView, false);
        ((ProgressBar) loading.findViewById(R.id.pb_loading)).getIndeterminateDrawable().setColorFilter(
                getResources().getColor(theme.primaryLoaderColor), android.graphics.PorterDuff.Mode.SRC_IN);
        loading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        rootView.addView(loading);

        // The blocker is set before the sign-in activity starts, with Google sign-in as the
        // reason; its handling lives in GameRootActivity.
        setAppOpenAdBlocker(GameRootActivity.AppOpenAdBlocker.GOOGLE_SIGN_IN);
        startActivityForResult(GameServiceUtils.googleApiClient(this).getSignInIntent(), SDKConstants.REQUEST_CODE_SIGN_IN);
    }

    /**
     * Subclasses continue their boot here after a Google login, a guest login, or the
     * already-logged-in guest shortcut.
     */
    public abstract void onSignInSuccess();
}
