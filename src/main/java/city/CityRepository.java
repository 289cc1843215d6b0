/*
 * Turns the rows of the resource package's lists into province, city and zone objects: each row is
 * a map that Gson writes back to JSON and reads again as the target class. The city and zone
 * lookups filter rows by a parent number read through intOf, so numbers stored as text and as
 * numbers compare alike. Nothing read here is kept between calls except the shared Gson instance.
 */
package city;

import com.alsania.domain.CityInfo;
import com.alsania.domain.ProvinceInfo;
import com.alsania.domain.ZoneInfo;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.util.AppConstants;

/**
 * The provinces, cities and zones of the resource package: the lists "provinces" {proSort,
 * proName}, "cities" {citySort, cityName, proSort} and "zones" {zoneID, zoneName, citySort}.
 */
public class CityRepository {
    private static final Gson gson = new Gson();

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static List<Map> rows(String list) {
        return AppConstants.parseResourceList(Map.class, list);
    }

    /**
     * Reads a row value as an int. A Number is truncated by intValue (3.0 gives 3), and text is
     * trimmed and parsed (" 12 " gives 12). Null or unparsable text gives -1, which then matches
     * only a filter number of -1.
     */
    private static int intOf(Object o) {
        if (o instanceof Number) {
            return ((Number) o).intValue();
        }
        try {
            return o == null ? -1 : Integer.parseInt(o.toString().trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static List<ProvinceInfo> getProvinces() {
        List<ProvinceInfo> out = new ArrayList<>();
        for (Map row : rows("provinces")) {
            out.add(gson.fromJson(gson.toJson(row), ProvinceInfo.class));
        }
        return out;
    }

    public static List<CityInfo> getCities(int proSort) {
        List<CityInfo> out = new ArrayList<>();
        for (Map row : rows("cities")) {
            if (intOf(row.get("proSort")) == proSort) {
                out.add(gson.fromJson(gson.toJson(row), CityInfo.class));
            }
        }
        return out;
    }

    public static List<ZoneInfo> getZones(int citySort) {
        List<ZoneInfo> out = new ArrayList<>();
        for (Map row : rows("zones")) {
            if (intOf(row.get("citySort")) == citySort) {
                out.add(gson.fromJson(gson.toJson(row), ZoneInfo.class));
            }
        }
        return out;
    }

    /** The city with the number, or null. */
    public static CityInfo findCity(int citySort) {
        for (Map row : rows("cities")) {
            // When citySort repeats, the first matching row wins.
            if (intOf(row.get("citySort")) == citySort) {
                return gson.fromJson(gson.toJson(row), CityInfo.class);
            }
        }
        return null;
    }
}
