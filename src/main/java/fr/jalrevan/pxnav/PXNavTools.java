package fr.jalrevan.pxnav;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PXNavTools {

	// Reads the stream to its end; the caller closes it.
	public static ByteArrayOutputStream InputStreamtoByteArray(InputStream is) throws IOException
	{
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = is.read(buffer)) != -1) {
			baos.write(buffer, 0, n);
		}
		return baos;
	}

	// Corners of the given radius, at the bitmap's own size.
	public static Bitmap getRoundedBitmap(Bitmap bmp, int radius)
	{
		return getRoundedBitmap(bmp, radius, 0, 0, bmp.getWidth(), bmp.getHeight());
	}

	// The bitmap scaled into the rect (l,t)-(r,b) with corners of the given radius, on a
	// transparent r x b bitmap.
	public static Bitmap getRoundedBitmap(Bitmap bmp, float radius, int l, int t, int r, int b)
	{
		Bitmap output = Bitmap.createBitmap(r, b, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		canvas.drawRoundRect(new RectF(l, t, r, b), radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bmp, new Rect(0, 0, bmp.getWidth(), bmp.getHeight()), new Rect(l, t, r, b), paint);
		return output;
	}

	// A disc of the given radius: the bitmap scaled to 2r x 2r and cut round.
	public static Bitmap getRoundedBitmapFloat2(Bitmap bmp, float radius)
	{
		int size = Math.round(radius * 2);
		return getRoundedBitmap(bmp, radius, 0, 0, size, size);
	}

	// As C's atoi: leading spaces, an optional sign, then the digits up to the first other
	// character; 0 when there are none (or for null).
	public static int atoi(String s)
	{
		if (s == null) {
			return 0;
		}
		int i = 0, n = s.length(), sign = 1, val = 0;
		while (i < n && Character.isWhitespace(s.charAt(i))) {
			i++;
		}
		if (i < n && (s.charAt(i) == '-' || s.charAt(i) == '+')) {
			sign = s.charAt(i) == '-' ? -1 : 1;
			i++;
		}
		while (i < n && s.charAt(i) >= '0' && s.charAt(i) <= '9') {
			val = val * 10 + (s.charAt(i) - '0');
			i++;
		}
		return sign * val;
	}
}
