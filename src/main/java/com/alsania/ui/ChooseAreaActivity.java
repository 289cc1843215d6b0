package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;

import com.alsania.domain.CountryAreaInfo;
import com.alsania.ui.login.CountryAreaDialog;
import com.alsania.utils.Utils;

import app.net2.ApiUrls;

/**
 * Picks a country or area code for a phone number with the area picker; the choice goes back
 * as the "chooseAreaInfo" extra with result RESULT_AREA_CHOSEN. Leaving the picker returns nothing.
 */
public class ChooseAreaActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CountryAreaDialog dialog = new CountryAreaDialog(this, (area, areaName) -> {
			for (CountryAreaInfo info : Utils.getCountryAreaList()) {
				if (info.getArea() == area) {
					setResult(ApiUrls.RESULT_AREA_CHOSEN, new Intent().putExtra("chooseAreaInfo", info));
					break;
				}
			}
		});
		dialog.setOnDismissListener(d -> finish());
		dialog.show();
	}

	@Override
	public void init() {

	}

	@Override
	public void refresh(Object... params) {

	}
}
