/*
 * Drives the chat screens end to end under Robolectric against a local BackendServer. Most tests
 * seed the server or the local message table, open Bob's chat as Ann, and click through the emoji
 * panel, the attachment sheet or message rows. They then check which screens were started and what
 * the server recorded. Screens the chat starts for a result are launched with runForResult and
 * answered with handBack, so each flow runs caller, then callee, then result, in that order.
 * Loading and sending are asynchronous, so checks poll through AppDriver.await instead of
 * asserting at once.
 */
package com.ralvarix.omnichat.revamp.chat;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.ralvarix.omnichat.AppDriver;
import com.ralvarix.omnichat.R;
import com.ralvarix.omnichat.db.DBHelper;
import com.ralvarix.omnichat.db.MessageTable;
import com.ralvarix.omnichat.db.SessionTable;
import com.ralvarix.omnichat.revamp.chat.activity.ChatMainActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ContactCardDetailActivity;
import com.ralvarix.omnichat.revamp.chat.activity.ChatTextFullScreenActivity;
import com.ralvarix.omnichat.revamp.chat.fragment.AttachmentBottomSheet;
import com.ralvarix.omnichat.revamp.chat.giphy.ShowGifActivity;
import com.ralvarix.omnichat.revamp.chat.model.MessageInfo;
import com.ralvarix.omnichat.revamp.chooseUser.activity.ChooseUserNewActivity;
import com.ralvarix.omnichat.revamp.location.activity.LocationActivity;
import com.ralvarix.omnichat.revamp.login.model.Login;
import com.ralvarix.omnichat.revamp.login.session.UserApi;
import com.ralvarix.omnichat.revamp.showMultiImage.activity.FullScreenActivity;
import com.ralvarix.omnichat.revamp.sticker.addSticker.activity.AddStickerActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerDetail.activity.StickerStoreDetailActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerSetting.activity.StickerSettingActivity;
import com.ralvarix.omnichat.revamp.sticker.stickerStore.activity.StickerStoreActivity;
import com.ralvarix.omnichat.revamp.userInfo.activity.UserInfoActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Stickers from the chat's emoji panel and the screens it opens; the viewers that a tap on a message opens. */
@RunWith(RobolectricTestRunner.class)
public class ChatStickerAndViewerTest {
    /**
     * A new server is started in start and stopped in stop, so each test begins with only the
     * users and data it adds itself.
     */
    private BackendServer server;
    private Application app;
    /**
     * Uids the server assigns to the two users; ann is the signed-in side, and bob is the chat
     * partner.
     */
    private String ann, bob;
    /**
     * Writes straight to the app's local database, so a chat opened afterwards loads these
     * messages as if they had already been received.
     */
    private MessageTable messages;

