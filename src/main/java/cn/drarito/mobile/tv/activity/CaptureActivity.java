/*
 * Opens the camera when the preview surface is created, asks for one preview frame at a time and
 * decodes each frame with a ZXing QR reader. A hit returns the text with result code
 * StatusCodes.code102 and finishes the activity, and a miss asks for the next frame. The camera is
 * released when the surface is destroyed, and the back image closes the screen.
 */
package cn.drarito.mobile.tv.activity;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.drarito.mobile.tv.LayoutRes;
import cn.drarito.mobile.tv.ViewIds;
import cn.drarito.mobile.tv.common.StatusCodes;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * 扫描二维码登录: 取相机预览帧解码, 把二维码内容放在 "result" 里返回
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback, View.OnClickListener {

    private Camera camera;
    private final QRCodeReader reader = new QRCodeReader();

    /** 解码一帧预览(YUV), 没有二维码时返回null */
    final String decode(byte[] data, int width, int height) {
        // The crop covers the whole frame and is not mirrored. The first width*height bytes of
        // data must be the luminance plane.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        try {
            // Only ReaderException, which covers not-found, checksum and format failures, becomes
            // null; any other exception propagates.
            return reader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        String text = decode(data, size.width, size.height);
        if (text != null) {
            Intent result = new Intent();
            result.putExtra("result", text);
            setResult(StatusCodes.code102, result);
            finish();
        } else {
            // A one-shot callback fires once, so without this re-arm scanning would stop after the
            // first failed frame.
            camera.setOneShotPreviewCallback(this);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Any failure while opening or starting the camera, including a null camera from
            // open(), lands in the catch and closes the screen.
            camera = Camera.open();
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            camera.setOneShotPreviewCallback(this);
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            // Clearing the callback first stops frames arriving for a released camera. Setting
            // camera to null makes a repeated call do nothing.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.capture);
        ((SurfaceView) findViewById(ViewIds.preview_view)).getHolder().addCallback(this);
        findViewById(ViewIds.capture_back_img).setOnClickListener(this);
    }
}
