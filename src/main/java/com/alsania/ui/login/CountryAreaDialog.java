/*
 * Shows a full-width dialog listing country areas, groups them by first letter for a letter
 * sidebar, and reports the tapped area to an AreaSelectListener. The constructor calls initView,
 * which sets the layout and header and then calls setupList. setupList loads and sorts the data
 * before building the adapter, then wires row clicks and the sidebar. A row tap passes the area
 * number and name to the listener and closes the dialog. A sidebar letter scrolls the list to the
 * first row the adapter maps to that letter.
 */
package com.alsania.ui.login;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.blankj.utilcode.util.StringUtils;
import com.hilive.live.R;
import com.alsania.domain.CountryAreaInfo;
import com.alsania.utils.Utils;
import com.alsania.view.SideBar;
import com.alsania.view.CountryAreaComparator;
import com.alsania.view.PinyinHelper;

import java.util.Collections;
import java.util.List;

import adapter.CountryAreaAdapter;

public class CountryAreaDialog extends Dialog {

    // region Callback
    public interface AreaSelectListener {
        /**
         * Receives the numeric area and display name of the tapped row.
         */
        void onSelected(int area, String areaName);
    }

    private final AreaSelectListener selectListener;

    // endregion

    public CountryAreaDialog(Context context, AreaSelectListener selectListener) {
        // initView runs inside the constructor, so every view and listener is ready as soon as the
        // dialog is created.
        super(context, R.style.armydialog);
        this.selectListener = selectListener;
        initView();
    }

    private TextView titleView;
    private Button backButton;
    private ListView countryListView;
    private List<CountryAreaInfo> countryList;
    private CountryAreaAdapter countryAdapter;

    /**
     * loadCountryData must run first because the adapter is built from countryList.
     */
    private void setupList() {
        loadCountryData();

        countryListView = findViewById(R.id.lv_country_content);
        countryAdapter = new CountryAreaAdapter(getContext(), countryList);

        countryListView.setAdapter(countryAdapter);
        countryListView.setOnItemClickListener(this::onItemClick);

        SideBar sb = findViewById(R.id.fast_scroller);
        sb.setOnTouchingLetterChangedListener(this::onLetterSelected);
    }

    private void loadCountryData() {
        countryList = Utils.getCountryAreaList();

        //对list进行排序
        String sortString;
        PinyinHelper pinyinHelper = PinyinHelper.getInstance();
        for (int i = 0; i < countryList.size(); i++) {
            // The sort letter is the uppercased first character of the name's pinyin: a name whose
            // pinyin starts with "b" gets "B", and anything outside A–Z falls into "#".
            sortString = pinyinHelper.toPinyin(countryList.get(i).getAreaName()).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                countryList.get(i).setSortLetters(sortString.toUpperCase());
            } else {
                countryList.get(i).setSortLetters("#");
            }
        }
        Collections.sort(countryList, new CountryAreaComparator());
        // Hot areas are inserted at index 0 after sorting, so they stay at the top ahead of the
        // alphabetical groups.
        countryList.addAll(0, Utils.getHotAreaList());
    }

    private void initView() {
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_country_area);

        //  头部
        backButton = findViewById(R.id.btn_nav_left);
        titleView = findViewById(R.id.tv_nav_title);
        titleView.setText(StringUtils.getString(R.string.choose_area_activity_line_53_match_1));
        backButton.setOnClickListener(this::onDialogBackClick);

        setupList();

        // Widens the dialog window to the full screen width.
        getWindow().getAttributes().width = Utils.getScreenWidth();

    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        CountryAreaInfo countryAreaInfo = (CountryAreaInfo) countryAdapter.getItem(position);
        // The listener is optional; the dialog closes after a tap whether or not one was given.
        if (selectListener != null) {
            selectListener.onSelected(countryAreaInfo.getArea(), countryAreaInfo.getAreaName());
        }
        dismiss();
    }

    private void onLetterSelected(String key) {
        int position = countryAdapter.getPositionForLetter(key);
        // The adapter returns -1 when no row has that letter, and the list is then left where it
        // is.
        if (position != -1) {
            countryListView.setSelection(position);
        }
    }

    private void onDialogBackClick(View v) {
        dismiss();
    }
}
