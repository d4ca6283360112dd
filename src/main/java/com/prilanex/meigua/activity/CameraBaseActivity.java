/*
 * Base activity with image helpers for picking and squaring photos. cropImage sizes the crop with
 * getCropSize, chooses the output target, records the choice in the cropped flag and then launches
 * the Crop library activity. cropToSquareIfSmall and its Uri variant deal with images too small to
 * crop: they scale a centered square up to the requested side themselves and save it through
 * AvatarCacheManager. getCropPath must hold a path before cropImage meets an undersized image.
 */
package com.prilanex.meigua.activity;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore.Images.Media;
import android.widget.Toast;

import com.soundcloud.android.crop.Crop;
import com.prilanex.meigua.R;
import com.prilanex.meigua.prefs.AvatarCacheManager;

import java.io.File;
import java.io.InputStream;

public class CameraBaseActivity extends BaseActivity {
	
	// 剪裁的路径
	private String cropPath;
	//是否完成剪裁
	private boolean cropped = false;

	public String getCropPath() {
		return cropPath;
	}

	public void setCropPath(String cropPath) {
		this.cropPath = cropPath;
	}

	public boolean isCropped() {
		return cropped;
	}

	public void setCropped(boolean cropped) {
		this.cropped = cropped;
	}

	/**
	 * 通过Content Provider查询Intent中的URI，返回当前图片的路径，
	 * 使用MediaStore
	 * 
	 * @param data 接收到的Intent
	 * @return 图片的地址
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	protected String getImagePathFromIntent(Intent data) {
		try {
			// 使用4.4版本（API 19）的Intent.getData()获取

			String wholeID = DocumentsContract.getDocumentId(data.getData());// get id

			// Document IDs from the documents provider take the form type:id, and the part after
			// the colon is the MediaStore row id; an ID with no colon throws here and the catch
			// returns null.
			String id = wholeID.split(":")[1];
			String[] column = { Media.DATA };// get file path
			String sel = Media._ID + "=?";

			// 使用ContentProvider通过URI获取原始图片
			Cursor cursor = getContentResolver().query(Media.EXTERNAL_CONTENT_URI, column, // which
																							// columns
																							// to
																							// return
					sel, // selection columns
					new String[] { id }, // selection args
					null); // sort order
			// A null cursor throws here and is caught, so the method returns null.
			int columnIndex = cursor.getColumnIndex(column[0]);

			// If no row matches, this initial value is returned, so callers meet two failure
			// forms: this value and null.
			String dstPath = "";
			if (cursor.moveToFirst()) {
				dstPath = cursor.getString(columnIndex);
			}
			cursor.close();

			// 返回当前路径
			return dstPath;

		} catch (Exception e) {
			// Any failure, including a Uri that is not a document Uri, ends here with null.
			return null;
		}
	}

	protected void cropImage(String outFilePath, int squareSize, String outPath) {

		// Crop activity returns square pic

		// 剪裁的大小
		int cropSize = getCropSize(outFilePath, squareSize);

		Uri targetUri;
		// 图片比要求的尺寸小
		if (cropSize < squareSize)
		{
			setCropped(true);
			targetUri = Uri.parse("file://" + getCropPath());
		}
		else
		{
			targetUri = Uri.parse("file://" + outPath);
			setCropped(false);
		}
		// outPath is deleted in both branches, before the Crop activity starts, even when the
		// output target is cropPath.
		File outFile = new File(outPath);
		if (outFile.exists()) {
			outFile.delete();
		}
		// source/original file path
		
		// 剪裁前路径
		Uri originUri = Uri.fromFile(new File(outFilePath));

		// destination/new path
		new Crop(originUri).output(targetUri).asSquare().withMaxSize(cropSize, cropSize).start(this);
	}

	/**
	 * Empty here and not called by any code in this class.
	 */
	protected void onCropReady() {

	}

