/*
 * Loads the home categories as LiveData, which is null when the request fails.
 */
package com.telretix.app.home.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.telretix.app.home.response.category.CategoryResponse;
import com.telretix.app.network.CommunicationManager;

import java.util.List;

public class ExploreCategoryViewModel extends ViewModel {

    public LiveData<List<CategoryResponse>> getHomeCategory() {
        // Every call sends a fresh request and returns its own LiveData.
        return CommunicationManager.loadList(CommunicationManager.getInstance().getApi().categories());
    }
}
