/*
 * A ListPageAble page whose elements are OfflineMapInfo entries. It adds no members.
 */
package com.library.map.info;

import com.library.datacenter.ListPageAble;

public class OfflineMapSheetInfo extends ListPageAble<OfflineMapInfo>
{

}
