/*
 * Combines a text field, send button, audio recorder, emoji pager and picture picker into one
 * input bar. The constructor inflates the layout, wires the listeners and builds a Handler. It
 * then reads a bitmask attribute to show only the text, photo and audio controls requested, adding
 * a picture fragment when photos are on. Emoji clicks and keyboard show/hide requests travel as
 * Messages through that Handler. Sending packs the sanitized text and pictures, or a recorded
 * clip, into an EditInfo for OnEditCallback, and a true result clears and hides the bar.
 */
package com.library.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evdeto.audio.info.AudioInfo;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAudioRecordDialog;
import com.library.component.SmartDialog;
import com.library.component.SmartListActivity;
import com.library.image.ImageAble;
import com.library.util.HardWare;
import com.library.util.Validator;
import com.cyraren.R;

import java.util.ArrayList;
import java.util.List;
import com.library.util.ViewHolderFactory;
import com.library.communication.MessageConstant;

/**
 * 自定义输入法的键盘。
 * 
 */
public class SmartSoftkeyBoard extends LinearLayout {
	public static final String TAG = "SmartSoftkeyBoard";

	EditText et_input;
	Button btn_audio, btn_send, btn_other;
	LinearLayout ll_other;
	RelativeLayout rl_expression, rl_album, rl_camera;
	ViewPager softkeyboard_expression;
	FrameLayout fl_addpic;
	TextView tv_alert_title;// 顶部文字提醒

	OnEditCallback mCallback;
	SmartAudioRecordDialog mAudioRecordDialog;

	Context mContext;
	/**
	 * Created after setListener, which is fine because the listeners only use it once clicked.
	 */
	Handler mHandler;

	private List<String> reslist;

