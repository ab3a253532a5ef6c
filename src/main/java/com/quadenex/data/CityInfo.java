/*
 * Maps a city to a table row with an id and a name column. The nested DistrictInfo is a separate
 * plain item for adapter lists and is not mapped to any table.
 */
package com.quadenex.data;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.quadenex.listener.IAdapterItem;

/** A city (TAB_CITYINFO) and, nested, a district of it. */
@DatabaseTable(tableName = "TAB_CITYINFO")
public class CityInfo {

	/**
	 * id = true makes CITY_ID the row's key for lookups and updates.
	 */
	@DatabaseField(id = true, columnName = "CITY_ID")
	private String mCityId;

	@DatabaseField(columnName = "CITY_NAME")
	private String mCityName;

	/**
	 * ORMLite needs a no-argument constructor to build rows from query results.
	 */
	public CityInfo() {
	}

	/** A district row of a district list. */
	public static class DistrictInfo implements IAdapterItem {

		private String mDistrictId;

		private String mDistrictName;

		public DistrictInfo() {
		}

		public void setDistrictId(String districtId) {
			mDistrictId = districtId;
		}

		public void setDistrictName(String districtName) {
			mDistrictName = districtName;
		}

		@Override
		public long getId() {
			// Every district returns 0 for its id, view type and subtype, so a list of districts
			// gives item id 0 for each row.
			return 0;
		}

		@Override
		public int getViewType() {
			return 0;
		}

		@Override
		public int getViewSubType() {
			return 0;
		}
	}
}
