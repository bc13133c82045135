/*
 * Runs the OkHTTP calls against the server held in the inherited backend field, and checks both
 * what each call returns and what the server then stores. Most tests first sync an account for
 * deviceId to get a server-side user id. The last test stops the server to show that calls fail
 * softly with null or false, then starts a new server on the same port.
 */
package chat.random.strangers.network;

import static org.junit.Assert.*;

import backend.BackendServer;
import chat.random.strangers.AppTest;
import chat.random.strangers.model.SyncAccountResponse;
import chat.random.strangers.model.UpdateAccountRequest;
import chat.random.strangers.model.UpdateProfileImageResponse;
import chat.random.strangers.model.User;
import chat.random.strangers.temp_data.TempData;

import org.junit.Test;

import java.util.Base64;
import java.util.List;

public class OkHTTPTest extends AppTest {

    @Test
    public void syncCreatesThenReturnsTheAccountWithConfigs() {
        SyncAccountResponse me = OkHTTP.syncAccount(deviceId);
        assertEquals(backend.userByDevice(deviceId).getId(), me.getId());
        // A second sync with the same device id must give the same id, so the server reuses the
        // account rather than creating another one.
        assertEquals(me.getId(), OkHTTP.syncAccount(deviceId).getId());
        assertNotNull(me.getFeatureConfig().getImageServiceUrl());
    }

    @Test
    public void updateAccountAndFeedbackReachTheServer() {
        String id = OkHTTP.syncAccount(deviceId).getId();
        UpdateAccountRequest request = new UpdateAccountRequest();
        request.setUserId(id);
        request.setGender("male");
        assertTrue(OkHTTP.updateAccount(request));
        assertEquals("male", backend.user(id).getGender());
        // The server holds no user with this id, so the update fails and the client reports false.
        request.setUserId("nobody");
        assertFalse(OkHTTP.updateAccount(request));
        assertTrue(OkHTTP.feedback(id, "nice"));
        assertEquals(List.of("nice"), backend.feedback(id));
    }

    @Test
    public void addFriendReturnsTheProfileOrNullForAnUnknownId() {
        // addFriend takes only the friend id, so the current account goes into TempData.cacheUser
        // first. The re-sync below shows the link was stored for that account.
        TempData.cacheUser = OkHTTP.syncAccount(deviceId);
        User other = OkHTTP.syncAccount("other-" + deviceId);
        assertEquals(other.getUsername(), OkHTTP.addFriend(other.getId()).getUsername());
        assertEquals(other.getId(), OkHTTP.syncAccount(deviceId).getFriendList().get(0).getId());
        assertNull(OkHTTP.addFriend("nobody"));
    }

    @Test
    public void downloadProfileImageReturnsThePictureAsBase64() {
        SyncAccountResponse me = OkHTTP.syncAccount(deviceId);
        // The sync response carries the server's image base URL, and downloadProfileImage is run
        // with it in place.
        TempData.featureConfig = me.getFeatureConfig();
        byte[] png = {1, 2, 3, 4};
        backend.setPicture(me.getId(), png);
        UpdateProfileImageResponse image = OkHTTP.downloadProfileImage(me.getId());
        assertTrue(image.isSuccess());
        assertArrayEquals(png, Base64.getDecoder().decode(image.getProfileImageThumbnailBase64()));
    }

    @Test
    public void callsGiveNullOrFalseWhenTheServerIsDown() throws Exception {
        int port = backend.getPort();
        backend.stop();
        try {
            assertNull(OkHTTP.syncAccount(deviceId));
            assertFalse(OkHTTP.feedback("u", "x"));
        } finally {
            // A new server starts with empty maps, so accounts made before the stop no longer
            // exist.
            backend = new BackendServer(port);
            backend.start();
        }
    }
}
