/*
 * Shows the JPEG and PNG images of one MediaStore bucket in a grid and returns the chosen file
 * paths to the caller. getIntentData reads bucketId and maxSize. init then builds the lists, the
 * handler and the adapter, and starts updateData. A background task queries MediaStore and filters
 * rows by bucket and extension, and onPostExecute puts the results into both dataList and the
 * adapter. With maxSize at most 1, a tap returns a path at once. Otherwise taps toggle selection
 * up to maxSize, and the title bar's right button returns the list under "selectedDataList" with
 * RESULT_OK. Both click handlers rely on the lists that init creates.
 */
package com.library.photoalbum;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.library.component.SmartFragmentActivity;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.manager.AsyncTaskManager;
import com.library.util.HardWare;
import com.library.util.LibListAdapter;
import com.library.view.SmartImageView;
import com.cyraren.R;

import java.util.ArrayList;
import com.library.util.ViewHolderFactory;
import com.library.communication.MessageConstant;

/**
 * 选择图册
 * 
 */
public class SmartPhotoAlbumActivity extends SmartFragmentActivity {
	private GridView gridView;
	private LibListAdapter listAdapter;
	private Handler handler;
	private ArrayList<ImageAble> dataList;
	private ArrayList<String> selectedDataList;
	private ImagesNotifyer imagesNotifyer;
	private String mBucketId;
	/**
	 * Defaults to 0 when the extra is absent. The click handler treats any value up to 1 as
	 * single-pick mode.
	 */
	private int MaxSize = 0;// 最大可以选多少张图片

	@Override
	protected void getIntentData(Intent intent) {
		mBucketId = intent.getStringExtra("bucketId");
		MaxSize = intent.getIntExtra("maxSize", 0);
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.library_photoalbum;
	}

