package com.lorbevel.selfad.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lorbevel.selfad.SelfAdServerRule;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** NetworkManager is plain Java: it runs against the self-ad server stand-in without Robolectric. */
public class NetworkManagerTest {

    @Rule
    public SelfAdServerRule server = new SelfAdServerRule();

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void answersTheBannerRequestAndStoresAPicture() throws Exception {
        // The stand-in answers only a request with version and platform 0.
        String answer = NetworkManager.getBanners("-1");
        assertTrue(answer, answer.startsWith("{\"version\": \"3\"") && answer.contains("\"name\": \"Shape Train\""));

        File stored = NetworkManager.downloadImage("http://mobile.example/apps/images/shape_train_icon.png",
                new File(folder.getRoot(), "icon.png").getPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/selfad-server/data/images/shape_train_icon.png").toPath()),
                Files.readAllBytes(stored.toPath()));
    }

    @Test
    public void aPictureWithoutSchemeOrUnknownToTheServerThrowsAndStoresNothing() throws Exception {
        File path = new File(folder.getRoot(), "icon.png");
        try {
            NetworkManager.downloadImage("shape_train_icon.png", path.getPath());
            fail("no MalformedURLException");
        } catch (MalformedURLException expected) {
            // BannerManager then asks its fixed image host
        }
        try {
            NetworkManager.downloadImage("http://mobile.example/apps/images/missing.png", path.getPath());
            fail("no IOException");
        } catch (IOException expected) {
            assertFalse(expected instanceof MalformedURLException);
        }
        assertFalse(path.exists());
    }
}
