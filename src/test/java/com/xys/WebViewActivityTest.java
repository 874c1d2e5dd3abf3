/*
 * Tests the picture flow. takePhoto calls TakePhoto on the launched activity, checks the extras of
 * the started WebViewActivity, builds it and captures its pick request. The tests then feed
 * results back and check the saved Avatar.png, the single Unity message and that the activity
 * finishes. One test instead delivers pick results to AppDumpActivity itself.
 */
package com.xys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.netease.appdump.AppDumpActivity;
import com.netease.qnpocket.TestApp;
import com.netease.tools.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private WebViewActivity photo;
    private ShadowActivity.IntentForResult pick;

    private void takePhoto(int cut) throws Exception {
        AppDumpActivity activity = (AppDumpActivity) TestApp.launch().get();
        // Object Avatar, aspect 3 by 4, and the cut flag under test.
        activity.TakePhoto("Avatar", 3, 4, cut);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("Avatar", started.getStringExtra("type"));
        assertEquals(3, started.getIntExtra("width", 0));
        assertEquals(4, started.getIntExtra("height", 0));
        assertEquals(cut, started.getIntExtra("cut", -1));
        // Building runs onCreate, which starts the picker at once, so its request can be read
        // next.
        photo = Robolectric.buildActivity(WebViewActivity.class, started).setup().get();
        pick = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
    }

    private static File writePng(File file) throws Exception {
        FileOutputStream out = new FileOutputStream(file);
        // A real 4 by 4 PNG, so BitmapFactory can decode it when saving.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    private void assertSaved() {
        // The saved file is named after the type extra and sits in the external files folder.
        assertTrue(new File(photo.getExternalFilesDir(null), "Avatar.png").length() > 0);
        assertEquals(Arrays.asList("Avatar.Message(eResult_Success)"), TestApp.unityGot());
        assertTrue(photo.isFinishing());
    }

    @Test
    public void pickWithoutCutIsSaved() throws Exception {
        takePhoto(0);
        Uri picked = Uri.fromFile(writePng(new File(photo.getCacheDir(), "picked.png")));
        // With cut 0 the picked file is saved directly, with no crop request.
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertSaved();
    }

    @Test
    public void pickWithCutIsCroppedThenSaved() throws Exception {
        takePhoto(1);
        Uri picked = Uri.fromFile(writePng(new File(photo.getCacheDir(), "picked.png")));
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(photo).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(3, crop.intent.getIntExtra("aspectX", 0));
        assertEquals(4, crop.intent.getIntExtra("aspectY", 0));

        // The test plays the crop app by writing a PNG to the requested output; decoding ignores
        // the .jpg file name.
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        writePng(new File(output.getPath()));
        // Null data is fine because the crop branch reads cropFile, not the result.
        shadowOf(photo).receiveResult(crop.intent, Activity.RESULT_OK, null);
        assertSaved();
    }

    @Test
    public void pickResultsBackInTheUnityActivityAnswerTheTakePhotoObject() throws Exception {
        AppDumpActivity activity = (AppDumpActivity) TestApp.launch().get();
        activity.TakePhoto("Avatar", 1, 1, 1);
        Intent pick = new Intent(Intent.ACTION_PICK).setType("image/*");
        // Request code 2 is started from AppDumpActivity; null data makes it answer Avatar, the
        // object given to TakePhoto, with eResult_Failed.
        activity.startActivityForResult(pick, CommonUtil.ENUM_RESULT.eResult_Picture.ordinal());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Avatar.Message(eResult_Failed)"), TestApp.unityGot());

        activity.startActivityForResult(pick, CommonUtil.ENUM_RESULT.eResult_Picture.ordinal());
        File picked = writePng(new File(activity.getCacheDir(), "picked.png"));
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        assertEquals(CommonUtil.ENUM_RESULT.eResult_Success.ordinal(), crop.requestCode);
        // AppDumpActivity copies the pick to Avatar.png in external storage and crops that copy,
        // which has the picked file's length.
        assertEquals(new File(Environment.getExternalStorageDirectory(), "Avatar.png").getPath(), crop.intent.getData().getPath());
        assertEquals(picked.length(), new File(crop.intent.getData().getPath()).length());
    }

    @Test
    public void cancelledPickFails() throws Exception {
        takePhoto(0);
        shadowOf(photo).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Avatar.Message(eResult_Failed)"), TestApp.unityGot());
        assertTrue(photo.isFinishing());
    }
}
