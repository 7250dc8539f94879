/*
 * Tests the scanner screen against a shadow camera. startScanner opens CaptureActivity and its
 * preview surface. show waits for the CameraManager's preview handler and then feeds one preview
 * frame that encodes text as a QR code. scanToConfirm expects a WebLoginConfirmActivity holding
 * the scanned code. The QR service records each code's state and who scanned it. Tests that need a
 * ticket first log in through the password screen. setUp adds a camera; tearDown dismisses any
 * dialog, destroys every screen except the first, and clears the camera info.
 */
package com.lenovo.lsf.account.qrcode.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.widget.TextView;

import com.lenovo.example.HostLauncher;
import com.lenovo.login.ui.LgPsLoginCommonActivity;
import com.lenovo.login.ui.LoginScreens;
import com.lenovo.lsf.account.qrcode.camera.CameraManager;
import com.lenovo.lsf.lenovoid.utility.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import app.auth.AuthApi;
import standin.QrLoginService;

/** The game starts the scanner; a web-login QR code seen by the (shadow) camera is approved or refused. */
@RunWith(RobolectricTestRunner.class)
public class QrLoginTest extends LoginScreens {
    private static final String PHONE = "13800000001";
    private QrLoginService web;

    @Before
    public void setUp() {
        web = servers.get(QrLoginService.class);
        HostLauncher.addCamera();
    }

    @After
    public void tearDown() {
        DialogUtils.dismissDialog();
        // Runs from the last screen down to index 1, so the first screen stays alive; each screen
        // is taken through pause, stop and destroy in lifecycle order.
        for (int i = screens.size() - 1; i > 0; i--) {
            screens.remove(i).pause().stop().destroy(); // the scanner lets the camera go
        }
        ShadowCamera.clearCameraInfo();
    }

    @Test
    public void scannedLoginCodeIsApprovedOrRefusedOnThePhone() throws Exception {
        login();
        String code = web.newWebLoginCode();
        CaptureActivity scanner = startScanner();
        WebLoginConfirmActivity confirm = scanToConfirm(code);
        // Scanning alone leaves the code pending but records the logged-in account as its scanner.
        assertEquals(QrLoginService.PENDING, web.state(code));
        assertEquals(PHONE, web.scannedBy(code));

        // Confirming finishes the screen with result code 12 and approves the code on the service.
        confirm.confirmButton.performClick();
        until(confirm::isFinishing);
        assertEquals(12, shadowOf(confirm).getResultCode());
        assertEquals(QrLoginService.APPROVED, web.state(code));
        // Handing result 12 back to the scanner makes it finish as well.
        shadowOf(scanner).receiveResult(confirm.getIntent(), 12, null);
        assertTrue(scanner.isFinishing());
        step(); // the closed scanner is destroyed

        String other = web.newWebLoginCode();
        startScanner();
        confirm = scanToConfirm(other);
        // Cancelling finishes with result code 13 and refuses the code.
        confirm.cancelButton.performClick();
        until(confirm::isFinishing);
        assertEquals(13, shadowOf(confirm).getResultCode());
        assertEquals(QrLoginService.REFUSED, web.state(other));
    }

    @Test
    public void otherCodesShowTheHintAndScanningGoesOn() throws Exception {
        login();
        CaptureActivity scanner = startScanner();
        show(null); // no code in this frame: the next one is asked for
        // A plain web link is not a login code, so the hint dialog is shown.
        show("http://www.example.test/download");
        until(() -> DialogUtils.dialog != null);
        assertDialogSays("com_lenovo_lsf_qr_scanner_hint_4");

        // Closing the hint resumes scanning, so the next frame is read.
        DialogUtils.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        show("weblogin:not-issued-by-the-web"); // the server refuses it (USS-0233)
        until(() -> DialogUtils.dialog != null);
        assertDialogSays("com_lenovo_lsf_qr_scanner_hint_4");
        // No screen was started and the scanner stays open.
        assertNull(shadowOf(scanner).getNextStartedActivity());
        assertFalse(scanner.isFinishing());
    }

    @Test
    public void withoutTicketOrCameraTheScannerCloses() throws Exception {
        // Without a login there is no ticket, so a valid code brings up the ticket-error dialog,
        // and its button closes the scanner.
        CaptureActivity scanner = startScanner();
        show(web.newWebLoginCode());
        until(() -> DialogUtils.dialog != null);
        assertDialogSays("com_lenovo_lsf_qr_tgt_error");
        DialogUtils.dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        until(scanner::isFinishing);

        // With no camera left, opening the surface finishes the scanner and shows the hint_3
        // toast.
        ShadowCamera.clearCameraInfo();
        host.startActivity(new Intent(host, CaptureActivity.class));
        // Lets the started scanner come up so that top() returns it.
        step();
        assertTrue(top() instanceof CaptureActivity);
        HostLauncher.openSurface((CaptureActivity) top());
        assertTrue(top().isFinishing());
        assertEquals(string("com_lenovo_lsf_qr_scanner_hint_3"), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSecureWebLinkShowsTheHint() throws Exception {
        startScanner();
        // A secure link is treated like the plain one and gets the same hint.
        show("https://www.example.test/download");
        until(() -> DialogUtils.dialog != null);
        assertDialogSays("com_lenovo_lsf_qr_scanner_hint_4");
    }

    private void login() throws Exception {
        ids.addAccount(PHONE, "pass1234");
        AuthApi.login(host, APP_ID, listener);
        LgPsLoginCommonActivity screen = screen(LgPsLoginCommonActivity.class);
        type(screen, "at_account", PHONE);
        type(screen, "et_password", "pass1234");
        tap(screen, "b_login");
        until(() -> loggedIn != null);
        assertTrue(loggedIn);
    }

    /** As the game does: an Intent for the scanner; then its preview surface appears. */
    private CaptureActivity startScanner() throws Exception {
        host.startActivity(new Intent(host, CaptureActivity.class));
        CaptureActivity scanner = screen(CaptureActivity.class);
        HostLauncher.openSurface(scanner);
        return scanner;
    }

    private WebLoginConfirmActivity scanToConfirm(String code) throws Exception {
        show(code);
        WebLoginConfirmActivity confirm = screen(WebLoginConfirmActivity.class);
        assertEquals(code, confirm.qrCodeValue);
        return confirm;
    }

    /** Once the scanner asks for a frame, the camera delivers one (NV21) showing text as a QR code. */
    private void show(String text) throws Exception {
        // The frame is sent only once a preview handler exists, and it is sized to the camera's
        // current preview size.
        until(() -> CameraManager.get().previewHandler != null);
        Camera camera = CameraManager.get().camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        shadowOf(camera).invokePreviewCallback(HostLauncher.qrFrame(text, size.width, size.height));
    }

    private void assertDialogSays(String name) {
        // android.R.id.message is the platform dialog's message view.
        TextView message = DialogUtils.dialog.findViewById(android.R.id.message);
        assertEquals(string(name), message.getText().toString());
    }
}
