package com.m6.inside;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.jalrevan.pxnav.views.blocks.PXNavBouton;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Job 9: camera or gallery after the permission, preview of the photo, then its multipart upload. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    AppRun run;

    @After
    public void tearDown() {
        run.stop();
    }

    @Test
    public void pickedPhotoIsPreviewedThenUploadedAndRefusedPermissionShowsItsToast() throws Exception {
        run = new AppRun();
        run.start(new Intent(run.app, PXNavM6Activity.class));
        run.pm.setNextPage(AppRun.BASE + "PG_COM&photo=1", false);
        run.waitFor(() -> run.shown("PG_COM&photo=1"));

        press("Prendre une photo");
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("Vous devez autoriser l'accès à l'appareil photo pour accéder à cette fonctionnalité", ShadowToast.getTextOfLatestToast());

        // the gallery holds one photo
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "plage.jpg");
        Uri picked = run.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor c = run.activity.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            new File(c.getString(0)).getParentFile().mkdirs();
            try (FileOutputStream f = new FileOutputStream(c.getString(0))) {
                Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
            }
        }
        press("Choisir dans la galerie");
        answer(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult pick = shadowOf(run.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(run.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        run.waitFor(() -> run.shown("PG_PHOTO&ta=2"));
        Bitmap preview = views(run.pm.contentView, PXNavImgData.class).get(0).bmp;
        assertEquals("300x225", preview.getWidth() + "x" + preview.getHeight());

        byte[] photo = run.pm.imgPost;
        press("Envoyer la photo");
        run.waitFor(() -> run.shown("PG_PHOTOUP") && views(run.pm.contentView, PXNavImgData.class).get(0).bmp != null);
        assertArrayEquals(photo, Backend.uploads.get(Backend.uploads.size() - 1));
        assertEquals("/upload/" + (Backend.uploads.size() - 1) + ".jpg", Backend.uris().get(Backend.uris().size() - 1));
    }

    /** The user's answer to the permission screen the app opened, handed back as the system does. */
    void answer(int result) {
        ShadowActivity.IntentForResult screen = shadowOf(run.activity).getNextStartedActivityForResult();
        String[] names = shadowOf(run.activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(run.app).grantPermissions(names);
        shadowOf(run.activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Touches the button showing text. */
    void press(String text) {
        for (TextView t : views(run.pm.contentView, TextView.class)) {
            View v = t;
            while (t.getText().toString().equals(text) && v != null && !(v instanceof PXNavBouton)) v = (View) v.getParent();
            if (!(v instanceof PXNavBouton)) continue;
            long now = SystemClock.uptimeMillis();
            ((PXNavBouton) v).boutonData.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            ((PXNavBouton) v).boutonData.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            return;
        }
        throw new AssertionError("no button " + text);
    }

    static <T> List<T> views(View v, Class<T> c) {
        List<T> l = new ArrayList<>();
        if (c.isInstance(v)) l.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(views(((ViewGroup) v).getChildAt(i), c));
        return l;
    }
}
