/*
 * Opens the profile screen the way its callers do, from the profile reply fetched through the game
 * client, and checks it against the game server the harness runs, through a second connected
 * player and the stored preferences. Three helpers carry the shared flow: open builds the screen
 * from that reply, clickAndAwaitReply waits on the loader dialog that a server request shows, and
 * shows looks for a picture in the image loader's memory cache. Each test starts from a fresh
 * guest login with a cleared image cache, and the game client and any second player are released
 * after it.
 */
package com.zalvenor.andarbahar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.solbetix.CropImage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import extra.PreferenceManager;

/**
 * The profile screen as its callers open it (Dashboard and a table seat, on 1021), against the
 * stand-in server: the own profile and its chip store, another player's buddy, block and chat
 * buttons, and a new picture from the avatar store or the gallery.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileScreenTest extends AppHarness {

    /**
     * The logged-in guest's id and display name, read from the login reply and later compared with
     * the title, the chat sender and the upload path.
     */
    String uid, name;
    /**
     * The second player, set only by the test that needs one; it receives the buddy and chat
     * messages this guest sends.
     */
    Players.Other other;

    /** A guest logs in as LoginActivity does it and keeps what it stores from 1001. */
    @Before
    public void setUp() throws Exception {
        // The loader's memory cache outlives a single test; clearing it keeps shows from matching
        // a picture that an earlier test loaded.
        ImageLoader.getInstance().clearMemoryCache();
        JSONObject login = Players.login();
        uid = login.getString("uid");
        name = login.getString("un");
    }

    @After
    public void tearDown() {
        // Released after every test; the next setUp logs in again.
        app.gameClient.release();
        if (other != null)
            other.close();
    }

    /**
     * ProfileScreen as Dashboard or a table seat opens it: the caller's handler is in front, asks
     * for the profile and passes the server's 1021 as "DATA" (Dashboard adds "Dashboard").
     */
    ActivityController<ProfileScreen> open(String profileUid, boolean fromDashboard) throws Exception {
        // Sends the profile request and blocks until the reply with code 1021 arrives, returning
        // it as the string the screen expects in DATA.
        String data = Players.fetch(1021, () -> app.gameClient.requestUserProfile(profileUid));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProfileScreen.class);
        if (fromDashboard)
            intent.putExtra("Dashboard", true);
        intent.putExtra("DATA", data);
        // setup runs create, start and resume, so the screen has already read DATA when this
        // returns.
        return Robolectric.buildActivity(ProfileScreen.class, intent).setup();
    }

    /** Clicks a view that shows the loader and runs until the reply has hidden it again. */
    static void clickAndAwaitReply(View view) throws Exception {
        view.performClick();
        // The loader must be showing right after the click, which shows that the click sent a
        // request instead of acting locally.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        // Polls until the reply handling hides the loader, so the asserts that follow see the
        // screen as the reply left it.
        AppHarness.runUntil(() -> !loader.isShowing());
    }

    /**
     * True once the image view shows a loaded picture (the placeholder is a plain drawable) and the
     * loader holds url's picture in this view's size (its cache is cleared before each test).
     */
    static boolean shows(ImageView view, String url) {
        // A view that has not been laid out reports 0, so the size falls back to its layout
        // params.
        int width = view.getWidth() > 0 ? view.getWidth() : view.getLayoutParams().width;
        int height = view.getHeight() > 0 ? view.getHeight() : view.getLayoutParams().height;
        // The key follows the universal image loader's memory cache form, url_WIDTHxHEIGHT; a
        // RoundedDrawable means the rounded displayer has replaced the placeholder.
        return view.getDrawable() instanceof RoundedBitmapDisplayer.RoundedDrawable
                && ImageLoader.getInstance().getMemoryCache().get(url + "_" + width + "x" + height) != null;
    }

    Button pickerButton(ProfileScreen profile, String label) {
        // On the own profile the change button opens the picture source picker; on another
        // player's profile the same button starts a chat instead.
        profile.findViewById(R.id.change).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        assertEquals("Select Image from", text(picker.findViewById(R.id.text)));
        // The three picker buttons are matched by their text, so their order does not matter; a
        // missing label fails the test.
        for (int id : new int[]{R.id.button1, R.id.button2, R.id.button3})
            if (((Button) picker.findViewById(id)).getText().toString().equals(label))
                return picker.findViewById(id);
        throw new AssertionError("no " + label);
    }

    @Test
    public void ownProfileFromDashboardShowsStatsLevelAndPictureAndItsChipButtonOpensTheStore() throws Exception {
        ProfileScreen profile = open(uid, true).get();
        assertEquals(name, text(profile.findViewById(R.id.title)));
        // 10000 chips show through the app's count formatting as 10.0 K.
        assertEquals("10.0 K", text(profile.findViewById(R.id.chip_btn)));
        assertEquals("0 Games", text(profile.findViewById(R.id.value1)));
        assertEquals("0 Games", text(profile.findViewById(R.id.value2)));
        // With no games played the third stat has no value and shows a dash.
        assertEquals("-", text(profile.findViewById(R.id.value3)));
        assertEquals("10.0 K Chips", text(profile.findViewById(R.id.value4)));
        assertEquals("LV.1", text(profile.findViewById(R.id.level)));
        SeekBar level = profile.findViewById(R.id.seekbar);
        // The level bar has five steps and a new player sits at 0, matching LV.1.
        assertEquals(5, level.getMax());
        assertEquals(0, level.getProgress());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.change).getVisibility());
        // button3 is the block button, hidden on the player's own profile.
        assertEquals(View.GONE, profile.findViewById(R.id.button3).getVisibility());
        ImageView picture = profile.findViewById(R.id.image);
        // The default picture is avatar/1.png under the server's base URL; polling waits for the
        // asynchronous image load.
        AppHarness.runUntil(() -> shows(picture, app.baseUrl + "avatar/1.png"));

        // The chip button asks the server first; the reply is kept in app.chipStoreData, and
        // ChipStore is started after it.
        clickAndAwaitReply(profile.findViewById(R.id.chip_btn));
        assertEquals(ChipStore.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
        assertTrue(new JSONObject(app.chipStoreData).getJSONObject("data").has("offer"));

        // Opened without "DATA", the screen asks for the own profile itself.
        ActivityController<ProfileScreen> bare = Robolectric.buildActivity(ProfileScreen.class,
                new Intent(RuntimeEnvironment.getApplication(), ProfileScreen.class).putExtra("Dashboard", true)).setup();
        AppHarness.runUntil(() -> name.equals(text(bare.get().findViewById(R.id.title))));
        // Once destroyed, it no longer takes what is sent to the profile screen.
        bare.pause().stop().destroy();
        // Reading the static field directly shows that destroy clears it.
        assertNull(ProfileScreen.handler);
    }

    @Test
    public void anotherPlayersProfileFromASeatAddsRemovesBlocksUnblocksAndOpensAPrivateChat() throws Exception {
        // A second connected player whose uid is the profile opened here and who records what is
        // sent to it.
        other = new Players.Other();
        String otherUid = other.uid;
        // false opens it as from a table seat, without the Dashboard flag.
        ProfileScreen profile = open(otherUid, false).get();
        Button buddy = profile.findViewById(R.id.button2), block = profile.findViewById(R.id.button3);
        assertEquals("Add Buddy", buddy.getText().toString());
        assertEquals("Block Buddy", block.getText().toString());
        clickAndAwaitReply(buddy);
        assertEquals("Request sent", buddy.getText().toString());
        assertFalse(buddy.isEnabled());
        // The other player is told that its buddy count is now 1.
        assertEquals(1, other.await("BUDDY_COUNT").getInt("count"));

        profile.findViewById(R.id.close).performClick();
        // Closing finishes the screen; each later step reopens it with a fresh profile reply, so
        // the labels come from the server's current state.
        assertTrue(profile.isFinishing());
        profile = open(otherUid, false).get();
        buddy = profile.findViewById(R.id.button2);
        block = profile.findViewById(R.id.button3);
        // Reopened, the profile reply now lists the two as buddies, so the button offers removal.
        assertEquals("Remove Buddy", buddy.getText().toString());
        clickAndAwaitReply(buddy);
        assertEquals("Add Buddy", buddy.getText().toString());
        assertEquals(0, other.await("BUDDY_COUNT").getInt("count"));
        // Blocking works on the same open screen; its label flips once the reply arrives.
        clickAndAwaitReply(block);
        assertEquals("Unblock Buddy", block.getText().toString());

        profile.finish();
        profile = open(otherUid, false).get();
        block = profile.findViewById(R.id.button3);
        // The reopened profile keeps both the block and the non-buddy state from before.
        assertEquals("Add Buddy", text(profile.findViewById(R.id.button2)));
        assertEquals("Unblock Buddy", block.getText().toString());
        clickAndAwaitReply(block);
        assertEquals("Block Buddy", block.getText().toString());

        profile.finish();
        profile = open(otherUid, false).get();
        assertEquals("Block Buddy", text(profile.findViewById(R.id.button3)));
        // On another player's profile the change button starts ChatScreen, not the picture picker.
        profile.findViewById(R.id.change).performClick();
        Intent chat = shadowOf(profile).getNextStartedActivity();
        assertEquals(ChatScreen.class.getName(), chat.getComponent().getClassName());
        ChatScreen chatScreen = Robolectric.buildActivity(ChatScreen.class, chat).setup().get();
        ((EditText) chatScreen.findViewById(R.id.edit_chat)).setText("Good game");
        chatScreen.findViewById(R.id.send).performClick();
        // Sending finishes the chat screen, and the profile screen finishes after it; runUntil
        // waits because that comes only after the send is handled.
        assertTrue(chatScreen.isFinishing());
        ProfileScreen shown = profile;
        AppHarness.runUntil(shown::isFinishing);
        // The other player receives the message as a private chat with this guest's uid as its
        // sender.
        JSONObject received = other.await("CHAT");
        assertEquals("private", received.getString("type"));
        assertEquals(uid, received.getString("uid"));
        assertEquals("Good game", received.getString("msg"));
    }

    @Test
    public void anAvatarChosenInTheStoreBecomesThePictureShownOnReturn() throws Exception {
        ActivityController<ProfileScreen> controller = open(uid, true);
        ProfileScreen profile = controller.get();
        // The store button, labelled as spelled in the UI, also asks the server first, as the
        // loader shows, before AvtarScreen starts.
        clickAndAwaitReply(pickerButton(profile, "Avtar Store"));
        Intent storeIntent = shadowOf(profile).getNextStartedActivity();
        assertEquals(AvtarScreen.class.getName(), storeIntent.getComponent().getClassName());
        // The profile goes to the background as it would under the store, so the later restart and
        // resume run its return path.
        controller.pause().stop();
        AvtarScreen store = Robolectric.buildActivity(AvtarScreen.class, storeIntent).setup().get();
        GridView grid = store.findViewById(R.id.gridView);
        // The grid fills once the store's reply is in; six items are expected.
        AppHarness.runUntil(() -> grid.getChildCount() == 6);
        List<String> prices = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++)
            prices.add(text(grid.getChildAt(i).findViewById(R.id.text)));
        assertEquals(Arrays.asList("Free", "Free", "Free", "5.0 K", "10.0 K", "50.0 K"), prices);

        // Clicking the second item, a free one, sends a request whose reply stores avatar/2.png as
        // the user picture and finishes the store.
        clickAndAwaitReply(grid.getChildAt(1));
        assertTrue(store.isFinishing());
        assertEquals("avatar/2.png", PreferenceManager.getUserPicture());
        // Back in front, the screen shows the newly stored picture without being reopened.
        controller.restart().resume();
        ImageView picture = profile.findViewById(R.id.image);
        AppHarness.runUntil(() -> shows(picture, app.baseUrl + "avatar/2.png"));
    }

    @Test
    public void aGalleryPictureIsCroppedUploadedStoredAndShown() throws Exception {
        // With the permission granted and storage mounted, the gallery button opens the system
        // picker instead of asking for permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ProfileScreen profile = open(uid, true).get();
        pickerButton(profile, "Gallery").performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        assertEquals("image/*", gallery.intent.getType());

        // A real PNG from the server is copied to the cache dir so the cropper has an image file
        // to read.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        try (InputStream in = new URL(app.baseUrl + "avatar/5.png").openStream()) {
            Files.write(photo.toPath(), in.readAllBytes());
        }
        // Returning the file's Uri as the picker's result makes the screen start CropImage for a
        // result.
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
        // CropImage finishes during setup with its result already set, so its code and intent can
        // be handed straight back to the profile screen.
        CropImage cropper = Robolectric.buildActivity(CropImage.class, crop.intent).setup().get();
        assertTrue(cropper.isFinishing());
        shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // That result starts the upload, which shows the loader until the server replies.
        Dialog loader = ShadowDialog.getLatestDialog();
        assertTrue(loader.isShowing());
        AppHarness.runUntil(() -> !loader.isShowing());

        assertEquals("Profile picture uploaded success", ShadowToast.getTextOfLatestToast());
        String picture = PreferenceManager.getUserPicture();
        // The stored picture is a full URL under upload/ whose name starts with the uid and a
        // dash.
        assertTrue(picture, picture.startsWith(app.baseUrl + "upload/" + uid + "-"));
        // The cropped file named by the crop intent's image-path extra must be byte for byte what
        // the server now serves.
        byte[] cropped = Files.readAllBytes(new File(crop.intent.getStringExtra("image-path")).toPath());
        try (InputStream in = new URL(picture).openStream()) {
            assertTrue(Arrays.equals(cropped, in.readAllBytes()));
        }
        AppHarness.runUntil(() -> shows(profile.findViewById(R.id.image), picture));
    }

    @Test
    public void aFailedUploadShowsTheFailureToastAndKeepsThePicture() throws Exception {
        ProfileScreen profile = open(uid, true).get();
        File gone = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gone.jpg");
        // Request code 3 with an image-path is handed to the upload; this file was never written,
        // so the upload fails.
        profile.onActivityResult(3, Activity.RESULT_OK, new Intent().putExtra("image-path", gone.getPath()));
        Dialog loader = ShadowDialog.getLatestDialog();
        AppHarness.runUntil(() -> !loader.isShowing());
        assertEquals("Profile picture upload fail", ShadowToast.getTextOfLatestToast());
        // The stored picture stays the default.
        assertEquals("avatar/1.png", PreferenceManager.getUserPicture());
    }

    @Test
    public void cameraAndGalleryAskForTheirMissingPermissionInsteadOfOpening() throws Exception {
        // No permission is granted here, unlike the gallery test.
        ProfileScreen profile = open(uid, true).get();
        pickerButton(profile, "Camera").performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(profile).getLastRequestedPermission();
        // Both buttons ask for their permission with request code 100.
        assertEquals(100, request.requestCode);
        assertEquals(Arrays.asList(Manifest.permission.CAMERA), Arrays.asList(request.requestedPermissions));
        pickerButton(profile, "Gallery").performClick();
        request = shadowOf(profile).getLastRequestedPermission();
        assertEquals(Arrays.asList(Manifest.permission.READ_EXTERNAL_STORAGE), Arrays.asList(request.requestedPermissions));
        // Drains the activities started for result; any found must carry request code 100 as well.
        for (ShadowActivity.IntentForResult started; (started = shadowOf(profile).getNextStartedActivityForResult()) != null; )
            assertEquals(100, started.requestCode);
    }
}
