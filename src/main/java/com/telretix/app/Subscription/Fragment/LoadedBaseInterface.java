package com.telretix.app.Subscription.Fragment;

/**
 * A dashboard section reports here once its data has come, under its tag.
 */
public interface LoadedBaseInterface {
    void onLoaded(boolean isEmpty, String tag);
}
