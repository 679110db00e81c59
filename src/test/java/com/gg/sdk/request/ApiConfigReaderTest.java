/*
 * Checks how ApiConfigReader handles its list of config addresses, taken from the system property
 * CONFIG_PROPERTY. It must move past an address that refuses connections and store the index of
 * the one that answered under BASE_URL_POSITION. When no address answers, it must report
 * HTTP_NETWORK_ERROR. The callback puts each result into got, and the read helper waits for
 * exactly one result per call.
 */
package com.gg.sdk.request;

import com.gg.sdk.bean.ServerConfig;
import com.gg.sdk.callback.IRequestCallback;
import com.gg.sdk.core.utils.SPProxy;
import com.gg.sdk.utils.GGCoreConstants;
import com.gg.sdk.utils.Logger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ApiConfigReaderTest {

    /**
     * A config JSON with an entry for each service. The login URL is the value the test reads
     * back.
     */
    private static final String CONFIG = "{\"login-service\":{\"url\":[\"http://127.0.0.1:1/login\"]},"
            + "\"charge-serice\":{\"url\":[\"p\"]},\"log-service\":{\"url\":\"l/\"},"
            + "\"ident-service\":{\"url\":[\"i\"]},\"antiaddiction-service\":{\"url\":[\"a\"]}}";

    /**
     * Holds either the ServerConfig or the Integer error code from the latest read.
     */
    private final List<Object> got = new ArrayList<>();

    private final IRequestCallback<ServerConfig> callback = new IRequestCallback<ServerConfig>() {
        @Override
        public void onSuccess(ServerConfig data) {
            got.add(data);
        }

        @Override
        public void onFailed(int code, String msg, String extra) {
            got.add(code);
        }
    };

    @After
    public void clearSetting() {
        // System properties are JVM-wide, so the list is cleared after each test to keep it out of
        // the others.
        System.clearProperty(ApiConfigReader.CONFIG_PROPERTY);
    }

    private Object read(String... urls) throws Exception {
        StringBuilder list = new StringBuilder("[");
        for (String url : urls) {
            // After the opening bracket the length is 1, so only later entries get a comma. For
            // example, "a" and "b" give ["a","b"].
            list.append(list.length() > 1 ? "," : "").append('"').append(url).append('"');
        }
        System.setProperty(ApiConfigReader.CONFIG_PROPERTY, list.append(']').toString());
        got.clear();
        new ApiConfigReader(new Logger()).getApiConfig(callback);
        // await runs the main looper until one result is in, in case the callback is posted there.
        LocalServer.await(() -> got.size() == 1);
        return got.get(0);
    }

    @Test
    public void theSettingsListIsUsedAndADeadAddressIsSkippedAndRemembered() throws Exception {
        SPProxy.initDefault(RuntimeEnvironment.getApplication());
        // The position starts at 0, which points at the closed address, so the reader has to move
        // on. Afterwards the stored position must be 1.
        SPProxy.getDefaultSP().putInt(GGCoreConstants.BASE_URL_POSITION, 0);
        try (LocalServer server = new LocalServer().answer("/config/api.json", CONFIG)) {
            Object config = read(LocalServer.closedUrl(), server.url("/config/api.json"));

            assertTrue(((ServerConfig) config).checkData());
            assertEquals("http://127.0.0.1:1/login", ((ServerConfig) config).getLoginUrl());
            assertEquals(1, SPProxy.getDefaultSP().getInt(GGCoreConstants.BASE_URL_POSITION, 0));

            // With both addresses closed, the reader gives up with the network error code.
            assertEquals(GGCoreConstants.HTTP_NETWORK_ERROR, read(LocalServer.closedUrl(), LocalServer.closedUrl()));
        }
    }
}
