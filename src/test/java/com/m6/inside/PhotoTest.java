/*
 * Tests the photo flow on the PG_COM&photo=1 page under Robolectric. A refused camera permission
 * and a cancelled request each give a toast. A gallery pick is previewed and then uploaded as
 * multipart, a camera capture is previewed, and so is a pick from a documents provider with no
 * file path. The helpers play the user and the system: press taps a button by its label, answer
 * replies to the permission screen, jpeg writes test images, views walks the view tree, and
 * Documents serves as a content provider.
 */
package com.m6.inside;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import fr.jalrevan.pxnav.views.blocks.PXNavBouton;
import fr.jalrevan.pxnav.views.datas.PXNavImgData;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Job 9: camera or gallery after the permission, preview of the photo, then its multipart upload. */
@RunWith(RobolectricTestRunner.class)
public class PhotoTest {
    AppRun run;

    @After
    public void tearDown() {
        // Waits for pending HTTP work and destroys the activity, so the next test starts with no
        // requests in flight.
        run.stop();
    }

    @Test
    public void pickedPhotoIsPreviewedThenUploadedAndRefusedPermissionShowsItsToast() throws Exception {
        run = new AppRun();
        run.start(new Intent(run.app, PXNavM6Activity.class));
        // Loads the page holding the photo buttons, and the wait holds until it is fully built.
        run.pm.setNextPage(AppRun.BASE + "PG_COM&photo=1", false);
        run.waitFor(() -> run.shown("PG_COM&photo=1"));

        press("Prendre une photo");
        // Because the permission is denied, the app shows the toast checked below instead of
        // opening the camera.
        answer(PackageManager.PERMISSION_DENIED);
        assertEquals("Vous devez autoriser l'accès à l'appareil photo pour accéder à cette fonctionnalité", ShadowToast.getTextOfLatestToast());
        // an interrupted request: the system answers with no results
        press("Prendre une photo");
        // Two toasts in all means this cancelled answer gave one of its own, after the refusal
        // toast.
        shadowOf(run.activity).receiveResult(shadowOf(run.activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, ShadowToast.shownToastCount());

        // the gallery holds one photo
        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "plage.jpg");
        // The shadow media provider gives the inserted row a DATA path, and a 1200 x 900 JPEG is
        // written there so the app finds a real file.
        Uri picked = run.activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        try (Cursor c = run.activity.getContentResolver().query(picked, new String[] {MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            jpeg(new File(c.getString(0)), 1200, 900);
        }
        press("Choisir dans la galerie");
        answer(PackageManager.PERMISSION_GRANTED);
        // After the permission screen is answered, the next activity started for a result is the
        // gallery intent.
        ShadowActivity.IntentForResult pick = shadowOf(run.activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(run.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        run.waitFor(() -> run.shown("PG_PHOTO&ta=2"));
        Bitmap preview = views(run.pm.contentView, PXNavImgData.class).get(0).bmp;
        // 1200 x 900 scaled so its longer side is 300 keeps the 4:3 ratio and gives 300 x 225.
        assertEquals("300x225", preview.getWidth() + "x" + preview.getHeight());

        // These are the bytes the app prepared. The backend must receive exactly them, stored as
        // the next numbered /upload/<n>.jpg.
        byte[] photo = run.pm.imgPost;
        press("Envoyer la photo");
        // The upload page counts as done once its first image view has a bitmap.
        run.waitFor(() -> run.shown("PG_PHOTOUP") && views(run.pm.contentView, PXNavImgData.class).get(0).bmp != null);
        assertArrayEquals(photo, Backend.uploads.get(Backend.uploads.size() - 1));
        assertEquals("/upload/" + (Backend.uploads.size() - 1) + ".jpg", Backend.uris().get(Backend.uris().size() - 1));

        // the camera writes to the file the app prepared and answers with a thumbnail
        shadowOf(run.app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Camera feature, mounted storage and a provider at the media authority are set up before
        // the capture is tried.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Documents.class, MediaStore.AUTHORITY);
        run.pm.setNextPage(AppRun.BASE + "PG_COM&photo=1", false);
        run.waitFor(() -> run.shown("PG_COM&photo=1"));
        press("Prendre une photo");
        answer(PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult capture = shadowOf(run.activity).getNextStartedActivityForResult();
        // The full 900 x 1200 photo is written to the EXTRA_OUTPUT file the app chose, and a 90 x
        // 120 thumbnail comes back in the data extra.
        jpeg(new File(((Uri) capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), 900, 1200);
        shadowOf(run.activity).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(90, 120, Bitmap.Config.ARGB_8888)));
        run.waitFor(() -> run.shown("PG_PHOTO&ta=1"));
        preview = views(run.pm.contentView, PXNavImgData.class).get(0).bmp;
        // Portrait 900 x 1200 with its longer side at 300 gives 225 x 300.
        assertEquals("225x300", preview.getWidth() + "x" + preview.getHeight());

        // a photo picked through a documents provider, which has no file path
        Documents.photo = new File(run.app.getFilesDir(), "dune.jpg");
        // A 600 x 600 photo that is reachable only through the resolver.
        jpeg(Documents.photo, 600, 600);
        // The same provider class at another authority. It answers queries with a display name
        // only, and the registered input stream serves the bytes for the content uri.
        Robolectric.setupContentProvider(Documents.class, "docs.example");
        Uri dune = Uri.parse("content://docs.example/photo/1");
        shadowOf(run.app.getContentResolver()).registerInputStream(dune, new FileInputStream(Documents.photo));
        run.pm.setNextPage(AppRun.BASE + "PG_COM&photo=1", false);
        run.waitFor(() -> run.shown("PG_COM&photo=1"));
        // The permission was granted earlier, so the pick intent opens at once and needs no answer
        // step.
        press("Choisir dans la galerie");
        pick = shadowOf(run.activity).getNextStartedActivityForResult();
        shadowOf(run.activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(dune));
        run.waitFor(() -> run.shown("PG_PHOTO&ta=2"));
        preview = views(run.pm.contentView, PXNavImgData.class).get(0).bmp;
        // A square 600 x 600 photo scaled to a 300 longer side gives 300 x 300.
        assertEquals("300x300", preview.getWidth() + "x" + preview.getHeight());
    }

    /**
     * Creates any missing parent folders, then writes a blank w x h bitmap as JPEG at quality 90.
     */
    static void jpeg(File file, int w, int h) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream f = new FileOutputStream(file)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, f);
        }
    }

    /** A documents provider: names, no file path; as the media provider, its scan keeps a file's own uri. */
    public static class Documents extends ContentProvider {
        static File photo;

        public boolean onCreate() {
            return true;
        }

        /**
         * Answers any method with EXTRA_STREAM holding a file uri built from the path argument.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        /**
         * Every query returns one row with only the name of photo, so callers find no DATA path
         * column.
         */
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {OpenableColumns.DISPLAY_NAME});
            c.addRow(new Object[] {photo.getName()});
            return c;
        }

        public String getType(Uri uri) {
            return "image/jpeg";
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The user's answer to the permission screen the app opened, handed back as the system does. */
    void answer(int result) {
        // The permission screen was opened as an activity for result, and its intent is needed to
        // send the answer back.
        ShadowActivity.IntentForResult screen = shadowOf(run.activity).getNextStartedActivityForResult();
        // Every requested permission gets the same result. A grant also updates the shadow
        // application, so later permission checks pass.
        String[] names = shadowOf(run.activity).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[names.length];
        Arrays.fill(results, result);
        if (result == PackageManager.PERMISSION_GRANTED) shadowOf(run.app).grantPermissions(names);
        // The answer arrives as the result of the permission screen, with the names and results in
        // the package manager's extras.
        shadowOf(run.activity).receiveResult(screen.intent, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names).putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /** Touches the button showing text. */
    void press(String text) {
        for (TextView t : views(run.pm.contentView, TextView.class)) {
            // A TextView whose text matches climbs its parents to the enclosing PXNavBouton. Any
            // other TextView leaves v as itself and is skipped.
            View v = t;
            while (t.getText().toString().equals(text) && v != null && !(v instanceof PXNavBouton)) v = (View) v.getParent();
            if (!(v instanceof PXNavBouton)) continue;
            // A down event at (1,1), then an up event 50 ms later on boutonData, act as one tap.
            long now = SystemClock.uptimeMillis();
            ((PXNavBouton) v).boutonData.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
            ((PXNavBouton) v).boutonData.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
            return;
        }
        throw new AssertionError("no button " + text);
    }

    /**
     * Walks depth-first with each parent before its children, so get(0) is the first match in view
     * order.
     */
    static <T> List<T> views(View v, Class<T> c) {
        List<T> l = new ArrayList<>();
        if (c.isInstance(v)) l.add(c.cast(v));
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) l.addAll(views(((ViewGroup) v).getChildAt(i), c));
        return l;
    }
}
