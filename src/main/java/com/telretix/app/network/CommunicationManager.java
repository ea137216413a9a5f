/*
 * Builds one shared client on first use and turns its calls into LiveData for screens to observe.
 * getInstance creates the instance lazily under a lock. Callers take the Api from it, hand a Call
 * to load or loadList, and observe the result, which is the body, the list's items, or null on
 * failure. A few instance methods build calls directly, and one of them assembles its JSON body
 * from a model and a raw JSONObject.
 */
package com.telretix.app.network;

import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Transformations;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.telretix.app.R;
import com.telretix.app.Subscription.Model.FollowedModel;
import com.telretix.app.Subscription.Model.RefundResponse;
import com.telretix.app.Subscription.Model.TransationResponse;
import com.telretix.app.Teacher.Model.PublishedCourseModel;
import com.telretix.app.account.model.quiz.MyQuizListResponse;
import com.telretix.app.app.PathshalaApplication;
import com.telretix.app.home.response.category.CategoryResponse;
import com.telretix.app.notification.RemoteMessageModel;
import com.telretix.app.request.RegisterDevice;
import com.telretix.app.response.ListResponse;
import com.telretix.app.response.details.CourseQuiz;
import com.telretix.app.response.device.RegisterDeviceResponse;
import com.telretix.app.response.login.CommonBaseResponse;
import com.telretix.app.response.notification.Notification;

import org.json.JSONObject;

import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The app's server API (Retrofit with Gson). The base URL is the base_url resource; the signed-in
 * user's token goes with every request, and callbacks come on the main thread.
 */
public class CommunicationManager {
    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static CommunicationManager instance;
    /**
     * Shared by the Retrofit converter and notificationStore, so both serialise in the same way.
     */
    private final Gson gson = new Gson();
    private final Api api;

    /**
     * Endpoint paths are relative to the base URL, and Retrofit leaves out query parameters whose
     * value is null.
     */
    public interface Api {
        @POST("login")
        Call<CommonBaseResponse> login(@Query("phone") String phone);

        @GET("notifications")
        Call<ListResponse<Notification>> notifications(@Query("page") int page, @Query("per_page") int perPage);

        @POST("notifications/delete")
        Call<CommonBaseResponse> notificationDelete(@Query("notification_ids") String notificationIds);

        @POST("notifications/read")
        Call<CommonBaseResponse> notificationRead(@Query("notify_id") Integer notifyId);

        @POST("notifications/read_all")
        Call<CommonBaseResponse> notificationMarkAllRead();

        @POST("notifications/store")
        Call<CommonBaseResponse> notificationStore(@Body JsonObject notification);

        @POST("devices")
        Call<RegisterDeviceResponse> registerDevice(@Body RegisterDevice registerDevice);

        /**
         * Takes its own Authorization header, so the interceptor leaves that header as given
         * instead of adding the stored token.
         */
        @GET("quizzes/mine")
        Call<MyQuizListResponse> myQuizzes(@Header("Authorization") String token, @Query("page") int page, @Query("count") int count, @Query("search") String search);

        @GET("courses/mine")
        Call<ListResponse<PublishedCourseModel>> myCourses();

        @GET("transactions")
        Call<ListResponse<TransationResponse>> transactions();

        @POST("transactions/refund")
        Call<RefundResponse> refund(@Query("record_id") Integer recordId);

        @GET("categories")
        Call<ListResponse<CategoryResponse>> categories();

        @GET("follows/{kind}")
        Call<ListResponse<FollowedModel>> followed(@Path("kind") String kind);

        @POST("follows/{kind}/unfollow")
        Call<CommonBaseResponse> unfollow(@Path("kind") String kind, @Query("id") Integer id);

        @GET("tutors/{id}/courses")
        Call<ListResponse<PublishedCourseModel>> tutorCourses(@Path("id") String tutorId);

        @GET("tutors/{id}/quizzes")
        Call<ListResponse<CourseQuiz>> tutorQuizzes(@Path("id") String tutorId);
    }

    private CommunicationManager() {
        // The token is read on each request rather than once, so a sign-in or sign-out after the
        // client is built takes effect on the next call.
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            String token = PathshalaApplication.getInstance().getToken();
            // A header that the call already set wins, and with no stored token the request goes
            // out without one.
            if (token != null && request.header("Authorization") == null) {
                request = request.newBuilder().header("Authorization", token).build();
            }
            return chain.proceed(request);
        }).build();
        // Retrofit's callback executor posts to this handler, so load's setValue runs on the main
        // thread, as MutableLiveData requires.
        Handler mainHandler = new Handler(Looper.getMainLooper());
        api = new Retrofit.Builder()
                .baseUrl(PathshalaApplication.getInstance().getString(R.string.base_url))
                .client(client)
                .callbackExecutor(mainHandler::post)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(Api.class);
    }

    /**
     * Synchronized so that two threads calling it first cannot build two clients.
     */
    public static synchronized CommunicationManager getInstance() {
        if (instance == null) {
            instance = new CommunicationManager();
        }
        return instance;
    }

    public Api getApi() {
        return api;
    }

    /**
     * Sends the call; the LiveData gets the body, or null when the call failed.
     */
    public static <T> LiveData<T> load(Call<T> call) {
        // Starts empty, so observers see nothing until the call completes.
        MutableLiveData<T> result = new MutableLiveData<>();
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                // An HTTP error status still arrives here with body() null, so observers get null
                // just as for a network failure.
                result.setValue(response.body());
            }

            @Override
            public void onFailure(Call<T> call, Throwable t) {
                // Network and parse failures end here; the error is dropped and only null reaches
                // observers.
                result.setValue(null);
            }
        });
        return result;
    }

    /**
     * Sends the call; the LiveData gets the list's items, or null when the call failed.
     */
    public static <T> LiveData<List<T>> loadList(Call<ListResponse<T>> call) {
        // Transformations.map runs the function only while the result is observed, and a null
        // response gives null rather than an empty list.
        return Transformations.map(load(call), response -> response == null ? null : response.getData());
    }

    public Call<CommonBaseResponse> notification_mark_all_read() {
        return api.notificationMarkAllRead();
    }

    public Call<RegisterDeviceResponse> registerDevice(RegisterDevice registerDevice) {
        return api.registerDevice(registerDevice);
    }

    /**
     * Stores a shown push: the model's fields and, under "data", the message's raw entries.
     */
    public Call<CommonBaseResponse> notificationStore(RemoteMessageModel remoteMessageModel, JSONObject data) {
        // The model is serialised with its field names as keys, and data is turned into Gson's
        // tree by reparsing its JSON text, since the two libraries use separate types.
        JsonObject body = gson.toJsonTree(remoteMessageModel).getAsJsonObject();
        body.add("data", new JsonParser().parse(data.toString()));
        return api.notificationStore(body);
    }
}
