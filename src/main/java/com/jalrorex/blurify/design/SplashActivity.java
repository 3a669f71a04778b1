/*
 * Shows the launch screen and then hands off to the dashboard. It starts Crashlytics and the AdMob
 * SDK, inflates the layout, and gives the name and description labels two bundled asset fonts.
 * After a 3000 ms delay on the main thread it opens DashBoardActivity and finishes itself.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.ads.MobileAds;

import io.fabric.sdk.android.Fabric;

import java.io.File;

public class SplashActivity extends BaseActivity
{
    private TextView nameView, descriptionView;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // initialize Crashlytics and AdMob sdk
        Fabric.with(this, new Crashlytics());
        MobileAds.initialize(this, getString(R.string.app_id));

        super.setContentView(R.layout.activity_splash);
        // This must follow setContentView, because findViewById only searches the inflated layout;
        // called earlier, both label fields would stay null and the setTypeface calls would fail.
        bindViews();

        this.context = this;
        Typeface nameFont = Typeface.createFromAsset(context.getAssets(),
                "font" + File.separator + "font_0.ttf");
        nameView.setTypeface(nameFont);
        Typeface descriptionFont = Typeface.createFromAsset(context.getAssets(),
                "font" + File.separator + "font_1.ttf");
        descriptionView.setTypeface(descriptionFont);

        // start the dashboard activity after splash
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                // This method will be executed once the timer is over

                navigateToDashboard();
            }
        }, 3000);
    }

    private void navigateToDashboard()
    {
        navigateTo(context, DashBoardActivity.class);
        // Finishing takes the splash off the back stack, so Back from the dashboard does not show
        // it again.
        finish();
    }

    private void bindViews()
    {
        nameView = findViewById(R.id.tvName);
        descriptionView = findViewById(R.id.tvDescription);
    }
}
