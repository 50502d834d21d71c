package com.zalnolio.cobradirectbill;

import com.zalnolio.cobradirectbill.communication.ApiManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.Backend;
import stubs.Host;
import stubs.StubServers;

/**
 * Each test starts from a new install against freshly seeded stand-in servers.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Backend backend;

    @Before
    public void prepareHost() throws Exception {
        Host.prepare();
        StubServers.reset();
        backend = StubServers.backend();
        // ApiManager keeps its first instance for the whole process; a new install starts anew.
        Field instance = ApiManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ApiManager.init(Host.app());
    }
}
