/*
 * Exercises GmCgSdk's login, game config, queueing, allocation, device, archive and failure paths
 * against CloudGameBackend served by StandInServer. It also provides the static helpers
 * GmCgPlaySessionTest imports. Every SDK call is asynchronous: a helper installs a listener that
 * stores the first answer in a one-slot array, then polls it with await. await advances
 * Robolectric's main looper and its clock, so delayed allocator polls fire while HTTP replies
 * arrive. CloudGameBackend's static switches (queueLength, unavailable, expireSessions) shape each
 * reply, and init resets the first two.
 */
package com.tencent.gamematrix.gmcg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.gamematrix.gmcg.api.GmCgApiService;
import com.tencent.gamematrix.gmcg.api.GmCgError;
import com.tencent.gamematrix.gmcg.api.GmCgPlayAllocator;
import com.tencent.gamematrix.gmcg.api.GmCgPlayAllocatorListener;
import com.tencent.gamematrix.gmcg.api.model.GmCgAllocateDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgAllocatorCfg;
import com.tencent.gamematrix.gmcg.api.model.GmCgDeviceInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgGameConfigInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgPlayQueueInfo;
import com.tencent.gamematrix.gmcg.api.model.GmCgSdkLoginCfg;
import com.tencent.gamematrix.gmcg.sdk.GmCgSdk;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.CloudGameBackend;
import standin.StandInServer;

/** The cloud-game SDK against the backend stand-in, in the order McCloudGameAllocationManager calls it. */
@RunWith(RobolectricTestRunner.class)
public class GmCgSdkTest {

    @BeforeClass
    public static void server() throws Exception {
        // One server for every test in the class.
        StandInServer.start();
    }

    /** A backend with its queue, whatever the last test left (the play-session tests leave none). */
    @Before
    public void init() {
        GmCgSdk.init(RuntimeEnvironment.getApplication(), true, null, 3, "1");
        // Three ahead in the queue, so a new allocator is queued first; tests that want a device
        // at once set this to 0.
        CloudGameBackend.queueLength = 3;
        // Clears the failure switch a failing test may have left on.
        CloudGameBackend.unavailable = false;
    }