	protected int getCropSize(String outFilePath, int squareSize) {
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Bounds-only decoding fills outWidth and outHeight without allocating pixels; on a decode
		// error the width is reported as -1, so the result is negative and cropImage takes the
		// small-image branch.
		o.inJustDecodeBounds = true;
		o.inSampleSize = 1;
		// 按照生成的bitmap的大小，取得剪裁合适的尺寸
		BitmapFactory.decodeFile(outFilePath, o);
		// Returns the smaller of squareSize and the image's shorter side: 1200x900 with 640 gives
		// 640, and 500x300 gives 300.
		final int cropSize = Math.min(o.outHeight, o.outWidth) > squareSize ? squareSize : Math.min(o.outHeight, o.outWidth);
		return cropSize;
	}

	protected int getCropSizeFromUri(Uri outFileUri, int squareSize) throws Exception {
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		o.inSampleSize = 1;
		// 按照生成的bitmap的大小，取得剪裁合适的尺寸
		BitmapFactory.decodeStream(getContentResolver().openInputStream(outFileUri), null, o);
		// Same rule as getCropSize, but the size is read from a content Uri; openInputStream
		// throws if the Uri cannot be opened.
		final int cropSize = Math.min(o.outHeight, o.outWidth) > squareSize ? squareSize : Math.min(o.outHeight, o.outWidth);
		return cropSize;
	}

	/**
	 * 对生成的bitmap进行剪裁
	 * 
	 * @param outFilePath
	 *            创建的bitmap的路径
	 * @param calcSize
	 *            剪裁的默认尺寸
	 * @param outPath
	 *            新的bitmap的保存路径
	 * @return 图片尺寸足够时返回true
	 */
	protected boolean cropToSquareIfSmall(String outFilePath, int calcSize, String outPath) {
		//剪裁大小是否合适
		boolean cropCorrectSize = true;
		// 先只读取图片的尺寸
		BitmapFactory.Options o = new BitmapFactory.Options();
		// Returns true and writes nothing when the shorter side exceeds calcSize. Otherwise it
		// shows a toast, writes a square file to outPath and returns false. A shorter side exactly
		// equal to calcSize counts as too small.
		o.inJustDecodeBounds = true;
		o.inSampleSize = 1;
		BitmapFactory.decodeFile(outFilePath, o);

		// 如果剪裁的参数大小大于生成的bitmap的尺寸
		if (Math.min(o.outHeight, o.outWidth) <= calcSize) {
			// The toast needs the UI thread, so this method must be called from it.
			Toast.makeText(this, R.string.you_pick_is_too_small, Toast.LENGTH_SHORT).show();
			cropCorrectSize = false;
			
			//最小边的尺寸
			int fitSize = Math.min(o.outHeight, o.outWidth);
			
			// 如果裁剪图片是正方形
			if (o.outHeight == o.outWidth) {
				
				//从文件读取位图
				o = new BitmapFactory.Options();
				o.outWidth = calcSize;
				o.outHeight = calcSize;
				o.inJustDecodeBounds = false;

						//从文件读取位图
				Bitmap b = BitmapFactory.decodeFile(outFilePath, o);
				//保存到指定路径
				AvatarCacheManager.saveBitmap(b, outPath);
				// Recycling after the save frees the pixel memory at once; the null check covers a
				// file that failed to decode.
				if ((b != null) && (!b.isRecycled())) {
					b.recycle();
				}
			} else {
				// source bitmap
				//从文件读取位图
				Bitmap b = BitmapFactory.decodeFile(outFilePath);

				// setup matrix
				//设置矩阵
				Matrix m = new Matrix();
				// Maps the shorter side onto calcSize: a 400x300 image with calcSize 640 gives
				// fitSize 300 and scale 640/300, about 2.13.
				float scale = (float) calcSize / (float) fitSize;
				m.postScale(scale, scale);

				// x1 and y1
				int x1 = o.outWidth > fitSize ? (o.outWidth - fitSize) / 2 : 0;
				// o still holds the bounds from the first decode in this branch, and these offsets
				// center the square on the longer axis: 400x300 gives x1 50 and y1 0, so columns
				// 50 to 349 are kept.
				int y1 = o.outHeight > fitSize ? (o.outHeight - fitSize) / 2 : 0;

				// crop
				Bitmap cropedBitmap = Bitmap.createBitmap(b, x1, y1, fitSize, fitSize, m, true);
				//保存到指定的路径
				AvatarCacheManager.saveBitmap(cropedBitmap, outPath);
				// Both the source and the scaled copy are recycled once the copy has been saved.
				if ((b != null) && (!b.isRecycled())) {
					b.recycle();
				}
				if ((cropedBitmap != null) && (!cropedBitmap.isRecycled())) {
					cropedBitmap.recycle();
				}
			}
		}
		// The result is false whenever a replacement file was written, so callers can skip their
		// own crop step.
		return cropCorrectSize;
	}

