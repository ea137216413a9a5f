/*
 * Thin wrapper over the Api: each method builds its call, hands it to CommunicationManager and
 * returns that LiveData, with nothing cached here, so every call builds a new request for the
 * transactions or for a refund of one record.
 */
package com.telretix.app.Subscription.ViewModel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;

import com.telretix.app.Subscription.Model.RefundResponse;
import com.telretix.app.Subscription.Model.TransationResponse;
import com.telretix.app.network.CommunicationManager;

import java.util.List;

public class TransationViewModel extends ViewModel {

    public LiveData<List<TransationResponse>> GetTransationDetails() {
        return CommunicationManager.loadList(CommunicationManager.getInstance().getApi().transactions());
    }

    public LiveData<RefundResponse> refundCall(Integer recordId) {
        return CommunicationManager.load(CommunicationManager.getInstance().getApi().refund(recordId));
    }
}
