/*
 * Checks that Dayz.initConfig(true) fetches its config over HTTP and applies only a usable answer.
 * The served file lifts the video quota and sets the inter and double routes. A config for another
 * package, an empty answer or no server at all leave the quota at the 0 that startGame's video
 * time gives.
 */
package com.evrimex.ad;

import static org.junit.Assert.assertEquals;

import com.sun.net.httpserver.HttpServer;

import config.ConfigServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Dayz.initConfig(true) against the config stand-in, reached through the proxy settings.
 */
public class ConfigTest extends GameTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    private void serve(File configs) throws Exception {
        // Port 0 lets the system pick a free port, which is read back here for the proxy settings
        // that send the JDK's plain HTTP requests to this server.
        server = ConfigServer.start(0, configs);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    @After
    public void stop() {
        server.stop(0);
    }

    /** Runs initConfig(true) and returns the video quota once the timers have started. */
    private int videoQuotaAfterConfig() throws Exception {
        // -1 is neither expected quota, so the loop can see when the timers have written it; it
        // waits at most 50 × 100 ms.
        ad.nVideo2Show = -1;
        Dayz.initConfig(true);
        for (int i = 0; i < 50 && ad.nVideo2Show == -1; i++) Thread.sleep(100);
        return ad.nVideo2Show;
    }

    @Test
    public void servedConfigApplied() throws Exception {
        serve(new File("stubs/config"));
        // video_time 10 lifts the limit, switch_ad and open_double pick their routes.
        assertEquals(99, videoQuotaAfterConfig());
        Dayz.showAdInter();
        assertEquals("v2r", ad.mLastShow);
        Dayz.showAdTwice();
        assertEquals("double", ad.mLastShow);
    }

    @Test
    public void failedEmptyOrForeignConfigKeepsSettings() throws Exception {
        // The server returns this file for this app's package, but its pkg_name names another
        // game, so the config is ignored.
        Files.write(folder.newFile("com.imagicengine.game.rlzhfx.mmy.json").toPath(),
                "{\"pkg_name\":\"other.game\",\"video_time\":10}".getBytes(StandardCharsets.UTF_8));
        serve(folder.getRoot());
        assertEquals(0, videoQuotaAfterConfig());
        server.stop(0);

        serve(folder.newFolder());
        assertEquals(0, videoQuotaAfterConfig());
        server.stop(0);
        // Nothing listens on the port any more.
        assertEquals(0, videoQuotaAfterConfig());
    }
}
