/*
 * Each request answers through one of three LiveData: a page of notifications, an error text, or a
 * true or false delete outcome. Retrofit callbacks arrive on the Android main thread, which
 * setValue requires. The stopped flag is rewritten by every page answer that has a body, and
 * IsStopped reports it for deciding whether to request another page.
 */
package com.telretix.app.account.viewmodel;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.telretix.app.network.CommunicationManager;
import com.telretix.app.response.ListResponse;
import com.telretix.app.response.login.CommonBaseResponse;
import com.telretix.app.response.notification.Notification;
import com.telretix.app.utils.AppUtils;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Loads the user's notifications a page at a time and deletes or marks them read on the server.
 */
public class NotificationViewModel extends ViewModel {
    /**
     * Shown for a missing body and for a failed call alike.
     */
    private static final String ERROR = "Something went wrong";
    private final MutableLiveData<List<Notification>> notificationList = new MutableLiveData<>();
    private final MutableLiveData<String> notificationError = new MutableLiveData<>();
    private final MutableLiveData<Boolean> notificationDelete = new MutableLiveData<>();
    private boolean stopped;

    /**
     * An empty first page reports "no data found"; a page that reaches the server's total stops
     * paging, and an empty later page adds nothing.
     */
    public void loadNotificationList(int page, int perPage) {
        CommunicationManager.getInstance().getApi().notifications(page, perPage).enqueue(new Callback<ListResponse<Notification>>() {
            @Override
            public void onResponse(Call<ListResponse<Notification>> call, Response<ListResponse<Notification>> response) {
                ListResponse<Notification> body = response.body();
                // A null body, e.g. from an error status, is treated as an error and leaves
                // stopped unchanged.
                if (body == null) {
                    notificationError.setValue(ERROR);
                } else if (AppUtils.isEmpty(body.getData()) && page == 1) {
                    stopped = true;
                    notificationError.setValue("no data found");
                } else {
                    // E.g. page 3 of 10 against a total of 25: 30 >= 25 stops paging, while page 2
                    // gives 20 < 25 and paging goes on.
                    stopped = page * perPage >= body.getTotal();
                    notificationList.setValue(body.getData());
                }
            }

            @Override
            public void onFailure(Call<ListResponse<Notification>> call, Throwable t) {
                // A failed request leaves stopped unchanged, so the same page can be asked for
                // again.
                notificationError.setValue(ERROR);
            }
        });
    }

    public LiveData<List<Notification>> getNotificationList() {
        return notificationList;
    }

    public LiveData<String> getNotificationError() {
        return notificationError;
    }

    public LiveData<Boolean> getNotificationDelete() {
        return notificationDelete;
    }

    public boolean IsStopped() {
        return stopped;
    }

    /**
     * Deletes the notifications whose ids are given comma-separated, e.g. "4,9,12".
     */
    public void notificationDelete(String notificationIds) {
        CommunicationManager.getInstance().getApi().notificationDelete(notificationIds).enqueue(new Callback<CommonBaseResponse>() {
            @Override
            public void onResponse(Call<CommonBaseResponse> call, Response<CommonBaseResponse> response) {
                // True only for a body whose status is success in any letter case; an error status
                // yields false.
                notificationDelete.setValue(response.body() != null && "success".equalsIgnoreCase(response.body().getStatus()));
            }

            @Override
            public void onFailure(Call<CommonBaseResponse> call, Throwable t) {
                notificationDelete.setValue(false);
            }
        });
    }

    public void notificationRead(Integer notifyId) {
        // Keeps no reference to the LiveData that load returns, so no caller learns the outcome.
        CommunicationManager.load(CommunicationManager.getInstance().getApi().notificationRead(notifyId));
    }
}
