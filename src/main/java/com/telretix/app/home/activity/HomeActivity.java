package com.telretix.app.home.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.telretix.app.R;
import com.telretix.app.Subscription.Fragment.SubscriptionDashboardFragment;
import com.telretix.app.account.activity.NotificationActivity;
import com.telretix.app.account.fragment.QuizCategoryFragment;
import com.telretix.app.ui.activity.PathshalaActivity;

/**
 * The signed-in home: the dashboard, with entries to the notification centre and the quiz
 * categories.
 */
public class HomeActivity extends PathshalaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sections_container, new SubscriptionDashboardFragment())
                    .commit();
        }
        findViewById(R.id.btn_notifications).setOnClickListener(v ->
                startActivity(new Intent(this, NotificationActivity.class)));
        findViewById(R.id.btn_quiz).setOnClickListener(v -> {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.sections_container, new QuizCategoryFragment())
                    .addToBackStack("QuizCategoryFragment")
                    .commit();
            // The dashboard's view goes now, so a section it adds from a later answer finds it gone
            // instead of being queued behind this replace.
            getSupportFragmentManager().executePendingTransactions();
        });
        String message = getIntent().getStringExtra("notify_msg");
        if (message != null) {
            Toast.makeText(this, message, Toast.LENGTH_LONG).show();
        }
    }
}