	@Override
	protected View findViews() {
		gridView = (GridView) findViewById(R.id.gridview);
		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With nothing selected, a toast appears and the activity stays open. Otherwise
				// paths are returned in the order they were tapped.
				if (selectedDataList.size() == 0) {
					HardWare.ToastShort(mContext, "请选择图片!");
				} else {
					Intent intent = new Intent();
					intent.putStringArrayListExtra("selectedDataList", selectedDataList);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				SmartImageView imgMark = (SmartImageView) view.findViewById(R.id.img_mark);
				ImageAble imgAble = dataList.get(position);
				// The tapped path is appended and returned immediately, and the item's
				// imageChanged flag is not set.
				if (MaxSize <= 1) {//只能选择一张
					imgMark.setImageResource(R.drawable.icon_duoxuan_sel);
					selectedDataList.add(imgAble.getImageFilePath());
					Intent intent=new Intent();
					intent.putStringArrayListExtra("selectedDataList", selectedDataList);
					setResult(RESULT_OK, intent);
					finish();
				}else {
						// The ImageAble's imageChanged flag holds the selection state.
						// SmartPhotoAlbumHolder reads it to draw the mark when a cell is rebound,
						// so the flag and selectedDataList must always change together.
						if(imgAble.isImageChanged())//当前已经被选择
						{
							imgAble.setImageChanged(false);
							imgMark.setImageResource(R.drawable.icon_duoxuan);
							removeOneData(selectedDataList,imgAble.getImageFilePath());
						}else {//当前未被选择
							// For example, with MaxSize 3 and three paths already chosen, a fourth
							// tap only shows the toast.
							if(selectedDataList.size()>=MaxSize){//如果达到最大上线
								HardWare.ToastShort(mContext, "您当前只能选择"+MaxSize+"张图片!");
							}else {
								selectedDataList.add(imgAble.getImageFilePath());
								imgAble.setImageChanged(true);
								imgMark.setImageResource(R.drawable.icon_duoxuan_sel);
							}
						}
				}
				
			}
		});
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object obj) {

	}

	@Override
	protected void onSearchFinised(int what, int arg1, Object obj) {
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle("选择图片");
		// The done button is added only in multi-select style. In single mode a tap on an image
		// returns directly.
		if(MaxSize!=1)
		{//不是只能选择一张
			tb_titlebar.setRightOperation("完成");
		}

		dataList = new ArrayList<ImageAble>();
		selectedDataList = new ArrayList<String>();
		imagesNotifyer = new ImagesNotifyer();
		// Only ImageChanged is handled: obj carries an image url, and matching views are refreshed.
		// Other messages are ignored and exceptions are swallowed.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				try {
					switch (msg.what) {
					case MessageConstant.ImageChanged:
						String url = (String) msg.obj;
						imagesNotifyer.UpdateView(url);
						break;
					}
				} catch (Exception e) {
				}
			}
		};
		// The adapter gets the same handler and imagesNotifyer that handleMessage uses for
		// ImageChanged refreshes.
		listAdapter = new LibListAdapter(LayoutInflater.from(mContext), handler, imagesNotifyer, ViewHolderFactory.HolderType.SmartPhotoAlbum, true, mContext);
		listAdapter.setNeedNotify(true);
		listAdapter.setCheckFalseItem(true);
		gridView.setAdapter(listAdapter);
		// Loading starts only after the adapter is attached, so onPostExecute can hand the result
		// straight to it.
		updateData();
	}

	private void updateData() {
		AsyncTask<Object, Void, ArrayList<ImageAble>> asyncTask = new AsyncTask<Object, Void, ArrayList<ImageAble>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Shows the loading dialog through the base class's mHandler. onPostExecute closes
				// it only when the activity is still alive.
				HardWare.sendMessage(mHandler, MessageConstant.SHOW_DIALOG);
			}

			@Override
			protected ArrayList<ImageAble> doInBackground(Object... params) {
				ArrayList<ImageAble> list = new ArrayList<ImageAble>();
				ContentResolver cr = mContext.getContentResolver();

				String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.PICASA_ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.TITLE, MediaStore.Images.Media.SIZE, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME };
				// No selection is passed, so every external image row is read and the bucket
				// filtering happens in Java. Sorting by DATE_MODIFIED descending lists the newest
				// images first. Only the DATA and BUCKET_ID columns are read.
				Cursor cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, MediaStore.Images.Media.DATE_MODIFIED + " desc");// 获取指定Uri下的记录
				try {
				// An empty cursor skips the loop and yields an empty list.
				if (cur.moveToFirst()) {
					int photoPathIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					int photoBucketIdIndex = cur.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);

					do {
						String rawPath = cur.getString(photoPathIndex);
						// Skips paths whose last dot is not inside the file name. For example, in
						// "/a.b/photo" the dot sits at index 2, before index 5, which is where the
						// name starts.
						if (rawPath.lastIndexOf(".") < rawPath.lastIndexOf("/") + 1) {
							continue;
						}
						// The name is the text between the last slash and the last dot, with
						// spaces removed. It is used only for the emptiness check, so "/d/.jpg"
						// and "/d/ .png" are both logged and skipped.
						String name = cur.getString(photoPathIndex).substring(cur.getString(photoPathIndex).lastIndexOf("/") + 1, cur.getString(photoPathIndex).lastIndexOf(".")).replaceAll(" ", "");
						if (name.length() <= 0) {
							Log.d(TAG, "出现了异常图片的地址：cur.getString(photoPathIndex)="+cur.getString(photoPathIndex));
							Log.d(TAG, "出现了异常图片的地址：cur.getString(photoPathIndex).substring="+cur.getString(photoPathIndex).substring(cur.getString(photoPathIndex).lastIndexOf("/") + 1, cur.getString(photoPathIndex).lastIndexOf(".")));
							continue;
						}
						String path = cur.getString(photoPathIndex);// 图片路径
						String bucketId = cur.getString(photoBucketIdIndex);// bucketID

						// endsWith is case-sensitive, so files ending in ".JPG" or ".PNG" are left
						// out.
						if (path.endsWith(".jpg") || path.endsWith(".jpeg") || path.endsWith(".png")) {
							// If no bucketId extra was passed, mBucketId is null and no row
							// matches.
							if (bucketId.equals(mBucketId)) {// 查询当前bucketId下的图片.
								ImageAble info = new ImageAble();
								info.setLocalImagePath(path, 2002, true);
								list.add(info);
							}
						}
					} while (cur.moveToNext());
				}
				} finally {
					// The cursor is closed even when reading a row throws.
					cur.close();
				}
				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<ImageAble> result) {
				// A result that arrives after the activity starts finishing is dropped, and the
				// dialog is not closed.
				if (mContext == null || ((Activity) mContext).isFinishing()) {
					return;
				} else {
					HardWare.sendMessage(mHandler, MessageConstant.CLOSE_DIALOG);
					// dataList mirrors the adapter's data so that the click position indexes the
					// same ImageAble.
					dataList.clear();
					dataList.addAll(result);
					listAdapter.setData(result);
					listAdapter.notifyDataSetChanged();
				}
			}

		};
		AsyncTaskManager.executeLocalImgAsyncTask(asyncTask);
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}
	
	/**
	 * Removes only the first equal path. The method does nothing if the path is absent.
	 */
	private void removeOneData(ArrayList<String> selectedDataList,String imgPath)
	{
		for(int i=0;i<selectedDataList.size();i++)
		{
			if(selectedDataList.get(i).equals(imgPath))
			{
				selectedDataList.remove(i);
				break;
			}
		}
		
		
		
	}
}
