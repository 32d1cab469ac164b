/*
 * Opens ImagePickerActivity for the gallery (from 1) or the camera (from 2) once permission checks
 * pass. The single instance keeps the first activity passed to getInstance, and showDialog starts
 * the picker from that activity, while showCamera checks permissions against the activity it is
 * given.
 */
package com.velreren.sdk.camera;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.velreren.sdk.manager.PermissionManager;

public class Camera {

    private Activity context;
    private static Camera instance;


    private Camera(Activity activity) {
        this.context = activity;
    }

    /**
     * Later calls return the existing instance and ignore their activity argument.
     */
    public static Camera getInstance(Activity activity) {
        if (instance == null) {
            instance = new Camera(activity);
        }
        return instance;
    }


    /**
     * When requestPermission returns true the picker is not opened on this call. Any from other
     * than 2 takes the storage path; both storage requests run before the check, so one true
     * result does not skip the other.
     */
    public void showCamera(Activity activity, int from) {
        if(from == 2){
            if (PermissionManager.getInstance().requestPermission(
                    activity, Manifest.permission.CAMERA, 101
            )){
                return;
            }
        }else{
            boolean writeRequested = PermissionManager.getInstance().requestPermission(
                    activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, 103
            );
            boolean readRequested = PermissionManager.getInstance().requestPermission(
                    activity, Manifest.permission.READ_EXTERNAL_STORAGE, 103
            );
            if(writeRequested || readRequested){
                return;
            }
        }

        showDialog(from);
    }

    public void showDialog(int from) {
        // startActivity is posted to the UI thread of the stored activity, not the one passed to
        // showCamera.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, ImagePickerActivity.class);
                intent.putExtra("PIC_FROM", from);
                if (from == 2) {
                    // ImagePickerActivity names its first target file from this time.
                    intent.putExtra("CUR_TIME", System.currentTimeMillis());
                }
                context.startActivity(intent);
            }
        });
    }
}
