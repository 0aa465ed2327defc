package com.ralvarix.omnichat.revamp.sticker;

import android.app.Application;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.sticker.addSticker.activity.AddStickerActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerSetting.activity.StickerSettingActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerDetail.activity.StickerStoreDetailActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.model.StickerPackage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;

/** A store package added (and removed) from its detail shows in the sticker settings; picked favourite stickers are removed. */
@RunWith(RobolectricTestRunner.class)
public class StickerTest {
    private BackendServer server;
    private String uid;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        uid = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        Application app = RuntimeEnvironment.getApplication();
        Login login = new Login();
        login.uid = uid;
        UserApi.saveLogin(app, login);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void packageAddedFromItsDetailIsInTheSettingsUntilRemoved() throws Exception {
        StickerPackage dogs = new StickerPackage();
        dogs.id = 2;
        dogs.title = "Dogs";
        dogs.description = "Good dogs";
        dogs.stickers = new ArrayList<>(Arrays.asList("d1.png", "d2.png"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StickerStoreDetailActivity.class)
                .putExtra("EXTRA_STICKER_PACKAGE", dogs);
        StickerStoreDetailActivity detail = AppDriver.launch(StickerStoreDetailActivity.class, intent);
        detail.findViewById(R.id.button_download_package).performClick();

        StickerSettingActivity settings = AppDriver.launch(StickerSettingActivity.class, null);
        assertEquals(1, settings.stickerPackages.size());
        assertEquals("Dogs", settings.stickerPackages.get(0).title);

        detail.findViewById(R.id.button_download_package).performClick();
        settings = AppDriver.launch(StickerSettingActivity.class, null);
        assertEquals(0, settings.stickerPackages.size());
    }

    @Test
    public void pickedFavouriteStickersAreRemoved() throws Exception {
        String[] urls = {"a.png", "b.png", "c.png"};
        for (int i = 0; i < urls.length; i++) {
            Map<String, Object> sticker = new LinkedHashMap<>();
            sticker.put("id", i + 1);
            sticker.put("url", urls[i]);
            server.media.favStickersOf(uid).add(sticker);
        }
        final AddStickerActivity stickers = AppDriver.launch(AddStickerActivity.class, null);
        AppDriver.await(5000, () -> stickers.stickers.size() == 3);
        stickers.stickers.get(0).setSelected(true);
        stickers.stickers.get(2).setSelected(true);
        stickers.findViewById(R.id.button_delete).performClick();
        AppDriver.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, () -> server.media.favStickersOf(uid).size() == 1);
        assertEquals("b.png", server.media.favStickersOf(uid).get(0).get("url"));
    }
}
