/*
 * Every member is a public static mutable field, so any class in the process can read or change
 * it, and a change lasts until the process ends. Flags default to false, except pushEnabled,
 * supportPush, controlsEnabled, scanEnabled and packageTipsPending, which default to true. The
 * tab, current-selection and pinned strings start empty, while domain, oidDefault and language
 * start null.
 */
package cn.drarito.mobile.tv;

/**
 * 应用的全局配置: 启动时从 manifest 的 meta-data 和本地设置读出, 以及界面间共享的当前状态
 */
public class AppConfig {

    /** 根域名 */
    public static String domain = null;

    public static boolean smartplayOnoff = false;
    public static boolean parentalOnoff = false;
    public static boolean changePasswordOnoff = false;
    public static boolean supportChinese = false;
    public static boolean supportThailand = false;
    public static boolean aboutDisplay = false;
    public static boolean communityDisplay = false;
    public static boolean favoriteOnoff = false;
    public static boolean remoteControlOnoff = false;
    public static boolean shareOnoff = false;
    public static boolean baiduVoice = false;
    public static boolean remoteControlByaaaOnoff = false;
    public static boolean testDisplay = false;
    /** 默认的登录节点 */
    public static String oidDefault = null;

    public static boolean pushEnabled = true;
    public static boolean supportPush = true;
    public static boolean controlsEnabled = true;
    public static boolean scanEnabled = true;

    public static String language = null;
    public static boolean loggedIn = false;
    /** 套餐到期提醒: 首页首次显示时查询, 查询失败时下次再查 */
    public static boolean packageTipsPending = true;

    /** 频道和点播栏目的标签设置 */
    public static String channelTabs = "";
    public static String vodRootTabs = "";
    public static String vodSubTabs = "";

    /**
     * These start as empty strings, so they are never null unless a caller assigns null.
     */
    public static String currentNodeId = "";
    public static String currentCategoryId = "";
    public static String currentVodId = "";
    public static int selectedPosition = 0;

    public static String pinnedNodeIdA = "";
    public static String pinnedNodeIdB = "";
    public static String pinnedNodeIdC = "";
}
