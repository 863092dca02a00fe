/*
 * Uploads a fixed photo or video file from the external storage Download folder through the
 * CloudManager singleton, and only logs progress and the result. Each handler takes a View and
 * builds its own path and callback.
 */
package com.raltator.jobnowchina.ui.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.raltator.jobnowchina.business.R;
import com.raltator.jobnowchina.upload.CloudManager;
import com.raltator.jobnowchina.upload.ClouldUtils;
import com.raltator.jobnowchina.upload.ImagePicker;
import com.raltator.jobnowchina.upload.UploadCallback;

public class QCloudActivity extends BaseActivity {
    ImagePicker mPicker;

  
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcloud);
    }
    
    /**
     * The file must exist at the external storage root under Download/test.jpg; no check is made
     * before uploading.
     */
    public void onUploadPhoto(View v) {
        String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath(); 
     
        final String filePath = path+"/Download/test.jpg";
        Log.w("qcloud", ""+filePath);
        // The destination comes from generatePhotoPath. Progress is logged as uploaded|total, for
        // example "512|2048".
        CloudManager.getInstance(QCloudActivity.this).uploadPhoto(filePath, ClouldUtils.generatePhotoPath(),
                new UploadCallback() {
            @Override
            public void onUploadProgress(long uploaded, long total) {
                Log.w("", uploaded+"|"+total);
            }
            @Override
            public void onUploadWillBegin(int position) {
            }
            @Override
            public void onUploadComplete(boolean success, String filePath) {
                
                Log.w("", "url="+filePath);
            }
            @Override
            public void onUploadCancelled() {
            }
        });
    }
    public void onUploadVideo(View v) {
        String path = android.os.Environment.getExternalStorageDirectory().getAbsolutePath(); 
     
        final String filePath = path+"/Download/1.mp4";
        
        // Same flow as the photo upload, but with Download/1.mp4, uploadVideo and a path from
        // generateVideoPath.
        CloudManager.getInstance(QCloudActivity.this).uploadVideo(filePath, ClouldUtils.generateVideoPath(),
                new UploadCallback() {
            @Override
            public void onUploadProgress(long uploaded, long total) {
                Log.w("", uploaded+"|"+total);
            }
            @Override
            public void onUploadWillBegin(int position) {
            }
            @Override
            public void onUploadComplete(boolean success, String filePath) {
                
                Log.w("", "url="+filePath);
                
            }
            @Override
            public void onUploadCancelled() {
            }
        });
    }
    
 
}
