/*
 * Shows the activity_brand_classify layout and does nothing else.
 */
package com.garnevio.rongou.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.garnevio.rongou.R;

public class BrandClassifyActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_brand_classify);
    }
}
