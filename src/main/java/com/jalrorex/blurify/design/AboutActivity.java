/*
 * Shows the about screen full screen with no title bar. It fills in the version label, closes on
 * the back button, and passes a tap on the email label to BitmapUtils.sendEmail with this activity
 * as the context.
 */
package com.jalrorex.blurify.design;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jalrorex.blurify.R;
import com.jalrorex.blurify.util.BitmapUtils;

public class AboutActivity extends AppCompatActivity {
    private ImageButton backButton;
    private TextView versionText;
    private TextView emailText;
    private Context context;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features have to be requested before any content view is set, so this comes ahead
        // of setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_about);
        // Kept in a field so the anonymous click listener below can pass the activity itself to
        // sendEmail.
        context=this;
        // Must follow setContentView, because findViewById only finds views once the layout is
        // inflated.
        bindViews();
        versionText.setText("v 2.2");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        emailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BitmapUtils.sendEmail(context);
            }
        });
    }

    private void bindViews() {
        versionText = findViewById(R.id.tvVersion);
         backButton = findViewById(R.id.ibBack);
        emailText=findViewById(R.id.tvEmail);
    }
}
