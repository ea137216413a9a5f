/*
 * Shows a View All list as the activity's whole content; only the my-quiz navigation type puts a
 * fragment there, and any other type leaves the screen empty.
 */
package com.telretix.app.home.activity;

import android.os.Bundle;

import com.telretix.app.account.fragment.MyQuizFragment;
import com.telretix.app.ui.activity.PathshalaActivity;
import com.telretix.app.utils.PathshalUtils;
import com.telretix.app.utils.PathshalaConstants;

/**
 * A View All screen: shows the whole list that PathshalUtils' navigation type names.
 */
public class ViewAllActivity1 extends PathshalaActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the fragment it already holds, so replacing
        // it again would throw that one away.
        if (savedInstanceState == null
                && PathshalUtils.getView_all_navigation() == PathshalaConstants.TYPE_VIEW_ALL.TYPE_MY_QUIZ) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new MyQuizFragment())
                    .commit();
        }
    }
}
