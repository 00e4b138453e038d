// Stand-in for the maker's HTTP client (not available here). getService returns a proxy of a
// retrofit-style interface: each call is an Observable that, once subscribed, sends a real HTTP
// request to the base URL registered for the service name plus the @GET/@POST path, with @Query
// parameters in the url and the @Body parameter as JSON, and parses the answer into the
// Observable's type argument. A non-2xx answer or an I/O failure arrives as onError.
package com.taptap.skynet;

import com.google.gson.Gson;
import com.taptap.reactor.Observable;
import com.taptap.skynet.retrofit2.http.Body;
import com.taptap.skynet.retrofit2.http.GET;
import com.taptap.skynet.retrofit2.http.POST;
import com.taptap.skynet.retrofit2.http.Query;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Skynet {
    private static final Map<String, String> BASE_URLS = new ConcurrentHashMap<>();
    private static final Gson GSON = new Gson();

    /** Later requests of the service go to baseUrl, also through proxies made before. */
    public static void registerService(String serviceName, String baseUrl) {
        BASE_URLS.put(serviceName, baseUrl);
    }

    public static <T> T getService(final String serviceName, Class<T> api) {
        return api.cast(Proxy.newProxyInstance(api.getClassLoader(), new Class<?>[]{api},
                (proxy, method, args) -> {
                    final Type resultType = ((ParameterizedType) method.getGenericReturnType()).getActualTypeArguments()[0];
                    return Observable.create(subscriber -> {
                        Object result;
                        try {
                            result = GSON.fromJson(execute(serviceName, method, args), resultType);
                        } catch (Exception e) {
                            subscriber.onError(e);
                            return;
                        }
                        subscriber.onNext(result);
                        subscriber.onCompleted();
                    });
                }));
    }

    private static String execute(String serviceName, Method method, Object[] args) throws IOException {
        String baseUrl = BASE_URLS.get(serviceName);
        if (baseUrl == null) {
            throw new IOException("no base url registered for service " + serviceName);
        }
        GET get = method.getAnnotation(GET.class);
        StringBuilder url = new StringBuilder(baseUrl).append(get != null ? get.value() : method.getAnnotation(POST.class).value());
        String body = null;
        Annotation[][] parameterAnnotations = method.getParameterAnnotations();
        for (int i = 0; i < parameterAnnotations.length; i++) {
            for (Annotation annotation : parameterAnnotations[i]) {
                if (annotation instanceof Query && args[i] != null) {
                    url.append(url.indexOf("?") < 0 ? '?' : '&').append(((Query) annotation).value()).append('=')
                            .append(URLEncoder.encode(String.valueOf(args[i]), "UTF-8"));
                } else if (annotation instanceof Body) {
                    body = GSON.toJson(args[i]);
                }
            }
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
        try {
            connection.setRequestMethod(get != null ? "GET" : "POST");
            connection.setRequestProperty("Accept", "application/json");
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 != 2) {
                throw new IOException("HTTP " + status + ": " + read(connection.getErrorStream()));
            }
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            stream.transferTo(out);
            return out.toString(StandardCharsets.UTF_8);
        }
    }
}
