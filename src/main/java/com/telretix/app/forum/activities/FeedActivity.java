package com.telretix.app.forum.activities;

import com.telretix.app.ui.activity.PathshalaActivity;

/**
 * A screen that this part of the app only opens; its content lives elsewhere.
 */
public class FeedActivity extends PathshalaActivity {
}
