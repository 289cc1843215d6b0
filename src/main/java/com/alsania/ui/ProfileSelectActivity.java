/*
 * Shows a single list for choosing one profile value and returns the choice to ProfileActivity
 * through setResult with a "context" extra. The "title" extra decides what is listed. Five titles
 * finish on the first tap. R.string.xiongwei starts a four-step chain of option lists, and
 * R.string.shengzhixiashi starts a province, city and zone chain that also returns pid/cid/zid
 * ids. On each chain tap, the click listener posts a message to the handler. The handler rebuilds
 * the adapter and overwrites currentTitle, so the next tap is routed to the next step.
 */
package com.alsania.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.hilive.live.R;
import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;
import com.alsania.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import app.adapter.AreaSelectAdapter;
import city.CityRepository;
import app.util2.ProfileConstants;
import app.util2.ResourceUtils;

public class ProfileSelectActivity extends BaseActivity {
  /**
   * Strings shown for the option-list titles; each chain step replaces it with a fresh list from
   * ProfileConstants.
   */
  private List<String> items = new ArrayList<String>();
  private List<ProvinceInfo> provinces = new ArrayList<ProvinceInfo>();
  private List<CityInfo> cities = new ArrayList<CityInfo>();
  private List<ZoneInfo> zones = new ArrayList<ZoneInfo>();
  private AreaSelectAdapter adapter;
  private Button navLeftButton;
  private TextView titleView;
  private ListView listView;
  /**
   * Compared against string resources on every tap to pick the action, so changing it is what
   * moves a chain forward.
   */
  private String currentTitle = "";

  /**
   * These three fields are shared by both chains: the option chain stores its earlier picks here,
   * and the area chain stores province and city names in the first two.
   */
  private String selectedProvince = "";
  private String selectedCity = "";
  private String selectedCup = "";

  /**
   * Sent back as pid/cid/zid; zoneId stays 0 when the chosen city has no zones.
   */
  private int provinceId = 0;
  private int cityId = 0;
  private int zoneId = 0;

