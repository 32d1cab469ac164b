/*
 * Picks an image from the gallery or camera, shrinks it if large, saves it as a JPEG and reports
 * the file path to the game. onCreate chooses the save directory and mode from the intent,
 * showDialog starts the gallery or camera for a result, and onActivityResult or cameraCallBack
 * decode, scale and write the image, then send a device event and finish. The mode and target path
 * are static and kept in the instance state, so a camera result can still be processed when the
 * activity is recreated.
 */
package com.velreren.sdk.camera;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.velreren.bridge.JavaToGame;
import com.velreren.sdk.device.DeviceConst;
import com.velreren.sdk.manager.PermissionManager;
import com.velreren.utils.DeviceUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class ImagePickerActivity extends Activity {
    /**
     * Request codes matched in onActivityResult to tell a gallery result from a camera result.
     */
    private final static int IMAGE_REQUEST_CODE = 0;
    private final static int CAMERA_REQUEST_CODE = 1;
    private final static String IMAGE_FILE_NAME = "header.jpg";
    private String[] items = new String[]{"选择本地图片", "拍照"};
    /**
     * Static, shared by every instance: 1 gallery, 2 camera, 0 once a camera pick has been
     * handled; onSaveInstanceState saves state only while it is non-zero.
     */
    private static int from;
    File cameraFile = null;
    /**
     * Path the camera image is written to and read back from; static like from, and restored from
     * the saved state.
     */
    private static String newImagePath = "";
    public String projectName = "";
    /**
     * Directory the scaled output images are written to, set in onCreate to a path ending in
     * /<project name>/image/.
     */
    private String selectImagePath = "";
    private String pickImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the activity is being recreated. A restored camera pick (from 2)
        // is processed at once from the saved path and from is reset to 0; a bundle without
        // PIC_FROM reads as 0, so nothing is started.
        if (savedInstanceState != null) {
            newImagePath = savedInstanceState.getString("FILE_NAME");
            selectImagePath = savedInstanceState.getString("SELECT_PATH");
            Log.i("ImagePickerActivity", "取得保存的路径:" + newImagePath);
            from = savedInstanceState.getInt("PIC_FROM");
            if (from == 2) {
                cameraCallBack();
                from = 0;
            }
        } else {

            // Below Android 10 with storage permission, images go under the shared external
            // storage root; otherwise under the app's own pictures directory, which needs no
            // storage permission.
            boolean storagePermissionIsGranted = PermissionManager.getInstance().getStoragePermissionIsGranted(this);
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) && storagePermissionIsGranted) {
                selectImagePath = Environment.getExternalStorageDirectory().toString() + "/" + getProjectName() + "/image/";
            } else {
                selectImagePath = getExternalFilesDir(Environment.DIRECTORY_PICTURES) + "/" + getProjectName() + "/image/";
            }
            File selectImageFile = new File(selectImagePath);
            if (!selectImageFile.exists()) {
                selectImageFile.mkdirs();// 创建文件夹
            }
            // The camera request sends CUR_TIME, while a gallery request falls back to now.
            // Example: a time of 1234 gives <selectImagePath>1234.jpg; fromCamera later replaces
            // this path with one in its own directory.
            long curTime = getIntent().getLongExtra("CUR_TIME", System.currentTimeMillis());
            newImagePath = selectImagePath + curTime + ".jpg";
            Log.i("ImagePickerActivity", "取得传过来的路径:" + newImagePath);
            // A missing PIC_FROM defaults to the gallery.
            from = getIntent().getIntExtra("PIC_FROM", 1);
            // Only a new pick opens the gallery or camera; a restored one waits for its result.
            showDialog();
        }
    }

    @Override
    protected void onDestroy() {
        Log.i("ImagePickerActivity", "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only while a pick is pending; once from is 0 nothing is stored, and a later
        // restore does nothing.
        if (from != 0) {
            outState.putInt("PIC_FROM", from);
            outState.putString("FILE_NAME", newImagePath);
            outState.putString("SELECT_PATH", selectImagePath);
        }
    }

    public void fromLocal() {
        // 打开相册选取照片
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_PICK);
        startActivityForResult(intent, IMAGE_REQUEST_CODE);
    }

    public void fromCamera() {
        // 创建一个Intent
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断存储卡是否可以用，可用进行存储
        if (hasSdcard()) {
            // The camera writes into the app's own pictures directory, through ImageFileProvider.
            File outDir = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "Image");
            if (!outDir.exists()) {
                outDir.mkdirs();
            }
            if (!outDir.exists()){
                Log.e("提示","创建" + outDir + "失败");
            }
            // Naming by the current time gives each capture its own file; the same static path is
            // saved in onSaveInstanceState, which is how cameraCallBack finds it after a restore.
            newImagePath = outDir + "/" + System.currentTimeMillis() + ".jpg";
            cameraFile = new File(newImagePath);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, ImageFileProvider.getUri(this, cameraFile));
            // Lets the camera app write to the provider URI handed to it in EXTRA_OUTPUT.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, CAMERA_REQUEST_CODE);

        } else {
            Toast.makeText(getApplicationContext(), "请插入sd卡", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Any from value other than 1 or 2 starts nothing and leaves the activity open.
     */
    public void showDialog() {
        Log.i("ImagePickerActivity", "showDialog" + from);
        // 相册为 1，拍照为 2
        if (1 == from) {
            fromLocal();
        } else if (2 == from) {
            fromCamera();
        }
    }

    /**
     * Only MEDIA_MOUNTED counts; a read-only or removed volume returns false.
     */
    public static boolean hasSdcard() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Computed once and cached in projectName; falls back to "none" when the app name is empty.
     */
    public String getProjectName() {
        if (TextUtils.isEmpty(projectName)) {
            String appName = DeviceUtils.getAppName(this);
            if (!TextUtils.isEmpty(appName)) {
                projectName = appName;
            } else {
                projectName = "none";
            }
        }
        return projectName;
    }

    /**
     * 处理拍照/相册返回的结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // 结果码不是成功时直接关闭
        if (resultCode != RESULT_OK) {
            finish();
            return;
        }
        Log.i("onActivityResult", "拍照回调/相册回调");

        switch (requestCode) {
            // Looks up the file path in the DATA column of the picked URI; when the cursor is null
            // or empty, or gives an empty value, the URI's own path is used instead.
            case IMAGE_REQUEST_CODE:
                // 得到图片的全路径
                Uri uri = intent.getData();
                String[] proj = {MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
                String imagePath = "";
                if (cursor != null) {
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                        imagePath = cursor.getString(columnIndex);
                    }
                    cursor.close();
                }
                if (TextUtils.isEmpty(imagePath)) {
                    imagePath = uri.getPath();
                }

                BitmapFactory.Options options =
                        new BitmapFactory.Options();

                try {

                    // This first pass only fills outWidth and outHeight and returns no bitmap, so
                    // the full image is not loaded just to measure it.
                    options.inJustDecodeBounds = true;
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    options.inJustDecodeBounds = false;

                    int w = options.outWidth;
                    int h = options.outHeight;
                    int inSampleSize = 1; // Default

                    // The sample size is the truncated ratio to 640 px wide for landscape or 1136
                    // px tall for portrait; square images and those within the limit stay at 1.
                    // Example: 4000x3000 gives 4000/640 = 6.25, so 6; 1080x1920 gives 1920/1136 =
                    // 1.69, so 1.
                    if (w > h && w > 640) {
                        inSampleSize = (int) (options.outWidth / 640.0f);
                    } else if (w < h && h > 1136) {
                        inSampleSize = (int) (options.outHeight / 1136.0f);
                    }
                    if (inSampleSize <= 0) {
                        //无需处理.
                        sendEvent(DeviceConst.EVENT.DEVICE_CAMERA, imagePath);
                    } else {
                        options.inSampleSize = inSampleSize;

                        bitmap = BitmapFactory.decodeFile(imagePath, options);

                        File destDir = new File(selectImagePath);
                        if (!destDir.exists()) {
                            destDir.mkdirs();
                        }
                        long curTime = System.currentTimeMillis();
                        // The scaled image is written as a new quality-100 JPEG named by the
                        // current time, leaving the picked file unchanged.
                        String curImagePath = selectImagePath + curTime + ".jpg";
                        Log.i("onActivityResult", "curImagePath=" + curImagePath);
                        try (FileOutputStream fos = new FileOutputStream(curImagePath)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        }

                        sendEvent(DeviceConst.EVENT.DEVICE_CAMERA, curImagePath);
                    }
                } catch (Exception e) {
                    // Failures are only printed; the activity still finishes, with no event sent
                    // when the failure comes before sendEvent.
                    e.printStackTrace();
                }
                finish();
                break;
            case CAMERA_REQUEST_CODE:
                cameraCallBack();
                break;
            default:
                break;
        }

    }

    /**
     * Applies the same measuring and scaling as the gallery branch to newImagePath, where the
     * camera wrote its picture, and sets from to 0 once the event is sent. The activity finishes
     * in every case, after a toast when storage is not mounted.
     */
    private void cameraCallBack() {

        if (hasSdcard()) {
            try {
                BitmapFactory.Options options =
                        new BitmapFactory.Options();

                options.inJustDecodeBounds = true;
                Bitmap bitmap = BitmapFactory.decodeFile(newImagePath, options);

                options.inJustDecodeBounds = false;

                int w = options.outWidth;
                int h = options.outHeight;
                int inSampleSize = 1; // Default

                if (w > h && w > 640) {
                    inSampleSize = (int) (options.outWidth / 640.0f);
                } else if (w < h && h > 1136) {
                    inSampleSize = (int) (options.outHeight / 1136.0f);
                }
                if (inSampleSize <= 0) {
                    //无需处理.
                    sendEvent(DeviceConst.EVENT.DEVICE_CAMERA, newImagePath);
                } else {
                    options.inSampleSize = inSampleSize;

                    bitmap = BitmapFactory.decodeFile(newImagePath, options);

                    File destDir = new File(selectImagePath);
                    if (!destDir.exists()) {
                        destDir.mkdirs();
                    }
                    long curTime = System.currentTimeMillis();
                    String curImagePath = selectImagePath + curTime + ".jpg";
                    Log.i("curImagePath", "curImagePath=" + curImagePath);
                    try (FileOutputStream fos = new FileOutputStream(curImagePath)) {
                        if (bitmap == null){
                            Log.e("FileOutputStream","读取文件bitmap失败");
                        }
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    }

                    sendEvent(DeviceConst.EVENT.DEVICE_CAMERA, curImagePath);
                    from = 0;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

        } else {
            Toast.makeText(getApplicationContext(), "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
        }

        finish();
    }

    /**
     * Builds the device-module event with a fixed module and sdkName and the file path under data;
     * unlike SdkBase.sendEvent it carries no code or error message.
     */
    public static void sendEvent(final String eventKey , final String filePath){
        JSONObject jsonObject = new JSONObject();
        JSONObject data = new JSONObject();
        try {
            data.putOpt("filePath",filePath);
            jsonObject.putOpt("module","device");
            jsonObject.putOpt("sdkName","JiamiDevice");
            jsonObject.putOpt("eventKey",eventKey);
            jsonObject.putOpt("data",data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        JavaToGame.sendToGame(jsonObject);
    }
}
