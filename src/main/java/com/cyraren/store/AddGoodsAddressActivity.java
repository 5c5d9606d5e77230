/*
 * Edits or creates a delivery address and submits it as a data request. When launched with a uaid
 * other than "0", init fills the form and the city cell from intent extras; otherwise the form
 * starts empty. The city cell holds the visible region text and, as its id key, a JSON string with
 * prid, ctid and diid. That id key is set either from those extras or from the city picker result.
 * Saving validates the fields, reads the ids back out of that JSON and posts the request; a reply
 * with error code "200" returns RESULT_OK to the caller and closes the screen.
 */
package com.cyraren.store;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.city.CitySettingsActivity;
import com.library.component.SmartFragmentActivity;
import com.library.info.BaseInfo;
import com.library.util.HardWare;
import com.library.util.MapCache;
import com.library.util.Validator;
import com.library.view.SmartCellSimpleView;
import com.cyraren.R;

public class AddGoodsAddressActivity extends SmartFragmentActivity{
	
	private SmartCellSimpleView scsv_city;
	private EditText et_name,et_phonenum,et_address;
	/**
	 * Starts as "0"; getIntentData replaces it with the "uaid" extra, and the value is sent
	 * unchanged with every save.
	 */
	private String uaid="0";
	private String provinceid,cityid,districtid,region,mName,mAddress,mPhone;
	


	@Override
	protected View findViews() {
		et_name=(EditText)findViewById(R.id.et_name);
		et_phonenum=(EditText)findViewById(R.id.et_phonenum);
		et_address=(EditText)findViewById(R.id.et_address);
		scsv_city=(SmartCellSimpleView)findViewById(R.id.scsv_city);
		return null;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		uaid=intent.getStringExtra("uaid");
		provinceid=intent.getStringExtra("provinceid");
		cityid=intent.getStringExtra("cityid");
		districtid=intent.getStringExtra("districtid");
		region=intent.getStringExtra("region");
		mName=intent.getStringExtra("name");
		mAddress=intent.getStringExtra("address");
		mPhone=intent.getStringExtra("phone");
	}
	
	@Override
	protected void setListener() {
		scsv_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(mContext,CitySettingsActivity.class);
				// Opens the city picker with EndType 2; onActivityResult accepts the reply only
				// under the same request code 2301.
				intent.putExtra("EndType", 2);
				AddGoodsAddressActivity.this.startActivityForResult(intent, 2301);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Cancelled picks and other request codes are ignored, so the previous city text and ids
		// stay in place.
		if(2301==requestCode&&RESULT_OK==resultCode){
			if(null!=data){
				String name=data.getStringExtra("TotalName");
				scsv_city.setTextValue(name);
				String prid=data.getStringExtra("prid");
				String ctid=data.getStringExtra("ctid");
				String diid=data.getStringExtra("diid");
				// Packs the three ids into one JSON string on the cell, the same shape init builds
				// when editing, so the save handler can parse either source.
				JSONObject jsonObject=new JSONObject();
				jsonObject.put("prid", prid);
				jsonObject.put("ctid", ctid);
				jsonObject.put("diid", diid);
				scsv_city.setIdKey(jsonObject.toJSONString());
			}
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.store_add_goods_address;
	}

	@Override
	protected void init() {
		tb_titlebar.setTitle(getString(R.string.addaddress));
		tb_titlebar.setRightOperation(getString(R.string.save));
		tb_titlebar.setRightOperationClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Checks run in form order and stop at the first failure with a toast; name and
				// address only need to be non-empty, while the phone must pass
				// Validator.IsMobilePhone.
				if(et_name.getText().toString().equals("")){
					Toast.makeText(mContext, "请输入收货人", Toast.LENGTH_SHORT).show();
					return;
				}
				if(!Validator.IsMobilePhone(et_phonenum.getText().toString())){
					Toast.makeText(mContext, "请输入有效的联系方式", Toast.LENGTH_SHORT).show();
					return;
				}
				// The cell still showing the "请选择" placeholder means no city has been picked yet.
				if(scsv_city.getTextValue().equals("请选择")){
					Toast.makeText(mContext, "请选择所在城市", Toast.LENGTH_SHORT).show();
					return;
				}
				if(et_address.getText().toString().equals("")){
					Toast.makeText(mContext, "请填写详细收货地址", Toast.LENGTH_SHORT).show();
					return;
				}
				// If the cell has no usable id key, all three ids are sent as empty strings.
				String prid="",ctid="",diid="";
				String idKey=scsv_city.getIdKey();
				if(Validator.isEffective(idKey)){
					JSONObject jsonObject=JSONObject.parseObject(idKey);
					prid=jsonObject.getString("prid"); 
					ctid=jsonObject.getString("ctid");
					diid=jsonObject.getString("diid");
				}
				storeAddressEdit(et_name.getText().toString().trim(), et_phonenum.getText().toString().toString().trim(), prid, ctid, diid, et_address.getText().toString().trim());
			}
		});
		// Any uaid other than "0" prefills ids, region text and fields, so saving without changes
		// resubmits the same values.
		if(!uaid.equals("0")){
			JSONObject jsonObject=new JSONObject();
			jsonObject.put("prid", provinceid);
			jsonObject.put("ctid", cityid);
			jsonObject.put("diid", districtid);
			scsv_city.setIdKey(jsonObject.toJSONString());
			scsv_city.setTextValue(region);
			et_name.setText(mName);
			et_phonenum.setText(mPhone);
			et_address.setText(mAddress);
		}
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		switch (dataType) {
		case 1330: // 编辑地址
			BaseInfo infoAdd=(BaseInfo)result;
			// Only "200" closes the screen with RESULT_OK; the toast built from the reply is shown
			// on success and failure alike.
			if("200".equals(infoAdd.getErrCode())){
				setResult(RESULT_OK);
				finish();
			}
			HardWare.ToastShort(mContext, infoAdd);
			break;
		}
	}

	protected void storeAddressEdit(String name,String phone,String provinceid,String cityid,String districtid,String address) {
		MapCache cache=new MapCache();
		// The request key combines mKey with the data type, and 1330 matches the branch of
		// onSearchFinised that handles the reply.
		cache.put("MapKey", mKey+"@1330");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1330);
		cache.put("name", name);
		cache.put("phone", phone);
		cache.put("provinceid", provinceid);
		cache.put("cityid", cityid);
		cache.put("districtid", districtid);
		cache.put("address", address);
		// isdefault is sent as "1" on every save.
		cache.put("isdefault", "1");
		cache.put("uaid", uaid);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}
	
	@Override
	protected void onOtherCallback(int dataType, int arg1, int arg2, Object result) {
	}
	
	@Override
	protected boolean showDialog(Message message) {
		return false;
	}

	@Override
	protected boolean closeDialog(Message message) {
		return false;
	}
}
