/*
 * Checks that agent requests pushed during a chat are answered through the SDK's request dialogs.
 * Each test opens a chat with ChatEchoTest.openChat and takes its id from SupportServer. It hands
 * UjetPushHandler the push that would carry the request, drives the dialog that opens and waits
 * for SupportServer to record the answer under chats/<id>. Gallery and camera apps are simulated
 * by registering a ResolveInfo for their intent with the shadow package manager; the test then
 * reads the intent the SDK started and feeds a result back.
 */
package co.lorbemex.android;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import co.lorbemex.android.activity.UjetActivity;
import co.lorbemex.android.app.chat.ChatFragment;
import co.lorbemex.android.app.chat.UjetChatActivity;
import co.lorbemex.android.app.request.photo.selected.PhotoSelectedDialogFragment;
import co.lorbemex.android.app.request.photo.source.PhotoSourceDialogFragment;
import co.lorbemex.android.app.request.screenshot.confirm.ScreenshotConfirmDialogFragment;
import co.lorbemex.android.app.request.screenshot.preview.ScreenshotPreviewDialogFragment;
import co.lorbemex.android.app.request.text.TextRequestDialogFragment;
import co.lorbemex.android.app.request.video.preview.VideoPreviewDialogFragment;
import co.lorbemex.android.app.request.video.source.VideoSourceDialogFragment;
import co.lorbemex.android.example.SupportExampleApplication;
import co.lorbemex.server.SupportServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The agent's requests during a chat, pushed to the host app, are answered from the SDK's request dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = SupportExampleApplication.class)
public class RequestDialogsTest {

    /** The host app hands the support company's push ("request_<type>" for the chat) to the SDK. */
    static boolean agentAsks(String type, int chatId) {
        // The payload has three keys: the notification type request_<type>, the chat id as text
        // and the class "chat". handle's boolean tells whether the push was taken, and callers
        // assert it.
        Map<String, String> push = new HashMap<>();
        push.put("ujet_noti_type", "request_" + type);
        push.put("comm_id", String.valueOf(chatId));
        push.put("comm_class", "chat");
        return new UjetPushHandler(RuntimeEnvironment.getApplication()).handle(push);
    }

    /** Waits for the SDK's dialog of the given class and returns it. */
    static Dialog dialogOf(FragmentActivity activity, Class<? extends DialogFragment> type) {
        // Both conditions are checked because the fragment can be added before its dialog exists;
        // the class's simple name labels the wait.
        SdkDriver.await(type.getSimpleName(), () -> SdkDriver.fragment(activity, type) != null
                && SdkDriver.fragment(activity, type).getDialog() != null);
        return SdkDriver.fragment(activity, type).getDialog();
    }

    /** The kind of the first file that reached the chat. */
    static String uploadedKind(int chatId) {
        // Waits until the chat's media list exists, then reads media_type of its first entry; for
        // chat 7 the key is "chats/7".
        SdkDriver.await("the upload", () -> SupportServer.media.containsKey("chats/" + chatId));
        return SupportServer.media.get("chats/" + chatId).get(0).get("media_type").getAsString();
    }

    /** The agent asks for a photo or video; its dialog picks from the gallery, which answers with the file. */
    static void askAndPick(FragmentActivity activity, int chatId, String type, String mimeType,
                           Class<? extends DialogFragment> source, File file) {
        // Sending the push is the step that opens the source dialog, so it runs inside pick after
        // the gallery app has been registered.
        pick(activity, mimeType, source, file, () -> assertTrue(agentAsks(type, chatId)));
    }