    /** Runs the main looper and its clock (the allocator's polls are delayed) while HTTP goes on. */
    static void await(BooleanSupplier condition) throws InterruptedException {
        // A 30-second wall-clock deadline, so a condition that never holds fails with "timed out"
        // rather than hanging.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Moves the main-looper clock 20 ms and runs what falls due, then sleeps 20 ms of real
            // time so HTTP threads can answer. Without the idle, posted callbacks and delayed
            // polls would never run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** What an allocator reported: its updates (state, first, info) and error. */
    static class Updates implements GmCgPlayAllocatorListener {
        /**
         * Parallel lists: index i of each belongs to the i-th update.
         */
        final List<Integer> states = new ArrayList<>();
        final List<Boolean> firsts = new ArrayList<>();
        final List<GmCgAllocateDeviceInfo> infos = new ArrayList<>();
        /**
         * Volatile so await's loop sees the write even if the callback runs on another thread.
         */
        volatile GmCgError error;

        @Override
        public void onGmCgAllocatorUpdate(int state, boolean isFirst, GmCgAllocateDeviceInfo info) {
            states.add(state);
            firsts.add(isFirst);
            infos.add(info);
        }

        @Override
        public void onGmCgAllocatorError(GmCgError error) {
            this.error = error;
        }

        GmCgDeviceInfo awaitDevice() throws InterruptedException {
            // Waits for state 3, then takes the latest update's info. That info is the device's
            // only if no update came after the state-3 one.
            await(() -> states.contains(3));
            return infos.get(states.size() - 1).mCgDeviceInfo;
        }
    }

    static GmCgError login(String userId, String token) throws InterruptedException {
        GmCgError[] result = new GmCgError[1];
        // The callback stores ErrorNone or the failure; await runs until it arrives.
        GmCgSdk.login(new GmCgSdkLoginCfg("biz", userId, token), error -> result[0] = error);
        await(() -> result[0] != null);
        return result[0];
    }

    static Updates allocate(GmCgPlayAllocator allocator) {
        Updates updates = new Updates();
        // The listener is set before startAllocate so the first update is not lost.
        allocator.setPlayAllocatorListener(updates);
        allocator.startAllocate();
        return updates;
    }

    static GmCgPlayAllocator allocator(String gameId) {
        // The biz extra info tags the request with the game id; it comes back as a queue entry's
        // pBizInfo and as the device's tag.
        return GmCgSdk.createPlayAllocator(new GmCgAllocatorCfg.Builder(gameId, 0).setQueueConfig(true, 0)
                .setIdentityProfileType(0).setBizExtraInfo("{\"szCloudGameTag\":\"" + gameId + "\"}").build());
    }

    /**
     * A one-slot holder: the call stores its answer, a result or a GmCgError, in slot 0. A null
     * answer never ends the wait, so await fails after 30 s.
     */
    static Object[] result(java.util.function.Consumer<Object[]> call) throws InterruptedException {
        Object[] result = new Object[1];
        call.accept(result);
        await(() -> result[0] != null);
        return result;
    }

    /**
     * Answers either the device list or the GmCgError, so callers compare with either.
     */
    static Object devices(GmCgApiService api) throws InterruptedException {
        return result(r -> api.getMyDevices(new GmCgApiService.GetMyDevicesResultListener() {
            @Override
            public void onGotMyDevices(List<GmCgDeviceInfo> deviceList) {
                r[0] = deviceList;
            }

            @Override
            public void onGotFail(GmCgError error) {
                r[0] = error;
            }
        }))[0];
    }

    static Object queues(GmCgApiService api) throws InterruptedException {
        return result(r -> api.getMyWaitQueue(new GmCgApiService.GetMyWaitQueueResultListener() {
            @Override
            public void onGotMyWaitQueue(List<GmCgPlayQueueInfo> playQueueInfoList) {
                r[0] = playQueueInfoList;
            }

            @Override
            public void onGotFail(GmCgError error) {
                r[0] = error;
            }
        }))[0];
    }

    /** GmCgError.ErrorNone when the action succeeded. */
    static GmCgError action(java.util.function.Consumer<GmCgApiService.ActionResultListener> call)
            throws InterruptedException {
        // Success maps to ErrorNone, so every outcome is one GmCgError.
        return (GmCgError) result(r -> call.accept(new GmCgApiService.ActionResultListener() {
            @Override
            public void onActionSucceed() {
                r[0] = GmCgError.ErrorNone;
            }

            @Override
            public void onActionResult(GmCgError error) {
                r[0] = error;
            }
        }))[0];
    }

    @Test
    public void loginGameConfigQueueAllocationAndDevices() throws Exception {
        assertEquals(GmCgError.ErrorNone, login("user-chain", "token"));
        GmCgApiService api = GmCgSdk.createApiService();

        GmCgGameConfigInfo config = (GmCgGameConfigInfo) result(r -> api.getGameConfigInfo("game-chain",
                new GmCgApiService.GetGameConfigResultListener() {
                    @Override
                    public void onGotGameConfig(GmCgGameConfigInfo gameConfigInfo) {
                        r[0] = gameConfigInfo;
                    }

                    @Override
                    public void onGotFail(GmCgError error) {
                        r[0] = error;
                    }
                }))[0];
        // Three qualities, exactly one of them the default.
        assertEquals(3, config.pStreamQualityCfg.size());
        assertEquals(1, config.pStreamQualityCfg.stream().filter(q -> q.pIsDefault).count());
        assertEquals(0, config.pGameLoginConfigInfo.mSdkType);
        assertEquals("H264", config.pGameCodecConfig.pCodecType);
        assertTrue(config.pLostReleaseTime > 0);
        // No queue before any allocation.
        assertEquals(new ArrayList<>(), queues(api));

        // the first allocator is queued, then replaced by one made from the queue entry
        GmCgPlayAllocator first = allocator("game-chain");
        Updates queued = allocate(first);
        await(() -> !queued.states.isEmpty());
        // Stopped with true, the queue entry remains: queues() then shows it at position 3, the
        // queueLength set in init.
        first.stopAllocate(true);
        GmCgPlayQueueInfo entry = ((List<GmCgPlayQueueInfo>) queues(api)).get(0);
        assertEquals(3, entry.pWaitPos);
        assertEquals("{\"szCloudGameTag\":\"game-chain\"}", entry.pBizInfo);

        // An allocator made from the entry goes on waiting: two queue updates, at positions 2 then
        // 1, then the device in state 3.
        Updates updates = allocate(GmCgSdk.createPlayAllocatorFromQueue(entry));
        GmCgDeviceInfo device = updates.awaitDevice();
        assertEquals(List.of(1, 1, 3), updates.states);
        // Only the first update is marked first.
        assertEquals(List.of(true, false, false), updates.firsts);
        assertEquals(2, updates.infos.get(0).mCgPlayQueueInfo.pWaitPos);
        assertEquals(1, updates.infos.get(1).mCgPlayQueueInfo.pWaitPos);
        assertEquals(1, device.streamType);
        assertNotNull(device.streamParam.room);
        assertEquals("game-chain", device.getDeviceTag());
        assertTrue(device.isValid());

        List<GmCgDeviceInfo> mine = (List<GmCgDeviceInfo>) devices(api);
        assertEquals(device.getDeviceID(), mine.get(0).getDeviceID());
        assertEquals(device.getControlkey(), mine.get(0).getControlkey());
        // Once the device is given, the queue entry is gone.
        assertEquals(new ArrayList<>(), queues(api));

        assertEquals(GmCgError.ErrorNone, action(l -> api.freeMyDevice(device.getDeviceID(), l)));
        // Freeing the device empties the list.
        assertEquals(new ArrayList<>(), devices(api));
    }

    @Test
    public void archiveActionsAndLogFetch() throws Exception {
        // No queue, so each allocation gets a device at once.
        CloudGameBackend.queueLength = 0;
        login("user-archive", "token");
        GmCgApiService api = GmCgSdk.createApiService();
        GmCgDeviceInfo device = allocate(allocator("game-archive")).awaitDevice();

        assertEquals(GmCgError.ErrorNone, action(l -> api.fetchCloudGameLog(device.getDeviceID(), l)));
        assertTrue(CloudGameBackend.logFetched("user-archive", device.getDeviceID()));

        // Freeing alone keeps the user's archive for the game.
        action(l -> api.freeMyDevice(device.getDeviceID(), l));
        assertTrue(CloudGameBackend.hasArchive("user-archive", "game-archive"));
        assertEquals(GmCgError.ErrorNone, action(l -> api.deleteUserArchive("game-archive", l)));
        assertFalse(CloudGameBackend.hasArchive("user-archive", "game-archive"));

        GmCgDeviceInfo again = allocate(allocator("game-archive")).awaitDevice();
        // This call frees the device and deletes the archive together, so no archive is left.
        assertEquals(GmCgError.ErrorNone, action(l -> api.freeMyDeviceAndDeleteArchive(again.getDeviceID(), l)));
        assertFalse(CloudGameBackend.hasArchive("user-archive", "game-archive"));
        assertEquals(new ArrayList<>(), devices(api));
        // a device that is gone can't be freed again
        assertEquals(GmCgError.ErrorServiceSessionExpire, action(l -> api.freeMyDevice(again.getDeviceID(), l)));
    }

    @Test
    public void loginWithoutTokenIsRefused() throws Exception {
        // An empty token fails with ErrorAuthFail.
        assertEquals(GmCgError.ErrorAuthFail, login("user-no-token", ""));
    }

    @Test
    public void cancelQueueStopsTheUpdates() throws Exception {
        login("user-cancel", "token");
        GmCgPlayAllocator allocator = allocator("game-cancel");
        Updates updates = allocate(allocator);
        await(() -> !updates.states.isEmpty());
        allocator.cancelQueue();

        // Waits a full second while the looper runs, so any pending poll would have fired; there
        // must still be only the first queued update.
        long end = System.currentTimeMillis() + 1000;
        await(() -> System.currentTimeMillis() > end);
        assertEquals(List.of(1), updates.states);
        assertEquals(new ArrayList<>(), queues(GmCgSdk.createApiService()));
    }

    @Test
    public void failedRequestsReachTheListenersWithRequestFailOrTheBackendsCode() throws Exception {
        login("user-fail", "token");
        GmCgApiService api = GmCgSdk.createApiService();

        // With the backend unreachable, both an API call and allocation fail with
        // ErrorRequestFail. The switch is cleared before the next case.
        CloudGameBackend.unavailable = true;
        assertEquals(GmCgError.ErrorRequestFail, devices(api));
        Updates unreachable = allocate(allocator("game-fail"));
        await(() -> unreachable.error != null);
        assertEquals(GmCgError.ErrorRequestFail, unreachable.error);
        CloudGameBackend.unavailable = false;

        // With sessions expired, the backend's code comes through as ErrorServiceSessionExpire for
        // both the API call and allocation.
        CloudGameBackend.expireSessions();
        assertEquals(GmCgError.ErrorServiceSessionExpire, devices(api));
        Updates expired = allocate(allocator("game-fail"));
        await(() -> expired.error != null);
        assertEquals(GmCgError.ErrorServiceSessionExpire, expired.error);

        // with an auth refresh listener the allocator logs in again and goes on
        GmCgPlayAllocator refreshing = allocator("game-fail");
        // Answers the provider with the same user and token. A first update of state 1 shows the
        // allocation reached the queue, which is 3 long.
        refreshing.setAuthRefreshListener(provider -> provider.onGmCgProvideAuthParam("user-fail", "token"));
        Updates renewed = allocate(refreshing);
        await(() -> !renewed.states.isEmpty());
        assertEquals(1, (int) renewed.states.get(0));
        refreshing.stopAllocate(false);
    }
}
