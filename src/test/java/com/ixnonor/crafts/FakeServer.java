/*
 * Replaces the shared HTTP client behind ApiClient with one that records every GET URL and answers
 * it straight away from canned bodies. A test installs it, registers replies, lets the code run,
 * then inspects requests.
 */
package com.ixnonor.crafts;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import api.ApiClient;
import cz.msebera.android.httpclient.Header;

/**
 * The server side of the tests: an AsyncHttpClient put behind ApiClient whose get() answers from
 * the replies a test gave, through the handler the code registered. Nothing leaves the machine.
 */
public class FakeServer extends AsyncHttpClient {

    public final List<String> requests = new ArrayList<>();
    private final Map<String, String> replies = new LinkedHashMap<>();

    /** Puts a new server behind every ApiClient. */
    public static FakeServer install() throws Exception {
        FakeServer server = new FakeServer();
        // The field is set with a null receiver, so it is static, and the replacement lasts for
        // the whole process until another install replaces it.
        Field field = ApiClient.class.getDeclaredField("httpClient");
        field.setAccessible(true);
        field.set(null, server);
        return server;
    }

    /** Answers each request whose URL contains urlPart with body. */
    public FakeServer reply(String urlPart, String body) {
        replies.put(urlPart, body);
        return this;
    }

    /** The last request whose URL contains urlPart, or null. */
    public String request(String urlPart) {
        String found = null;
        for (String url : requests) {
            if (url.contains(urlPart)) found = url;
        }
        return found;
    }

    @Override
    public RequestHandle get(Context context, String url, RequestParams params, ResponseHandlerInterface handler) {
        requests.add(url);
        // Keys are tried in the order they were registered, and the first one contained in the URL
        // wins, so a broad part registered earlier shadows a narrower one.
        for (Map.Entry<String, String> reply : replies.entrySet()) {
            if (url.contains(reply.getKey())) {
                handler.sendSuccessMessage(200, new Header[0], reply.getValue().getBytes());
                return null;
            }
        }
        // An unmatched URL gets a 404 failure rather than silence, so code waiting on a reply
        // always hears back.
        handler.sendFailureMessage(404, new Header[0], new byte[0], new Exception("no reply for " + url));
        return null;
    }
}
