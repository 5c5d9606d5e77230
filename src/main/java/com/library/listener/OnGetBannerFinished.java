/*
 * Callback that receives the BannerSheetInfo once a banner load finishes.
 */
package com.library.listener;

import com.library.banner.info.BannerSheetInfo;

public interface OnGetBannerFinished {
	void onGetBannerFinished(BannerSheetInfo sheetInfo);
}
