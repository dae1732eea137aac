/*
 * Shows a payment-success screen with two exits: one to MainActivity and one to MyOrderActivity.
 * Each button starts its target and then finishes this screen, so pressing back from the target
 * does not return here.
 */
package com.garnevio.rongou.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.garnevio.rongou.R;

public class PaySuccessActivity extends AppCompatActivity {

    private TextView goHome;
    private TextView goOrder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requests dark status bar icons before the layout is set, as the other screens do.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        setContentView(R.layout.activity_pay_success);

        goHome = findViewById(R.id.go_home);
        goOrder = findViewById(R.id.go_order);

        goHome.setOnClickListener(view -> {
            // 跳转首页
            Intent intent = new Intent(PaySuccessActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
        });

        goOrder.setOnClickListener(view -> {
            // 跳转我的订单
            Intent intent = new Intent(PaySuccessActivity.this, MyOrderActivity.class);
            startActivity(intent);
            finish();
        });
    }
}