	/**
	 * 对生成的bitmap进行剪裁
	 * 
	 * @param outFileUri
	 *            创建的bitmap的Uri
	 * @param calcSize
	 *            剪裁的默认尺寸
	 * @param outPath
	 *            新的bitmap的保存路径
	 * @return 图片尺寸足够时返回true
	 */
	protected boolean cropToSquareFromUriIfSmall(Uri outFileUri, int calcSize, String outPath) throws Exception {
		// Mirrors cropToSquareIfSmall, but every read goes through the ContentResolver; each
		// decode opens a new stream because the bounds pass consumes the previous one.
		boolean cropCorrectSize = true;
		// 先只读取图片的尺寸
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inJustDecodeBounds = true;
		o.inSampleSize = 1;
		ContentResolver resolver = getContentResolver();
		InputStream in = resolver.openInputStream(outFileUri);
		BitmapFactory.decodeStream(in, null, o);
		in.close();

		// 如果剪裁的参数大小大于生成的bitmap的尺寸
		if (Math.min(o.outHeight, o.outWidth) <= calcSize) {
			Toast.makeText(this, R.string.you_pick_is_too_small, Toast.LENGTH_SHORT).show();
			cropCorrectSize = false;
			int fitSize = Math.min(o.outHeight, o.outWidth);
			// 如果裁剪图片是正方形
			if (o.outHeight == o.outWidth) {
				
				//从文件读取位图
				o = new BitmapFactory.Options();
				o.outWidth = calcSize;
				o.outHeight = calcSize;
				o.inJustDecodeBounds = false;
				//从文件读取位图
				in = resolver.openInputStream(outFileUri);
				Bitmap b = BitmapFactory.decodeStream(in, null, o);
				in.close();
				//保存到指定路径
				AvatarCacheManager.saveBitmap(b, outPath);
				if ((b != null) && (!b.isRecycled())) {
					b.recycle();
				}
			} else {
				// source bitmap
				//从文件读取位图
				in = resolver.openInputStream(outFileUri);
				Bitmap b = BitmapFactory.decodeStream(in);
				in.close();
				// setup matrix
				//设置矩阵
				Matrix m = new Matrix();
				// Same scale rule as the file version: the shorter side fitSize maps onto
				// calcSize.
				float scale = (float) calcSize / (float) fitSize;
				m.postScale(scale, scale);

				// x1 and y1
				int x1 = o.outWidth > fitSize ? (o.outWidth - fitSize) / 2 : 0;
				// Centers the square on the longer axis using the bounds from the first pass, as
				// in the file version.
				int y1 = o.outHeight > fitSize ? (o.outHeight - fitSize) / 2 : 0;

				// crop
				Bitmap cropedBitmap = Bitmap.createBitmap(b, x1, y1, fitSize, fitSize, m, true);
				//保存到指定路径
				AvatarCacheManager.saveBitmap(cropedBitmap, outPath);
				if ((b != null) && (!b.isRecycled())) {
					b.recycle();
				}
				if ((cropedBitmap != null) && (!cropedBitmap.isRecycled())) {
					cropedBitmap.recycle();
				}
			}
		}
		// The result is false whenever a replacement file was written to outPath.
		return cropCorrectSize;
	}
	
}
