/*
 * Checks under Robolectric that a checklist's QR button shows a code a scanner can read, and that
 * the download button saves it as a JPEG. The test opens Physical Examination through
 * LearnerScreens and decodes the shown bitmap with ZXing in scannedIds. It then saves the code,
 * looks for a single file under Screenshots and checks that back closes the QR panel. closeAll
 * after each test closes what TestSupport opened.
 */
package com.ems.competency.home;

import static com.ems.competency.TestSupport.dialogMessage;
import static com.ems.competency.TestSupport.runUntil;
import static com.ems.competency.home.LearnerScreens.logInToHome;
import static com.ems.competency.home.LearnerScreens.openChecklist;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;

import com.ems.competency.BuildConfig;
import com.ems.competency.R;
import com.ems.competency.TestSupport;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The learner's QR code of a checklist, for the preceptor's scanner, shown and saved as an image. */
@RunWith(RobolectricTestRunner.class)
public class ChecklistQrTest {

    @After
    public void close() {
        TestSupport.closeAll();
    }

    @Test
    public void theQrCarriesTheChecklistsIdsForTheScannerAndIsSavedAsAnImage() throws Exception {
        PresentationActivity checklist = openChecklist(logInToHome(), "Physical Examination").get();
        checklist.findViewById(R.id.img_createQr).performClick();
        assertEquals(View.VISIBLE, checklist.findViewById(R.id.rl_qr_code).getVisibility());
        // While the QR panel is open the cancel button reads Close; back restores Cancel further
        // down.
        assertEquals("Close", TestSupport.text(checklist, R.id.presetation_cancel));
        assertEquals("Physical Examination", TestSupport.text(checklist, R.id.qr_checklist));
        Bitmap qr = ((BitmapDrawable) ((ImageView) checklist.findViewById(R.id.qr_image)).getDrawable()).getBitmap();
        // The expected value is compared with the whole decoded payload, not the raw QR text.
        assertEquals("1,101,32,11,1,501", scannedIds(qr));

        checklist.findViewById(R.id.img_download).performClick();
        runUntil(() -> "QR-Code saved successfully.".equals(dialogMessage()));
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Screenshots").listFiles();
        assertEquals(1, saved.length);
        // The saved name must be the prefix plus digits, e.g. CompetencyAI_123.jpg, and the file
        // must not be empty.
        assertTrue(saved[0].getName().matches("CompetencyAI_\\d+\\.jpg"));
        assertTrue(saved[0].length() > 0);

        // Back with the panel open closes the panel instead of leaving the screen.
        checklist.onBackPressed();
        assertEquals(View.GONE, checklist.findViewById(R.id.rl_qr_code).getVisibility());
        assertEquals("Cancel", TestSupport.text(checklist, R.id.presetation_cancel));
    }

    /** Reads the QR code in the image and takes its ids apart as the preceptor's scanner does. */
    private static String scannedIds(Bitmap image) throws Exception {
        // getPixels fills one ARGB int per pixel, row by row, which is the layout
        // RGBLuminanceSource reads.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        // HybridBinarizer turns the luminance into black and white for the reader; decode throws
        // when no code is found, which fails the test.
        String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        // The text must be a link on the site URL; passing the text as the message shows it if
        // this fails.
        assertTrue(text, text.startsWith(BuildConfig.SITE_URL) && text.contains("http"));
        // The piece after the first d= is Base64 and decodes to UTF-8; with no d= in the text,
        // index 1 is out of range and the test errors.
        return new String(Base64.decode(text.split("d=")[1], Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
