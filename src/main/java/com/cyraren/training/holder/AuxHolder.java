/*
 * Binds a MediaInfo row: its name, its formatted file size and a status badge that follows the
 * attached download job. A job that is connecting, loading or waiting shows the round progress bar
 * in place of the arrow. A finished job shows the local badge. Any other status, or no job at all,
 * shows the online badge. A listener put on the job posts progress through the handler and reports
 * finish or failure as ListItemOperate with arg 9 and the row position.
 */
package com.cyraren.training.holder;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.library.download.DownloadJobInfo;
import com.library.download.DownloadListener;
import com.library.image.ImageAble;
import com.library.image.ImagesNotifyer;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibViewHolder;
import com.library.view.RoundRectImageView;
import com.library.view.SmartImageView;
import com.library.view.SmartRoundProgressBar;
import com.cyraren.R;
import com.cyraren.training.info.MediaInfo;
import com.library.communication.MessageConstant;

public class AuxHolder extends LibViewHolder{

	private TextView tv_size;
	private TextView tv_status;
	private SmartImageView siv_arrow;
	private Context context;
	private SmartRoundProgressBar srpb_progress;
	/**
	 * The job bound most recently. Listener callbacks compare against it because a recycled holder
	 * may since have been rebound to another row.
	 */
	private DownloadJobInfo boundDownload;
	Resources resource;
	
	/**
	 * Views are looked up only when convertview is non-null. Otherwise they stay null, and the
	 * exception setInfo then throws is caught there.
	 */
	public AuxHolder(View convertview, boolean setTouchball, Context context) {
		if (convertview != null) {
			this.context = context;
			resource = this.context.getResources();
			imageview = (RoundRectImageView) convertview
					.findViewById(R.id.rriv_image);
			nameview = (TextView) convertview
					.findViewById(R.id.tv_name);
			tv_size = (TextView) convertview
					.findViewById(R.id.tv_size);
			tv_status = (TextView) convertview
					.findViewById(R.id.tv_status);
			siv_arrow = (SmartImageView) convertview
					.findViewById(R.id.siv_arrow);
			srpb_progress = (SmartRoundProgressBar) convertview
					.findViewById(R.id.srpb_progress);
		}
	}
	
	@Override
	public void setInfo(final ImageAble info, final int postion, final Handler handler, ImagesNotifyer notifyer, boolean loadShowImage) {
		super.setInfo(info, postion, handler, notifyer, loadShowImage);
		try {
			// An info that is not a MediaInfo throws ClassCastException, which the catch below
			// absorbs.
			final MediaInfo entry = (MediaInfo) info;
			if (entry == null) {
				return;
			}

			nameview.setText(entry.getName());
			String size = DataConverter.getFileSize(entry.getFileSizes());
			tv_size.setText(size);
			
			final DownloadJobInfo download = entry.getDownloadFile();
			boundDownload = download;
			if(download != null){
				// default comes first in the source but still only catches statuses not listed in
				// the cases. It gives the same look as having no job.
				switch (download.getStatus()) {
				default:
					tv_status.setBackgroundResource(R.drawable.shape_re_r2_cts2);
					tv_status.setTextColor(resource.getColor(R.color.color_2));
					tv_status.setText(HardWare.getString(context, R.string.online));							
					srpb_progress.setVisibility(View.GONE);
					siv_arrow.setVisibility(View.VISIBLE);
					break;
				case DownloadJobInfo.JobStatus.Connecting:
				case DownloadJobInfo.JobStatus.Loading:
				case DownloadJobInfo.JobStatus.Waitting:
					// downloading: show progress
					tv_status.setBackgroundResource(R.drawable.shape_re_r2_cts2);
					tv_status.setTextColor(resource.getColor(R.color.color_2));
					tv_status.setText(HardWare.getString(context, R.string.online));		
					// Only the current size is set here; the maximum is set in DownLoadUpdate.
					srpb_progress.setProgress(download.getCurSize());
					siv_arrow.setVisibility(View.GONE);
					srpb_progress.setVisibility(View.VISIBLE);
					break;
				case DownloadJobInfo.JobStatus.Finish:
			       	tv_status.setBackgroundResource(R.drawable.shape_re_r2_cts5);
			       	tv_status.setTextColor(resource.getColor(R.color.color_5));
			       	tv_status.setText(HardWare.getString(context, R.string.local));
			       	srpb_progress.setVisibility(View.GONE);
			        siv_arrow.setVisibility(View.VISIBLE);
					break;
				}
				download.setDownloadListener(new DownloadListener() {
					
					@Override
					public void DownLoadUpdate(String filepaht) {
						// Posting through the handler runs the view updates on the handler's
						// thread, not on the thread that reports the download.
						handler.post(new Runnable(){

							@Override
							public void run() {
								// Drops a stale update when this holder has since been bound to a
								// different job.
								if (boundDownload != download) {
									return;
								}
								srpb_progress.setMax(download.getTotalSize());
								srpb_progress.setProgress(download.getCurSize());
							}});
					}
					
					@Override
					public void FileSizeUpdate(String filepaht) {
					}
					
					@Override
					public void DownLoadFinish(String filepaht) {
						// Finish and failure send the same message, carrying the row position and
						// the entry.
						HardWare.sendMessage(handler, MessageConstant.ListItemOperate, 9, postion, entry);
					}
					
					@Override
					public void DownLoadException(String filepaht) {
						HardWare.sendMessage(handler, MessageConstant.ListItemOperate, 9, postion, entry);
					}
				});
			}else{
				tv_status.setBackgroundResource(R.drawable.shape_re_r2_cts2);
				tv_status.setTextColor(resource.getColor(R.color.color_2));
				tv_status.setText(HardWare.getString(context, R.string.online));							
				srpb_progress.setVisibility(View.GONE);
				siv_arrow.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
