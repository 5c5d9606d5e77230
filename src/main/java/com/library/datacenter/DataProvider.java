/*
 * Acts as a process-wide singleton with three jobs. First, a startup check that caches the
 * server's splash banner settings in LibConfigure. Second, region lookups over CityDataHelper:
 * level lists, address strings, name matching with suffix fallbacks, and choosing the selected
 * city from the AMapManager location. Third, a registry of LibAgent instances keyed by
 * caller-chosen names, created lazily by typed getters and released through freeAgent. Every
 * helper call receives the Context captured when the singleton was first built.
 */
package com.library.datacenter;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.library.banner.info.BannerInfo;
import com.library.city.info.RegionInfo;
import com.library.communication.RemoteServer;
import com.library.database.CityDataHelper;
import com.library.info.StartUpSheetInfo;
import com.library.info.VersionInfo;
import com.library.map.AMapManager;
import com.library.util.DataConverter;
import com.library.util.HardWare;
import com.library.util.LibConfigure;
import com.library.util.Validator;
import com.cyraren.R;
import com.cyraren.activity.info.AlbumSheetAgent;
import com.cyraren.match.info.MatchRankSheetAgent;
import com.cyraren.match.info.MatchSheetAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataProvider {
    @SuppressWarnings("unused")
	private static final String TAG = "DataProvider";
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * constructed object.
     */
    private static volatile DataProvider instance = null;
    /**
     * Stays null when the first caller passes null, and every CityDataHelper, LibConfigure,
     * HardWare and RemoteServer call in this class receives this value.
     */
    private Context mContext = null;
    private VersionInfo versioninfo = null;
    /**
     * Maps a caller-chosen name to one agent. A name holds at most one agent at a time, and the
     * typed getters replace the entry when the stored agent has another class.
     */
    private HashMap<String, LibAgent> agentMap = null;

    private DataProvider(Context context) {
        if (context != null) {
            mContext = context;
        }
        agentMap = new HashMap<String, LibAgent>();
    }

    /**
     * Only the first call's context is kept; later calls return the same object and ignore their
     * argument. The second null check inside the lock stops two threads that both saw null from
     * each building an instance.
     */
    public static DataProvider getInstance(Context context) {
        if (instance == null) {
            synchronized (DataProvider.class) {
                if (instance == null) {
                    instance = new DataProvider(context);
                }
            }
        }
        return instance;
    }

    /**
     * Detaches the agent stored under name, then sets its action to 0 before ReleaseData. An
     * unknown name does nothing.
     */
    public void freeAgent(String name) {
        LibAgent theAgent = agentMap.remove(name);
        if (theAgent != null) {
            theAgent.setAction(0);
            theAgent.ReleaseData();
        }
    }

    /**
     * Fetches the startup index from the server, parses it into a StartUpSheetInfo and treats
     * error code "200" as reachable. On success the splash settings are overwritten: with the
     * banner's image, start, end, duration and jump URL, or with empty strings when the response
     * has no splash, so an earlier splash is not kept. Any other code leaves the settings as they
     * were and returns false.
     */
    public boolean checkNetAndServer() {
        String result = RemoteServer.startIndex(mContext);
        StartUpSheetInfo sheet = new StartUpSheetInfo();
        StartUpSheetInfo.parser(mContext, result, sheet);
        if ("200".equals(sheet.getErrCode())) {
            BannerInfo banner = sheet.getSplash();
            if (banner != null) {
                LibConfigure.setSplashImg(mContext, banner.getImageUrl());
                LibConfigure.setSplashStart(mContext, banner.getStartTime());
                LibConfigure.setSplashEnd(mContext, banner.getEndTime());
                LibConfigure.setSplashDuring(mContext, banner.getDurTime());
                LibConfigure.setSplashUrl(mContext, banner.getJumpurl());
            }
            else {
                LibConfigure.setSplashImg(mContext, "");
                LibConfigure.setSplashStart(mContext, "");
                LibConfigure.setSplashEnd(mContext, "");
                LibConfigure.setSplashDuring(mContext, "");
                LibConfigure.setSplashUrl(mContext, "");
            }
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Fills list for one of four region levels chosen by type and returns the helper's success
     * flag. Any other type leaves list untouched and returns false.
     */
    public boolean getRegionList(int type, List<RegionInfo> list, String regionId) {
        boolean result = false;
        switch (type) {
        // Type 1060 lists every province.
        case 1060:
            CityDataHelper cdh1 = CityDataHelper.getInstance(mContext);
            result = cdh1.GetProvincesInfo(list);
            break;
        // Type 1061 lists the children of province regionId.
        case 1061:
            CityDataHelper cdh2 = CityDataHelper.getInstance(mContext);
            RegionInfo province = cdh2.getProvinceInfoByProvId(regionId);
            // A municipality's cities are read into a scratch list and the divisions of its first
            // city are listed instead, headed by an "all" entry flagged as municipality. Other
            // provinces list their cities directly.
            if (province.isMunicipality()) {
                List<RegionInfo> cities = new ArrayList<RegionInfo>();
                cdh2.getCitysInfo(regionId, cities);
                RegionInfo all = newAllRegion(regionId, true);
                result = cdh2.getDividionsInfo(cities.get(0).getId(), list);
                // Inserted at index 0 after the helper has filled the list, so the "all" entry
                // always comes first.
                list.add(0, all);
            }
            else {
                result = cdh2.getCitysInfo(regionId, list);
            }
            break;
        // Type 1062 lists the divisions of city regionId, headed by a non-municipality "all"
        // entry. The entry is added even when the helper reports failure.
        case 1062:
            CityDataHelper cdh3 = CityDataHelper.getInstance(mContext);
            result = cdh3.getDividionsInfo(regionId, list);
            RegionInfo all = newAllRegion(regionId, false);
            list.add(0, all);
            break;
        // Type 1065 starts from a division id and climbs to its city. It lists all provinces when
        // that city is a municipality, otherwise the cities under the city's parent province.
        case 1065:
            CityDataHelper cdh4 = CityDataHelper.getInstance(mContext);
            RegionInfo division = cdh4.GetDivisionInfoById(regionId);
            RegionInfo city = cdh4.GetCityInfoById(division.getParentId());
            if (city.isMunicipality()) {
                result = cdh4.GetProvincesInfo(list);
            }
            else {
                result = cdh4.getCitysInfo(city.getParentId(), list);
            }
            break;
        default:
            break;
        }
        return result;
    }

    /**
     * Builds the synthetic "all" row: id and parent both equal regionId, with type 2 and the
     * localized R.string.all name. getAddressByRegion recognizes that name and blanks it, so the
     * address becomes that of the parent region.
     */
    private RegionInfo newAllRegion(String regionId, boolean municipality) {
        RegionInfo all = new RegionInfo();
        all.setId(regionId);
        all.setParentId(regionId);
        all.setName(HardWare.getString(mContext, R.string.all));
        all.setType(2);
        all.setMunicipality(municipality);
        return all;
    }
    /**
     * Returns a fresh list. The helper's success flag is discarded, so callers cannot tell a
     * failed read from no rows.
     */
    public List<RegionInfo> getProvincesInfo() {
        List<RegionInfo> list = new ArrayList<RegionInfo>();
        CityDataHelper cdh = CityDataHelper.getInstance(mContext);
        cdh.GetProvincesInfo(list);
        return list;
    }
    /**
     * Same pattern for the cities under parentId, again discarding the success flag.
     */
    public List<RegionInfo> getCitysInfo(String parentId) {
        List<RegionInfo> list = new ArrayList<RegionInfo>();
        CityDataHelper cdh = CityDataHelper.getInstance(mContext);
        cdh.getCitysInfo(parentId, list);
        return list;
    }

    /**
     * Builds a space-separated address from the region's type: 0 gives the name alone, 1 prefixes
     * the province of the city id, and 2 treats the region as a division under parentId. Other
     * types give an empty string. The final trim removes the trailing space left when the name was
     * blanked; for example, an "all" row under city C in province P gives "P C " and then "P C".
     */
    public String getAddressByRegion(RegionInfo region) {
        String address = "";
        switch (region.getType()) {
        case 0:
            address = region.getName();
            break;
        case 1:
            CityDataHelper cdh1 = CityDataHelper.getInstance(mContext);
            String provName = cdh1.getProvinceNameByCityId(region.getId());
            address = provName + " " + region.getName();
            break;
        case 2:
            CityDataHelper cdh2 = CityDataHelper.getInstance(mContext);
            String parentId = region.getParentId();
            String name = region.getName();
            // A row named like R.string.all stands for the whole parent, so its own name is
            // dropped.
            if (name.equals(HardWare.getString(mContext, R.string.all))) {
                name = "";
            }
            // For a municipality, parentId is a province id and the name is appended without a
            // space. Otherwise parentId is a city id, and the province name is looked up through
            // that city.
            if (region.isMunicipality()) {
                RegionInfo province = cdh2.getProvinceInfoByProvId(parentId);
                address = province.getName() + name;
            }
            else {
                RegionInfo city = cdh2.GetCityInfoById(parentId);
                String provinceName = cdh2.getProvinceNameByCityId(parentId);
                address = provinceName + " " + city.getName() + " " + name;
            }
            break;
        default:
            break;
        }
        return address.trim();
    }

    /**
     * Appends matches for name to list in the order provinces, cities, divisions. Types -1 and 0
     * search provinces, 1 searches cities and 2 searches all three levels; any other type adds
     * nothing. A null list or a name failing Validator.isEffective returns at once without any
     * lookup.
     */
    public void searchRegionByName(List<RegionInfo> list, String name, int type) {
        if (list == null || !Validator.isEffective(name)) {
            return ;
        }
        List<RegionInfo> province = new ArrayList<RegionInfo>();
        List<RegionInfo> city = new ArrayList<RegionInfo>();
        List<RegionInfo> division = new ArrayList<RegionInfo>();
        switch (type) {
        case -1:
        case 0:
            CityDataHelper cdh1 = CityDataHelper.getInstance(mContext);
            province = cdh1.getProvinceListByProvName(name);
            break;
        case 1:
            CityDataHelper cdh2 = CityDataHelper.getInstance(mContext);
            city = cdh2.GetCityListByName(name);
            break;
        case 2:
            CityDataHelper cdh3 = CityDataHelper.getInstance(mContext);
            province = cdh3.getProvinceListByProvName(name);
            city = cdh3.GetCityListByName(name);
            division = cdh3.GetDivisionListByName(name);
            break;
        default:
            break;
        }
        list.addAll(province);
        list.addAll(city);
        list.addAll(division);
    }

    /**
     * Reads the location currently held by AMapManager and matches its trimmed city name. With no
     * location, the lookup runs with an empty name.
     */
    public RegionInfo getCityByLocation() {
        AMapManager mm = AMapManager.getInstance(mContext);
        AMapLocation aMapLocation = mm.getAmapLocation();
        String locationCity = "";
        if (aMapLocation != null) {
            locationCity = aMapLocation.getCity().trim();
        }
        RegionInfo rInfo = getCityByName(locationCity);
        return rInfo;
    }

    /**
     * Tries looser matches in turn and stops at the first hit: exact city name, city name without
     * a trailing 市, division name, then province name. The result can therefore be a city, a
     * division or a province, and null means nothing matched. Any exception, including a null
     * cityName failing at trim, is printed and yields null.
     */
    public RegionInfo getCityByName(String cityName) {
        RegionInfo rInfo = null;
        try {
            String city = cityName.trim();
            CityDataHelper cdh = CityDataHelper.getInstance(mContext);
            rInfo = cdh.GetCityInfoByName(city);
            if (rInfo == null) {
                String removeCity = DataConverter.removeSuffix(city, "市");
                rInfo = cdh.GetCityInfoByName(removeCity);
            }
            if (rInfo == null) {
                rInfo = cdh.GetDivisionInfoByName(city);
            }
            if (rInfo == null) {
                rInfo = cdh.getProvinceInfoByProvName(city);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rInfo;
    }

    /**
     * Same fallback idea, starting at the province level: exact province name, then without 省,
     * then without 市, then exact city name and city name without 市. For example, "X市" with no
     * exact province match reaches the third step, which queries "X".
     */
    public RegionInfo getProvinceByName(String provinceName) {
        RegionInfo rInfo = null;
        try {
            String city = provinceName.trim();
            CityDataHelper cdh = CityDataHelper.getInstance(mContext);
            rInfo = cdh.getProvinceInfoByProvName(city);
            if (rInfo == null) {
                String removeProvince = DataConverter.removeSuffix(city, "省");
                rInfo = cdh.getProvinceInfoByProvName(removeProvince);
            }
            if (rInfo == null) {
                String removeCity = DataConverter.removeSuffix(city, "市");
                rInfo = cdh.getProvinceInfoByProvName(removeCity);
            }
            if (rInfo == null) {
                rInfo = cdh.GetCityInfoByName(city);
            }
            if (rInfo == null) {
                String removeCity = DataConverter.removeSuffix(city, "市");
                rInfo = cdh.GetCityInfoByName(removeCity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rInfo;
    }

    /**
     * Returns true without writing anything when isCitySyned already reports agreement. Otherwise
     * it resolves the located region and stores its name and id as the selection. Because
     * getCityByName falls back to other levels, the stored id can be a division or province id.
     * False means nothing matched, and the stored selection is left unchanged.
     */
    public boolean setSelectedCityByLocationCity() {
        if (isCitySyned()) {
            return true;
        }
        RegionInfo rInfo = getCityByLocation();
        if (rInfo == null) {
            return false;
        }
        else {
            LibConfigure.setSelectedCityName(mContext, rInfo.getName());
            LibConfigure.setSelectedCityId(mContext, rInfo.getId());
            return true;
        }
    }

    /**
     * Gives an empty string, not null, when the id is unknown.
     */
    public String getCityNameById(String cityId) {
        CityDataHelper cdh = CityDataHelper.getInstance(mContext);
        RegionInfo cityInfo = cdh.GetCityInfoById(cityId);
        if (cityInfo != null) {
            return cityInfo.getName();
        }
        else {
            return "";
        }
    }
    /**
     * Reports whether the selected city agrees with the current location. It is false when there
     * is no location. It is also false when the address passes Validator.isEffective, the city is
     * Chinese, and the address does not contain the selected city name. In every other case, such
     * as a non-Chinese city or an empty address, it is true, so a location that cannot be checked
     * counts as matching.
     */
    public boolean isCitySyned() {
        AMapManager mm = AMapManager.getInstance(mContext);
        AMapLocation aMapLocation = mm.getAmapLocation();

        if (aMapLocation != null) {
            String city = aMapLocation.getCity();
            String address = aMapLocation.getAddress();
            if (Validator.isEffective(address)&&
                    Validator.IsChinese(city)&&
                    !address.contains(LibConfigure.getSelectedCityName(mContext))) {
                return false;
            }
            else {
                return true;
            }
        }
        else {
            return false;
        }
    }

    /**
     * Lazily creates the agent for name. When the name is free or holds an agent of another class,
     * a new agent replaces the entry, and the replaced one gets none of the release steps that
     * freeAgent performs. Every typed getter below follows this same pattern.
     */
    public CategorySheetAgent getCategorySheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof CategorySheetAgent)) {
            theAgent = new CategorySheetAgent();
            agentMap.put(name, theAgent);
        }
        return (CategorySheetAgent)theAgent;
    }

    public ModelTestSheetAgent getModelTestSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof ModelTestSheetAgent)) {
            theAgent = new ModelTestSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (ModelTestSheetAgent) theAgent;
    }

    public RegionSheetAgent getRegionSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof RegionSheetAgent)) {
            theAgent = new RegionSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (RegionSheetAgent) theAgent;
    }

    public UserSheetAgent getUserSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof UserSheetAgent)) {
            theAgent = new UserSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (UserSheetAgent) theAgent;
    }

    public AboutSheetAgent getAboutSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof AboutSheetAgent)) {
            theAgent = new AboutSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (AboutSheetAgent) theAgent;
    }

    public ArticleGroupSheetAgent getArticleGroupSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof ArticleGroupSheetAgent)) {
            theAgent = new ArticleGroupSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (ArticleGroupSheetAgent) theAgent;
    }

    public ArticleSheetAgent getArticleSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof ArticleSheetAgent)) {
            theAgent = new ArticleSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (ArticleSheetAgent) theAgent;
    }

    public PlanSheetAgent getPlanSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof PlanSheetAgent)) {
            theAgent = new PlanSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (PlanSheetAgent) theAgent;
    }

    public PostSheetAgent getPostSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof PostSheetAgent)) {
            theAgent = new PostSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (PostSheetAgent) theAgent;
    }

    /**
     * Comes from another package but is stored in the same name-keyed map under the same
     * replacement rule.
     */
    public MatchSheetAgent getMatchSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof MatchSheetAgent)) {
            theAgent = new MatchSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (MatchSheetAgent) theAgent;
    }

    public MatchRankSheetAgent getMatchRankSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof MatchRankSheetAgent)) {
            theAgent = new MatchRankSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (MatchRankSheetAgent) theAgent;
    }

    public ApplySheetAgent getApplySheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof ApplySheetAgent)) {
            theAgent = new ApplySheetAgent();
            agentMap.put(name, theAgent);
        }
        return (ApplySheetAgent) theAgent;
    }

    public ClockSheetAgent getClockSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof ClockSheetAgent)) {
            theAgent = new ClockSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (ClockSheetAgent) theAgent;
    }

    public CommentSheetAgent getCommentSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof CommentSheetAgent)) {
            theAgent = new CommentSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (CommentSheetAgent) theAgent;
    }

    /**
     * Also from another package and handled exactly like the other agents.
     */
    public AlbumSheetAgent getAlbumSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof AlbumSheetAgent)) {
            theAgent = new AlbumSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (AlbumSheetAgent) theAgent;
    }

    public GroupSheetAgent getGroupSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof GroupSheetAgent)) {
            theAgent = new GroupSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (GroupSheetAgent) theAgent;
    }

    public GroupComAgent getGroupComAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof GroupComAgent)) {
            theAgent = new GroupComAgent();
            agentMap.put(name, theAgent);
        }
        return (GroupComAgent) theAgent;
    }

    public ActivitySheetAgent getActivitySheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof ActivitySheetAgent)) {
            theAgent = new ActivitySheetAgent();
            agentMap.put(name, theAgent);
        }
        return (ActivitySheetAgent) theAgent;
    }

    public ChallengeSheetAgent getChallengeSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof ChallengeSheetAgent)) {
            theAgent = new ChallengeSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (ChallengeSheetAgent) theAgent;
    }

    public MyChallengeSheetAgent getMyChallengeSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof MyChallengeSheetAgent)) {
            theAgent = new MyChallengeSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (MyChallengeSheetAgent) theAgent;
    }

    public MyRewardSheetAgent getMyRewardSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof MyRewardSheetAgent)) {
            theAgent = new MyRewardSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (MyRewardSheetAgent) theAgent;
    }

    public MediaSheetAgent getMediaSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof MediaSheetAgent)) {
            theAgent = new MediaSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (MediaSheetAgent) theAgent;
    }

    public ChatUserSheetAgent getChatUserSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof ChatUserSheetAgent)) {
            theAgent = new ChatUserSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (ChatUserSheetAgent) theAgent;
    }

    public MessageSheetAgent getMessageSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof MessageSheetAgent)) {
            theAgent = new MessageSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (MessageSheetAgent) theAgent;
    }

    public FollowSheetAgent getFollowSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof FollowSheetAgent)) {
            theAgent = new FollowSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (FollowSheetAgent) theAgent;
    }

    public CalendarSheetAgent getCalendarSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof CalendarSheetAgent)) {
            theAgent = new CalendarSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (CalendarSheetAgent) theAgent;
    }

    public MemberScoreSheetAgent getMemberScoreSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof MemberScoreSheetAgent)) {
            theAgent = new MemberScoreSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (MemberScoreSheetAgent) theAgent;
    }

    /**
     * Last of the typed getters. Because all agent types share one map, reusing a name across two
     * getters keeps only the most recently requested type.
     */
    public TestSheetAgent getTestSheetAgent(String name) {
        LibAgent theAgent = agentMap.get(name);
        if ((theAgent == null)||!(theAgent instanceof TestSheetAgent)) {
            theAgent = new TestSheetAgent();
            agentMap.put(name, theAgent);
        }
        return (TestSheetAgent) theAgent;
    }

}
