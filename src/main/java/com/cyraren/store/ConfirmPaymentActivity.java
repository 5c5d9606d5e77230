/*
 * Shows a one-item order for confirmation and pays for it through WeChat or Alipay. init selects
 * WeChat, registers the WeChat API and requests a preorder built from the pid, piid and number
 * extras; the reply fills the receiver and goods views and stores the receiver. The confirm button
 * needs a receiver and, when invoicing is on, a title, then requests a payment order whose reply
 * hands signed data to the chosen SDK. Alipay results come back through payHandler, while WeChat
 * results are read from LibConfigure in onResume. Tapping the address opens
 * AddGoodsAddressActivity, and a saved address triggers a fresh preorder.
 */
package com.cyraren.store;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.library.communication.MessageConstant;
import com.library.BaseApplication;
import com.library.component.SmartDialog2;
import com.library.component.SmartFragmentActivity;
import com.library.component.SmartHtmlActivity;
import com.library.listener.OnClickListener;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.LibConstant;
import com.library.util.MapCache;
import com.library.util.UmengHelper;
import com.library.util.Validator;
import com.cyraren.R;
import com.cyraren.store.info.GoodsInfo;
import com.cyraren.store.info.PayOrderInfo;
import com.cyraren.store.info.PreorderInfo;
import com.cyraren.store.info.ReceiverInfo;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ConfirmPaymentActivity extends SmartFragmentActivity{

	private RelativeLayout re_address;
	private TextView tv_name,tv_phone,tv_address,tv_noaddress,tv_goodsdetail,tv_num,tv_money,
					tv_yunfei,tv_paymoney,tv_payscore,tv_colorsize,tv_invoice;
	private ImageView siv_goods,iv_wechat,iv_alipay;
	private LinearLayout ll_wechat,ll_alipay,ll_invoice;
	private Button btn_makesure;
	private static final String APP_ID ="YOUR_WECHAT_APP_ID";
	private IWXAPI wxApi;
	/**
	 * mPayType is set only in storePayOrder, so the 1332 reply is routed by the pay type of the
	 * last request sent.
	 */
	private String pid,piid,number,mGnum,mPayType;
	/**
	 * Null until a preorder reply carries a receiver; the confirm button and the address editor
	 * both check it.
	 */
	private ReceiverInfo receiver;
	private GoodsInfo goods;
	private EditText et_invoicetitle;
	private static final int SDK_PAY_FLAG = 1;
	private mHandler payHandler;

	/**
	 * Bound to the thread that creates it in init, so the Alipay result posted from the worker
	 * thread is handled there, where it can show toasts and start activities.
	 */
	@SuppressLint("HandlerLeak")
	private class mHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG:{
				@SuppressWarnings("unchecked")
				PayResult payResult = new PayResult((Map<String, String>) msg.obj);
				String resultStatus = payResult.getResultStatus();
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
					Intent intent=new Intent();
					intent.setClass(mContext, SmartHtmlActivity.class);
					intent.putExtra("url", LibConstant.LIB_WECHAT_URL+"/goods/orderlist/urid/"+LibConfigure.getUserId(mContext)+"/gnum/"+mGnum+"/phone/"+LibConfigure.getPhone(mContext));
					intent.putExtra("title", getString(R.string.store));
		            startActivity(intent);
				} else {
					Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
				}
				break;
			}
			default:
				break;
			}
		}
	};

	@Override
	protected View findViews() {
		re_address=(RelativeLayout)findViewById(R.id.re_address);
		tv_name=(TextView)findViewById(R.id.tv_name);
		tv_phone=(TextView)findViewById(R.id.tv_phone);
		tv_address=(TextView)findViewById(R.id.tv_address);
		tv_noaddress=(TextView)findViewById(R.id.tv_noaddress);
		tv_goodsdetail=(TextView)findViewById(R.id.tv_goodsdetail);
		tv_num=(TextView)findViewById(R.id.tv_num);
		tv_money=(TextView)findViewById(R.id.tv_money);
		tv_yunfei=(TextView)findViewById(R.id.tv_yunfei);
		tv_paymoney=(TextView)findViewById(R.id.tv_paymoney);
		tv_payscore=(TextView)findViewById(R.id.tv_payscore);
		tv_colorsize=(TextView)findViewById(R.id.tv_colorsize);
		tv_invoice=(TextView)findViewById(R.id.tv_invoice);
		siv_goods=(ImageView)findViewById(R.id.siv_goods);
		iv_wechat=(ImageView)findViewById(R.id.iv_wechat);
		iv_alipay=(ImageView)findViewById(R.id.iv_alipay);
		ll_wechat=(LinearLayout)findViewById(R.id.ll_wechat);
		ll_alipay=(LinearLayout)findViewById(R.id.ll_alipay);
		ll_invoice=(LinearLayout)findViewById(R.id.ll_invoice);
		btn_makesure=(Button)findViewById(R.id.btn_makesure);
		et_invoicetitle=(EditText)findViewById(R.id.et_invoicetitle);
		HardWare.setViewLayoutParams(btn_makesure, 0.618);
		return null;
	}
	
	@Override
	protected void getIntentData(Intent intent) {
		mGnum=intent.getStringExtra("gnum");
		pid=intent.getStringExtra("pid");
		piid=intent.getStringExtra("piid");
		number=intent.getStringExtra("number");
	}
	
	/**
	 * Builds the preorder inventory as a JSON array holding one object with pid, piid and number
	 * from the intent, e.g. pid "5", piid "7", number "2" gives a single object with those three
	 * string values.
	 */
	private String getInventory(){
		JSONArray jsonArray=new JSONArray();
		JSONObject jsonObject=new JSONObject();
		jsonObject.put("pid", pid);
		jsonObject.put("piid", piid);
		jsonObject.put("number", number);
		jsonArray.add(jsonObject);
		return jsonArray.toString();
	}
	
	@Override
	protected void setListener() {
		btn_makesure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Without a receiver no order is requested. With invoicing on, a non-empty title
				// is required; with it off, an empty title is sent. The pay type is "2" when
				// WeChat is selected and "1" otherwise.
				if(null!=receiver){
					if(tv_invoice.isSelected()){
						if(tv_invoice.isSelected()&&Validator.isEffective(et_invoicetitle.getText().toString())){
							UmengHelper.uMengCollection(mContext, "福利社-确认支付", "store_btn");
							storePayOrder(receiver.getUaid(), iv_wechat.isSelected()?"2":"1", et_invoicetitle.getText().toString());
						}else{
							Toast.makeText(mContext, "请填写发票抬头", Toast.LENGTH_SHORT).show();
						}
					}else{
						UmengHelper.uMengCollection(mContext, "福利社-确认支付", "store_btn");
						storePayOrder(receiver.getUaid(), iv_wechat.isSelected()?"2":"1","");
					}
				}else{
					Toast.makeText(mContext, "请先完善收货人信息", Toast.LENGTH_SHORT).show();
				}
			}
		});
		re_address.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent=new Intent(mContext, AddGoodsAddressActivity.class);
				// Passes the current receiver so the editor opens prefilled; if any getter throws,
				// uaid falls back to "0" and the editor starts as a new address.
				if(null!=receiver){
					try {
						intent.putExtra("uaid", receiver.getUaid());
						intent.putExtra("provinceid", receiver.getPrivinceid());
						intent.putExtra("cityid", receiver.getCityid());
						intent.putExtra("districtid", receiver.getDistrictid());
						intent.putExtra("region", receiver.getRegion());
						intent.putExtra("name", receiver.getName());
						intent.putExtra("phone", receiver.getPhone());
						intent.putExtra("address", receiver.getAddress());
					} catch (Exception e) {
						intent.putExtra("uaid", "0");
					}
				}else{
					intent.putExtra("uaid", "0");
				}
				// The result for request code 2305 is handled in onActivityResult.
				startActivityForResult(intent, 2305);
			}
		});
		ll_wechat.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The two methods are mutually exclusive. The selection state of iv_wechat alone
				// decides the pay type sent, and that pay type picks the SDK used.
				iv_wechat.setSelected(true);
				iv_alipay.setSelected(false);
			}
		});
		ll_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				iv_wechat.setSelected(false);
				iv_alipay.setSelected(true);
			}
		});
		tv_invoice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Toggling the invoice option also shows or hides the title input, so a title is
				// asked for only while the option is selected.
				tv_invoice.setSelected(!tv_invoice.isSelected());
				ll_invoice.setVisibility(tv_invoice.isSelected()?View.VISIBLE:View.GONE);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// -1 is RESULT_OK; after the address screen saves, the preorder is requested again so the
		// receiver and its uaid reflect the saved address.
		if(2305==requestCode&&-1==resultCode){
			 storePreorder(getInventory());
		}
	}

	@Override
	protected int getLayoutResID() {
		return R.layout.store_confirmpayment;
	}

	@Override
	protected void init() {
		tb_titlebar.setLeftImg2Resourse(R.drawable.icon_training_close);
		tb_titlebar.setLeft2ImgClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				new SmartDialog2.Builder(mContext)
						.setTitle(getString(R.string.alert))
						.setMessage("您确定要放弃本次支付吗？")
						.setRightButtonStr(getString(R.string.sure))
						.setRightClick(new OnClickListener() {
							@Override
							public boolean onClick(View view) {
								finish();
								return true;
							}
						}).build().show();
			}
		});
		//微信支付
		iv_wechat.setSelected(true);
		// Loads the preorder at startup for the single item from the intent; its reply fills the
		// screen under data type 1331.
		storePreorder(getInventory());
		payHandler=new mHandler();
		// createWXAPI and registerApp use the same APP_ID; wxApi must exist before wxPay sends a
		// request.
		wxApi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
		wxApi.registerApp(APP_ID);
	}

	@Override
	protected void onSearchFinised(int dataType, int arg1, Object result) {
		String errType="";
		switch (dataType) {
		case 1331:
			PreorderInfo info1331=(PreorderInfo)result;
			errType=info1331.getErrCode();
			// Replies other than "200" leave the views and the receiver as they were.
			if(errType.equals("200")){
				List<GoodsInfo> goodss=new ArrayList<GoodsInfo>();
				goodss=info1331.getListGoods();
				receiver=info1331.getReceiver();
				// Only the first goods entry is shown; an empty list leaves goods unchanged.
				if(goodss.size()>0){
					goods=goodss.get(0);
				}
				if(null!=receiver){
					tv_noaddress.setVisibility(View.GONE);
					tv_name.setText(receiver.getName());
					tv_phone.setText(receiver.getPhone());
					// Region separators "/" are removed before the street address is appended,
					// e.g. region "A/B" and address "C" show "ABC".
					tv_address.setText(receiver.getRegion().replace("/", "")+receiver.getAddress());
				}else{ 
					tv_noaddress.setVisibility(View.VISIBLE);
					tv_name.setText("");
					tv_phone.setText("");
					tv_address.setText("");
				}
				if(null!=goods){
					tv_goodsdetail.setText(goods.getName());
					tv_num.setText("×"+goods.getNumber());
					tv_money.setText(goods.getPrice());
					// Freight falls back to the free-shipping string when Validator.isEffective
					// rejects it.
					tv_yunfei.setText(Validator.isEffective(goods.getFreight())?goods.getFreight():getString(R.string.mianyunfei));
					// The amount to pay shows the goods price as is; freight is not added.
					tv_paymoney.setText(goods.getPrice());
					tv_payscore.setText(goods.getPoints());
					tv_colorsize.setText(goods.getSpec());
					mImagesNotifyer.loadShowImage(mHandler, goods, siv_goods, R.drawable.img_group_bg);
				}
			}
			break;
		case 1332:
			PayOrderInfo info1332=(PayOrderInfo)result;
			errType=info1332.getErrCode();
			if(errType.equals("200")){
				// The SDK is chosen by the pay type sent with the request. WeChat gets
				// the shipmentjson string and Alipay gets the shipment string.
				if("2".equals(mPayType)){
					//微信支付
					wxPay(info1332.getShipmentjson());
				}else{
					final String orderInfo=info1332.getShipment();
					//支付宝支付
					payV2(orderInfo);
				}
			}
			// The toast built from the reply is shown whether or not payment was started.
			HardWare.ToastShort(mContext, info1332);
			break;
		default:
			break;
		}
	}
	
	private void wxPay(String orderInfo) {
		Toast.makeText(mContext, "获取订单中...", Toast.LENGTH_SHORT).show();
		try {
				org.json.JSONObject json = new org.json.JSONObject(orderInfo);
				// A reply that contains retcode is treated as an error and its retmsg is shown;
				// otherwise the seven fields are copied into a PayReq.
				if (json == null || json.has("retcode")){
					Log.d("PAY_GET", "返回错误"+json.getString("retmsg"));
					Toast.makeText(mContext, "返回错误"+json.getString("retmsg"), Toast.LENGTH_SHORT).show();
				}else{
					PayReq req = new PayReq();
					req.appId			= json.getString("appid");
					req.partnerId		= json.getString("partnerid");
					req.prepayId		= json.getString("prepayid");
					req.nonceStr		= json.getString("noncestr");
					req.timeStamp		= json.getString("timestamp");
					req.packageValue	= json.getString("package");
					req.sign			= json.getString("sign");
					req.extData			= "app data";
					Toast.makeText(mContext, "正常调起支付", Toast.LENGTH_SHORT).show();
					// sendReq hands the request to WeChat; the outcome reaches this screen only
					// through the stored error code read in onResume.
					wxApi.sendReq(req);
				}
		} catch(Exception e) {
			// Any parse failure, including a missing field, ends here with a toast of the
			// exception message and no request sent.
			Log.e("PAY_GET", "异常："+e.getMessage());
			Toast.makeText(mContext, "异常："+e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the stored WeChat result: 0 opens the order list like an Alipay success, -1 and -2
		// show failure and cancel messages, and other values show nothing.
		int ret = LibConfigure.getWXErrorcode(mContext);
		if(ret==0){
			Toast.makeText(mContext, "支付成功", Toast.LENGTH_SHORT).show();
			Intent intent=new Intent();
			intent.setClass(mContext, SmartHtmlActivity.class);
			intent.putExtra("url", LibConstant.LIB_WECHAT_URL+"/goods/orderlist/urid/"+LibConfigure.getUserId(mContext)+"/gnum/"+mGnum+"/phone/"+LibConfigure.getPhone(mContext));
			intent.putExtra("title", getString(R.string.store));
		    startActivity(intent);
		}else if(ret==-1){
			Toast.makeText(mContext, "支付失败", Toast.LENGTH_SHORT).show();
		}else if(ret==-2){
			Toast.makeText(mContext, "支付被取消", Toast.LENGTH_SHORT).show();
		}
		// Resetting to 1, a value no branch matches, reports each result once; a later resume,
		// e.g. after returning from the order list, shows nothing.
		LibConfigure.setWXErrorcode(mContext, 1);
	}
	
	 /**
     * 支付宝支付业务
     */
	public void payV2(final String orderInfo) {
        // PayTask.payV2 runs on a new thread rather than the UI thread, and its result map is sent
        // to payHandler tagged SDK_PAY_FLAG.
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                PayTask alipay = new PayTask(ConfirmPaymentActivity.this);
                Map<String, String> result = alipay.payV2(orderInfo, true);
                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

	/**
	 * Posts the preorder request to the application handler with mHandler as callback; data type
	 * 1331 selects the reply branch in onSearchFinised.
	 */
	protected void storePreorder(String inventory) {
		MapCache cache=new MapCache();
		cache.put("MapKey", mKey+"@1331");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1331);
		cache.put("gnum",mGnum);
		cache.put("inventory",inventory);
		HardWare.sendMessage(BaseApplication.getHandler(), MessageConstant.RequireData, cache);
	}
	
	/**
	 * Each confirm tap sends a new request with uaid, piid, gnum, number, pay type and invoice
	 * title; pid is not included.
	 */
	protected void storePayOrder(String uaid,String paytype,String invoicetitle){
		MapCache cache=new MapCache();
		cache.put("MapKey", mKey+"@1332");
		cache.put("Callback", mHandler);
		cache.put("DataType", 1332);
		cache.put("uaid", uaid);
		cache.put("piid", piid);
		cache.put("gnum", mGnum);
		cache.put("number", number);
		cache.put("paytype", paytype);
		// Recorded here so the 1332 reply can be routed to the matching SDK.
		mPayType=paytype;
		cache.put("invoicetitle", invoicetitle);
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