  // Advances the multi-step selection (measurements or province/city/zone) to its next level
  private final Handler handler = new Handler() {
    @Override
    public void handleMessage(Message msg) {
      // Cases 1 to 3 advance the option chain and cases 4 and 5 advance the area chain; each case
      // builds a new adapter instead of changing the old one.
      switch (msg.what) {
        case 1:
          currentTitle = getString(R.string.yaowei);
          selectedProvince = (String) msg.obj;

          // The title grows with each pick, e.g. choosing "A" gives xiongwei text + "(A)" + yaowei
          // text.
          titleView.setText(getString(R.string.xiongwei) + "(" + selectedProvince+")" + getString(R.string.yaowei));

          items = ProfileConstants.waistOptions();
          adapter = new AreaSelectAdapter(ProfileSelectActivity.this, items, provinces, cities, zones);
          adapter.setLevel(1);
          adapter.setArrowMode(0);
          listView.setAdapter(adapter);
          adapter.notifyDataSetChanged();
          break;
        case 2:
          currentTitle = getString(R.string.tunwei);
          selectedCity = (String) msg.obj;
          titleView.setText(getString(R.string.xiongwei) + "(" + selectedProvince+ ")" + getString(R.string.yaowei) + "(" + selectedCity+")"+getString(R.string.tunwei));
          items = ProfileConstants.bustOptions();
          adapter = new AreaSelectAdapter(ProfileSelectActivity.this, items, provinces, cities, zones);
          adapter.setLevel(1);
          adapter.setArrowMode(0);
          listView.setAdapter(adapter);

          adapter.notifyDataSetChanged();
          break;
        case 3:
          currentTitle = getString(R.string.zhaobei);
          selectedCup = (String) msg.obj;

          // The smaller size leaves room for a title that by now holds three picks.
          titleView.setTextSize(12);
          titleView.setText(getString(R.string.xiongwei) + "(" + selectedProvince+")" + getString(R.string.yaowei) + "("
              + selectedCity+")"+getString(R.string.tunwei) + "(" + selectedCup+")"+getString(R.string.zhaobei));

          items = ProfileConstants.letterGradeOptions();
          adapter = new AreaSelectAdapter(ProfileSelectActivity.this, items, provinces, cities, zones);
          adapter.setLevel(1);
          // In this class, arrow mode 1 is set on lists whose tap ends the screen, and 0 on lists
          // where a tap can lead to another step.
          adapter.setArrowMode(1);
          listView.setAdapter(adapter);
          adapter.notifyDataSetChanged();
          break;
        case 4:
          currentTitle = getString(R.string.shengjishi);
          titleView.setText(currentTitle);

          ProvinceInfo province = (ProvinceInfo) msg.obj;

          // The same sort value is used both as the returned pid and as the key for loading
          // cities.
          provinceId = province.getProSort();
          selectedProvince = province.getProName();

          // Only cities changes here; items keeps its earlier contents, and level 3 is set on the
          // adapter.
          cities = CityRepository.getCities(province.getProSort());
          adapter = new AreaSelectAdapter(ProfileSelectActivity.this, items, provinces, cities, zones);
          adapter.setLevel(3);
          adapter.setArrowMode(0);
          listView.setAdapter(adapter);
          adapter.notifyDataSetChanged();
          break;
        case 5:
          currentTitle = getString(R.string.xianqu);
          titleView.setText(currentTitle);

          CityInfo city = (CityInfo) msg.obj;
          cityId = city.getCitySort();
          selectedCity = city.getCityName();

          // The click listener has already checked that this city has at least one zone before
          // sending message 5.
          zones = CityRepository.getZones(city.getCitySort());
          adapter = new AreaSelectAdapter(ProfileSelectActivity.this, items, provinces, cities, zones);
          adapter.setLevel(4);
          adapter.setArrowMode(1);
          listView.setAdapter(adapter);
          adapter.notifyDataSetChanged();
          break;
      }
    }
  };

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.profile_select_tab);
    setLightMode();

    navLeftButton = (Button) findViewById(R.id.btn_nav_left);
    navLeftButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        finish();
      }
    });
    titleView = (TextView) findViewById(R.id.tv_nav_title);

    // Requires the launching intent to carry extras with a "title" string; equals below is called
    // on it.
    currentTitle = getIntent().getExtras().getString("title");
    titleView.setText(currentTitle);

    // At most one title check matches. A title that matches none leaves every list empty.
    if (currentTitle.equals(getString(R.string.marry_status))) {
      items = ProfileConstants.maritalStatusOptions();
    }

    if (currentTitle.equals(getString(R.string.stature))) {
      items = ProfileConstants.heightOptions();
    }

    if (currentTitle.equals(getString(R.string.weight))) {
      items = ProfileConstants.weightOptions();
    }

    if (currentTitle.equals(getString(R.string.blood))) {
      items = ProfileConstants.bloodTypes();
    }

    if (currentTitle.equals(getString(R.string.monthly_pay))) {
      items = ProfileConstants.incomeOptions();
    }

    if (currentTitle.equals(getString(R.string.xiongwei))) {
      items = ProfileConstants.hipOptions();
    }

    // The area title fills provinces rather than items, and the adapter is given level 2 below.
    if (currentTitle.equals(getString(R.string.shengzhixiashi))) {
      provinces = CityRepository.getProvinces();
    }

    listView = (ListView) findViewById(R.id.lv_profile_selsect);
    adapter = new AreaSelectAdapter(ProfileSelectActivity.this, items, provinces, cities, zones);
    listView.setAdapter(adapter);
    if (currentTitle.equals(getString(R.string.marry_status)) || currentTitle.equals(getString(R.string.stature)) || currentTitle.equals(getString(R.string.weight))
        || currentTitle.equals(getString(R.string.blood)) || currentTitle.equals(getString(R.string.monthly_pay))) {
      adapter.setLevel(1);
      adapter.setArrowMode(1);
    }
    if (currentTitle.equals(getString(R.string.xiongwei))) {
      adapter.setLevel(1);
      adapter.setArrowMode(0);
    }
    if (currentTitle.equals(getString(R.string.shengzhixiashi))) {
      adapter.setLevel(2);
      adapter.setArrowMode(0);
    }
    adapter.notifyDataSetChanged();


    // The branches are separate ifs rather than else-ifs. sendMessage only queues the message, so
    // currentTitle stays unchanged for the rest of this call and at most one branch runs per tap.
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (currentTitle.equals(getString(R.string.marry_status)) || currentTitle.equals(getString(R.string.stature)) || currentTitle.equals(getString(R.string.weight))
            || currentTitle.equals(getString(R.string.blood)) || currentTitle.equals(getString(R.string.monthly_pay))) {
          Intent intent = new Intent();
          intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
          Bundle bundle = new Bundle();
          // Simple titles return just the tapped text, with no ids.
          bundle.putString("context", items.get(position));
          intent.putExtras(bundle);

          setResult(RESULT_OK, intent);
          finish();
        }
        if (currentTitle.equals(getString(R.string.xiongwei))) {
          Message msg = new Message();
          msg.what = 1;
          msg.obj = items.get(position);
          handler.sendMessage(msg);
        }
        if (currentTitle.equals(getString(R.string.yaowei))) {
          Message msg = new Message();
          msg.what = 2;
          msg.obj = items.get(position);
          handler.sendMessage(msg);
        }
        if (currentTitle.equals(getString(R.string.tunwei))) {
          Message msg = new Message();
          msg.what = 3;
          msg.obj = items.get(position);
          handler.sendMessage(msg);
        }
        if (currentTitle.equals(getString(R.string.zhaobei))) {
          Intent intent = new Intent();
          intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
          Bundle bundle = new Bundle();
          // Joins all four picks, e.g. "A/B/C/D cup".
          bundle.putString("context", selectedProvince + "/" + selectedCity + "/" + selectedCup + "/" + items.get(position)+ " cup");
          intent.putExtras(bundle);

          setResult(RESULT_OK, intent);
          finish();
        }
        if (currentTitle.equals(getString(R.string.shengzhixiashi))) {
          Message msg = new Message();
          msg.what = 4;
          msg.obj = provinces.get(position);
          handler.sendMessage(msg);
        }
        if (currentTitle.equals(getString(R.string.shengjishi))) {
          // Set before the zone check so the no-zone result below carries the tapped city's id.
          cityId = cities.get(position).getCitySort();

          // A city with zones advances to the zone list, while a city without zones returns at
          // once with zid still at its current value.
          if (CityRepository.getZones(cities.get(position).getCitySort()).size() > 0) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = cities.get(position);
            handler.sendMessage(msg);
          } else {
            Intent intent = new Intent();
            intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
            Bundle bundle = new Bundle();
            // Comma-joined, e.g. "P,C", unlike the zone result, which joins names with spaces.
            bundle.putString("context", selectedProvince + "," + cities.get(position).getCityName());
            bundle.putInt("pid", provinceId);
            bundle.putInt("cid", cityId);
            bundle.putInt("zid", zoneId);
            intent.putExtras(bundle);

            setResult(RESULT_OK, intent);
            finish();
          }
        }
        if (currentTitle.equals(getString(R.string.xianqu))) {
          // Taken from the tapped zone so that pid, cid and zid all describe the final choice.
          zoneId = zones.get(position).getZoneID();
          Intent intent = new Intent();
          intent.setClass(ProfileSelectActivity.this, ProfileActivity.class);
          Bundle bundle = new Bundle();
          bundle.putString("context", selectedProvince + " " + selectedCity + " " + zones.get(position).getZoneName());
          bundle.putInt("pid", provinceId);
          bundle.putInt("cid", cityId);
          bundle.putInt("zid", zoneId);
          Utils.logDebug("pid = " + provinceId + "cid = " + cityId + "zid = " + zoneId);
          intent.putExtras(bundle);

          setResult(RESULT_OK, intent);
          finish();
        }
      }
    });
  }

  @Override
  public void refresh(Object... params) {
  }

  @Override
  public void init() {
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Each of the four lists is handed to ResourceUtils.clearList when the screen is destroyed.
    ResourceUtils.clearList(cities);
    ResourceUtils.clearList(items);
    ResourceUtils.clearList(provinces);
    ResourceUtils.clearList(zones);
  }
}
