package com.telretix.app.ui.activity;

import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.dynamicLink.DynamicLinkListener;

/**
 * Base of every screen; a share link built for it opens the system share sheet.
 */
public class PathshalaActivity extends AppCompatActivity implements DynamicLinkListener {

    @Override
    public void OnDynamicLinkSuccessListener(String link) {
        PathshalaApplication.getInstance().dismissProgressDialog();
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, link);
        startActivity(Intent.createChooser(share, null));
    }
}
