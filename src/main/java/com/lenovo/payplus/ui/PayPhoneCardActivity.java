/*
 * Runs the prepaid phone card payment screen: the user picks a card amount from a grid, types the
 * card number and password, and taps pay. Each tap first asks UserAuthBiz whether paying the order
 * amount minus coupon coins would go over the user's limit. If not, commit checks the input,
 * creates the charge through ChargeBiz, passes it to the phone card SDK with phoneFee, and polls
 * the result through QueryBiz. The list, the selected entry and phoneFee are shared by initData,
 * the grid clicks and notifyCharge. Errors appear in one text view, and each polling outcome shows
 * a toast that is handed the finishing callback.
 */
package com.lenovo.payplus.ui;

import app.http.HttpResponse;
import app.pay.PaySdk;
import app.pay.analytics.GameCenterTracker;
import app.pay.analytics.PayAnalytics;
import pay.order.PayOrder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lenovo.payplus.bean.PayCardLimitBean;
import com.lenovo.payplus.bean.UserAuthBean;
import com.lenovo.payplus.bean.UserBean;
import com.lenovo.payplus.biz.ChargeBiz;
import com.lenovo.payplus.biz.PhoneCardBiz;
import com.lenovo.payplus.biz.QueryBiz;
import com.lenovo.payplus.biz.UserAuthBiz;
import com.lenovo.payplus.callback.ChargeCallback;
import com.lenovo.payplus.callback.LimitCallBack;
import com.lenovo.payplus.callback.QueryResultBack;
import com.lenovo.payplus.callback.UserInfoCallBack;
import com.lenovo.game.utility.LogUtil;
import com.lenovo.payplus.utils.ResourceProxy;
import com.lenovo.payplus.utils.SpannableUtils;
import com.lenovo.payplus.utils.Utils;
import com.lenovo.payplussdk.api.PayPlusCallBack;

import java.util.ArrayList;
import java.util.List;

/**
 * 话费支付界面
 */
@SuppressLint("NewApi")
public class PayPhoneCardActivity extends FragmentActivity
{
	/**
	 * Starts empty, so the grid shows nothing until initData arrives; initData swaps in a new list
	 * rather than filling this one, and notifyCharge hands that new list to the adapter.
	 */
	public List<PayCardLimitBean> mCardLimitBeans = new ArrayList<PayCardLimitBean>();
	public MyGridAdapter payCardAdapter;
	/**
	 * Null until the first data load, then the first card amount, then whichever item was tapped
	 * last; commit and the grid clicks read it.
	 */
	public PayCardLimitBean lastBeanSelected; // 上一次选择的金额
	public EditText com_lenovo_et_card_passwd;
	public EditText com_lenovo_et_card_number;
	public GridView com_lenovo_gv_pay_card;
	public ImageView com_lenovo_iv_pay_card_back;
	public PayOrder orderRequest;
	public TextView com_lenovo_tv_to_pay;
	public TextView com_lenovo_tv_input_error;
	/**
	 * Card amount in the SDK's unit: cardLimit times 100, so a cardLimit of "50" gives 5000.
	 */
	public int phoneFee;
	/**
	 * Handed to the toasts shown after polling; when called it finishes the activity.
	 */
	public Handler.Callback callback = new Handler.Callback()
	{
		@Override
		public boolean handleMessage(Message msg)
		{
			finish();
			return false;
		}
	};

	/**
	 * The order travels as the Serializable extra "ORDER_REQUEST", which onCreate reads back; the
	 * result goes to the caller under requestCode.
	 */
	public static void startPhoneCardActivity(Activity context, PayOrder request, int requestCode)
	{
		Intent intent = new Intent(context, PayPhoneCardActivity.class);
		intent.putExtra("ORDER_REQUEST", request);
		context.startActivityForResult(intent, requestCode);
	}

