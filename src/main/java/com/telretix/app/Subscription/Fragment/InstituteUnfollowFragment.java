package com.telretix.app.Subscription.Fragment;

import com.telretix.app.R;

/**
 * EduStore section: the institutes the user follows, each with an Unfollow button. Reports under
 * Tag_institute.
 */
public class InstituteUnfollowFragment extends EducatorUnfollowFragment {

    public InstituteUnfollowFragment() {
        this(null);
    }

    public InstituteUnfollowFragment(LoadedBaseInterface mLoadedListener) {
        super(mLoadedListener, "institute", SubscriptionDashboardFragment.Tag_institute, R.string.hdr_followed_institutes);
    }
}
