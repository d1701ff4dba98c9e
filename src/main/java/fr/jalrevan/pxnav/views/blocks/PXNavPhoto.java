/*
 * Sets up a camera preview for type 1 on devices that report a camera. It opens the camera at
 * index cameraid and wraps it in a SurfaceView whose holder callbacks start and restart the
 * preview. When the device reports a flash, the flash is set to auto. The opened camera is shared
 * by the preview and setFlashMode through the cam field, and destroy stops and releases it through
 * the preview.
 */
package fr.jalrevan.pxnav.views.blocks;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import fr.jalrevan.pxnav.PXNavParam;
import fr.jalrevan.pxnav.views.PXNavView;

public class PXNavPhoto extends PXNavView {

    private int cameraid = 0;
    private int flashid = 0;

    /**
     * Shows the camera preview on this surface, rotated 90 degrees for display; previewing begins
     * once the surface exists.
     */
    public class PXCamPreview extends SurfaceView implements SurfaceHolder.Callback {
        private SurfaceHolder mHolder;
        private Camera mCamera;

        public PXCamPreview(Context context, Camera camera){
            super(context);
            mCamera = camera;
            mHolder = getHolder();
            mHolder.addCallback(this);
            mHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mCamera.setDisplayOrientation(90);
        }

        public void destroy(){
            mCamera.stopPreview();
            mCamera.release();
        }

        /**
         * On a size or format change the preview is stopped and restarted on the same holder; both
         * failures are swallowed so a missing preview does not throw.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
            if (mHolder.getSurface()  != null) {
                try {
                    mCamera.stopPreview();
                }
                catch (Exception e){
                    // ignore: tried to stop a non-existent preview
                }
                try{
                    mCamera.setPreviewDisplay(mHolder);
                    mCamera.startPreview();

                }
                catch (Exception e){
                    // ignore: preview could not be restarted
                }
            }
        }

        /**
         * The camera can only preview onto a surface that exists, so the preview starts here
         * rather than in the constructor.
         */
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            } catch (IOException e) {
            }
        }

        public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        }

        /**
         * Only rebinds the rotation and holder to the given camera; the preview is not started
         * here.
         */
        public void switchCamera(Context context, Camera camera) {
            mCamera = camera;
            mCamera.setDisplayOrientation(90);
            try {
                mCamera.setPreviewDisplay(getHolder());
            }
            catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private PXCamPreview pxcampv;
    private Camera cam;




    private static final int FLASH_MODE_AUTO = 0;
    private static final int FLASH_MODE_OFF = 1;
    private static final int FLASH_MODE_ON = 2;

    public PXNavPhoto(Context context) {
        super(context);
    }

    void init(int ty){
        this.ty = ty;

        build();

        initEnd();
    }

    private void build(){

        if (isDeviceCameraHardware(PXNavParam.getInstance())){

            switch (ty) {
                case 1:
                    build_TY_1();
                    break;

                default:
                    break;
            }
        }
    }

    private void build_TY_1(){
        createCamPreview();
        createBTSnap();
        createBTSwitch();
        createBTFlash();
    }



    /**
     * Opens a camera only when at least one exists; cam stays null if opening fails, and
     * setFlashMode checks for that.
     */
    private void createCamPreview(){

        if (getNbCamera() > 0) {

            cam = getCameraInstance(cameraid);
            if (cam != null) {
                pxcampv  = new PXCamPreview(PXNavParam.getInstance(), cam);
            }
        }
    }
    private void createBTSwitch(){
        if (getNbCamera() > 1){
        }
    }

    private void createBTSnap(){
    }

    private void createBTFlash(){
        if (isDeviceCameraFlash(PXNavParam.getInstance())){

            setFlashMode(FLASH_MODE_AUTO);
        }
    }

    private boolean isDeviceCameraFlash(Context context){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
    }


    private boolean isDeviceCameraHardware(Context context){
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    private void onBTSnap(){
    }

    private void onBTSwitch(){


    }

    /**
     * Cycles 0, 1, 2 and back to 0, which is auto, off, on, then auto again, and applies the new
     * mode.
     */
    private void onBTFlash(){
        flashid++;
        if (flashid > 2){
            flashid = 0;
        }
        setFlashMode(flashid);
    }

    
    /**
     * Maps the local constants to Camera.Parameters values; any value other than 0 or 1 gives on.
     */
    private String getFlashMode(int mode){
        return mode == FLASH_MODE_AUTO? Camera.Parameters.FLASH_MODE_AUTO:(
                mode == FLASH_MODE_OFF?Camera.Parameters.FLASH_MODE_OFF:Camera.Parameters.FLASH_MODE_ON);
    }
    
    private void setFlashMode(int mode){
        // no camera could be opened
        if (cam == null) {
            return;
        }

        // Camera parameters are read, edited and written back, because changes take effect only
        // through setParameters.
        Camera.Parameters params = cam.getParameters();
        if (params != null) {
            params.setFlashMode(getFlashMode(mode));
            cam.setParameters(params);
        }
    }

    //Returns the number of physical cameras available on this device
    public static int getNbCamera(){
        return Camera.getNumberOfCameras();
    }

    //returns the instance of the camera at the given index
    public static Camera getCameraInstance(int camindex) {
        Camera c = null;
        try {
            int nbCam = getNbCamera();
            if (camindex >= 0 && camindex <=nbCam) {
                c = Camera.open(camindex); // attempt to get a Camera instance
            }
        } catch (Exception e) {
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }


    public void destroy(){
        super.destroy();
        // The camera is stopped and released only through the preview object.
        if (pxcampv != null){
            pxcampv.destroy();
            pxcampv = null;
        }

    }

}
