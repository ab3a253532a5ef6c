/*
 * Writes user head and cover bitmaps as JPEG files under fixed directories on external storage and
 * reads them back; gethead also turns a head image into a circular bitmap with a white ring. The
 * save methods name the file with the id as given, while the read methods append ".jpg" to the id.
 * Every method is static and shares only the ring width constant.
 */
package com.quadenex.headimage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class  Userhead {
	
	   /**
	    * Ring width in pixels; gethead also pulls the circle radius in by half of this so the
	    * stroke fits inside the bitmap.
	    */
	   private static final int STROKE_WIDTH = 4;
	/*
	 * 
	 * 把用户头像保存到本地指定目录下的方法
	 */
	    public static boolean savehead( Bitmap bm, String user_id) {
	    	// Returns false for a null bitmap or when writing throws IOException; the directory is
	    	// created first if it is missing.
	    	boolean result = false;
	    	
	        if (bm != null) {
	            try {
	                File f = new File("/sdcard/zhaochefu/head/");
	                if (!f.exists()) {
	                    f.mkdirs();
	                }
	                Log.i("-----46Userhead----", user_id);
	                // An existing file with this name is deleted and recreated empty before being
	                // written.
	                File file = new File("/sdcard/zhaochefu/head/" + user_id);
	                if (file.exists())
	                {
	                	file.delete();
	                	file.createNewFile();
	                }
	                FileOutputStream out = new FileOutputStream(file);
	                // Quality 100 is the highest JPEG quality setting; the whole image is written
	                // before the stream is closed.
	                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                out.close();
	                System.out.println("图片保存成功");
	                result = true;
	            } catch (IOException e) {
	                e.printStackTrace();
	                System.out.println(e.toString() + "保存错误");
	            }
	        }
	        return result;
	    }
	    	
	    /*
		 * 
		 * 把用户的封面图片保存到SD卡的方法
		 */
	    public static boolean saveCoverImg( Bitmap bm, String user_id) {
	    	// Works like savehead but writes into the cover directory and does not recreate the
	    	// file after deleting it.
	    	boolean result = false;
	    	
	        if (bm != null) {
	            try {
	                File f = new File("/sdcard/zhaochefu/cover/");
	                if (!f.exists()) {
	                    f.mkdirs();
	                }
	                Log.i("----79userhead----", user_id);
	                File file = new File("/sdcard/zhaochefu/cover/" + user_id);
	                if (file.exists())
	                {
	                	file.delete();
	                }

	                FileOutputStream out = new FileOutputStream(file);
	                bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
	                out.close();
	                System.out.println("图片保存成功");
	                result = true;
	            } catch (IOException e) {
	                e.printStackTrace();
	                System.out.println(e.toString() + "保存错误");
	            }
	        }
	        return result;
	    }
	      /**
	       * Builds a name such as IMG_ plus the formatted current time, a random integer from 0 to
	       * 99 with no padding, and ".jpg"; the "sss" pattern pads seconds to three digits.
	       */
	      private static String getImgName(){
		    	SimpleDateFormat formatter = new SimpleDateFormat ();
		        formatter.applyPattern("yyyyMMdd_HHmmsss"); 
		        StringBuffer picName = new StringBuffer();
		        picName.append("IMG_");
		        picName.append(formatter.format(new Date()) + (int)(Math.random() * 100) );
		        picName.append(".jpg");
		    	return picName.toString();
		    }
	    /*
		 * 
		 * 获得圆型图片的方法
		 */
	    public static Bitmap gethead(String userid)
	{
		// Returns null when the file is missing; otherwise the result is a square with a side
		// equal to the shorter image side.
		float left = 0;
		float right = 0;
		float top = 0;
		float bottom = 0;
		float dst_left = 0;
		float dst_top = 0;
		float dst_right = 0;
		float dst_bottom = 0;
		float roundPx = 0;
		String imgname = new StringBuilder(String.valueOf(userid)).append(".jpg").toString();
		Log.i("图片路径啊",imgname);
		String path = "/sdcard/zhaochefu/head/" + imgname;

		File file = new File(path);
		if (file.exists()) /* 怕去文件的时候路径不存在，挂掉 */
		{
			Bitmap bmpTemp = BitmapFactory.decodeFile(path);
			int srcWidth = bmpTemp.getWidth();
			int srcHeight = bmpTemp.getHeight();

			// 取短边为正方形边长，长边居中裁剪
			if (srcWidth <= srcHeight) {
				roundPx = srcWidth / 2;
				left = top = 0;
				right = bottom = srcWidth;
				srcHeight = srcWidth;
				dst_right = dst_bottom = srcWidth;
			} else {
				roundPx = srcHeight / 2;
				// For a 400x300 image clip is 50, the source rectangle is (50,0,350,300), and the
				// middle square is used.
				float clip = (srcWidth - srcHeight) / 2;
				left = clip;
				right = srcWidth - clip;
				top = 0;
				bottom = srcHeight;
				srcWidth = srcHeight;
				dst_right = dst_bottom = srcHeight;
			}
			Bitmap output = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.ARGB_8888);

			Canvas canvas = new Canvas(output); 
	        final Paint paint = new Paint();  
	        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
	        Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
	        final RectF rectF = new RectF(dst);  

	        paint.setAntiAlias(true);  
	        canvas.drawARGB(0, 0, 0, 0);  

	        paint.setColor(Color.WHITE);
	        paint.setStrokeWidth(STROKE_WIDTH);  
	            
	        // A rounded rectangle with a corner radius of half the side is a filled circle, which
	        // acts as the mask.
	        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);  
	            
	        // SRC_IN keeps the photo pixels only where the circle was drawn, so the corners stay
	        // transparent.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  

	        canvas.drawBitmap(bmpTemp, src, dst, paint);
	        
			//画圆弧
            paint.reset();
            paint.setColor(Color.WHITE);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(STROKE_WIDTH);
            
            paint.setAntiAlias(true);  
            // For side 300 the center is (150,150) and the radius is 148, so the 4-pixel stroke
            // spans radii 146 to 150 and stays inside the bitmap.
            canvas.drawCircle(srcWidth / 2, srcWidth / 2, srcWidth / 2 - STROKE_WIDTH / 2, paint);
			
			return output;//返回圆型图片

		} else {
			return null;
		}
	}
	    
	    /**
	     * Returns the stored cover image decoded at full size, or null when no file exists.
	     */
	    public static Bitmap getImg(String user_id) {
			String imgname = new StringBuilder(String.valueOf(user_id)).append(".jpg").toString();
			Log.i("-----220----", imgname);
			String path = "/sdcard/zhaochefu/cover/" + imgname;
			
	        
	        File file = new File(path);
	        if (file.exists()) /*怕去文件的时候路径不存在，挂掉*/
	        {
	        Bitmap bmpTemp = BitmapFactory.decodeFile(path);       
	        return bmpTemp;
	        }
	        else
	        {
	        	return null;
	        }
	    }
	}
