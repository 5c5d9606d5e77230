/*
 * Shows one forum post with its replies as a paged list, using a scrolling header for the post and
 * a soft-keyboard bar at the bottom for writing replies. Every server action (loading, acclaiming,
 * deleting, collecting, publishing) builds a MapCache request and sends it to the application
 * handler with mHandler as the callback. Replies arrive in onSearchFinised, keyed by the same
 * DataType number. A loaded sheet is drawn in showBeyondListContent and kept in mSheet for the
 * header and title-bar handlers. Most successful actions reload page "1", so the screen is redrawn
 * from fresh server data instead of being patched locally.
 */
package com.cyraren.bbs;

import android.content.Intent;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.ShowBigImageActivity;
import com.library.component.SmartDialog2;
import com.library.component.SmartListActivity;
import com.library.datacenter.DataProvider;
import com.library.datacenter.ListPageAble;
import com.library.datacenter.PostSheetAgent;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibListAdapter;
import com.library.util.LogUtil;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.ViewHolderFactory;
import com.library.view.SmartGridView;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.library.view.SmartSoftkeyBoard;
import com.cyraren.R;
import com.cyraren.bbs.info.AcclaimInfo;
import com.cyraren.bbs.info.PostInfo;
import com.cyraren.bbs.info.PostSheetInfo;
import com.cyraren.marktest.MarkTestRankListActivity;

import java.util.ArrayList;
import java.util.List;

public class PostDetailListActivity extends SmartListActivity{
	
	/**
	 * Post id read from the "id" intent extra. It is sent with detail, acclaim, publish and
	 * collect requests, and with the post-level delete.
	 */
	String mId;
	/**
	 * Id of the user a reply is aimed at, sent as "aturid". A list-item click sets it, and a
	 * successful publish resets it to "".
	 */
	String mAurid;
	/**
	 * Read from the "gnum" intent extra and passed on to publish requests and to the rank-list
	 * screen.
	 */
	String mGnum;
	
	/**
	 * Last sheet from a detail load. It is assigned before its error code is checked, so a failed
	 * load also replaces it.
	 */
	PostSheetInfo mSheet;
	
	/**
	 * Both adapters are created once, on the first successful load, and then reused with new data
	 * on later loads.
	 */
	LibListAdapter mAdapterImgs;
	LibListAdapter mAdapterAcclaim;
	
	ImageView iv_acclaim;
	SmartImageCircleView sicv_avatar;
	SmartImageView siv_vip;
	TextView tv_nickname;
	TextView tv_role;
	TextView tv_top;
	TextView tv_time;
	TextView tv_title;
	TextView tv_content;
	SmartGridView sgv_imgs;
	TextView tv_pic_more;
	LinearLayout ll_acclaim;
	TextView tv_acclaim;
	SmartGridView sgv_acclaim;
	TextView tv_comment;
	
	/**
	 * Reply input bar. Its hint switches between the default text and "reply <name>" as the reply
	 * target changes.
	 */
	SmartSoftkeyBoard ssb_keyboard;
	private RelativeLayout rl_avatar;
	
	/**
	 * Adds codes 11 and 12 to the base operation codes used by onListItemOperate.
	 */
	public interface PDLListItemOperater extends SmartListActivity.GenListItemOperater
	{
		public static final int ClickAcclaim = 11;
		public static final int ClickComment = 12;
	}
	
	/**
	 * Values sent as the "act" parameter of an acclaim request.
	 */
	public interface AcclaimType
	{
		public static final int Acclaim = 1;
		public static final int UnAcclaim = 2;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		mId = intent.getStringExtra("id");
		mGnum = intent.getStringExtra("gnum");
	}
	
	@Override
	protected void init() {
		super.init();
		tb_titlebar.setTitle(getString(R.string.detail));
	}
	
