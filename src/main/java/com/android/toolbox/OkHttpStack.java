/*
 * Adapts Volley's HttpStack to OkHttp. performRequest copies the Volley request's URL and headers
 * into an OkHttp request, addBody picks the method and body, and the call runs synchronously on
 * the caller's thread. The OkHttp response is then rebuilt as an Apache HttpResponse with status
 * line, streamed entity and headers, so Volley's BasicNetwork can read it. For POST, PUT and
 * PATCH, requests that implement MultipartPayload go out as a multipart form instead of their raw
 * byte body.
 */
package com.android.toolbox;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.toolbox.HttpStack;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

// use okHttp stack request
public class OkHttpStack implements HttpStack {

    /**
     * Every request goes through this one client, so its timeouts and connection pool apply to all
     * calls.
     */
    private final OkHttpClient client;

    /**
     * Content type given to the file part of a multipart body.
     */
    private final static MediaType PNG_MEDIA_TYPE = MediaType
            .parse("image/png");

    public OkHttpStack(OkHttpClient client) {
        this.client = client;
    }

    @Override
    public HttpResponse performRequest(Request<?> request,
                                       Map<String, String> additionalHeaders) throws IOException, AuthFailureError {
        OkHttpClient client = this.client;
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder();
        builder.url(request.getUrl());

        Map<String, String> headers = request.getHeaders();
        // Request headers go in first and additionalHeaders after. addHeader appends, so a name
        // present in both maps is sent twice rather than replaced.
        for (final String name : headers.keySet()) {
            builder.addHeader(name, headers.get(name));
        }
        for (final String name : additionalHeaders.keySet()) {
            builder.addHeader(name, additionalHeaders.get(name));
        }

        // Must run before build(), because it sets the method, which the builder otherwise leaves
        // as GET.
        addBody(builder, request);

        // execute() blocks until the response headers arrive and throws IOException on connection
        // failure.
        Response okResponse = client.newCall(builder.build()).execute();

        // 构造 http 响应
        BasicStatusLine responseStatus = new BasicStatusLine(
                toProtocolVersion(okResponse.protocol()), okResponse.code(),
                okResponse.message());
        BasicHttpResponse response = new BasicHttpResponse(responseStatus);
        // The entity wraps the live body stream, so the response stays open until the caller reads
        // or closes that stream.
        response.setEntity(toHttpEntity(okResponse));

        // 设置 response header
        Headers responseHeaders = okResponse.headers();
        for (int i = 0, len = responseHeaders.size(); i < len; i++) {
            final String name = responseHeaders.name(i), value = responseHeaders
                    .value(i);
            if (name != null) {
                response.addHeader(new BasicHeader(name, value));
            }
        }

        return response;
    }

    /**
     * Builds the body for POST, PUT and PATCH. It never returns null, because OkHttp rejects a
     * null body for those methods.
     */
    private static RequestBody buildBody(Request<?> request) throws AuthFailureError {

        RequestBody body = null;
        if (request instanceof MultipartPayload) {
            MultipartPayload payload = (MultipartPayload) request;
            String json = payload.getJson();
            File file = payload.getFile();

            MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
            multipartBuilder.setType(MultipartBody.FORM);
            // The JSON part carries no media type, so only its Content-Disposition describes it.
            // It is always added, under the form field name "j".
            RequestBody jsonBody = RequestBody.create(null, json);
            multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"j\""),jsonBody);

            // The file part is added only when a file is given and exists on disk, so a missing
            // file yields a form with only the JSON part.
            if (file != null && file.exists()) {
                RequestBody fileBody = RequestBody.create(PNG_MEDIA_TYPE, file);
                multipartBuilder.addPart(Headers.of("Content-Disposition", "form-data; name=\"f\"; filename=\"abc\""), fileBody);
            }
            body = multipartBuilder.build();
        } else {
            // Ordinary requests send getBody() with getBodyContentType(). A null body becomes an
            // empty one, so a POST with no params sends zero bytes.
            byte[] b = request.getBody();
            if (b != null) {
                body = RequestBody.create(MediaType.parse(request
                        .getBodyContentType()), b);
            } else {
                body = RequestBody.create(null, new byte[0]);
            }
        }
        return body;
    }

    /**
     * 将 okHttp response 转换成 apache http client api.
     */
    private static HttpEntity toHttpEntity(Response response) {
        BasicHttpEntity entity = new BasicHttpEntity();
        ResponseBody responseBody = response.body();
        // The stream is handed over unread, and the consumer must read it to the end or close it.
        entity.setContent(responseBody.byteStream());
        // OkHttp reports -1 when the length is unknown, as with chunked responses, and that value
        // is passed on unchanged.
        entity.setContentLength(responseBody.contentLength());
        // Stays null when the server sent no Content-Encoding header.
        entity.setContentEncoding(response.header("Content-Encoding"));
        if (responseBody.contentType() != null) {
            entity.setContentType(responseBody.contentType().toString());
        }
        return entity;
    }

    /**
     * 请求返回协议
     */
    private static ProtocolVersion toProtocolVersion(Protocol protocol) {
        ProtocolVersion version;
        // Maps OkHttp's protocol to an Apache version for the status line; for example, HTTP_2
        // becomes HTTP/2.0.
        switch (protocol) {
            case HTTP_1_0:
                version = new ProtocolVersion("HTTP", 1, 0);
                break;
            case HTTP_1_1:
                version = new ProtocolVersion("HTTP", 1, 1);
                break;
            case SPDY_3:
                // SPDY_3 is reported with minor version 1, that is SPDY/3.1.
                version = new ProtocolVersion("SPDY", 3, 1);
                break;
            case HTTP_2:
                version = new ProtocolVersion("HTTP", 2, 0);
                break;
            default:
                // Any other protocol constant aborts the request with a thrown error.
                throw new IllegalAccessError("Unkwown protocol");
        }
        return version;
    }

    @SuppressWarnings("deprecation")
    private static void addBody(okhttp3.Request.Builder builder, Request<?> request) throws AuthFailureError {
        // Set the body of the request, including the content type of the payload.
        switch (request.getMethod()) {
            // For the legacy method value, a non-null post body makes it a POST using
            // getPostBodyContentType(). A null body leaves the builder's default GET.
            case Request.Method.DEPRECATED_GET_OR_POST:
                // Ensure backwards compatibility.  Volley assumes a request with a null method to be a GET.
                byte[] postBody = request.getPostBody();
                if (postBody != null) {
                    builder.post(RequestBody.create(MediaType.parse(request.getPostBodyContentType()), postBody));
                }
                break;
            case Request.Method.GET:
                builder.get();
                break;
            case Request.Method.POST:
                // POST, PUT and PATCH share buildBody, so multipart handling applies to all three.
                builder.post(buildBody(request));
                break;
            case Request.Method.PUT:
                builder.put(buildBody(request));
                break;
            case Request.Method.DELETE:
                builder.delete();
                break;
            case Request.Method.HEAD:
                builder.head();
                break;
            case Request.Method.OPTIONS:
                // OPTIONS and TRACE are sent without a body.
                builder.method("OPTIONS", null);
                break;
            case Request.Method.TRACE:
                builder.method("TRACE", null);
                break;
            case Request.Method.PATCH:
                builder.patch(buildBody(request));
                break;
            default:
                // A method code outside Volley's list stops the request before anything is sent.
                throw new IllegalStateException("Unknown method type.");
        }
    }
}
