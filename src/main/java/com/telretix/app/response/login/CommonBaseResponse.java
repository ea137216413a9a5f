package com.telretix.app.response.login;

import java.util.List;

/**
 * The server's common answer: a status ("success" or "failed") and a response part with its
 * message; a sign-in answer also carries the session.
 */
public class CommonBaseResponse {
    private String status;
    private Response response;

    public String getStatus() {
        return status;
    }

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private String msg;
        private String token;
        private int user_id;
        private List<Integer> preference_category;

        public String getMsg() {
            return msg;
        }

        public String getToken() {
            return token;
        }

        public int getUser_id() {
            return user_id;
        }

        public List<Integer> getPreference_category() {
            return preference_category;
        }
    }
}