	@Override
	public boolean canTopViewScroll() {
		return true;
	}
	@Override
	public View inflateTopView(LayoutInflater inflater) {
		View v = inflater.inflate(R.layout.bbs_detail_top, null);
		sicv_avatar = (SmartImageCircleView) v.findViewById(R.id.sicv_avatar);
		siv_vip = (SmartImageView) v.findViewById(R.id.siv_vip);
		tv_nickname = (TextView) v.findViewById(R.id.tv_nickname);
		tv_role = (TextView) v.findViewById(R.id.tv_role);
		tv_top = (TextView) v.findViewById(R.id.tv_top);
		tv_time = (TextView) v.findViewById(R.id.tv_time);
		tv_title = (TextView) v.findViewById(R.id.tv_title);
		tv_content = (TextView) v.findViewById(R.id.tv_content);
		sgv_imgs = (SmartGridView) v.findViewById(R.id.sgv_imgs);
		tv_pic_more = (TextView) v.findViewById(R.id.tv_pic_more);
		ll_acclaim = (LinearLayout) v.findViewById(R.id.lay_acclaim);
		iv_acclaim = (ImageView) v.findViewById(R.id.iv_acclaim);
		tv_acclaim = (TextView) v.findViewById(R.id.tv_acclaim);
		sgv_acclaim = (SmartGridView) v.findViewById(R.id.sgv_acclaim);
		tv_comment = (TextView) v.findViewById(R.id.tv_comment);
		rl_avatar = (RelativeLayout) v.findViewById(R.id.rl_avater);
		return v;
	}
	@Override
	protected View inflateOtherView(LayoutInflater inflater, View root) {
		return null;
	}
	/**
	 * The keyboard starts hidden with the default hint. With fitsSystemWindows set, Android pads
	 * this view for system insets.
	 */
	@Override
	public View inflateBottomView(LayoutInflater inflater, View root) {
		View v = inflater.inflate(R.layout.library_softkeyboard, null);
		ssb_keyboard = (SmartSoftkeyBoard) v.findViewById(R.id.ssb_keyboard);
		ssb_keyboard.setHint(getString(R.string.wantsay));
		ssb_keyboard.showSoftKeyboard(false);
		v.setFitsSystemWindows(true);
		return v;
	}
	
	@Override
	  public boolean isShowImage() {
		return true;
	  }
	
