package com.telretix.app.mycourse.activity;

import com.telretix.app.ui.activity.PathshalaActivity;

/**
 * A screen that this part of the app only opens; its content lives elsewhere.
 */
public class ChatScreenActivity extends PathshalaActivity {
}