	public SmartSoftkeyBoard(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		findViews(context);
		setListener(context);

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 表情面板的点击
				case MessageConstant.ListItemOperate:
					if (SoftExpressionItemOperater.ClickExpression == msg.arg1) {
						ImageAble expression = (ImageAble) msg.obj;
						Drawable drawable = getResources().getDrawable(expression.getDrawableResid());
						// getResourceName returns package:type/name, so the part after '/' is the
						// entry name; a drawable named ee_3 gives "[ee_3]". The ImageSpan covers
						// the whole token, so the field shows a 15 dp icon while its text keeps
						// the bracketed name.
						String str = "[" + mContext.getResources().getResourceName(expression.getDrawableResid()).split("/")[1] + "]";
						int size = HardWare.dip2px(mContext, 15);
						drawable.setBounds(0, 0, size, size);
						ImageSpan imageSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
						SpannableString spannableString = new SpannableString(str);
						spannableString.setSpan(imageSpan, 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						et_input.append(spannableString);
					} else if (SoftExpressionItemOperater.ClickDelete == msg.arg1) {

						// A simulated DEL key-down makes the EditText delete the way a real key
						// would.
						KeyEvent event = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);
						et_input.onKeyDown(KeyEvent.KEYCODE_DEL, event);
					}
					break;
				// 显示或隐藏系统软键盘
				case 22:
					// The 22/2800 pair matches what showSoftKeyboard sends, with the Boolean in
					// obj.
					if (2800 == msg.arg1) {
						try {
							boolean canInput = (Boolean) msg.obj;
							InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							if (canInput) {
								et_input.requestFocus();
								// showSoftInput opens the keyboard and leaves an already open
								// keyboard open.
								imm.showSoftInput(et_input, 0);
							} else {
								imm.hideSoftInputFromWindow(btn_audio.getWindowToken(), 0);
							}
						} catch (Exception e) {
						}
					}
					break;
				default:
					break;
				}
			}
		};

		if (attrs != null) {
			TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartSoftkeyBoard);
			// mMaxPic is static, so the last constructed keyboard sets the maximum for every
			// instance's picture fragment.
			mMaxPic = typedArray.getInteger(1, 0);
			// Bitmask of SoftInputType. The default 7 enables all three; 5 enables text and audio
			// and hides album, camera and the other button.
			int inputType = typedArray.getInt(0, 7);
			boolean hasText = (inputType & SoftInputType.Text) > 0;
			boolean hasPhoto = (inputType & SoftInputType.Photo) > 0;
			boolean hasAudio = (inputType & SoftInputType.Audio) > 0;

			et_input.setVisibility(hasText ? VISIBLE : GONE);
			rl_album.setVisibility(hasPhoto ? VISIBLE : GONE);
			rl_camera.setVisibility(hasPhoto ? VISIBLE : GONE);
			btn_audio.setVisibility(hasAudio ? VISIBLE : GONE);
			btn_other.setVisibility(hasPhoto ? VISIBLE : GONE);
			rl_album.setVisibility(hasPhoto ? VISIBLE : GONE);
			rl_camera.setVisibility(hasPhoto ? VISIBLE : GONE);

			// Without text the audio button is hidden as well. With photos the emoji tab goes;
			// without them, the other and send buttons go too.
			if (!hasText && hasAudio) {
				btn_audio.setVisibility(View.GONE);
				if (hasPhoto) {
					rl_expression.setVisibility(View.GONE);
				} else {
					btn_other.setVisibility(View.GONE);
					btn_send.setVisibility(View.GONE);
				}
			}
			// The fragment exists only with photos, so mAddPicFragment is null-checked wherever it
			// is used.
			if (hasPhoto) {
				addFragment();
			}

			typedArray.recycle();
		}
		initExpresionPanel();
	}

	private void findViews(Context context) {
		// attachToRoot true puts the layout's children directly inside this LinearLayout.
		View view = LayoutInflater.from(context).inflate(R.layout.smart_softkeyboard, this, true);
		tv_alert_title = (TextView) view.findViewById(R.id.softkeyboard_tv_alert_top);
		btn_audio = (Button) view.findViewById(R.id.softkeyboard_btn_audio);
		btn_other = (Button) view.findViewById(R.id.softkeyboard_btn_other);
		et_input = (EditText) view.findViewById(R.id.softkeyboard_et_input);
		btn_send = (Button) view.findViewById(R.id.softkeyboard_btn_send);
		ll_other = (LinearLayout) view.findViewById(R.id.softkeyboard_ll_other);

		rl_expression = (RelativeLayout) view.findViewById(R.id.softkeyboard_rl_expression);
		// The emoji tab starts selected to match the pager shown by default. The tab listeners
		// keep exactly one of the three selected.
		rl_expression.setSelected(true);
		rl_album = (RelativeLayout) view.findViewById(R.id.softkeyboard_rl_album);
		rl_camera = (RelativeLayout) view.findViewById(R.id.softkeyboard_rl_camera);
		softkeyboard_expression = (ViewPager) view.findViewById(R.id.softkeyboard_expression);
		fl_addpic = (FrameLayout) view.findViewById(R.id.softkeyboard_fl_addpic);
	}

	private void setListener(Context context) {
		btn_audio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					// 录音，返回的是录音文件的音频数据
					ll_other.setVisibility(View.GONE);
					showSoftKeyboard(false);
					// A new dialog is made on each click. Its result is cast to AudioInfo and sent
					// in an EditInfo carrying only audio.
					mAudioRecordDialog = new SmartAudioRecordDialog(mContext);
					mAudioRecordDialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {

						@Override
						public void onDialogCallback(boolean back, Object result) {
							final AudioInfo audioInfo = (AudioInfo) result;
							EditInfo info = new EditInfo();
							info.setAudio(audioInfo);
							if (mCallback != null && mCallback.onClickSendBtn(info)) {
								showSoftKeyboard(false);
								ll_other.setVisibility(View.GONE);
							}

						}
					});
					mAudioRecordDialog.show();
				} catch (Exception e) {

				}
			}
		});

		btn_other.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing the panel shows the keyboard unless the audio button is selected, and
				// opening the panel hides the keyboard.
				boolean isShow = ll_other.getVisibility() == View.VISIBLE;
				ll_other.setVisibility(isShow ? View.GONE : View.VISIBLE);
				btn_other.setSelected(!isShow);
				showSoftKeyboard(isShow ? !btn_audio.isSelected() : false);
			}
		});

		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CharSequence text = et_input.getText();
				// 在这里处理掉所有的控制字符
				String inputStr = "";
				for (int i = 0; i < text.length(); i++) {
					char c = text.charAt(i);

					// Keeps NUL, tab, LF, CR, the ranges 0x20-0xD7FF and 0xE000-0xFFFD, and surrogate
					// pairs. Each other char, including each unpaired surrogate half, becomes a space,
					// so the length is unchanged.
					if (c == 0x0 || c == 0x9 || c == 0xA || c == 0xD || (c >= 0x20 && c <= 0xD7FF) || (c >= 0xE000 && c <= 0xFFFD)
							|| (Character.isHighSurrogate(c) && i + 1 < text.length() && Character.isLowSurrogate(text.charAt(i + 1)))
							|| (Character.isLowSurrogate(c) && i > 0 && Character.isHighSurrogate(text.charAt(i - 1)))) {
						inputStr += c;
					} else {
						inputStr += " ";
					}
				}

				List<ImageAble> files = new ArrayList<ImageAble>();

				if (mAddPicFragment != null) {
					files = mAddPicFragment.getImageList();
				}

				// When the text is not effective per Validator and no picture is chosen, a toast
				// replaces the send.
				if (!Validator.isEffective(inputStr) && files.size() <= 0) {
					HardWare.ToastLong(mContext, HardWare.getString(mContext, R.string.input_null_remind));
					return;
				}
				EditInfo info = new EditInfo();
				info.setMessage(inputStr);
				info.setPicList(files);

				// Only a true callback result clears the text and pictures and hides the keyboard
				// and panel; false keeps the input.
				if (mCallback != null && mCallback.onClickSendBtn(info)) {
					et_input.setText("");
					if (mAddPicFragment != null) {
						mAddPicFragment.releaseImageList();
					}
					// 发表成功
					showSoftKeyboard(false);
					ll_other.setVisibility(View.GONE);
				}
			}
		});

		rl_expression.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the selected tab does nothing; otherwise the emoji pager replaces the
				// picture frame.
				if (rl_expression.isSelected()) {
					return;
				}
				rl_expression.setSelected(true);
				rl_album.setSelected(false);
				rl_camera.setSelected(false);
				fl_addpic.setVisibility(View.GONE);
				softkeyboard_expression.setVisibility(View.VISIBLE);
			}
		});

		rl_album.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rl_album.isSelected()) {
					return;
				}
				rl_expression.setSelected(false);
				rl_album.setSelected(true);
				rl_camera.setSelected(false);
				fl_addpic.setVisibility(View.VISIBLE);
				softkeyboard_expression.setVisibility(View.GONE);

				// Album sets type 2 and camera sets type 1; the fragment reads this shared static
				// through getAddPictureType.
				SmartSoftkeyBoard.mAddType = 2;
				if (mAddPicFragment != null) {
					mAddPicFragment.setButton(R.drawable.icon_jiatu);
				}
			}
		});

		rl_camera.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (rl_camera.isSelected()) {
					return;
				}
				rl_expression.setSelected(false);
				rl_album.setSelected(false);
				rl_camera.setSelected(true);
				fl_addpic.setVisibility(View.VISIBLE);
				softkeyboard_expression.setVisibility(View.GONE);

				SmartSoftkeyBoard.mAddType = 1;
				if (mAddPicFragment != null) {
					mAddPicFragment.setButton(R.drawable.icon_xiangjitianjia);
				}
			}
		});
	}

	/**
	 * 设置顶部提醒
	 * 
	 * @param alert
	 *            要显示的内容
	 */
	public void setTitleAlert(String alert) {
		// An alert that is not effective per Validator hides the title line.
		tv_alert_title.setVisibility(Validator.isEffective(alert) ? View.VISIBLE : View.GONE);
		tv_alert_title.setText(alert);
	}

	private void addFragment() {
		// The context must be a FragmentActivity, because it is cast to reach the support fragment
		// manager.
		FragmentManager fragmentManager = ((FragmentActivity) mContext).getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		mAddPicFragment = new SoftkeyboardAddPicFragment();
		transaction.add(R.id.softkeyboard_fl_addpic, mAddPicFragment);
		try {
			// commit can throw, for example after the activity has saved its state. The exception
			// is printed and the fragment field stays assigned.
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setAudioEnable(boolean enable) {
		btn_audio.setEnabled(enable);
	}

	SmartAbstractAddPictureFragment mAddPicFragment;
	/**
	 * Static so that the static nested fragment can read them.
	 */
	static int mAddType = 2;
	static int mMaxPic = -1;

	private void initExpresionPanel() {
		// Fills reslist with ee_1 through ee_35.
		reslist = getExpressionRes(35);
		List<View> viewlist = new ArrayList<View>();
	}

	/**
	 * Returns names "ee_1" to "ee_" + count, e.g. 35 gives ee_1..ee_35. A count below 1 gives an
	 * empty list.
	 */
	public List<String> getExpressionRes(int count) {
		List<String> reslist = new ArrayList<String>();
		for (int i = 1; i <= count; i++) {
			reslist.add("ee_" + i);
		}
		return reslist;
	}

	/**
	 * Bit flags, OR-ed in the input-type attribute and tested with AND in the constructor.
	 */
	public static interface SoftInputType {
		int Text = 0x01;
		int Photo = 0x02;
		int Audio = 0x04;
	}

	/**
	 * The arg1 values the Handler compares for ListItemOperate messages.
	 */
	public static interface SoftExpressionItemOperater extends SmartListActivity.GenListItemOperater {
		int ClickExpression = 11;
		int ClickDelete = 12;
	}

	public static interface OnEditCallback {
		/**
		 * 点击发表按钮后的回调
		 * 
		 * @param info
		 * @return true 表示清空输入框，并且隐藏自己
		 */
		public boolean onClickSendBtn(EditInfo info);
	}

	public void setOnEditCallback(OnEditCallback callback) {
		this.mCallback = callback;
	}

	/**
	 * Picture picker placed in fl_addpic, a 60 dp list with 10 dp spacing. Its add type and
	 * maximum come from the outer static fields.
	 */
	public static class SoftkeyboardAddPicFragment extends SmartAbstractAddPictureFragment {

		@Override
		public int getListHeightDp() {
			return 60;
		}

		@Override
		public int getListHorSpaceDp() {
			return 10;
		}

		@Override
		public int getHolderType() {
			return ViewHolderFactory.HolderType.AddPicItem;
		}

		@Override
		public boolean onClickItem(int operate, Object obj) {
			return false;
		}

		@Override
		public boolean onClickDeleteItem(int operate, Object obj) {
			return false;
		}

		@Override
		public void onListItemOtherOperate(int position, int operate, Object obj) {

		}

		@Override
		public int getAddPictureType() {
			return mAddType;
		}

		@Override
		public int getMaxPicture() {
			return mMaxPic;
		}
	}

	/**
	 * Waits 100 ms, then sends the message the Handler turns into a show or hide call on the input
	 * method manager.
	 */
	public void showSoftKeyboard(final boolean isShow) {
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				HardWare.sendMessage(mHandler, 22, 2800, 0, isShow);

			}
		}, 100);
	}

	public void setHint(String hint) {
		et_input.setHint(hint);
	}

	/**
	 * Non-empty text moves the cursor to its end, so "abc" puts it at 3.
	 */
	public void setText(String text) {
		et_input.setText(text);
		if (Validator.isEffective(text)) {
			et_input.setSelection(text.length());
		}
	}

	/**
	 * Holds one send. The send button fills message and picList, and the record path fills only
	 * audio, leaving the other fields null.
	 */
	public class EditInfo {
		String message;
		AudioInfo audio;
		List<ImageAble> picList;

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}

		public AudioInfo getAudio() {
			return audio;
		}

		public void setAudio(AudioInfo audio) {
			this.audio = audio;
		}

		public List<ImageAble> getPicList() {
			return picList;
		}

		public void setPicList(List<ImageAble> picList) {
			this.picList = picList;
		}

	}
}
