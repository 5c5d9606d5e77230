/*
 * Edits the signed-in user's profile. init sends a data-type 1160 request, and onSearchFinised
 * fills the cells from the reply. Each cell opens its own editor: a name dialog, list dialogs for
 * sex and health, wheel dialogs for birth date, height and weight, the city picker, or the picture
 * fragment followed by cropping. The editors write their choices back into the cells as text, type
 * keys, id keys or data. The save button reads those values and the three label toggles, then
 * sends a 1101 request with the cropped avatar. On a "200" reply it stores the weight, sets
 * RESULT_OK and finishes.
 */
package com.cyraren.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.city.CitySettingsActivity;
import com.library.component.SmartAbstractAddPictureFragment;
import com.library.component.SmartAddPictureFragment;
import com.library.component.SmartDialog;
import com.library.component.SmartDialog2;
import com.library.component.SmartEditDialog;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartListDialog;
import com.library.component.SmartWheelDialog;
import com.library.crop.CropImageActivity;
import com.library.image.ImageAble;
import com.library.info.BaseInfo;
import com.library.info.UserInfo;
import com.library.manager.FileManager;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.util.VeDate;
import com.library.view.SmartCellSimpleView;
import com.library.view.SmartImageCircleView;
import com.library.view.SmartImageView;
import com.cyraren.R;
import com.zbar.lib.MyQRCodeActivity;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * 个人信息
 */
public class InformationActivity extends SmartFragmentActivity {
	RelativeLayout re_myqrcode;
	RelativeLayout rl_avatar;
	SmartImageCircleView sicv_avatar;
	SmartImageView siv_vip;
	SmartCellSimpleView scsv_name;
	SmartCellSimpleView scsv_sex;
	SmartCellSimpleView scsv_area;
	SmartCellSimpleView scsv_age;
	SmartCellSimpleView scsv_height;
	SmartCellSimpleView scsv_weight;
	SmartCellSimpleView scsv_health;

	SmartAddPictureFragment mAddpicFragment;
	/**
	 * Null until a crop result arrives; it is sent as "imgkey", so a save with no new photo passes
	 * null.
	 */
	ImageAble mAvatar;
	/**
	 * Toggles for labels "1", "2" and "3"; each one's selected state decides whether its id goes
	 * into labelids.
	 */
	TextView tv_1, tv_2, tv_3;

	@Override
	protected void getIntentData(Intent bundle) {
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.user_information;
	}

