/*
 * Recharge screen where the user either types an amount or picks one of six preset tiers, then
 * confirms to open MyQurepayMenuActivity with the amount as the "patymoney" extra. Each tier has a
 * row layout and two checkboxes, and every one of them routes through onClick to changeCheckbox
 * with the tier's index 1–6. That index checks only the tier's pair, empties the typed field and
 * sets paymoney. Typing or tapping the field calls changeCheckbox(0), which clears every tier and
 * sets paymoney back to 0. So paymoney is non-zero only while a preset is chosen, and the confirm
 * handler relies on that to decide what to send.
 */
package com.jalterix.share.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.jalterix.share.R;
import com.jalterix.share.SysApplication;
import com.jalterix.share.base.BaseHidesoftActivity;
import com.jalterix.share.utils.T;
import com.jalterix.share.utils.TextUtil;

import java.math.BigDecimal;

/**
 * 类的功能描述:充值
 */
public class MyRechargeActivity extends BaseHidesoftActivity {
	private EditText importnumber;
	private CheckBox tenmony, tenjinbi, tweentymony, tweentyjinbi, fiftymony, fiftyjinbi;
	private CheckBox onehundremony, onehundrejinbi, twohundremony, twohundrejinbi, fivehundremony, fivehundrejinbi;
	private LinearLayout ten, tweenty, fifty, onehundre, twohundre, fivehundre;
	/**
	 * Amount of the selected preset tier in whole units (10, 20, 50, 100, 200 or 500); 0 means no
	 * tier is selected.
	 */
	private int paymoney = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.myrecharge_layout, true);
		SysApplication.getInstance().addActivity(this);
		displayRighttxt(false);
		setActionTitle("充值");
	}

	@Override
	protected void initializeViews() {
		importnumber = (EditText) findViewById(R.id.importnumber);
		importnumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Normalises the typed amount. Each setText here fires this watcher again on the new
			// text, so each fix-up is re-checked.
			@Override
			public void afterTextChanged(Editable s) {
				// 最多保留一位小数
				if (s.toString().contains(".")) {
					// Keeps at most one digit after the dot. For "12.345": length 6, dot at index
					// 2, 6-1-2 = 3 > 1, so the text is cut to substring(0, 4) = "12.3" and the
					// cursor moves to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 1) {
						String ss = s.toString().subSequence(0, s.toString().indexOf(".") + 2).toString();
						importnumber.setText(ss);
						importnumber.setSelection(ss.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot, so a decimal typed first
				// still parses as a number.
				if (s.toString().trim().substring(0).equals(".")) {
					String ss = "0" + s;
					importnumber.setText(ss);
					importnumber.setSelection(2);
				}

				// A leading zero followed by anything but a dot collapses to "0", so "05" becomes
				// "0". Otherwise, text that passes TextUtil.isValidate deselects any preset so the
				// two inputs never both count.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals(".")) {
					importnumber.setText(s.subSequence(0, 1));
					importnumber.setSelection(1);
				} else if (TextUtil.isValidate(importnumber.getText().toString())) {
					changeCheckbox(0);
				}
			}
		});

		// Tapping the field also drops the preset selection, even before anything is typed.
		importnumber.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				changeCheckbox(0);
			}
		});
		findViewById(R.id.qure).setOnClickListener(this);
		ten = (LinearLayout) findViewById(R.id.ten);
		ten.setOnClickListener(this);
		tweenty = (LinearLayout) findViewById(R.id.tweenty);
		tweenty.setOnClickListener(this);
		fifty = (LinearLayout) findViewById(R.id.fifty);
		fifty.setOnClickListener(this);
		onehundre = (LinearLayout) findViewById(R.id.onehundre);
		onehundre.setOnClickListener(this);
		twohundre = (LinearLayout) findViewById(R.id.twohundre);
		twohundre.setOnClickListener(this);
		fivehundre = (LinearLayout) findViewById(R.id.fivehundre);
		fivehundre.setOnClickListener(this);

		tenmony = (CheckBox) findViewById(R.id.tenmony);
		tenmony.setOnClickListener(this);
		tenjinbi = (CheckBox) findViewById(R.id.tenjinbi);
		tenjinbi.setOnClickListener(this);
		tweentymony = (CheckBox) findViewById(R.id.tweentymony);
		tweentymony.setOnClickListener(this);
		tweentyjinbi = (CheckBox) findViewById(R.id.tweentyjinbi);
		tweentyjinbi.setOnClickListener(this);
		fiftymony = (CheckBox) findViewById(R.id.fiftymony);
		fiftymony.setOnClickListener(this);
		fiftyjinbi = (CheckBox) findViewById(R.id.fiftyjinbi);
		fiftyjinbi.setOnClickListener(this);
		onehundremony = (CheckBox) findViewById(R.id.onehundremony);
		onehundremony.setOnClickListener(this);
		onehundrejinbi = (CheckBox) findViewById(R.id.onehundrejinbi);
		onehundrejinbi.setOnClickListener(this);
		twohundremony = (CheckBox) findViewById(R.id.twohundremony);
		twohundremony.setOnClickListener(this);
		twohundrejinbi = (CheckBox) findViewById(R.id.twohundrejinbi);
		twohundrejinbi.setOnClickListener(this);
		fivehundremony = (CheckBox) findViewById(R.id.fivehundremony);
		fivehundremony.setOnClickListener(this);
		fivehundrejinbi = (CheckBox) findViewById(R.id.fivehundrejinbi);
		fivehundrejinbi.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.qure:
				// Goes on only if typed text passes TextUtil.isValidate or a preset tier is
				// selected. Otherwise the user is asked to enter an amount.
				if (TextUtil.isValidate(importnumber.getText().toString()) ||
						paymoney != 0) {

					// Rejects a typed "0" or "0." when no tier is selected. A selected tier skips
					// this check.
					if (paymoney != 0 || !(importnumber.getText().toString().equals("0") ||
							importnumber.getText().toString().equals("0."))) {
						// Typed text wins over paymoney. The preset is used only when the field
						// does not pass TextUtil.isValidate.
						if (TextUtil.isValidate(importnumber.getText().toString())) {
							// Compared as BigDecimal so decimals such as "9999.5" are exact. The
							// limit is inclusive: "10000" passes, while "10000.1" gives compareTo
							// > 0 and shows the too-high toast.
							BigDecimal two = new BigDecimal(importnumber.getText().toString());
							BigDecimal one = new BigDecimal("10000");
							if (two.compareTo(one) > 0) {
								//大
								T.showShort(getApplicationContext(), "充值金额不能高于10000！");
							} else {
								startActivity(new Intent(getApplicationContext(),
										MyQurepayMenuActivity.class)
										.putExtra("patymoney", importnumber.getText().toString()));
							}
						} else {
							// Sends the preset as its decimal string, for example paymoney 50
							// becomes "50".
							startActivity(new Intent(getApplicationContext(),
									MyQurepayMenuActivity.class)
									.putExtra("patymoney", paymoney + ""));
						}
					} else {
						T.showShort(getApplicationContext(), "充值金额不能为0");
					}
				} else {
					T.showShort(getApplicationContext(), "请输入充值金额！");
				}
				break;
			// The tier row and both of its checkboxes map to the same index, so a tap anywhere on
			// a tier selects the whole tier.
			case R.id.ten:
				changeCheckbox(1);
				break;
			case R.id.tenmony:
				changeCheckbox(1);
				break;
			case R.id.tenjinbi:
				changeCheckbox(1);
				break;
			case R.id.tweenty:
				changeCheckbox(2);
				break;
			case R.id.tweentymony:
				changeCheckbox(2);
				break;
			case R.id.tweentyjinbi:
				changeCheckbox(2);
				break;
			case R.id.fifty:
				changeCheckbox(3);
				break;
			case R.id.fiftymony:
				changeCheckbox(3);
				break;
			case R.id.fiftyjinbi:
				changeCheckbox(3);
				break;
			case R.id.onehundre:
				changeCheckbox(4);
				break;
			case R.id.onehundremony:
				changeCheckbox(4);
				break;
			case R.id.onehundrejinbi:
				changeCheckbox(4);
				break;
			case R.id.twohundre:
				changeCheckbox(5);
				break;
			case R.id.twohundremony:
				changeCheckbox(5);
				break;
			case R.id.twohundrejinbi:
				changeCheckbox(5);
				break;
			case R.id.fivehundre:
				changeCheckbox(6);
				break;
			case R.id.fivehundremony:
				changeCheckbox(6);
				break;
			case R.id.fivehundrejinbi:
				changeCheckbox(6);
				break;
			default:
				break;
		}
	}

	/**
	 * Index 0 clears all tiers. Indexes 1–6 check the two boxes of tier 10, 20, 50, 100, 200 or
	 * 500 and uncheck the rest, and any other index does nothing. A clicked CheckBox has already
	 * toggled itself before onClick runs, so setChecked(true) here keeps a re-tapped tier checked.
	 */
	private void changeCheckbox(int monyNumber) {
		//0代表输入金额，那么其他全为false，数额更改为0；其他情况选中对应金额
		if (monyNumber == 0) {
			tenmony.setChecked(false);
			tenjinbi.setChecked(false);
			tweentymony.setChecked(false);
			tweentyjinbi.setChecked(false);
			fiftymony.setChecked(false);
			fiftyjinbi.setChecked(false);

			onehundremony.setChecked(false);
			onehundrejinbi.setChecked(false);
			twohundremony.setChecked(false);
			twohundrejinbi.setChecked(false);
			fivehundremony.setChecked(false);
			fivehundrejinbi.setChecked(false);
			// Reset so that the confirm handler falls back to the typed text.
			paymoney = 0;
		} else if (monyNumber == 1) {
			tenmony.setChecked(true);
			tenjinbi.setChecked(true);
			tweentymony.setChecked(false);
			tweentyjinbi.setChecked(false);
			fiftymony.setChecked(false);
			fiftyjinbi.setChecked(false);

			onehundremony.setChecked(false);
			onehundrejinbi.setChecked(false);
			twohundremony.setChecked(false);
			twohundrejinbi.setChecked(false);
			fivehundremony.setChecked(false);
			fivehundrejinbi.setChecked(false);
			// Emptying the field fires the watcher, which may call changeCheckbox(0) and zero
			// paymoney. Assigning paymoney after setText keeps the tier value.
			importnumber.setText("");
			paymoney = 10;
		} else if (monyNumber == 2) {
			tenmony.setChecked(false);
			tenjinbi.setChecked(false);
			tweentymony.setChecked(true);
			tweentyjinbi.setChecked(true);
			fiftymony.setChecked(false);
			fiftyjinbi.setChecked(false);

			onehundremony.setChecked(false);
			onehundrejinbi.setChecked(false);
			twohundremony.setChecked(false);
			twohundrejinbi.setChecked(false);
			fivehundremony.setChecked(false);
			fivehundrejinbi.setChecked(false);
			importnumber.setText("");
			paymoney = 20;
		} else if (monyNumber == 3) {
			tenmony.setChecked(false);
			tenjinbi.setChecked(false);
			tweentymony.setChecked(false);
			tweentyjinbi.setChecked(false);
			fiftymony.setChecked(true);
			fiftyjinbi.setChecked(true);

			onehundremony.setChecked(false);
			onehundrejinbi.setChecked(false);
			twohundremony.setChecked(false);
			twohundrejinbi.setChecked(false);
			fivehundremony.setChecked(false);
			fivehundrejinbi.setChecked(false);
			importnumber.setText("");
			paymoney = 50;
		} else if (monyNumber == 4) {
			tenmony.setChecked(false);
			tenjinbi.setChecked(false);
			tweentymony.setChecked(false);
			tweentyjinbi.setChecked(false);
			fiftymony.setChecked(false);
			fiftyjinbi.setChecked(false);

			onehundremony.setChecked(true);
			onehundrejinbi.setChecked(true);
			twohundremony.setChecked(false);
			twohundrejinbi.setChecked(false);
			fivehundremony.setChecked(false);
			fivehundrejinbi.setChecked(false);
			importnumber.setText("");
			paymoney = 100;
		} else if (monyNumber == 5) {
			tenmony.setChecked(false);
			tenjinbi.setChecked(false);
			tweentymony.setChecked(false);
			tweentyjinbi.setChecked(false);
			fiftymony.setChecked(false);
			fiftyjinbi.setChecked(false);

			onehundremony.setChecked(false);
			onehundrejinbi.setChecked(false);
			twohundremony.setChecked(true);
			twohundrejinbi.setChecked(true);
			fivehundremony.setChecked(false);
			fivehundrejinbi.setChecked(false);
			importnumber.setText("");
			paymoney = 200;
		} else if (monyNumber == 6) {
			tenmony.setChecked(false);
			tenjinbi.setChecked(false);
			tweentymony.setChecked(false);
			tweentyjinbi.setChecked(false);
			fiftymony.setChecked(false);
			fiftyjinbi.setChecked(false);

			onehundremony.setChecked(false);
			onehundrejinbi.setChecked(false);
			twohundremony.setChecked(false);
			twohundrejinbi.setChecked(false);
			fivehundremony.setChecked(true);
			fivehundrejinbi.setChecked(true);
			importnumber.setText("");
			paymoney = 500;
		}
	}
}