    @Before
    public void start() throws Exception {
        server = new BackendServer(BackendServer.DEFAULT_PORT).start();
        app = RuntimeEnvironment.getApplication();
        ann = server.addUser("+1 202-555-0147", "secret", "Ann").uid;
        bob = server.addUser("+1 202-555-0148", "secret", "Bob").uid;
        Login login = new Login();
        login.uid = ann;
        login.nickname = "Ann";
        // Saving this login makes Ann the current user, so messages built by keep arrive as
        // incoming ones from Bob.
        UserApi.saveLogin(app, login);
        // The session with Bob gives ChatScreenTest.openBobsChat a conversation to open; its 100
        // matches the typechat that keep sets on each message.
        SessionTable.insertSession(app, SessionTable.createSession(bob, "", "Bob", 100, "Hi Ann", 1L, bob, "", 1, 1, 0));
        messages = new MessageTable(DBHelper.getInstance(app).getWritableDatabase());
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A message from Bob to Ann, kept as the chat stores it. */
    private MessageInfo keep(int typefile, String content) {
        MessageInfo message = new MessageInfo();
        // The id comes from typefile, so two messages of one type share an id unless the caller
        // overrides it, as the second picture in messagesOpenTheirViewers does with "m3".
        message.tag = message.id = "m" + typefile;
        message.fromid = bob;
        message.fromname = "Bob";
        message.toid = ann;
        message.typechat = 100;
        message.typefile = typefile;
        message.content = content;
        // Offsetting the time by typefile orders messages by type. In messagesOpenTheirViewers the
        // text (1) comes at index 0, the pictures (2) at 1 and 2, and the location (4) at 3.
        message.time = System.currentTimeMillis() + typefile;
        message.readState = 1;
        message.sendState = 1;
        return message;
    }

    private static void layOut(RecyclerView list) {
        // RecyclerView creates and binds rows only during measure and layout, so without this pass
        // getChildCount stays zero; only rows that fit in the 4000-pixel height are considered.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
    }

    /**
     * Lays the list out and returns the first attached row that holds a text view showing exactly
     * text, or null when none does yet, which lets callers poll with it.
     */
    private static View row(RecyclerView list, String text) {
        layOut(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (withText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** The first text view under root that shows text. */
    private static TextView withText(View root, String text) {
        // Matches the whole text exactly and searches depth first, so the first match in child
        // order wins.
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row of the chat's message at index. */
    private static View messageRow(ChatMainActivity chat, int index) {
        layOut(chat.recyclerView);
        // Returns null for a position that is not laid out, which makes this line throw instead of
        // returning a row.
        return chat.recyclerView.findViewHolderForAdapterPosition(index).itemView;
    }

    /**
     * A condition for polling: true once any message in the server's chat has a value under key
     * whose string form equals value. A missing key compares as "null".
     */
    private Callable<Boolean> sent(final String key, final String value) {
        return () -> {
            for (Map<String, Object> message : server.chat.messages) {
                if (value.equals(String.valueOf(message.get(key)))) return true;
            }
            return false;
        };
    }

    /** The screen the chat started for a result, run as the system would. */
    private static Activity runForResult(Activity caller, int requestCode) throws Exception {
        // Consumes the next intent the caller started for a result, so repeated calls walk through
        // the started screens in order.
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        // Passing -1 skips the request-code check for flows where the code is not asserted.
        if (requestCode != -1) assertEquals(requestCode, started.requestCode);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
        return AppDriver.launch(type, started.intent);
    }

    private static void handBack(Activity finished, Activity caller) {
        // Hands the finished screen's result code and data back to the caller as the system would
        // after finish; the idle call then runs the caller's handling of it.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        AppDriver.idle();
    }

    private File picture(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A real 40 by 30 PNG is written so image loaders have a decodable file; its path also
            // serves as the sticker or picture URL.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** The cells of the sticker page behind the panel's tab of that name. */
    private static ViewGroup stickerPage(View panel, String tab) throws Exception {
        // The panel fills its tabs asynchronously, so the tab is awaited before it is clicked.
        AppDriver.await(5000, () -> withText(panel, tab) != null);
        withText(panel, tab).performClick();
        // Relies on the panel's layout order: its second child holds the pages, and that child's
        // first child is the page the tab click shows.
        return (ViewGroup) ((ViewGroup) ((ViewGroup) panel).getChildAt(1)).getChildAt(0);
    }

    @Test
    public void aStickerPackageAddedInTheStoreIsSentFromThePanelAndOpensFullScreen() throws Exception {
        // The local path is what the server hands out as the sticker's URL, so the sent message's
        // content must equal it.
        String sticker = picture("dog1.png").getPath();
        server.media.addStickerPackage("Dogs", "Good dogs", "", Arrays.asList(sticker, picture("dog2.png").getPath()));
        ChatMainActivity chat = ChatScreenTest.openBobsChat();
        chat.findViewById(R.id.image_view_btn_emoji).performClick();
        AppDriver.idle();
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();

        // the store from the panel: the package's detail adds it, the store's menu opens the settings that list it
        withText(panel, "\u2630").performClick();
        // The store must be started with request code 16600; its result is returned to the chat
        // further down.
        final StickerStoreActivity store = (StickerStoreActivity) runForResult(chat, 16600);
        AppDriver.await(5000, () -> row(store.findViewById(R.id.recyclerView), "Dogs") != null);
        row(store.findViewById(R.id.recyclerView), "Dogs").findViewById(R.id.card_view_package).performClick();
        StickerStoreDetailActivity detail = (StickerStoreDetailActivity) AppDriver.next(1000);
        detail.findViewById(R.id.button_download_package).performClick();
        shadowOf(store).clickMenuItem(R.id.menu_settings);
        StickerSettingActivity settings = (StickerSettingActivity) AppDriver.next(1000);
        // The settings list showing the package confirms that the download from the detail screen
        // finished before the menu was used.
        assertEquals("Dogs", settings.stickerPackages.get(0).title);
        store.onBackPressed();
        // Returning the store's result to the chat lets the panel gain the new package's tab,
        // labelled "1" below.
        handBack(store, chat);

        // the package's page in the panel, and its first sticker sent
        ViewGroup page = stickerPage(panel, "1");
        // One cell for each of the package's two pictures.
        assertEquals(2, page.getChildCount());
        page.getChildAt(0).performClick();
        AppDriver.await(5000, sent("content", sticker));
        // The sent message carries typefile 102, the same value keep uses for Bob's sticker in the
        // favourites test.
        assertEquals("102", String.valueOf(server.chat.messages.get(0).get("typefile")));

        // the sticker's message shows it full screen
        messageRow(chat, chat.presenter.messages.size() - 1).performClick();
        final ShowGifActivity viewer = (ShowGifActivity) AppDriver.next(1000);
        AppDriver.await(5000, () -> ((ImageView) viewer.findViewById(R.id.thumbnailGif)).getDrawable() != null);
    }

    @Test
    public void theStoreListsItsSecondPageBelowTheFirst() throws Exception {
        // Per the test's name, eleven packages are enough for the last one to fall on the store's
        // second page, so seeing "Pack 11" shows that page appended below the first.
        for (int i = 1; i <= 11; i++) server.media.addStickerPackage("Pack " + i, "", "", Arrays.asList(picture("p.png").getPath()));
        StickerStoreActivity store = AppDriver.launch(StickerStoreActivity.class, new Intent(app, StickerStoreActivity.class));
        AppDriver.await(5000, () -> row(store.findViewById(R.id.recyclerView), "Pack 11") != null);
    }

    @Test
    public void favouriteStickersAreAddedAndRemovedFromThePanelsFavouritesPage() throws Exception {
        String kept = picture("b.png").getPath();
        for (String url : new String[]{picture("a.png").getPath(), kept}) {
            Map<String, Object> sticker = new LinkedHashMap<>();
            // Ids grow with the list size, giving 901 and then 902.
            sticker.put("id", 901 + server.media.favStickersOf(ann).size());
            sticker.put("url", url);
            server.media.favStickersOf(ann).add(sticker);
        }
        String bobs = picture("d.png").getPath();
        // Bob's sticker is the chat's only message, so stickerOptions finds it at index 0.
        messages.insert(keep(102, bobs));
        ChatMainActivity chat = ChatScreenTest.openBobsChat();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        chat.findViewById(R.id.image_view_btn_emoji).performClick();
        AppDriver.idle();
        View panel = shadowOf(app).getLatestPopupWindow().getContentView();
        // the favourites page: its add button, then Ann's two stickers
        ViewGroup page = stickerPage(panel, "1");
        // Three cells: the add button first, then Ann's two favourites.
        assertEquals(3, page.getChildCount());
        page.getChildAt(0).performClick();
        final AddStickerActivity stickers = (AddStickerActivity) runForResult(chat, 16600);
        AppDriver.await(5000, () -> stickers.stickers.size() == 2);

        // a picture from the gallery joins them
        stickers.findViewById(R.id.floating_action_button_scoll_down).performClick();
        AppDriver.idle();
        MaterialDialog sources = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Selects the dialog's first source directly; the next started intent is then the gallery
        // request answered below.
        sources.onItemSelected(sources, new View(sources.getContext()), 0, null, false);
        AppDriver.idle();
        Intent gallery = shadowOf(stickers).getNextStartedActivityForResult().intent;
        // A file URI stands in for the picked picture, so the add screen uploads c.png as a third
        // favourite.
        shadowOf(stickers).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("c.png"))));
        AppDriver.await(10000, () -> stickers.stickers.size() == 3);

        // the first one picked in the manage mode and deleted
        shadowOf(stickers).clickMenuItem(R.id.menu_settings);
        // Selection is set on the model directly instead of by tapping its cell in manage mode.
        stickers.stickers.get(0).setSelected(true);
        stickers.findViewById(R.id.button_delete).performClick();
        AppDriver.idle();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        AppDriver.await(5000, () -> server.media.favStickersOf(ann).size() == 2);
        // With a.png deleted, the kept b.png moves to the front of the server's list.
        assertEquals(kept, server.media.favStickersOf(ann).get(0).get("url"));
        AppDriver.await(5000, () -> stickers.stickers.size() == 2);

        stickers.onBackPressed();
        handBack(stickers, chat);
        // The add button plus b.png and c.png gives three cells once the panel reloads after the
        // result.
        AppDriver.await(5000, () -> stickerPage(panel, "1").getChildCount() == 3);

        // Bob's sticker, added from its message's options, is kept on the server and on the page when the panel opens again
        List<CharSequence> options = stickerOptions(chat);
        RecyclerView items = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        // The dialog's list must be measured and laid out before its rows exist; the row index
        // equals the option's index in the item list.
        items.measure(0, 0);
        items.layout(0, 0, 480, 800);
        items.getChildAt(options.indexOf("Add to my stickers")).performClick();
        AppDriver.await(5000, () -> server.media.favStickersOf(ann).size() == 3);
        // The new favourite is appended after the two already kept, at index 2.
        assertEquals(bobs, server.media.favStickersOf(ann).get(2).get("url"));
        // Clicking the emoji button twice closes and reopens the panel, so it reloads the
        // favourites page and shows four cells.
        chat.findViewById(R.id.image_view_btn_emoji).performClick();
        AppDriver.idle();
        chat.findViewById(R.id.image_view_btn_emoji).performClick();
        AppDriver.await(5000, () -> stickerPage(panel, "1").getChildCount() == 4);
        // and is offered no more
        assertTrue(!stickerOptions(chat).contains("Add to my stickers"));
    }

    /** The options a long press on the chat's sticker message offers. */
    private static List<CharSequence> stickerOptions(ChatMainActivity chat) {
        // Clearing earlier dialogs makes getLatestDialog return the one this long press opens.
        ShadowDialog.reset();
        messageRow(chat, 0).performLongClick();
        AppDriver.idle();
        return ((MaterialDialog) ShadowDialog.getLatestDialog()).getItems();
    }

    @Test
    public void aContactCardIsChosenSentAndOpened() throws Exception {
        // Cid must be Ann's friend to be listed in the contact picker.
        String cid = server.addUser("+1 202-555-0149", "secret", "Cid").uid;
        server.addFriends(ann, cid);
        ChatMainActivity chat = ChatScreenTest.openBobsChat();

        // the attachment sheet's entry, Cid in the picker, his card's detail and its OK
        chat.findViewById(R.id.image_view_attach_button).performClick();
        AppDriver.idle();
        // Calls the sheet's static listener with the contact entry's label instead of clicking the
        // entry's view.
        AttachmentBottomSheet.listener.onAttachmentSelected(chat.getString(R.string.menu_attachment_contact));
        AppDriver.idle();
        ChooseUserNewActivity picker = (ChooseUserNewActivity) runForResult(chat, -1);
        row(picker.findViewById(R.id.recycler_view), "Cid").performClick();
        // The picker starts the card screen for a result, so results go back card to picker first
        // and then picker to chat.
        ContactCardDetailActivity card = (ContactCardDetailActivity) runForResult(picker, -1);
        assertEquals("Cid", ((TextView) card.findViewById(R.id.user_nickname)).getText().toString());
        assertEquals("Bob", ((TextView) card.findViewById(R.id.to_user_nickname)).getText().toString());
        card.onOptionsItemSelected(new RoboMenuItem(R.id.menu_ok));
        handBack(card, picker);
        handBack(picker, chat);
        AppDriver.await(5000, () -> server.chat.messages.size() == 1);
        // The contact card message is the only one sent and carries typefile 5.
        assertEquals("5", String.valueOf(server.chat.messages.get(0).get("typefile")));

        // the card's message opens Cid's profile
        messageRow(chat, chat.presenter.messages.size() - 1).performClick();
        // The profile is started through the application, so the intent is read from it and not
        // from the chat.
        Intent profile = shadowOf(app).getNextStartedActivity();
        assertEquals(UserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(cid, profile.getStringExtra("uid"));
    }

    @Test
    public void messagesOpenTheirViewers() throws Exception {
        messages.insert(keep(1, "A long message"));
        MessageInfo image = keep(2, "");
        image.imgUrlS = image.imgUrlL = picture("beach.png").getPath();
        messages.insert(image);
        MessageInfo hill = keep(2, "");
        hill.tag = hill.id = "m3";
        // The extra millisecond sorts hill after beach, and "m3" keeps it from sharing beach's id
        // "m2".
        hill.time++;
        hill.imgUrlS = hill.imgUrlL = picture("hill.png").getPath();
        messages.insert(hill);
        MessageInfo place = keep(4, "");
        place.mLat = 3.139;
        place.mLng = 101.6869;
        // The address is stored percent-encoded; the location screen shows it decoded, as asserted
        // at the end.
        place.mAddress = "Jalan%20Ampang";
        messages.insert(place);
        ChatMainActivity chat = ChatScreenTest.openBobsChat();
        // All four stored messages must be loaded before rows are addressed by index.
        AppDriver.await(5000, () -> chat.presenter.messages.size() == 4);

        // a double tap on the text shows it full screen
        messageRow(chat, 0).performClick();
        // The second click within the double-tap window is what opens the full-screen text.
        messageRow(chat, 0).performClick();
        ChatTextFullScreenActivity text = (ChatTextFullScreenActivity) AppDriver.next(1000);
        assertEquals("A long message", ((TextView) text.findViewById(R.id.text_view)).getText().toString());
        text.findViewById(R.id.image_view_forward).performClick();
        Intent forward = shadowOf(text).getNextStartedActivity();
        assertEquals(ChooseUserNewActivity.class.getName(), forward.getComponent().getClassName());
        assertEquals("A long message", ((MessageInfo) forward.getSerializableExtra("forward_msg")).content);

        // Lets pending work from the text viewer settle before the next tap on the chat.
        AppDriver.idle();
        // the chat's pictures paged full screen from the one tapped
        messageRow(chat, 2).performClick();
        // The picture viewer must be started with request code 99.
        FullScreenActivity pictures = (FullScreenActivity) runForResult(chat, 99);
        assertEquals(1, pictures.chatView.presenter.currentPosition);
        assertEquals(2, pictures.chatView.presenter.pictures.size());

        // Index 3 is the location message, which opens the map screen with its address.
        messageRow(chat, 3).performClick();
        LocationActivity map = (LocationActivity) AppDriver.next(1000);
        assertEquals("Jalan Ampang", ((TextView) map.findViewById(R.id.text_view_location_name)).getText().toString());
    }
}
