/*
 * Sets up a WebView with JavaScript and database storage enabled, scrollbars hidden and
 * fill-parent layout. Its chrome client answers the page's file-upload request by opening the
 * system content picker for images through RalnevanProxyActivity, then returns the picked Uri, or
 * null, to the page's callback and clears it.
 */
package com.ralnevan.android.jp.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ralnevan.android.activity.RalnevanProxyActivity;
import com.ralnevan.android.utils.Logger;

/**
 * WebView for JP pages that lets the page pick an image file for upload.
 *
 */
public class JPWebView extends WebView {
    
    public static class FileChooserChromeClient extends WebChromeClient {
        
        static String TAG = "JPUIWebChromeClient";
        
        /**
         * Holds the callback for the pending pick. It is cleared after delivery, so each pick is
         * answered once.
         */
        private ValueCallback<Uri> uploadCallback;
        
        private void setUploadCallback(ValueCallback<Uri> callback){
            this.uploadCallback = callback;
        }
        
        /**
         * Opens a chooser for an image file.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile){
            openFileChooser(uploadFile, "", "");
        }
        
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
            openFileChooser(uploadFile, acceptType, "");
        }

        /**
         * Opens a chooser for an image file and passes the picked file to the callback.
         * @param acceptType : Not used; the chooser always asks for images.
         */
        public void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
            // A second request before a result arrives replaces the stored callback, and the new
            // intent always asks only for openable image content.
            this.setUploadCallback(uploadFile);
            
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);     
            i.addCategory(Intent.CATEGORY_OPENABLE);     
            i.setType("image/*"); 
            
            // Results carrying any request code other than 1 are ignored by the listener below.
            final int chooserRequestCode = 1;
            
            RalnevanProxyActivity.startActivityForResultViaProxy(null, i, chooserRequestCode, new RalnevanProxyActivity.ResultListener() {
                @Override
                public void onProxyStarted(RalnevanProxyActivity proxyActivity) {
                    
                }
                
                @Override
                public void onActivityResult(RalnevanProxyActivity proxyActivity,
                        int requestCode, int resultCode, Intent data) {
                    if (requestCode == chooserRequestCode){
                        if(uploadCallback == null)
                            return;
                        Uri result = null;
                        // A cancelled pick or missing data still delivers null, so the page's
                        // request is answered either way.
                        if(data != null && resultCode == Activity.RESULT_OK) {
                            result = data.getData();
                        }
                        uploadCallback.onReceiveValue(result);
                        uploadCallback = null;
                        
                        Logger.logWarn(TAG, "mUploadFile.onReceiveValue(" + result + ")");
                    }
                }
            });
        }
    }
    
    /**
     * A single static params instance is shared by every JPWebView, each filling its parent in
     * both directions.
     */
    static final FrameLayout.LayoutParams defaultLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
    
    public JPWebView(Context context) {
        super(context);
        
        this.setVerticalScrollBarEnabled(false);
        this.setHorizontalScrollBarEnabled(false);
        this.getSettings().setJavaScriptEnabled(true);
        this.setWebChromeClient(new FileChooserChromeClient());
        this.setLayoutParams(defaultLayoutParams);
        this.getSettings().setDatabaseEnabled(true);
    }
}
