package com.jalterix.share.widget.zxing;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.activity.merchants.MerchantsMoreActivity;
import com.jalterix.share.base.BaseActivity;
import com.jalterix.share.utils.T;

import java.io.IOException;

//扫一扫：相机预览中识别二维码，店铺二维码打开店铺，其它内容直接显示
public class MipcaActivityCapture extends BaseActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private static final String SHOP_PREFIX = "xiyo://shop/";  //服务端生成的店铺二维码内容前缀

	private SurfaceHolder surfaceHolder;
	private TextView scanResult;
	private Camera camera;
	private boolean hasSurface;
	private boolean scanned;  //已识别出结果，不再处理后面的帧
	private final QRCodeReader reader = new QRCodeReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.capture_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("扫一扫");
	}

	@Override
	protected void initializeViews() {
		surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
		surfaceHolder.addCallback(this);
		scanResult = (TextView) findViewById(R.id.scan_result);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			camera = Camera.open();
		} catch (RuntimeException e) {
			camera = null;
		}
		if (camera == null) {
			T.showShort(this, "无法打开相机");
			return;
		}
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	//开始预览，每一帧回调到onPreviewFrame
	private void startPreview() {
		try {
			camera.setPreviewDisplay(surfaceHolder);
		} catch (IOException e) {
			T.showShort(this, "无法打开相机");
			return;
		}
		camera.setPreviewCallback(this);
		camera.startPreview();
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (scanned) {
			return;
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
				0, 0, size.width, size.height, false);
		Result result;
		try {
			result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;  //这一帧没有识别出二维码
		} finally {
			reader.reset();
		}
		scanned = true;
		handleResult(result.getText());
	}

	//店铺二维码打开店铺详情，其它内容显示出来
	private void handleResult(String text) {
		if (text.startsWith(SHOP_PREFIX)) {
			Intent intent = new Intent(this, MerchantsMoreActivity.class);
			intent.putExtra("storeid", text.substring(SHOP_PREFIX.length()));
			startActivity(intent);
			finish();
		} else {
			scanResult.setText(text);
			scanResult.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onClick(View v) {
	}
}
