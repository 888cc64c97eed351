/*
 * Calls GmMcHostModel's requests through the real HTTP layer against StandInServer and reads what
 * reaches the result listener. Result stores success data or the error in one reference, and await
 * polls until either arrives. Tests change the server's privacy code or the provider's server
 * type, and reset puts both back after each test.
 */
package com.tencent.gamematrix.mc.host;

import static org.junit.Assert.assertEquals;

import com.tencent.gamematrix.mc.host.data.net.GmMcHostModel;
import com.tencent.gamematrix.mc.host.data.net.services.GmHostMcHttpServerProvider;
import com.tencent.gamematrix.mc.host.data.net.services.resp.GmHostMcBasePrivateInfo;
import com.tencent.gamematrix.mc.host.data.net.services.resp.McHostVersionInfo;
import com.tencent.gamematrix.mc.host.error.GmHostMcErrorMsg;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import standin.StandInServer;

/** The host's HTTP model, through the HTTP layer, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class GmMcHostModelTest {

    @BeforeClass
    public static void server() throws Exception {
        StandInServer.start();
    }

    @After
    public void reset() {
        // Code 0 and server type 0 are what the version test needs, so both are put back after
        // every test.
        StandInServer.privacyCode = 0;
        GmHostMcHttpServerProvider.init(0, true);
    }

    static class Result<T> implements GmMcHostModel.ModelResultListener<T> {
        /**
         * One reference holds either outcome, so await ends on success or failure alike; an atomic
         * one lets the listener set it from whichever thread the HTTP layer answers on.
         */
        final AtomicReference<Object> value = new AtomicReference<>();

        @Override
        public void onResultSuccess(T data) {
            value.set(data);
        }

        @Override
        public void onResultFail(GmHostMcErrorMsg errorMsg) {
            value.set(errorMsg);
        }

        Object await() throws InterruptedException {
            HostStartTest.await(() -> value.get() != null);
            return value.get();
        }
    }

    @Test
    public void versionCheckComparesWithTheServersVersions() throws Exception {
        Result<McHostVersionInfo> result = new Result<>();
        // The server compares the two given versions. It answers that one kind is not new (0) and
        // the plugin is new (1), at version 1.2.3.
        GmMcHostModel.Companion.getInstance().getHostAndPluginVersion("1.2.2", "5.2.4.6000104", result);
        McHostVersionInfo info = (McHostVersionInfo) result.await();
        assertEquals(0, info.getVersion().is_new());
        assertEquals(1, info.getPlugin_version().is_new());
        assertEquals("1.2.3", info.getPlugin_version().getVersion());
    }

    @Test
    public void nonZeroCodeAndNetworkErrorsFail() throws Exception {
        StandInServer.privacyCode = 1003;
        Result<GmHostMcBasePrivateInfo> refused = new Result<>();
        GmMcHostModel.Companion.getInstance().getPrivateInfo(refused);
        // The code id joins 2 with the server's code. A refusal with 1003 reads "2_1003", and the
        // network failure below, with code -1, reads "2_-1".
        assertEquals("2_1003", ((GmHostMcErrorMsg) refused.await()).mCodeId);

        // a server type the provider doesn't know leaves no host to reach
        GmHostMcHttpServerProvider.init(7, true);
        Result<GmHostMcBasePrivateInfo> unreachable = new Result<>();
        GmMcHostModel.Companion.getInstance().getPrivateInfo(unreachable);
        GmHostMcErrorMsg error = (GmHostMcErrorMsg) unreachable.await();
        assertEquals(-1, error.mErrorCode);
        assertEquals("2_-1", error.mCodeId);
    }
}
