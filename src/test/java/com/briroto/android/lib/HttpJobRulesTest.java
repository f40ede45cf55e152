package com.briroto.android.lib;

import com.briroto.android.hal.GHttpConnection;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** How failed calls wait before they are tried again, and which HTTP method a call uses. */
public class HttpJobRulesTest {

    private static void assertAround(int interval, int delay) {
        assertTrue(delay + " around " + interval, delay >= interval / 2 && delay <= interval * 3 / 2 + 1);
    }

    @Test
    public void backOffGrowsByHalfWithJitterUpToAMinute() {
        ExponentialBackOff backOff = new ExponentialBackOff();
        int interval = 1000;
        for (int i = 0; i < 16; ++i) {
            assertAround(interval, backOff.getNextBackOffMillis());
            interval = (interval >= 60000 / 1.5) ? 60000 : (int) (interval * 1.5);
        }
        assertEquals(60000, interval);
        assertEquals(28000, backOff.getOsConnectTimeout());

        backOff.reset();
        assertEquals(3000, backOff.getOsConnectTimeout());
        assertEquals(3000 + 28000 + 2000, backOff.getPlatformTimeout());
        assertAround(1000, backOff.getNextBackOffMillis());
        backOff.maxOutBackOffInterval();
        assertAround(60000, backOff.getNextBackOffMillis());
    }

    @Test
    public void serverErrorsWaitTheLongest() {
        HttpJob job = new HttpJob();
        job._responseCode = 503;
        assertAround(60000, job.getRetryInterval(1));
        job._responseCode = 0;
        job.reset();
        assertAround(1000, job.getRetryInterval(1));
    }

    @Test
    public void endpointMethodsMapToHttpMethods() {
        assertEquals("GET", HttpJob.httpMethodEnumToString(HttpJob.pickMethod(BaseEndpoint.METHOD_GET, (String) null)));
        assertEquals("POST", HttpJob.httpMethodEnumToString(HttpJob.pickMethod(BaseEndpoint.METHOD_GET, "{}")));
        assertEquals("POST", HttpJob.httpMethodEnumToString(HttpJob.pickMethod(BaseEndpoint.METHOD_POST, (String) null)));
        assertEquals("PUT", HttpJob.httpMethodEnumToString(HttpJob.pickMethod(BaseEndpoint.METHOD_PUT, "{}")));
        assertEquals("DELETE", HttpJob.httpMethodEnumToString(HttpJob.pickMethod(BaseEndpoint.METHOD_DELETE, (String) null)));
    }

    @Test
    public void aCallThatFailsClosesItsConnection() {
        List<String> calls = new ArrayList<>();
        GHttpConnection connection = (GHttpConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GHttpConnection.class}, (proxy, method, args) -> {
                    calls.add(method.getName());
                    return (int.class != method.getReturnType()) ? null : (Object) (method.getName().equals("getResponseCode") ? 503 : 0);
                });
        HttpJob job = new HttpJob() {
            @Override
            public void onPreProcess() {
                _httpConnection = connection;
            }
        };

        job.onProcess();
        assertFalse(job.isSucceeded());
        assertTrue(calls.contains("close"));
    }
}
