/*
 * Runs the start-up screen. It initializes the SDK, then loads each app data request in list
 * order, moving an animated progress bar forward one step per request. After the last request the
 * final animation's end listener runs optional extra work, then opens either the welcome wizard or
 * the match list and finishes. Any failure shows a retry panel, and retrying restarts from SDK
 * initialization. The sdkInitCalled guard and the wizard flag are shared across the asynchronous
 * callbacks.
 */
package ag.sportradar.android.livescore.welcomescreen;

import ag.sportradar.android.livescore.R;
import ag.sportradar.android.livescore.base.BaseActivity;
import ag.sportradar.android.livescore.base.IAdditionalWorkCallback;
import ag.sportradar.android.livescore.base.config.SRLivescoreSettings;
import ag.sportradar.android.livescore.base.dataproviders.AppDataProvider;
import ag.sportradar.android.livescore.matchlist.MatchesActivity;
import ag.sportradar.sdk.android.SRSDK;
import ag.sportradar.sdk.models.SRException;
import ag.sportradar.sdk.responses.SROperationResponse;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.List;

public class IntroActivity extends BaseActivity {

    /**
     * Each request takes 100 progress units, plus a fixed offset of 20. With 3 requests the bar's
     * max is 320.
     */
    private static final int PROGRESS_VIEW_FACTOR = 100;
    private static final int PROGRESS_VIEW_OFFSET = 20;

    private RelativeLayout container;
    private ProgressBar progressBar;
    private TextView loadingText;
    private TextView errorMessageText;
    private View retryPanel;

    /**
     * Read from shared preferences, but any touch on the screen clears it, which sends the user to
     * the welcome wizard.
     */
    private boolean isWelcomeWizardCompleted = false;

    /**
     * Prevents a second SDK initialization while one is pending; both callbacks reset it so a
     * retry can start again.
     */
    private boolean sdkInitCalled = false;
    private List<AppDataProvider.AppRequestDataType> requests = new ArrayList<AppDataProvider.AppRequestDataType>();

    /**
     * Animates the bar linearly over 250 ms, from the progress value at construction to the
     * target. Going from 20 to 120, an interpolated time of 0.5 sets 70.
     */
    private class ProgressBarAnimation extends Animation {

        private ProgressBar progressBar;
        private float from;
        private float to;

        public ProgressBarAnimation(ProgressBar progressBar, float to) {
            super();
            this.progressBar = progressBar;
            this.from = progressBar.getProgress();
            this.to = to;
            this.setDuration(250);
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            float value = from + (to - from) * interpolatedTime;
            progressBar.setProgress((int) value);
        }
    }

    /**
     * Attached only to the final animation. If doAdditionalWork returns false, navigation happens
     * at once; otherwise additionalCallback navigates once the work completes.
     */
    private final Animation.AnimationListener progressBarAnimationEndListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            if (!livescore.doAdditionalWork(IntroActivity.this, additionalCallback)) {
                goToNextScreen();
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
    private IAdditionalWorkCallback additionalCallback = new IAdditionalWorkCallback() {
        @Override
        public void additionalWorkCompleted() {
            goToNextScreen();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        if(Crashlytics.getInstance()!=null){
            Crashlytics.setString("current_screen", "intro_screen");
        }

        isWelcomeWizardCompleted = livescore.getSharedPreferences()
                .getBoolean("SRLivescoreData_Welcome_Wizard_Initial_Setup", false);

        // The copied list fixes both the load order and the progress bar's max.
        requests.addAll(livescore.getAppDataProvider().getRequests());

        container = (RelativeLayout) findViewById(R.id.introContrainer);

        progressBar = (ProgressBar) findViewById(R.id.intro_progressbar);
        progressBar.setMax(requests.size() * PROGRESS_VIEW_FACTOR + PROGRESS_VIEW_OFFSET);

        retryPanel = findViewById(R.id.panelRetry);
        errorMessageText = (TextView) findViewById(R.id.txtErrorMessage);
        loadingText = (TextView) findViewById(R.id.txtLoading);
        loadingText.setVisibility(View.VISIBLE);

        ImageView imgLogo = (ImageView) findViewById(R.id.imgLogo);

        // Any value other than -1 is used as the background resource, and the logo is hidden.
        if (livescore.getSplashScreen() != -1) {
            imgLogo.setVisibility(View.GONE);
            container.setBackgroundResource(livescore.getSplashScreen());
        }

        // Returning false lets the touch continue to other handlers.
        container.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                isWelcomeWizardCompleted = false;
                return false;
            }
        });

        TextView retryBtn = (TextView) findViewById(R.id.btnRetry);
        retryBtn.setOnClickListener(this);