	private void initView()
	{

		com_lenovo_iv_pay_card_back = findView("com_lenovo_iv_pay_card_back");
		com_lenovo_iv_pay_card_back.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				finish();
			}
		});

		com_lenovo_gv_pay_card = findView("com_lenovo_gv_pay_card");
		// A transparent selector hides the default highlight, so only the backgrounds set in
		// getView mark the selected amount.
		com_lenovo_gv_pay_card.setSelector(new ColorDrawable(0));
		payCardAdapter = new MyGridAdapter(this, mCardLimitBeans);
		com_lenovo_gv_pay_card.setAdapter(payCardAdapter);

		com_lenovo_et_card_number = findView("com_lenovo_et_card_number");
		com_lenovo_et_card_passwd = findView("com_lenovo_et_card_passwd");
		com_lenovo_tv_input_error = findView("com_lenovo_tv_input_error");
		com_lenovo_tv_input_error.setVisibility(View.INVISIBLE);
		com_lenovo_tv_to_pay = findView("com_lenovo_tv_to_pay");
		com_lenovo_tv_to_pay.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				// The limit check always runs before commit; commit runs only when the user is not
				// over the limit.
				checkOverLimit(new LimitCallBack()
				{

					@Override
					public void onSuccess()
					{

						commit();
					}

					@Override
					public void onError()
					{
						showError("com_lenovo_pay_limit_error");
					}
				});
			}
		});
		// Called last so the adapter already exists when the loaded list reaches notifyCharge.
		initData();
	}

	/**
	 * 检查是否超限 ---- 话费
	 */
	private void checkOverLimit(final LimitCallBack limitCallBack)
	{
		// Amount still to pay after the coupon, read from static fields, e.g. 1000 - 200 = 800,
		// sent as the string "800".
		int coin = PayCenterFrg.amount - PayCenterFrg.couponRealCoin;

		UserAuthBiz.INIT.getUserAuth(this, coin + "", new UserInfoCallBack()
		{

			@Override
			public void onSuccess(HttpResponse response, UserAuthBean authBean)
			{

				UserBean userBean = authBean.userBean;
				// A missing userBean counts as not over the limit.
				if (userBean != null && userBean.isOverLimit())
				{ // 已经超限
					GameCenterTracker.trackGameEvent("cashier_click_overlimit", null);
					limitCallBack.onError();

				}
				else
				{ // 没有超限
					limitCallBack.onSuccess();
				}
			}

			@Override
			public void onError(HttpResponse response)
			{

				// On a network error limitCallBack is never called, so commit does not run.
				showError("com_lenovo_pay_net_error");
			}
		});

	}

	private void initData()
	{
		PhoneCardBiz.INIT.initPhoneCardData(new PhoneCardBiz.PayCardCallBack()
		{
			@Override
			public void onCallBack(final List<PayCardLimitBean> m_list)
			{
				// Called on the worker thread: the grid is changed on the UI thread.
				runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
				// get(0) needs a non-empty list; the first amount is preselected so phoneFee has a
				// value before any tap.
				mCardLimitBeans = m_list;
				lastBeanSelected = mCardLimitBeans.get(0);
				lastBeanSelected.isSelected = true;
				notifyCharge();
					}
				});
			}
		});
	}

	/**
	 * 显示错误消息
	 *
	 * @param error
	 */
	private void showError(String error)
	{
		// Closes the loading dialog opened by commit, so every failure path below ends the spinner
		// before showing the message.
		PaySdk.INIT.dismissDialogs();

		if (com_lenovo_tv_input_error != null)
		{

			com_lenovo_tv_input_error.setVisibility(View.VISIBLE);
			com_lenovo_tv_input_error.setText(ResourceProxy.getString(this, error));
		}
	}

	private void commit()
	{
		// With no order from the Intent, the tap does nothing and shows no message.
		if (orderRequest == null)
		{
			return;
		}
		// Hides the previous message before checking again.
		com_lenovo_tv_input_error.setVisibility(View.INVISIBLE);
		String cardnumber = com_lenovo_et_card_number.getText().toString();
		String cardpsw = com_lenovo_et_card_passwd.getText().toString();

		// The operator code comes only from the lengths of the number and the password, turned
		// into a string such as "0", "1" or "2".
		String operator = Utils.getOperator(cardnumber.length(), cardpsw.length()) + ""; // 卡运营商

		if (TextUtils.equals(operator, "0"))
		{
			LogUtil.i("cardCharge", "---commit--：移动");
		}
		if (TextUtils.equals(operator, "1"))
		{
			LogUtil.i("cardCharge", "---commit--：联通");
		}
		if (TextUtils.equals(operator, "2"))
		{
			LogUtil.i("cardCharge", "---commit--：电信");
		}

		if (TextUtils.isEmpty(cardnumber))
		{
			showError("com_lenovo_lsf_pay_card_tip");
		}
		else if (TextUtils.isEmpty(cardpsw))
		{
			showError("com_lenovo_lsf_pay_card_tip");
		}
		else if (!lastBeanSelected.cardType.contains(operator))
		{
			showError("com_lenovo_lsf_pay_error_limit_to_num");
		}
		else
		{
			// The loading dialog stays up until showError or another PaySdk dismissal closes it.
			PaySdk.INIT.showLoading(this, "com_lenovo_pay_card_chargeing", false);
			toDoCharge(orderRequest, operator, cardnumber, cardpsw);
		}

	}

	private void toDoCharge(final PayOrder otherorder, final String operator, final String cardnumber, final String cardpsw)
	{
		// Step one of three: charge, then SDK payment, then polling. Only a successful charge,
		// with the PayOrder it returns, moves on to the SDK.
		ChargeBiz.INIT.doChargePay(this, otherorder, new ChargeCallback()
		{
			@Override
			public void onSuccess(PayOrder request)
			{
				doPaySdkCharge(request, operator, cardnumber, cardpsw);
			}

			@Override
			public void onError()
			{
				showError("com_lenovo_pay_net_error");
			}

			@Override
			public void onFailed(PayOrder request)
			{
				showError("com_lenovo_pay_data_error");
			}
		});
	}

	private void doPaySdkCharge(final PayOrder request, String operator, String cardnumber, String cardpsw)
	{
		// phoneFee comes from the amount selected at the moment of the call.
		ChargeBiz.INIT.intentPhoneSdk(this, request, phoneFee, operator, cardnumber, cardpsw, new PayPlusCallBack()
		{
			@Override
			public void onBackQR(String qrData, Bitmap bitmap)
			{

			}

			@Override
			public void onFailed(String orderId, String msg, String data)
			{
				showError("com_lenovo_pay_data_error");
			}

			@Override
			public void onSuccess(String orderId, String msg, String data)
			{

				// The flag and the analytics use orderRequest from the Intent, while polling below
				// uses the request returned by ChargeBiz.
				orderRequest.setCashierFlag(PayPhoneCardActivity.this, true);
				PayAnalytics.INIT.trackPaySuccess(PayPhoneCardActivity.this, orderRequest.getPayType());// 收银台支付上报
				// Polling starts with isPolling set to false.
				queryResult(request, false);
			}
		});
	}

	private void queryResult(final PayOrder request, boolean isPolling)
	{
		QueryBiz.INIT.pollingQuery(this, request, isPolling, new QueryResultBack()
		{
			@Override
			public void onSuccess(String status, String orderid)
			{
				PaySdk.INIT.showToast(PayPhoneCardActivity.this, "com_lenovo_pay_card_charge_succ", callback);
			}

			@Override
			public void onError(String status, int code, String message)
			{
				// Even when polling fails, the user sees the "card submitted" message rather than
				// an error, and the toast gets the same finishing callback.
				PaySdk.INIT.showToast(PayPhoneCardActivity.this, "com_lenovo_pay_card_commit_succ", callback);
			}
		});
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(ResourceProxy.getLayout(this, "com_lenovo_activity_pay_phone_card"));
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		// Relies on the extra put by startPhoneCardActivity; a missing key gives a null order,
		// which makes commit do nothing.
		orderRequest = (PayOrder) bundle.getSerializable("ORDER_REQUEST");
		initView();
	}

	/**
	 * Refreshes the grid and recomputes phoneFee from the current selection; called after loading
	 * and after each tap.
	 */
	public void notifyCharge()
	{
		payCardAdapter.notifyData(mCardLimitBeans);

		if (lastBeanSelected != null)
		{
			// parseInt throws NumberFormatException if cardLimit is not a whole number, such as
			// "50.5".
			phoneFee = Integer.parseInt(lastBeanSelected.cardLimit) * 100;
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
		finish();
	}

	// 销毁时关闭弹窗
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		PaySdk.INIT.dismissDialogs();
	}

	/**
	 * Keeps its own reference to the list; notifyData replaces it, because the activity's field is
	 * reassigned and not filled in place.
	 */
	public class MyGridAdapter extends BaseAdapter
	{
		public List<PayCardLimitBean> mCardLimitBeans;
		public Context mContext;

		public MyGridAdapter(Context context, List<PayCardLimitBean> list)
		{
			mContext = context;
			mCardLimitBeans = list;
		}

		@Override
		public int getCount()
		{
			return mCardLimitBeans.size();
		}

		@Override
		public Object getItem(int position)
		{
			return mCardLimitBeans.get(position);
		}

		public void notifyData(List<PayCardLimitBean> list)
		{
			mCardLimitBeans = list;
			this.notifyDataSetChanged();
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int i, View view, ViewGroup viewGroup)
		{
			PayCardLimitBean data;
			ViewHolder viewHolder;
			// Inflates a row only when there is no view to reuse; reused views get their
			// ViewHolder back from the tag.
			if (view == null)
			{
				view = LayoutInflater.from(viewGroup.getContext()).inflate(ResourceProxy.getLayout(mContext, "item_pay_card_limit_view"), viewGroup, false);
				viewHolder = new ViewHolder(view);
				view.setTag(viewHolder);
			}
			else
			{
				viewHolder = (ViewHolder) view.getTag();
			}
			data = mCardLimitBeans.get(i);
			viewHolder.itemView.setText(SpannableUtils.formatStr(mContext, "com_lenovo_pay_rnb", data.cardLimit));

			// Selected items get the filled background and the colour from
			// com_lenovo_pay_center_bg; the others get the outlined background in blue.
			viewHolder.itemView.setBackgroundResource(getBackgroundResource(data.isSelected,
					ResourceProxy.getDrawable(mContext, "com_lenovo_corner_blue_7_bg"),
					ResourceProxy.getDrawable(mContext, "com_lenovo_corner_blue_7_stroke_bg")));

			viewHolder.itemView.setTextColor(getColor(data.isSelected,
					ResourceProxy.getColor(mContext, "com_lenovo_pay_center_bg"),
					ResourceProxy.getColor(mContext, "com_lenovo_pay_center_blue")));

			final PayCardLimitBean finalData = data;
			viewHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					// Clears the old selection, then toggles the tapped item. Tapping the item
					// that is already selected sets it to false and then back to true, so one
					// amount always stays selected.
					lastBeanSelected.isSelected = false;
					finalData.isSelected = !finalData.isSelected;
					lastBeanSelected = finalData;
					notifyCharge();
				}
			});
			return view;
		}

		private int getColor(boolean isSelect, @ColorRes int selected, @ColorRes int unselected)
		{
			Resources resources = mContext.getResources();
			return resources.getColor(isSelect ? selected : unselected);
		}

		private int getBackgroundResource(boolean isSelect, @DrawableRes int selected, @DrawableRes int unselected)
		{
			return isSelect ? selected : unselected;
		}

		public class ViewHolder
		{
			public TextView itemView;

			public ViewHolder(View view)
			{
				itemView = (TextView) view.findViewById(ResourceProxy.getId(mContext, "tv_item"));
			}
		}
	}

	/**
	 * The unchecked cast returns whatever type the caller assigns to; a view of another type
	 * throws ClassCastException at that assignment. Names are turned into IDs by ResourceProxy.
	 */
	public <T extends View> T findView(@NonNull String name)
	{
		return (T) findViewById(ResourceProxy.getId(this, name));
	}
}