	/**
	 * Picks the clicked reply's author as the reply target, then opens the keyboard. The next send
	 * goes to that author until a publish succeeds.
	 */
	@Override
	public void onListItemClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
		UserInfo info = ((PostInfo) obj).getUser();
		mAurid = info.getId();
		ssb_keyboard.setHint(getString(R.string.reply) + " " + info.getName());
		ssb_keyboard.showSoftKeyboard(true);
	}
	
	/**
	 * Only the server's isCanDelItem flag allows the confirmation dialog. Confirming deletes with
	 * finish=false, so the screen stays open and reloads.
	 */
	@Override
	public boolean onListItemLongClick(AdapterView<?> parent, View view, int position, long id, Object obj) {
		final PostInfo info = ((PostInfo) obj);
		if (info.isCanDelItem()) {
			new SmartDialog2.Builder(mContext)
					.setTitle(getString(R.string.alert))
					.setMessage("删除该回复？")
					.setLeftButtonStr(getString(R.string.cancel))
					.setRightButtonStr(getString(R.string.sure))
					.setRightClick(new OnClickListener() {
						@Override
						public boolean onClick(View v) {
							bbsDel(info.getId(), false);
							return true;
						}
					}).build().show();
		}
		// The long click is always consumed, even when no dialog is shown.
		return true;
	}
	
	/**
	 * Hooks up the views found in inflateTopView and inflateBottomView, so it has to run after
	 * both of them.
	 */
	@Override
	protected void setListener() {
		super.setListener();
		sicv_avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap before the first successful load does nothing, because mSheet is still
				// null.
				if (mSheet != null) {
					UserInfo info = mSheet.getOwner();
					HardWare.sendMessage(mHandler, MessageConstant.ClickUserHead, -1, -1, info);
				}
			}
		});
		
		sgv_imgs.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, ShowBigImageActivity.class);
				// Copies every adapter item into a new list so the viewer gets the full set plus
				// the tapped index as "curpos". putParcelableArrayListExtra writes each item as a
				// Parcelable, so every ImageAble here must also be Parcelable at runtime.
				ArrayList imgs = new ArrayList();
				for (int i = 0; i < mAdapterImgs.getCount(); i ++) {
					imgs.add((ImageAble)mAdapterImgs.getItem(i));
				}
				intent.putParcelableArrayListExtra("images", imgs);
				intent.putExtra("curpos", position);
				PostDetailListActivity.this.startActivity(intent);
			}
		});
		
		iv_acclaim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The icon's selected state comes from the last load. A selected icon sends
				// UnAcclaim (2), otherwise Acclaim (1). A successful reply reloads page "1", and
				// that reload resets the icon.
				bbsUp(mId, iv_acclaim.isSelected() ? AcclaimType.UnAcclaim : AcclaimType.Acclaim);
			}
		});
		sgv_acclaim.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(mContext, AcclaimListActivity.class);
				intent.putExtra("id", mId);
				startActivity(intent);
			}
		});
		tv_pic_more.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		ll_acclaim.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext, AcclaimListActivity.class);
				intent.putExtra("id", mId);
				startActivity(intent);
			}
		});
		// Publishes with the current reply target and an empty title. Returning true reports the
		// send as handled to the keyboard bar.
		ssb_keyboard.setOnEditCallback(new SmartSoftkeyBoard.OnEditCallback() {
			@Override
			public boolean onClickSendBtn(SmartSoftkeyBoard.EditInfo editInfo) {
				UmengHelper.uMengCollection(mContext, "社区-回复", "bbs_btn");
				bbsPublish(mId, mGnum, mAurid, "", editInfo.getMessage(), editInfo.getPicList());
				return true;
			}
		});
		
		tv_content.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v) {
				if (mSheet == null) return;
				PostInfo postinfo = mSheet.getPost();
				// Only a post whose go value is the string "22" opens the rank list. For any other
				// post, a tap on the content does nothing.
				if (postinfo.getGo() != null && postinfo.getGo().equals("22"))
				{
					Intent intent = new Intent(mContext, MarkTestRankListActivity.class);
					intent.putExtra("date", postinfo.getGoValue());
					intent.putExtra("gnum", mGnum);
					intent.putExtra("txitemid", postinfo.getGoId());
					String title;
					if (postinfo.getGoTitle().equals(""))
					{
						// With an empty go title, the distance is cut from the post title. For
						// example, "Run:400m best" splits on "m" into "Run:400", then on ":" into
						// "400". This gives the title "<goValue> 400m排行榜".
						String distance = postinfo.getTitle().split("m")[0].split(":")[1];
						title = postinfo.getGoValue() + " " + distance + "m排行榜";
					}
					else
					{
						title = postinfo.getGoTitle();
					}
					intent.putExtra("title", title);
					// The rank list is opened with an empty distance and needpublish 0. The real
					// distance is carried only inside the title.
					intent.putExtra("distance", "");
					intent.putExtra("needpublish", 0);
					startActivity(intent);
				}
			}
		});
	}
	
	@Override
	public int getListType() {
		return GenListType.ListView;
	}
	
	@Override
	public void getList(String currentPage) {
		bbsDetail(currentPage, mId);
	}
	
	@Override
	public int getHolderType() {
		return ViewHolderFactory.HolderType.PostDetalItem;
	}
	
	@Override
	  public int getListDividerHeightDp() {
		return 5;
	  }
	
	@Override
	public boolean canRefresh() {
		return true;
	}
	@Override
	public boolean canGetMore() {
		return true;
	}
	@Override
	public int getEachPageSize() {
		return 100;
	}
	
	/**
	 * Operations reported by list item views. Any code not matched here, such as ClickAcclaim, is
	 * ignored.
	 */
	@Override
	public void onListItemOperate(int operate, int position, Object extra) {
		switch (operate) {
		case PDLListItemOperater.ClickDelete:
			// delete the reply right away
			PostInfo info0 = (PostInfo)extra;
			bbsDel(info0.getId(), false);
			break;
		// Unlike a list-item click, this path fills the input text with "reply name:" and leaves
		// mAurid unchanged.
		case PDLListItemOperater.ClickComment:
			UserInfo info = (UserInfo)extra;
			ssb_keyboard.showSoftKeyboard(true);
			ssb_keyboard.setText(getString(R.string.reply_) + info.getName() + ":");
		}
	}
	
	@Override
	public void onListOtherCallback(int operate, int position, int listSize, Object extra) {
	}
	
	@Override
	public void showBeyondListContent(ListPageAble<?> result) {
		// Nothing in the header changes unless the error code is "200". On any other code the old
		// header stays, but mSheet already points to the new sheet.
		mSheet = (PostSheetInfo) result;
		if ("200".equals(mSheet.getErrCode())) {
			UserInfo info = mSheet.getOwner();
			if (rl_avatar != null) {
				// A sex value of 1 picks one ring background around the avatar, and every other
				// value picks the other.
				if (info.getSex() == 1) {
					rl_avatar.setBackgroundResource(R.drawable.shape_ov_c23);
				} else {
					rl_avatar.setBackgroundResource(R.drawable.shape_ov_c21);
				}
			}
			mImagesNotifyer.loadShowImage(mHandler, info, sicv_avatar, R.drawable.icon_touxiang);
			
			// The badge is shown only for usertype 1.
			siv_vip.setVisibility(info.getUsertype() == 1 ? View.VISIBLE : View.GONE);
			tv_nickname.setText(info.getName());
			
			// Role 2 shows the admin label, role 3 the commander label, and any other role hides
			// the label.
			int role = info.getRole();
			if (2 == role) {
				tv_role.setText(HardWare.getString(mContext, R.string.admin));
				tv_role.setBackgroundResource(R.drawable.shape_re_r2_c2);
				tv_role.setVisibility(View.VISIBLE);
			} else if (3 == role) {
				tv_role.setText(HardWare.getString(mContext, R.string.commander));
				tv_role.setBackgroundResource(R.drawable.shape_re_r2_c18);
				tv_role.setVisibility(View.VISIBLE);
			} else {
				tv_role.setVisibility(View.GONE);
			}
			
			PostInfo post = mSheet.getPost();
			LogUtil.d(TAG, "isTop : " + post.isTop());
			tv_top.setVisibility(post.isTop() ? View.VISIBLE : View.GONE);
			tv_time.setText(post.getTime());
			tv_title.setText(post.getTitle());
			tv_content.setText(post.getContent());
			
			List<ImageAble> imgs = post.getImgs();
			// holder type of the image grid items, chosen by image count
			int holderType = ViewHolderFactory.HolderType.PostDetail3Item;
			if (imgs == null) {
				holderType = ViewHolderFactory.HolderType.PostDetail3Item;
			} else {
				// 1 image gives 1 column, 2 or 4 images give 2 columns, and 3, 5 or more (or an
				// empty list) give 3 columns. A null list keeps the current column count.
				switch (imgs.size()) {
				case 1:
					sgv_imgs.setNumColumns(1);
					holderType = ViewHolderFactory.HolderType.PostDetail1Item;
					break;
				case 4:
				case 2:
					sgv_imgs.setNumColumns(2);
					holderType = ViewHolderFactory.HolderType.PostDetail2Item;
					break;
				default:
					sgv_imgs.setNumColumns(3);
					break;
				}
			}
			// The holder type only takes effect here, when the adapter is first built. Later loads
			// change the column count but keep the first load's holder type.
			if (mAdapterImgs == null) {
				mAdapterImgs = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, holderType, true, mContext);
			}
			mAdapterImgs.setData(imgs);
			mAdapterImgs.setCheckFalseItem(true);
			sgv_imgs.setAdapter(mAdapterImgs);
			mAdapterImgs.notifyDataSetChanged();
			// The "more" label appears only when there are more than 9 images.
			tv_pic_more.setVisibility(mAdapterImgs.getCount() > 9 ? View.VISIBLE : View.GONE);
			
			AcclaimInfo acclaim = mSheet.getAcclaim();
			// Fans fill the avatar grid. Tapping any avatar, or the acclaim row, opens the full
			// acclaim list for mId.
			List<UserInfo> fans = acclaim.getFans();
			// The count is a string, so "0" is compared as text and shown as the no-acclaim label,
			// as is a missing count.
			if (post.getAcclaimcount() != null && !post.getAcclaimcount().equals("0")) {
				tv_acclaim.setText(post.getAcclaimcount());
			} else {
				tv_acclaim.setText(getString(R.string.no_acclaim));
			}
			iv_acclaim.setSelected(acclaim.isAcclaim());
			if (mAdapterAcclaim == null) {
				mAdapterAcclaim = new LibListAdapter(LayoutInflater.from(mContext), mHandler, mImagesNotifyer, ViewHolderFactory.HolderType.NormalAvatar, true, mContext);
			}
			mAdapterAcclaim.setData(fans);
			sgv_acclaim.setAdapter(mAdapterAcclaim);
			mAdapterAcclaim.notifyDataSetChanged();
			
			// The comment count text is shown as the server sends it.
			tv_comment.setText(post.getCommentcount());
			
			// The post owner gets the delete icon, other users the collect icon (module 5, as the
			// collection list opens posts). Passing true asks for the screen to close after the
			// post is deleted.
			final boolean isOwner = LibConfigure.getUserId(mContext).equals(info.getId());
			tb_titlebar.setRightImageRes(isOwner ? R.drawable.iocn_group_delete : R.drawable.btn_collect);
			// The collect icon is shown as selected only for non-owners whose sheet is marked as a
			// favourite.
			tb_titlebar.setRightSelected(!isOwner && mSheet.isFavority());
			tb_titlebar.setRightOperationClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View arg0) {
					// For a non-owner, collect sends operate 2 when the post is already a
					// favourite and 1 when it is not. A success reloads, which updates the icon.
					if (isOwner) bbsDel(mId, true);
					else collection(mId, 5, mSheet.isFavority() ? 2 : 1);
				}
			});
		}
	}
	
	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}
	@Override
	protected boolean showDialog(Message msg) {
		return false;
	}
	
	/**
	 * Requests one page of replies for post id. getList passes the page it is given, and
	 * successful actions pass "1".
	 */
	protected void bbsDetail(String page, String id){
		MapCache params = new MapCache();
		// The key joins mKey with the data type, and the same number is the case matched in
		// onSearchFinised. All requests go to the application handler as RequireData, and replies
		// come back to mHandler.
		params.put("MapKey", mKey + "@1125");
		params.put("Callback", mHandler);
		params.put("DataType", 1125);
		params.put("page", page);
		params.put("id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
	}
	
	/**
	 * act takes an AcclaimType value.
	 */
	protected void bbsUp(String id, int act) {
		MapCache params = new MapCache();
		params.put("MapKey", mKey + "@1126");
		params.put("Callback", mHandler);
		params.put("DataType", 1126);
		params.put("act", act);// 1 赞 2 取消
		params.put("id", id);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
	}
	
	protected void bbsDel(String id, boolean finish) {
		MapCache params = new MapCache();
		params.put("MapKey", mKey + "@1128");
		params.put("Callback", mHandler);
		params.put("DataType", 1128);
		params.put("id", id);
		// For a successful delete, onSearchFinised closes the screen when the returned result is
		// true and reloads otherwise.
		params.put("finish", finish);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
	}
	
	/**
	 * module and operate are sent unchanged. The title bar sends module 5, with operate 1 or 2.
	 */
	protected void collection(String id, int module, int operate) {
		MapCache params = new MapCache();
		params.put("MapKey", mKey + "@1130");
		params.put("Callback", mHandler);
		params.put("DataType", 1130);
		params.put("id", id);
		params.put("module", module);
		params.put("operate", operate);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
	}
	
	/**
	 * images are the pictures picked in the keyboard bar, and aturid may be empty for a top-level
	 * reply.
	 */
	protected void bbsPublish(String id, String gnum, String aturid, String title, String content, List<ImageAble> images) {
		MapCache params = new MapCache();
		params.put("MapKey", mKey + "@1124");
		params.put("Callback", mHandler);
		params.put("DataType", 1124);
		params.put("gnum", gnum);
		params.put("id", id);
		params.put("aturid", aturid);
		params.put("title", title);
		params.put("content", content);// 内容
		params.put("list", images);// 图片
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, params);
	}
	
	/**
	 * Each case matches the DataType of one request builder above. Every result except the detail
	 * load arrives as a BaseInfo.
	 */
	@Override
	protected void onSearchFinised(int dataType, int errCode, Object result) {
		switch (dataType) {
		case 1125: {
			// For 1125 the result is a string that DataProvider's PostSheetAgent turns into the
			// page data. showContents gets the page together with the agent's error flag, and the
			// fail view is then hidden.
			PostSheetAgent agent = DataProvider.getInstance(mContext).getPostSheetAgent((String) result);
			showContents((ListPageAble) agent.getCurData(), agent.hasError());
			hideFailView();
			HardWare.ToastShort(mContext, (BaseInfo) agent.getCurData());
			break;
		}
		case 1126:
		case 1128:
		case 1130: {
			BaseInfo info = (BaseInfo) result;
			if ("200".equals(info.getErrCode())) {
				// Only a successful delete sets RESULT_OK, so the calling screen can tell a reply
				// or post was removed.
				if (1128 == dataType) {
					setResult(RESULT_OK);
					// The result is unboxed as a Boolean. A true result closes the screen, and
					// false keeps it open and reloads page "1".
					if ((Boolean)info.getResult()) {
						finish();
					} else {
						getList("1");
					}
				} else {
					getList("1");
				}
			}
			// The toast is shown for success and failure alike.
			HardWare.ToastShort(mContext, info);
			break;
		}
		case 1124: {
			BaseInfo info = (BaseInfo)result;
			if ("200".equals(info.getErrCode())) {
				// The target is cleared only after a successful publish, so a failed send keeps
				// the reply target and hint.
				mAurid = "";
				ssb_keyboard.setHint(getString(R.string.wantsay));
				getList("1");
			}
			HardWare.ToastShort(mContext, info);
			break;
		}
		}
	}
	
	/**
	 * Both grid settings return 0, while getListType asks for a ListView.
	 */
	@Override
	public int getGridHorizontalSpacingDp() {
		return 0;
	}
	
	@Override
	public int getGridColumnNum() {
		return 0;
	}
	
}
