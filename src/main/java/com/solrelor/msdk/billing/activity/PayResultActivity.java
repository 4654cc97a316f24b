/*
 * Shows the pay result screen by setting the td_activity_pay_result layout as its content;
 * initView does no work.
 */
package com.solrelor.msdk.billing.activity;

import android.os.Bundle;

import com.solrelor.msdk.framework.ui.TDBaseActivity;

/**
 * 支付结果页面
 */
public class PayResultActivity extends TDBaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getResourseIdByName("layout", "td_activity_pay_result"));
		initView();
	}

	private void initView() {
	}

}
