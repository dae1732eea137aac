/*
 * Only shows the store template three layout; it extends AppCompatActivity directly, so it lacks
 * BaseActivity's loading helpers.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnevio.rongou.R;

public class StoreTemplateThreeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_template_three);
    }
}
