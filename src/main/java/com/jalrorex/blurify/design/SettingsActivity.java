/*
 * Full-screen, title-less settings screen with four tap targets. Back finishes the activity,
 * feedback and rating are delegated to BitmapUtils with this activity as the context, and About
 * starts AboutActivity.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.BitmapUtils;

public class SettingsActivity extends AppCompatActivity {

    private Context context;

    private ImageButton backButton;
    private LinearLayout feedbackLayout;
    private LinearLayout rateLayout;
    private LinearLayout aboutLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is added, so this call and the
        // fullscreen flags come ahead of super.onCreate and setContentView; a later call throws
        // AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_settings);
        // Stored so the anonymous listeners below can pass the activity rather than the listener
        // object as the Context.
        context = this;

        // Has to run before the listeners are attached, because the view fields are null until it
        // does.
        bindViews();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing, rather than starting a new activity, returns to whichever screen
                // opened settings.
                finish();
            }
        });

        feedbackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapUtils.sendFeedback(context);
            }
        });

        rateLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapUtils.rateApp(context);
            }
        });

        aboutLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(context, AboutActivity.class));
            }
        });
    }

    private void bindViews() {
        backButton = findViewById(R.id.ibBack);
        feedbackLayout = findViewById(R.id.llFeedback);
        rateLayout = findViewById(R.id.llRateApp);
        aboutLayout = findViewById(R.id.llAbout);
    }
}
