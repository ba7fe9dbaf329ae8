/*
 * Shows the confidentiality text in the shared about-text layout. It extends AppCompatActivity
 * directly, so the injection and orientation steps of AbstractActivity do not run here.
 */
package com.draveno.view.about;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.draveno.R;

public class AboutConfidentialityActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_text);
        setTitle(R.string.about_legal_confidentiality);
        ((TextView) findViewById(R.id.about_text)).setText(R.string.about_confidentiality_text);
    }
}
