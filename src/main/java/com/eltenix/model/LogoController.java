/*
 * Renders an image file onto a canvas of LOGO_WIDTH by LOGO_HEIGHT pixels on a background thread
 * and writes the result to the logo partition through AtcLogo. Callers set an optional
 * OnLogoChangeListener and then call setLogo. AsyncTask then runs onPreExecute (OnStart),
 * doInBackground (decode, fit, encode, write) and onPostExecute (OnSuccess or OnFailed) in that
 * order. The canvas size is static, so the last sized constructor to run sets it for every
 * instance.
 */
package com.eltenix.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.util.Log;

import com.autochips.logo.AtcLogo;
import com.eltenix.common.Bmp24Util;

public class LogoController extends AsyncTask <String, Void, Boolean>
{
    private static final String TAG = "LogoController";
    public static int LOGO_WIDTH = 1024;
    public static int LOGO_HEIGHT = 600;

    protected AtcLogo   mLogo = new AtcLogo();

    public interface OnLogoChangeListener
    {
        void OnStart();
        void OnSuccess();
        void OnFailed();
    }

    private OnLogoChangeListener mListener;

    /**
     * Overwrites the shared static size, so instances created earlier also use the new size.
     */
    public LogoController(int iWidth, int iHeight)
    {
        LOGO_WIDTH = iWidth;
        LOGO_HEIGHT = iHeight;
    }

    public LogoController()
    {
    }

    public void setOnLogoChangeListener(OnLogoChangeListener listener)
    {
        mListener = listener;
    }

    /**
     * Starts the task with the single path. An AsyncTask can be executed only once, so each new
     * logo needs a new LogoController.
     */
    public void setLogo(String path)
    {
        this.execute(path);
    }

    /**
     * Success means AtcLogo reported at least bufferSize bytes written. A short count is logged
     * and returned as false.
     */
    private boolean writeLogo(byte[] logoBuffer, int offset, int bufferSize)
    {
        int iWriteSize = mLogo.writelogo(logoBuffer, offset, bufferSize);
        if(iWriteSize < bufferSize) {
            Log.w(TAG, "write data to logo partition fail! [buffer size:" + bufferSize + ", write size:" + iWriteSize + "]");
        } else {
            Log.w(TAG, "write data to logo partition success!");
        }

        return iWriteSize >= bufferSize;
    }
    @Override
    protected void onPreExecute()
    {
        super.onPreExecute();
        if(mListener != null)
        {
            mListener.OnStart();
        }
    }

    /**
     * Runs on the UI thread with the result of doInBackground. With no listener set, the result is
     * dropped.
     */
    @Override
    protected void onPostExecute(Boolean aBoolean)
    {
        super.onPostExecute(aBoolean);
        if(mListener != null)
        {
            if(aBoolean)
            {
                mListener.OnSuccess();
            } else {
                mListener.OnFailed();
            }
        }
    }

    /**
     * Returns false unless exactly one path is given, it decodes to a bitmap and the whole encoded
     * buffer is written. Exceptions are logged and also yield false.
     */
    @Override
    protected Boolean doInBackground(String... path)
    {
        Bitmap  bmpSrc;
        Bitmap  bmpDst;
        int     iDstW;
        int     iDstH;
        int     iSrcW;
        int     iSrcH;
        int     px = 0;
        int     py = 0;
        byte[]  buffer;
        Boolean bRet = false;

        if(path.length == 1)
        {
            try
            {
                Log.w(TAG, "++doInBackground: " + path[0]);

                bmpSrc = BitmapFactory.decodeFile(path[0]);

                if(bmpSrc != null)
                {
                    bmpDst = Bitmap.createBitmap(LOGO_WIDTH, LOGO_HEIGHT, Bitmap.Config.ARGB_8888);

                    iDstW = bmpDst.getWidth();
                    iDstH = bmpDst.getHeight();
                    iSrcW = bmpSrc.getWidth();
                    iSrcH = bmpSrc.getHeight();

                    Canvas canvas = new Canvas(bmpDst);
                    RectF rctSrc = new RectF(0, 0, iSrcW, bmpSrc.getHeight());
                    RectF rctDst = new RectF(0, 0, LOGO_WIDTH, LOGO_HEIGHT);
                    Matrix matrix = new Matrix(canvas.getMatrix());

                    if(iSrcW <= iDstW && iSrcH <= bmpDst.getHeight())  // source image size is small than destination size, center the source image
                    {
                        // Example: an 800x480 image on a 1024x600 canvas gets px = 112 and py =
                        // 60, so it is drawn unscaled in the middle.
                        px = (iDstW - bmpSrc.getWidth()) / 2;
                        py = (iDstH - bmpSrc.getHeight()) / 2;

                        matrix.postTranslate(px, py);
                    }
                    else if(iSrcW > iDstW && iSrcH > bmpDst.getHeight()) // source image size is more than destination,  full screen display source image
                    {
                        // When the image is larger in both dimensions, it is stretched to cover
                        // the whole canvas and the aspect ratio is not kept.
                        matrix.setRectToRect(rctSrc,rctDst,Matrix.ScaleToFit.FILL);
                    }
                    else   // in the other situation, display all source image in case the image is distortion
                    {
                        // When the image is larger in one dimension only, it is scaled uniformly
                        // to fit and centred. A 1280x400 image takes scale min(0.8, 1.5) = 0.8,
                        // becomes 1024x320 and sits 140 pixels from the top.
                        matrix.setRectToRect(rctSrc,rctDst,Matrix.ScaleToFit.CENTER);
                    }
                    canvas.drawBitmap(bmpSrc, matrix, null);

                    // Bmp24Util converts the drawn canvas into the byte array that is written to
                    // the partition, starting at offset 0.
                    buffer = Bmp24Util.getBmpFileBuffer(bmpDst).array();
                    bRet = writeLogo(buffer, 0, buffer.length);

                    bmpDst.recycle();
                    bmpSrc.recycle();
                }
            }
            catch (Exception e)
            {
                Log.w(TAG, "doInBackground: " + e);
            }

            Log.w(TAG, "--doInBackground: " + path[0]);
        }

        return bRet;
    }
}
