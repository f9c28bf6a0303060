/*
 * Builds a screen showing a QR code for a registration link whose last path segment is the user's
 * phone number in Base64. onCreate builds the link, has ZXing encode it into a 400×400 module
 * matrix, and copies that matrix into a bitmap pixel by pixel. If encoding throws, a toast is
 * shown and the image view is left unset.
 */
package com.calmefen.tab1_login_register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.widget.ImageView;

import com.calmefen.Constant;
import com.calmefen.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.yy.utils.lib.BaseActivity;

/**
 * 我的二维码：注册链接，末段为手机号的 Base64（Tab1_HomePage 扫码时解出）
 */
public class MyQRCodeActivity extends BaseActivity {

	/**
	 * Width and height in pixels of both the encoded matrix and the bitmap made from it.
	 */
	private static final int SIZE = 400;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_qrcode_activity);
		setTitle(R.string.my_qrcode);
		setBackListenser(R.id.back);
		// NO_WRAP keeps the Base64 text on one line, so no newline ends up inside the URL.
		String link = Constant.PORTAL + "register/" + Base64.encodeToString(getUserPhone().getBytes(), Base64.NO_WRAP);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(link, BarcodeFormat.QR_CODE, SIZE, SIZE);
			// Pixels are stored row by row. The pixel at column x, row y sits at index y*SIZE+x,
			// so (5, 2) is index 805.
			int[] pixels = new int[SIZE * SIZE];
			for (int y = 0; y < SIZE; y++)
				for (int x = 0; x < SIZE; x++)
					pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			((ImageView) findViewById(R.id.iv_qrcode))
					.setImageBitmap(Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888));
		} catch (WriterException e) {
			showToast("二维码生成失败");
		}
	}

	public static void start(Context context) {
		context.startActivity(new Intent(context, MyQRCodeActivity.class));
	}
}
