/*
 * Walks the registration form's ID upload. idScreen grants the camera and sets a device build
 * fingerprint, then opens the ID screen. shoot opens one side's camera screen and takes a picture,
 * and photograph uses that picture and hands the camera screen's result back to the ID screen.
 * Results travel by receiveResult because each screen is built on its own, and that hand-off is
 * what fills the ID screen's image paths.
 */
package com.aldania.core.activity.utils;

import android.Manifest;
import android.app.Activity;
import android.view.View;

import com.aldania.core.activity.ScreenFlow;
import com.aldania.core.activity.registration.IDOnBoardingActivity;
import com.aldania.core.activity.registration.RegistrationFormActivity;
import com.aldania.core.activity.registration.RegistrationStepsTest;
import com.greendot.walmart.prepaid.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ID photos of registration (the form's ID upload): each side's slot opens the camera screen,
 * whose picture, once used, comes back as a saved file that the ID screen shows; with both sides
 * taken it submits them to the bank, and the form comes back with its ID upload done. A retake drops the picture and aims the camera again.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageCaptureTest
{
    @Test
    public void bothIdPhotosAreTakenAndShown()
    {
        RegistrationFormActivity form = RegistrationStepsTest.openForm();
        IDOnBoardingActivity id = idScreen(form);
        // Submit stays disabled until both sides have a picture.
        assertFalse(id.submitButton.isEnabled());
        photograph(id, R.id.layout_front_image);
        photograph(id, R.id.layout_back_image);
        assertNotNull(id.frontImagePath);
        // The paths are file names in the app's files directory, read with getFileStreamPath, and
        // the back picture's file must hold data.
        assertTrue(id.getFileStreamPath(id.backImagePath).length() > 0);
        assertEquals(View.VISIBLE, id.findViewById(R.id.img_front).getVisibility());
        assertTrue(id.submitButton.isEnabled());
        // the camera screens ran in the registration's session, sending no one back to the start
        assertNull(shadowOf(id).getNextStartedActivity());
        // the bank takes both photos and the form comes back with its ID upload done
        assertTrue(shadowOf(id.submitButton).checkedPerformClick());
        // The photos are sent to the server, and the screen finishes with RESULT_OK once both are
        // accepted.
        assertTrue(ScreenFlow.await(id::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(id).getResultCode());
        // The form receives the result against the intent that opened the ID screen, and then
        // disables its upload button.
        shadowOf(form).receiveResult(id.getIntent(), Activity.RESULT_OK, shadowOf(id).getResultIntent());
        assertFalse(form.uploadIdButton.isEnabled());
    }

    @Test
    public void retakeDropsThePhotoAndAimsAgain()
    {
        IDOnBoardingActivity id = idScreen(RegistrationStepsTest.openForm());
        ImageCaptureActivity capture = shoot(id, R.id.layout_front_image);
        String photo = capture.savedImageFile;
        // The picture is already saved before Use is tapped.
        assertTrue(capture.getFileStreamPath(photo).exists());
        capture.onClickRetake(null);
        // Retake deletes the saved file and shows the capture controls again, still under the
        // front side's title.
        assertFalse(capture.getFileStreamPath(photo).exists());
        assertEquals(View.VISIBLE, capture.captureLayout.getVisibility());
        assertEquals(id.getString(R.string.deposit_front_of_check), capture.titleText.getText().toString());
    }

    /** On a phone that lets the app use its camera: the registration form's ID upload. */
    private static IDOnBoardingActivity idScreen(RegistrationFormActivity form)
    {
        // The camera permission is granted app-wide before the ID screen opens.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // a phone, not an emulator (on which the app takes no photos)
        ShadowBuild.setFingerprint("acme/phone/phone:15/AP4A/1:user/release-keys");
        form.onUploadIDClick(null);
        return ScreenFlow.follow(IDOnBoardingActivity.class);
    }

    /** Taps a side's slot and takes the picture with the phone's camera; returns the camera screen showing it. */
    private static ImageCaptureActivity shoot(IDOnBoardingActivity id, int slot)
    {
        ScreenFlow.tap(id, slot);
        ImageCaptureActivity capture = ScreenFlow.follow(ImageCaptureActivity.class);
        // The subtitle shows the ID-scan instructions.
        assertEquals(id.getString(R.string.id_scan_details), capture.subtitleText.getText().toString());
        capture.onClickCamera(null);
        // The simulated camera reports autofocus success, and the retake test finds the picture
        // saved after this call.
        shadowOf(capture.camera).invokeAutoFocusCallback(true, capture.camera);
        return capture;
    }

    /** Takes a side's picture and uses it. */
    private static void photograph(IDOnBoardingActivity id, int slot)
    {
        ImageCaptureActivity capture = shoot(id, slot);
        capture.onClickUse(null);
        assertTrue(capture.isFinishing());
        // The camera screen's result goes back against the intent that opened it, so the ID screen
        // stores that side's path.
        shadowOf(id).receiveResult(capture.getIntent(), shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
    }
}