	@Override
	protected View findViews() {
		rl_avatar = (RelativeLayout) findViewById(R.id.rl_avatar);
		re_myqrcode = (RelativeLayout) findViewById(R.id.re_myqrcode);
		sicv_avatar = (SmartImageCircleView) findViewById(R.id.sicv_avatar);
		siv_vip = (SmartImageView) findViewById(R.id.siv_vip);
		scsv_name = (SmartCellSimpleView) findViewById(R.id.scsv_name);
		scsv_sex = (SmartCellSimpleView) findViewById(R.id.scsv_sex);
		scsv_area = (SmartCellSimpleView) findViewById(R.id.scsv_area);
		scsv_age = (SmartCellSimpleView) findViewById(R.id.scsv_age);
		scsv_height = (SmartCellSimpleView) findViewById(R.id.scsv_height);
		scsv_weight = (SmartCellSimpleView) findViewById(R.id.scsv_weight);
		scsv_health = (SmartCellSimpleView) findViewById(R.id.scsv_health);
		tv_1 = (TextView) findViewById(R.id.tv_1);
		tv_2 = (TextView) findViewById(R.id.tv_2);
		tv_3 = (TextView) findViewById(R.id.tv_3);
		// All three labels start selected until the profile reply sets them.
		tv_1.setSelected(true);
		tv_2.setSelected(true);
		tv_3.setSelected(true);

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();
		mAddpicFragment = new SmartAddPictureFragment();
		Bundle b = new Bundle();
		// The picture fragment gets a maximum image width of 896 through its arguments.
		b.putInt("MaxImgWidth", 896);
		mAddpicFragment.setArguments(b);
		transaction.add(R.id.fl_add, mAddpicFragment);
		// The commit sits in a try, so a failed commit only prints a stack trace.
		try {
			transaction.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return null;
	}

	@Override
	protected void setListener() {
		tb_titlebar.setRightOperationClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				/* 编辑用户信息 */
				Map<String, String> map = new HashMap<String, String>();
				map.put("name", scsv_name.getTextValue().toString());
				map.put("sex", scsv_sex.getTypeKey() + "");
				map.put("birth", scsv_age.getTextValue().toString());
				// Cell text carries a unit suffix, so "65KG" is sent as "65" and "175CM" as "175".
				map.put("weight", scsv_weight.getTextValue().toString().replace("KG", ""));
				map.put("height", scsv_height.getTextValue().toString().replace("CM", ""));
				map.put("physique", scsv_health.getTypeKey() + "");

				// The area id key is "province@city@district", as set in onActivityResult or
				// onSearchFinised, and it falls back to "0@0@0" when empty. Each index is read
				// inside its own try, so a shorter key such as "5@7" sends provinceid and cityid
				// and leaves out districtid.
				String key = scsv_area.getIdKey();
				if (!Validator.isEffective(key)) {
					key = "0@0@0";
				}
				String[] ids = key.split("@");
				try {
					map.put("provinceid", ids[0]);
				} catch (Exception e) {
				}
				try {
					map.put("cityid", ids[1]);
				} catch (Exception e) {
				}
				try {
					map.put("districtid", ids[2]);
				} catch (Exception e) {
				}

				// Selected toggles become a JSON array of their ids; for example, tv_1 and tv_3
				// selected gives ["1","3"].
				JSONArray arr = new JSONArray();
				if (tv_1.isSelected()) {
					arr.add("1");
				}
				if (tv_2.isSelected()) {
					arr.add("2");
				}
				if (tv_3.isSelected()) {
					arr.add("3");
				}
				map.put("labelids", arr.toJSONString());

				userEdit(map, mAvatar);
			}
		});

		rl_avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mAddpicFragment.showSelecetedDialog();
			}
		});
		mAddpicFragment.setOnAddpicCallback(new SmartAbstractAddPictureFragment.OnAddPictureFinished() {
			@Override
			public boolean onAddPicture(ImageAble ia, int offset) {
				// A null picture returns true and starts no crop.
				if (null == ia) {
					return true;
				}

				// A crop ratio of 1 gives a square crop, and its result returns under request code
				// 2304.
				Intent intent = new Intent(mContext, CropImageActivity.class);
				intent.putExtra("path", ia.getImageFilePath());
				intent.putExtra("cropRatio", 1f);
				startActivityForResult(intent, 2304);
				return false;
			}
		});

		/* 昵称 */
		scsv_name.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setTitleVisiable(View.GONE).setMessageVisiable(View.GONE);
				SmartEditDialog dialog = new SmartEditDialog(mContext, builder);

				dialog.setOnEditCallback(new SmartEditDialog.OnEditCallback() {
					@Override
					public void onEditFinished(String content) {
						// At most 12 characters, counted by String.length; longer input leaves the
						// cell unchanged and shows a toast.
						if (content.length() <= 12) {
							scsv_name.setTextValue(content + "");
						} else {
							Toast.makeText(mContext, "昵称不能超过12个字", Toast.LENGTH_SHORT).show();
						}
					}
				});
				dialog.show();
				dialog.setHint(getString(R.string.nickname));
			}
		});

		/* 我的二维码 */
		re_myqrcode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(InformationActivity.this, MyQRCodeActivity.class);
				startActivity(intent);
			}
		});

		/* 性别 */
		scsv_sex.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				final List<String> sexList = new ArrayList<String>();
				sexList.add(getString(R.string.male));
				sexList.add(getString(R.string.female));

				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setBottomVisiable(android.view.View.GONE).setGravity(Gravity.BOTTOM)
						.setTitleVisiable(View.GONE).setMessageVisiable(View.GONE);
				SmartListDialog dialog = new SmartListDialog(mContext, mHandler, mImagesNotifyer,
						builder);
				dialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean onItemClick(AdapterView<?> parent, View contentView,
							int position, long id, Object obj) {
						Object object = sexList.get(position);
						scsv_sex.setTextValue((CharSequence) object);
						// List position maps to the sex key: 0 gives 1 and 1 gives 2. This matches
						// onSearchFinised, which shows the male label only for 1.
						scsv_sex.setTypeKey(position == 0 ? 1 : 2);
						return true;
					}
				});
				dialog.setData(sexList);
				dialog.show();
			}
		});

		/* 所在地 */
		scsv_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent(mContext, CitySettingsActivity.class);
				mIntent.putExtra("EndType", 2);
				// The city picker result comes back under request code 2301.
				startActivityForResult(mIntent, 2301);
			}
		});

		/* 年龄 */
		scsv_age.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The wheel starts from the cell's stored Date, or from today when no birth date
				// has been loaded or picked.
				Date d = (Date) scsv_age.getData();
				if (d == null) {
					d = new Date();
				}

				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setTitle(scsv_age.getTextKey());
				SmartWheelDialog dialog = new SmartWheelDialog(mContext, builder);
				dialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean isOk, Object data) {
						Date date = (Date) data;
						scsv_age.setData(date);
						scsv_age.setTextValue(VeDate.getDay(date));
					}
				});
				dialog.show();
				// getDay is split on "-" into year, month and day, so "1990-05-12" starts the
				// picker at 1990, 5, 12.
				String[] date = VeDate.getDay(d).split("-");
				dialog.initDateTimePicker(DataConverter.parseInt(date[0]),
						DataConverter.parseInt(date[1]), DataConverter.parseInt(date[2]), -1, -1);

			}
		});

		/* 身高 */
		scsv_height.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setTitle(scsv_height.getTextKey());
				SmartWheelDialog dialog = new SmartWheelDialog(mContext, builder);
				dialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean isOk, Object data) {
						scsv_height.setTextValue(data.toString() + "CM");
					}
				});
				dialog.show();
				// The range is 0 to 300, starting from the current text with "CM" removed; for
				// example, "175CM" starts at 175.
				dialog.initSimple(new int[] { 0, 300 }, DataConverter.parseInt(scsv_height
						.getTextValue().toString().replace("CM", "")), "cm");
			}
		});

		/* 体重 */
		scsv_weight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setTitle(scsv_weight.getTextKey());
				SmartWheelDialog dialog = new SmartWheelDialog(mContext, builder);
				dialog.setOnDialogCallback(new SmartDialog.OnGenDialogCallback() {
					@Override
					public void onDialogCallback(boolean isOk, Object data) {
						scsv_weight.setTextValue(data.toString() + "KG");
					}
				});
				dialog.show();
				// Same pattern as height, with a range of 0 to 150 and the "KG" suffix.
				dialog.initSimple(new int[] { 0, 150 }, DataConverter.parseInt(scsv_weight
						.getTextValue().toString().replace("KG", "")), "kg");
			}
		});

		/* 健康状况 */
		scsv_health.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				final List<String> healthList = new ArrayList<String>();
				healthList.add(getString(R.string.health));
				healthList.add(getString(R.string.normal));
				healthList.add(getString(R.string.bad));

				SmartDialog2.Builder builder = new SmartDialog2.Builder(mContext);
				builder.setBottomVisiable(android.view.View.GONE).setGravity(Gravity.BOTTOM)
						.setTitleVisiable(View.GONE).setMessageVisiable(View.GONE);
				SmartListDialog dialog = new SmartListDialog(mContext, mHandler, mImagesNotifyer,
						builder);
				dialog.setOnDialogItemClickListener(new SmartListDialog.OnDialogItemClickListener() {
					@SuppressWarnings("unchecked")
					@Override
					public boolean onItemClick(AdapterView<?> parent, View contentView,
							int position, long id, Object obj) {
						Object object = healthList.get(position);
						scsv_health.setTextValue((CharSequence) object);
						// The physique key runs opposite to list order: position 0 maps to 3, 1 to
						// 2 and 2 to 1.
						switch (position) {
						case 0:
							scsv_health.setTypeKey(3);
							break;
						case 1:
							scsv_health.setTypeKey(2);
							break;
						case 2:
							scsv_health.setTypeKey(1);
							break;
						default:
							break;
						}
						return true;
					}
				});
				dialog.setData(healthList);
				dialog.show();
			}
		});

		tv_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_1.setSelected(!tv_1.isSelected());
			}
		});
		tv_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_2.setSelected(!tv_2.isSelected());
			}
		});
		tv_3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_3.setSelected(!tv_3.isSelected());
			}
		});

	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.edit_information));
		tb_titlebar.setRightOperation(getString(R.string.save));

		// The cells stay empty until the 1160 reply reaches onSearchFinised.
		userInfo();
	}

	@Override
	protected void onOtherCallback(int what, int arg1, int arg2, Object object) {
	}

	@Override
	protected boolean showDialog(Message msg) {
		return true;
	}

	@Override
	protected boolean closeDialog(Message msg) {
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (2301 == requestCode) {
			// -1 equals Activity.RESULT_OK, so a cancelled picker or a result with no data changes
			// nothing.
			if (-1 != resultCode || null == data) {
				return;
			}
			// 获取全称
			String totalName = data.getStringExtra("TotalName");
			scsv_area.setTextValue(totalName);
			// 获取城市ID
			String provinceID = data.getStringExtra("prid");
			String cityID = data.getStringExtra("ctid");
			String districtID = data.getStringExtra("diid");
			// The three ids are joined with "@" in the same format that save splits apart.
			scsv_area.setIdKey(provinceID + "@" + cityID + "@" + districtID);
		} else if (2304 == requestCode) {
			if (-1 != resultCode || null == data) {
				return;
			}

			/* 获取剪切后的文件路径 */
			String filePath = data.getStringExtra("cropImagePath");
			if (Validator.isEffective(filePath)) {
				// The cropped file moves to the external temp dir under a name built from the
				// current date-time, and the old avatar is released before it is replaced.
				String tmpPath = FileManager.getExTmpDirPath() + VeDate.getCurDateTime() + "tmp.jpg";
				FileManager.moveFile(filePath, tmpPath);
				if (null != mAvatar) {
					mAvatar.Release();
				}
				mAvatar = new ImageAble();
				mAvatar.setLocalImagePath(tmpPath, 2002, true);
				mImagesNotifyer.loadShowImage(mHandler, mAvatar, sicv_avatar,
						R.drawable.icon_touxiang);
			}
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int errorCode, Object result) {
		if (1160 == dataType) {
			UserInfo userInfo = (UserInfo) result;
			if ("200".equals(userInfo.getErrCode())) {
				// Weight and height are stored in LibConfigure as soon as the profile loads; the
				// VIP badge shows only when usertype is 1.
				LibConfigure.setUserWeight(mContext, userInfo.getWeight());
				LibConfigure.setUserHeight(mContext, userInfo.getHeight());
				siv_vip.setVisibility(1 == userInfo.getUsertype() ? View.VISIBLE : View.GONE);
				mImagesNotifyer.loadShowImage(mHandler, userInfo, sicv_avatar,
						R.drawable.icon_touxiang);

				scsv_name.setTextValue(userInfo.getName());
				scsv_sex.setTypeKey(userInfo.getSex());
				scsv_sex.setTextValue(1 == userInfo.getSex() ? getString(R.string.male)
						: getString(R.string.female));
				// The area id key is rebuilt in "province@city@district" form so that saving
				// unchanged data sends the same ids.
				scsv_area.setIdKey(userInfo.getProvinceid() + "@" + userInfo.getCityid() + "@"
						+ userInfo.getDistrictid());
				scsv_area.setTextValue(userInfo.getAddress());
				scsv_age.setTextValue(userInfo.getBirth());
				// The age cell's Date is set only for a non-empty birth string, so the wheel
				// otherwise falls back to today.
				if (Validator.isEffective(userInfo.getBirth())) {
					scsv_age.setData(VeDate.strToDate(userInfo.getBirth()));
				}
				scsv_height.setTextValue(userInfo.getHeight() + "CM");
				scsv_weight.setTextValue(userInfo.getWeight() + "KG");
				scsv_health.setTypeKey(userInfo.getPhysique());
				scsv_health.setTextValue(userInfo.getPhysiqueCN(mContext));

				String lables = userInfo.getLabelids();
				// Any exception while parsing labelids, including a null array, is caught before
				// the toggles change, so they keep their previous state.
				try {
					JSONArray array = JSONArray.parseArray(lables);
					tv_1.setSelected(array.contains("1"));
					tv_2.setSelected(array.contains("2"));
					tv_3.setSelected(array.contains("3"));
				} catch (Exception e) {
				}
			} else {
				HardWare.ToastShort(mContext, userInfo);
			}
		} else if (1101 == dataType) {
			BaseInfo userInfo = (BaseInfo) result;
			if ("200".equals(userInfo.getErrCode())) {
				// The weight stored on success comes from the cell with "KG" removed, not from the
				// reply; the toast shows on both success and failure.
				LibConfigure.setUserWeight(mContext,
						scsv_weight.getTextValue().toString().replace("KG", ""));
				setResult(RESULT_OK);
				finish();
			}
			HardWare.ToastShort(mContext, userInfo);
		}
	}

	/* 用户信息 */
	protected void userInfo() {
		// The "MapKey", "Callback" and "DataType" entries tie the request to this screen's
		// mHandler and to the 1160 branch of onSearchFinised.
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1160");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1160);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}

	/* 编辑 */
	protected void userEdit(Map<String, String> args, ImageAble ia) {
		MapCache cache = new MapCache();
		cache.put("MapKey", mKey + "@1101");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1101);
		// The field map goes under "args" and the avatar, which may be null, under "imgkey".
		cache.put("args", args);
		cache.put("imgkey", ia);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}
}