        // A resolved color of 0 leaves the default text colors unchanged.
        int loadingTextColor = ContextCompat.getColor(getApplicationContext(), R.color.app_splash_intro_text_loading);
        if (loadingTextColor != 0) {
            loadingText.setTextColor(loadingTextColor);
            errorMessageText.setTextColor(loadingTextColor);
            retryBtn.setTextColor(loadingTextColor);
        }

        initSDK();
    }

    private void initSDK() {
        if (!sdkInitCalled) {
            sdkInitCalled = true;
            loadingText.setText(getString(R.string.intro_welcome_initializing));
            // Index 0 gives a target of (0-1)*100+20 = -80, which ProgressBar clamps to 0.
            updateProgress(0);

            livescore.initSRSDK(new ag.sportradar.sdk.Callback<SROperationResponse>() {
                @Override
                public void onSuccess(SROperationResponse response) {

                    boolean result = response.isSuccessful();

                    // Both the response and SDK validation must succeed. Settings are applied
                    // before the first data request is started.
                    if (result && SRSDK.isValidated()) {
                        SRLivescoreSettings.getInstance().setup(SRSDK.getInstance().getApplicationSettings());
                        requestData(0);
                    } else {
                        showRetryView();
                    }

                     sdkInitCalled = false;
                }

                @Override
                public void onError(Throwable e) {
                    if ((SRException.INVALID_GOOGLE_PLAY_SERVICES).equals(e)) {
                        livescore.showGooglePlayAlert(IntroActivity.this);
                    }

                    showRetryView();
                    sdkInitCalled = false;
                }
            }, true);
        }
    }

    /**
     * Takes an index into requests, and the chain ends when updateProgress returns false. With 2
     * requests, index 0 targets 20, index 1 targets 120, and index 2 targets 220, which equals max
     * and triggers the finish. The next index comes from the request number the provider passes
     * back to the callback.
     */
    private void requestData(final int request) {

        if (updateProgress(request + 1)) {

            final String text = livescore.getAppDataProvider().loadAppData(requests.get(request),
                    new AppDataProvider.OnAppDataProviderCallback() {
                        @Override
                        public void onRequestCallback(int request, boolean result) {
                            if (result && livescore.isConnectedToNetwork()) {
                                requestData(request + 1);
                            } else {
                                showRetryView();
                            }
                        }
                    });
            // loadAppData returns the label shown while its request runs.
            loadingText.setText(text);
        }
    }

    /**
     * Swaps the loading text for the error panel; the retry button is inside that panel.
     */
    private void showRetryView() {

        String message;
        if (livescore.isConnectedToNetwork()) {
            message = getResources().getString(R.string.loading_error);
        } else {
            message = getResources().getString(R.string.loading_error);
        }

        errorMessageText.setText(message);
        retryPanel.setVisibility(View.VISIBLE);
        loadingText.setVisibility(View.GONE);
    }

    /**
     * Moves the bar to (request-1)*100+20. clearAnimation cancels any running animation, and the
     * new one starts from the bar's current progress. Returns true while request is at most the
     * number of requests; past that it shows the done text and attaches the end listener that
     * triggers navigation.
     */
    private boolean updateProgress(final int request) {

        progressBar.clearAnimation();
        ProgressBarAnimation progressBarAnimation = new ProgressBarAnimation(progressBar, (request - 1) * PROGRESS_VIEW_FACTOR + PROGRESS_VIEW_OFFSET);
        progressBar.startAnimation(progressBarAnimation);

        if (request > requests.size()) {
            loadingText.setText(getString(R.string.intro_welcome_loading_done));
            progressBarAnimation.setAnimationListener(progressBarAnimationEndListener);
            return false;
        } else {
            return true;
        }
    }

    /**
     * Match details are opened only when requested and the activity was not launched from history,
     * so reopening from recents does not reopen them. The welcome screen is chosen only when the
     * wizard is incomplete and no details were requested. The extra is cleared on this intent, and
     * NEW_TASK with CLEAR_TASK removes this screen from the back stack.
     */
    private void goToNextScreen() {

        final boolean shouldOpenMatchDetails =
                getIntent().getBooleanExtra("sr_args_open_match_details", false) &&
                        ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0);

        final Intent mainIntent = new Intent(getApplicationContext(), (!isWelcomeWizardCompleted && !shouldOpenMatchDetails)
                ? WelcomeActivity.class
                : MatchesActivity.class);

        if (shouldOpenMatchDetails) {
            mainIntent.putExtras(getIntent());
            getIntent().putExtra("sr_args_open_match_details", false);
        }

        mainIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        startActivity(mainIntent);

        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        finish();
    }

    /**
     * Retry hides the panel and reruns SDK initialization, which reloads every request from index
     * 0.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnRetry:
                retryPanel.setVisibility(View.INVISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                initSDK();
                break;
        }
    }
}
