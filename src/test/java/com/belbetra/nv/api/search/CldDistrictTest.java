/*
 * Checks CldDistrict's level predicates and getPcd, the address and name a CldPcd composes from
 * its parts, and CldPoiSearchOption.addCityItem, using objects built by the info and pcd helpers.
 * getPcd is checked only by the IDs it derives and by the empty result of an invalid code, while
 * address composition is checked on CldPcd objects whose names are filled in by hand.
 */
package com.belbetra.nv.api.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belbetra.nv.api.search.CldDistrict.CldPcd;
import com.belbetra.nv.api.search.poi.CldPoiSearchOption;

import hmi.packages.HPPOISearchAPI.HPPSDistrictInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The six-digit district-code rules of CldDistrict (province xx0000, city xxxx00, the four
 * municipalities both), the address a CldPcd builds from its parts, and the city item rule of a
 * POI search that uses them. Names come from the engine (the stand-in knows none), so only the
 * IDs are checked on getPcd.
 */
@RunWith(RobolectricTestRunner.class)
public class CldDistrictTest {

    @Before
    public void setUp() {
        // The hmi_package_android library is loaded before every test, ahead of any call into the
        // district classes.
        System.loadLibrary("hmi_package_android");
    }

    @Test
    public void levelOfADistrictCode() {
        // 440000 ends in 0000, so it is a province, which is not itself a city but does count as
        // province-or-city.
        assertTrue(CldDistrict.isProvince(info(440000)));
        assertFalse(CldDistrict.isCity(info(440000)));
        assertTrue(CldDistrict.isProvinceOrCity(info(440000)));

        // 440300 ends in 00 but not in 0000, so it is a city and not a province.
        assertFalse(CldDistrict.isProvince(info(440300)));
        assertTrue(CldDistrict.isCity(info(440300)));
        assertTrue(CldDistrict.isProvinceOrCity(info(440300)));

        // municipality: a city, not a province
        assertFalse(CldDistrict.isProvince(info(110000)));
        assertTrue(CldDistrict.isCity(info(110000)));

        // county-level district, unknown and missing
        assertFalse(CldDistrict.isCity(info(440305)));
        assertFalse(CldDistrict.isProvinceOrCity(info(440305)));
        assertFalse(CldDistrict.isProvince(info(0)));
        assertFalse(CldDistrict.isCity(info(0)));
        assertFalse(CldDistrict.isProvinceOrCity(null));
    }

    @Test
    public void pcdIdsFromACode() {
        // IDs come from zeroing digits: 440305 gives province 440000 (last four zeroed) and city
        // 440300 (last two zeroed).
        CldPcd district = CldDistrict.getPcd(440305);
        assertEquals(440000, district.getProvinceId());
        assertEquals(440300, district.getCityId());
        assertEquals(440305, district.getDistrictId());

        // a province has no city
        CldPcd province = CldDistrict.getPcd(440000);
        assertEquals(440000, province.getProvinceId());
        // A province code gets city id 0 rather than repeating itself.
        assertEquals(0, province.getCityId());

        // a municipality's district has the municipality as its city
        CldPcd municipal = CldDistrict.getPcd(110105);
        // For 110105 both province and city become 110000, unlike a district of an ordinary
        // province.
        assertEquals(110000, municipal.getProvinceId());
        assertEquals(110000, municipal.getCityId());
        assertEquals(110000, CldDistrict.getPcd(110000).getCityId());

        // A negative code gives an empty CldPcd: zero IDs, an empty address and level 0.
        CldPcd none = CldDistrict.getPcd(-1);
        assertEquals(0, none.getProvinceId());
        assertEquals(0, none.getDistrictId());
        assertEquals("", none.getAddress());
        assertEquals(0, none.getLevel());
    }

    @Test
    public void addressNameAndLevelOfAPcd() {
        CldPcd pcd = pcd("广东省", "深圳市", "南山区");
        assertEquals("广东省深圳市南山区", pcd.getAddress());
        // The level flags are OR-ed into a mask that picks which names are joined; leaving out
        // LEVEL_CITY drops the city from the middle.
        assertEquals("深圳市南山区", pcd.getAddress(CldDistrict.LEVEL_CITY | CldDistrict.LEVEL_DISTRICT));
        assertEquals("广东省南山区", pcd.getAddress(CldDistrict.LEVEL_PROVINCE | CldDistrict.LEVEL_DISTRICT));
        // Name and level follow the deepest non-empty part: a district gives level 3, a city 2 and
        // a province 1.
        assertEquals("南山区", pcd.getName());
        assertEquals(3, pcd.getLevel());

        // a municipality's name is given once
        CldPcd beijing = pcd("北京市", "北京市", "朝阳区");
        // Equal province and city names are joined only once, both in the full address and when
        // only city and district are asked for.
        assertEquals("北京市朝阳区", beijing.getAddress());
        assertEquals("北京市朝阳区", beijing.getAddress(CldDistrict.LEVEL_CITY | CldDistrict.LEVEL_DISTRICT));

        CldPcd city = pcd("广东省", "深圳市", "");
        assertEquals("深圳市", city.getName());
        assertEquals(2, city.getLevel());
        CldPcd province = pcd("广东省", "", "");
        assertEquals("广东省", province.getName());
        assertEquals(1, province.getLevel());
    }

    @Test
    public void cityItemLeftOutForTheLocalCityOnlyWhenAsked() {
        // addCityItem compares the location city with the keyword's first CldPcd; with shortName
        // set, both the short and the full city name count as a match, as the cases below show.
        CldPcd shenzhen = pcd("广东省", "深圳市", "");
        shenzhen.shortName = "深圳";
        CldPoiSearchOption option = new CldPoiSearchOption();
        option.searchKeyword = new SearchDef.SearchKeyWord("深圳", false);
        option.searchKeyword.firstCldPcd = shenzhen;
        option.locationCityName = "深圳";
        // Without deleteLocalCityItem the item is added even though the location city matches.
        assertTrue(option.addCityItem());

        option.deleteLocalCityItem = true;
        assertFalse(option.addCityItem());
        option.locationCityName = "深圳市";
        assertFalse(option.addCityItem());
        // A different location city, or an empty one, keeps the item even with deleteLocalCityItem
        // set.
        option.locationCityName = "广州市";
        assertTrue(option.addCityItem());
        option.locationCityName = "";
        assertTrue(option.addCityItem());
    }

    /**
     * Builds an info that carries only the ID.
     */
    private static HPPSDistrictInfo info(long id) {
        HPPSDistrictInfo info = new HPPSDistrictInfo();
        info.setID(id);
        return info;
    }

    /**
     * Sets the three names directly and leaves the IDs at their defaults, so the address checks
     * depend only on the names.
     */
    private static CldPcd pcd(String province, String city, String district) {
        CldPcd pcd = new CldPcd();
        pcd.provinceName = province;
        pcd.cityName = city;
        pcd.districtName = district;
        return pcd;
    }
}
