/*
 * Checks request building and reply parsing without any network. A SocketRequest body carries the
 * command and params as JSON, and its replies are parsed into the result type tied to those
 * params. HttpRequest unpacks a binary envelope of state code, JSON and file. Responses are built
 * by hand as NetworkResponse objects and passed straight to parseNetworkResponse.
 */
package com.selravan.kids.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.selravan.kids.network.http.request.GetUserInfoParams;
import com.selravan.kids.network.http.response.GetUserInfoResult;
import com.selravan.kids.network.socket.request.LoginParams;
import com.selravan.kids.network.socket.request.QueryChannelConfigParams;
import com.selravan.kids.network.socket.response.BasicResult;
import com.selravan.kids.network.socket.response.LoginResult;
import com.selravan.kids.network.socket.response.QueryChannelConfigResult;
import com.android.volley.VolleyError;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReplyParsingTest {

    /**
     * Ignores both calls, because only body building and parsing are exercised and no request is
     * sent.
     */
    private static final NetworkListener<BasicResult> LISTENER = new NetworkListener<BasicResult>() {
        public void onSuccess(BasicResult result) {
        }

        public void onError(VolleyError error) {
        }
    };

    /**
     * Wraps JSON text as a status-200 response with no headers, not modified, taking 0 ms.
     */
    private static NetworkResponse reply(String json) {
        return new NetworkResponse(200, json.getBytes(), null, false, 0);
    }

    @Test
    public void paramsGoOutWithTheirCommandAndRepliesComeBackAsTheDeclaredType() {
        SocketRequest login = new SocketRequest(new LoginParams("13800000000", "pw", "86"), LISTENER);
        String body = new String(login.getBody());
        // The body is passed as the assertion message, so a failure shows the JSON that was built.
        assertTrue(body, body.contains("\"cmd\":\"login\"") && body.contains("\"channel\":"));
        assertTrue(body, body.contains("\"username\":\"13800000000\""));

        // The reply is parsed to LoginResult because the request was built from LoginParams.
        Response<?> parsed = login.parseNetworkResponse(reply("{\"code\":0,\"desc\":\"\",\"result\":{\"userid\":\"7\",\"userkey\":\"k\"}}"));
        LoginResult result = (LoginResult) parsed.result;
        assertEquals("7", result.result.userid);

        SocketRequest channel = new SocketRequest(new QueryChannelConfigParams(), LISTENER);
        // desc is absent from this reply, yet the nested result is still read.
        parsed = channel.parseNetworkResponse(reply("{\"code\":0,\"result\":{\"showfirstads\":1}}"));
        assertEquals(1, ((QueryChannelConfigResult) parsed.result).result.showfirstads);
    }

    @Test
    public void theHttpEnvelopeCarriesJsonThenTheFile() throws Exception {
        byte[] json = "{\"code\":0,\"name\":\"Tom\",\"age\":6}".getBytes();
        byte[] file = {1, 2, 3, 4, 5};
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Envelope layout, big-endian as DataOutputStream writes it: int state code, int JSON
        // length, the JSON bytes, long file length, then the file bytes.
        out.writeInt(0);
        out.writeInt(json.length);
        out.write(json);
        out.writeLong(file.length);
        out.write(file);

        EntityDecoder decoder = new EntityDecoder().decode(bytes.toByteArray());
        assertEquals(0, decoder.stateCode);
        assertEquals(new String(json), decoder.json);
        assertArrayEquals(file, decoder.file);

        HttpRequest<GetUserInfoResult> request = new HttpRequest<>(new GetUserInfoParams("7", "k"), null);
        // HttpRequest decodes the same envelope and puts both the JSON fields and the file into
        // GetUserInfoResult.
        GetUserInfoResult info = request.parseNetworkResponse(new NetworkResponse(200, bytes.toByteArray(), null, false, 0)).result;
        assertEquals("Tom", info.name);
        assertArrayEquals(file, info.file);

        // Only the four-byte state code is present; 0,0,0,3 reads as 3, which becomes the result's
        // code.
        GetUserInfoResult refused = request.parseNetworkResponse(new NetworkResponse(200, new byte[]{0, 0, 0, 3}, null, false, 0)).result;
        assertEquals(3, refused.code);
    }
}
