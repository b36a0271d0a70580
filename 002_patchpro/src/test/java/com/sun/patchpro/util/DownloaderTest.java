package com.sun.patchpro.util;

import static org.junit.Assert.assertEquals;

import com.sun.cc.platform.clientsignature.CNSClientSignature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.patchpro.TestSettings;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * A download is signed with the asset id the client configuration registry holds.
 */
public class DownloaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private String authorization;

    @Test
    public void sendsTheAssetIdAndItsSignature() throws Exception {
        File ccr = tmp.newFile("ccr");
        Files.write(ccr.toPath(), "#!/bin/sh\necho asset-42\n".getBytes());
        ccr.setExecutable(true);
        System.setProperty("CCREXE", ccr.getPath());
        TestSettings.use(new String[] {"patchpro.ispatchserver", "false"});

        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws java.io.IOException {
                authorization = exchange.getRequestHeaders().getFirst("Authorization");
                exchange.sendResponseHeaders(200, 2);
                OutputStream body = exchange.getResponseBody();
                body.write("ok".getBytes());
                body.close();
            }
        });
        server.start();
        try {
            Downloader downloader = new Downloader(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/patchdb"));
            downloader.connectToURL();
            downloader.close();
        } finally {
            server.stop(0);
        }
        String expected = "_0asset-42:" + CNSClientSignature.genSigString("asset-42".getBytes());
        assertEquals("Basic " + java.util.Base64.getEncoder().encodeToString(expected.getBytes()), authorization);
    }
}