    /** After the given step opens the source dialog, it picks the file from the gallery. */
    static void pick(FragmentActivity activity, String mimeType, Class<? extends DialogFragment> source,
                     File file, Runnable opensSource) {
        // Camera and storage reading are granted before the dialog opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // A gallery app is registered for GET_CONTENT of the given MIME type, so that the library
        // button's intent resolves to an activity.
        ResolveInfo gallery = new ResolveInfo();
        gallery.activityInfo = new ActivityInfo();
        gallery.activityInfo.packageName = "com.example.gallery";
        gallery.activityInfo.name = "com.example.gallery.Pick";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_GET_CONTENT).setType(mimeType), gallery);
        opensSource.run();
        dialogOf(activity, source).findViewById(R.id.select_library).performClick();
        // The library button must have started a GET_CONTENT intent; the result handed back
        // carries the file as a file Uri.
        Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** A small picture in the app's cache. */
    static File photo(Activity activity) throws IOException {
        File photo = new File(activity.getCacheDir(), "card.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 4 by 4 ARGB bitmap is written as PNG at quality 100, so the picked file holds a
            // real image.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return photo;
    }

    @Test
    public void aTextRequestIsAnswered() {
        ChatFragment chat = ChatEchoTest.openChat();
        // Takes the first key of the server's chats; these tests rely on the chat just opened
        // being the only one.
        int chatId = SupportServer.chats.keySet().iterator().next();
        assertTrue(agentAsks("text", chatId));
        Dialog dialog = dialogOf(chat.requireActivity(), TextRequestDialogFragment.class);
        ((EditText) dialog.findViewById(R.id.text_request)).setText("  card ends 4242 ");
        dialog.findViewById(R.id.send).performClick();
        SdkDriver.await("the answer", () -> SupportServer.smartActions.containsKey("chats/" + chatId));
        assertEquals("card ends 4242", SupportServer.smartActions.get("chats/" + chatId).get(0).get("text").getAsString());
    }

    @Test
    public void aPhotoRequestIsAnsweredFromTheGallery() throws IOException {
        FragmentActivity activity = ChatEchoTest.openChat().requireActivity();
        int chatId = SupportServer.chats.keySet().iterator().next();
        askAndPick(activity, chatId, "photo", "image/*", PhotoSourceDialogFragment.class, photo(activity));
        // A picked photo goes on to the selected-photo dialog, whose send uploads it as kind
        // photo.
        dialogOf(activity, PhotoSelectedDialogFragment.class).findViewById(R.id.send).performClick();
        assertEquals("photo", uploadedKind(chatId));
    }

    @Test
    public void aVideoRequestIsAnsweredFromTheGallery() throws IOException {
        FragmentActivity activity = ChatEchoTest.openChat().requireActivity();
        int chatId = SupportServer.chats.keySet().iterator().next();
        File video = new File(activity.getCacheDir(), "card.mp4");
        // The picked video is an eight-byte file; after the pick, the preview dialog's send should
        // upload it as kind video.
        Files.write(video.toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        askAndPick(activity, chatId, "video", "video/*", VideoSourceDialogFragment.class, video);
        dialogOf(activity, VideoPreviewDialogFragment.class).findViewById(R.id.send).performClick();
        assertEquals("video", uploadedKind(chatId));
    }

    @Test
    public void aVideoRequestIsAnsweredFromTheSystemCameraWhenTheInAppCameraFails() throws IOException {
        FragmentActivity activity = ChatEchoTest.openChat().requireActivity();
        int chatId = SupportServer.chats.keySet().iterator().next();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Record";
        // Registers a system camera app for the VIDEO_CAPTURE action, so the SDK has somewhere to
        // fall back to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent("android.media.action.VIDEO_CAPTURE"), camera);
        assertTrue(agentAsks("video", chatId));
        dialogOf(activity, VideoSourceDialogFragment.class);
        // the in-app camera, a device, answers that it failed: the system camera app records instead
        SdkDriver.fragment(activity, VideoSourceDialogFragment.class)
                .onActivityResult(12002, Activity.RESULT_CANCELED, new Intent().putExtra("mcam_error", "no camera"));
        // The next started intent is the system capture; its output Uri is read so the test knows
        // which file name the video must have.
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        Uri output = capture.getParcelableExtra("output");
        File movies = activity.getExternalFilesDir(Environment.DIRECTORY_MOVIES);
        // The video is written into the app's external Movies folder under the Uri's last path
        // segment, where the SDK is expected to look for it.
        Files.write(new File(movies, output.getLastPathSegment()).toPath(), new byte[] {0, 0, 0, 24, 'f', 't', 'y', 'p'});
        // like many camera apps, it returns no data: the video is where it was asked to be
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        // The file found there should reach the preview dialog and upload as kind video.
        dialogOf(activity, VideoPreviewDialogFragment.class).findViewById(R.id.send).performClick();
        assertEquals("video", uploadedKind(chatId));
    }

    @Test
    public void aPhotoRequestOpensTheCameraAppWithAPlaceItMayWrite() {
        FragmentActivity activity = ChatEchoTest.openChat().requireActivity();
        int chatId = SupportServer.chats.keySet().iterator().next();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // the device's back camera records 720p
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        // The back camera and its camcorder profile are registered so the photo dialog has a
        // device camera to offer.
        ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_720P, ShadowCamcorderProfile.createProfile(
                0, CamcorderProfile.QUALITY_720P, 0, 0, 0, 30, 1280, 720, 0, 0, 0, 1));
        assertTrue(agentAsks("photo", chatId));
        // Taking a photo must start ACTION_IMAGE_CAPTURE, as CameraCaptureBuilder.start does when
        // stillShot is set and video is off.
        dialogOf(activity, PhotoSourceDialogFragment.class).findViewById(R.id.take_photo).performClick();
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // the camera app is another app: Android refuses to hand it a file Uri of this app's files
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The authority is the package name plus ".ujet.fileprovider", the same one
        // CameraCaptureBuilder.start builds, and the intent must grant write access to it.
        assertEquals(activity.getPackageName() + ".ujet.fileprovider", output.getAuthority());
        assertTrue((capture.getFlags() & Intent.FLAG_GRANT_WRITE_URI_PERMISSION) != 0);
    }

    @Test
    public void aScreenshotRequestIsAnsweredWithTheHostScreen() {
        // A plain Activity is set up first; it is the host screen whose capture the answer is
        // expected to send.
        Robolectric.buildActivity(Activity.class).setup();
        FragmentActivity activity = ChatEchoTest.openChat().requireActivity();
        int chatId = SupportServer.chats.keySet().iterator().next();
        assertTrue(agentAsks("screenshot", chatId));
        // Choosing to take the screenshot finishes the chat activity, so the user is back on the
        // host screen.
        dialogOf(activity, ScreenshotConfirmDialogFragment.class).findViewById(R.id.take_screenshot_button).performClick();
        assertTrue(activity.isFinishing());

        // The user comes back to support: the chat opens again with the host app's screen to send.
        SupportExampleApplication.openSupport();
        // Opening support first passes through UjetActivity; the chat activity is taken only once
        // it has been started.
        SdkDriver.nextActivity(UjetActivity.class);
        SdkDriver.await("the chat screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        UjetChatActivity again = SdkDriver.nextActivity(UjetChatActivity.class);
        // The reopened chat shows the screenshot preview, and sending it uploads a file of kind
        // screenshot.
        dialogOf(again, ScreenshotPreviewDialogFragment.class).findViewById(R.id.send).performClick();
        assertEquals("screenshot", uploadedKind(chatId));
    }
}
