package com.telretix.app.youtube.activity;

import com.telretix.app.ui.activity.PathshalaActivity;

/**
 * A screen that this part of the app only opens; its content lives elsewhere.
 */
public class YoutubeLiveActivity extends PathshalaActivity {
}
