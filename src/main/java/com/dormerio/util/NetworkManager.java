/*
 * Talks to the app's server through Retrofit. api builds a RequestInterface whose base URL
 * Tools.server may override, and request turns each asynchronous call into an OnBody step that
 * gets either the raw body string or a failure. getMessages and getPrivateMessages decode the list
 * under the "result" key and hand it to their callbacks. sync instead runs three blocking calls on
 * its own thread and posts one outcome to the main thread. sendFCMToken and handleNotSents share
 * the stored token and its sent flag, so a token whose upload failed is retried later.
 */
package com.dormerio.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.dormerio.HaamimApplication;
import com.dormerio.response.CourseModel;
import com.dormerio.response.LevelsModel;
import com.dormerio.structure.News;
import com.dormerio.structure.PrivateMessage;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.GsonConverterFactory;
import retrofit2.Response;
import retrofit2.Retrofit;

public class NetworkManager {

    public interface OnMessagesCallback {
        void onSuccess(List<News> news);

        void onError();
    }

    public interface OnPrivateMessageCallback {
        void onSuccess(List<PrivateMessage> list);

        void onFailed();
    }

    public interface OnSyncDone {
        void onSuccess();

        void onFailed();
    }

    /**
     * The default onFailed does nothing, so a step that doesn't override it, like the one in send,
     * drops failures silently.
     */
    private static abstract class OnBody {
        abstract void onSuccess(String body) throws Exception;

        void onFailed() {
        }
    }

    private static RequestInterface api() {
        // A new Retrofit is built on every call, so a changed api.server property takes effect on
        // the next request.
        return new Retrofit.Builder()
                .baseUrl(Tools.server(Util.BaseURL))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(RequestInterface.class);
    }

    private static void request(Call<ResponseBody> call, final OnBody step) {
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // An unsuccessful HTTP response has a null body, and the resulting exception
                    // lands in the catch. Server errors therefore reach onFailed just as network
                    // errors do, and so does any exception from the step's own parsing.
                    step.onSuccess(response.body().string());
                } catch (Exception e) {
                    step.onFailed();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                step.onFailed();
            }
        });
    }

    private static <T> T result(String body, TypeToken<T> type) {
        // Example: a body of {"result": 1001} with TypeToken<Integer> yields 1001.
        return Tools.getGson().fromJson(Tools.getGson().fromJson(body, JsonObject.class).get("result"), type.getType());
    }

    public static void getMessages(Context context, final OnMessagesCallback callback) {
        request(api().getNews(HaamimApplication.categoryId), new OnBody() {
            @Override
            void onSuccess(String body) {
                callback.onSuccess(result(body, new TypeToken<List<News>>() {
                }));
            }

            @Override
            void onFailed() {
                callback.onError();
            }
        });
    }

    public static void getPrivateMessages(Context context, final OnPrivateMessageCallback callback) {
        request(api().getMessages(Util.getUniqueId()), new OnBody() {
            @Override
            void onSuccess(String body) {
                callback.onSuccess(result(body, new TypeToken<List<PrivateMessage>>() {
                }));
            }

            @Override
            void onFailed() {
                callback.onFailed();
            }
        });
    }

    // Stores the server's version, then its levels and courses, and posts the outcome back
    public static void sync(final Context context, final OnSyncDone callback) {
        final RequestInterface api = api();
        final Handler handler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean done = false;
                try {
                    // The calls run in order, version then levels then courses; the first
                    // exception skips the rest, but whatever was stored before it stays stored.
                    DBManager.setLastAvailableVersion(context, result(api.getVersion().execute().body().string(), new TypeToken<Integer>() {
                    }));
                    DBManager.setLevels(Tools.getGson().fromJson(api.getLevels(HaamimApplication.categoryId).execute().body().string(), LevelsModel.class).result);
                    DBManager.setCources(Tools.getGson().fromJson(api.getCourses(HaamimApplication.courseId).execute().body().string(), CourseModel.class).result);
                    done = true;
                } catch (Exception e) {
                }
                final boolean success = done;
                // The callback runs on the main thread through the handler, however the thread
                // ended.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) callback.onSuccess();
                        else callback.onFailed();
                    }
                });
            }
        }).start();
    }

    public static void sendFCMToken(Context context) {
        String token = FirebaseInstanceId.getInstance().getToken();
        // Skips the upload when the token matches the stored one, so an earlier failed upload is
        // left to handleNotSents.
        if (token != null && !token.equals(DBManager.getToken(context))) {
            // Storing the token with sent false before the request keeps a failed upload on record
            // for handleNotSents.
            DBManager.setToken(context, token, false);
            send(context, token);
        }
    }

    public static void handleNotSents(Context context) {
        String token = DBManager.getToken(context);
        if (token != null && !DBManager.isTokenSent(context)) {
            send(context, token);
        }
    }

    private static void send(final Context context, final String token) {
        request(api().sendToken(Util.getUniqueId(), token), new OnBody() {
            @Override
            void onSuccess(String body) {
                // A newer token may have been stored while this one was on its way.
                if (token.equals(DBManager.getToken(context))) DBManager.setToken(context, token, true);
            }
        });
    }
}
