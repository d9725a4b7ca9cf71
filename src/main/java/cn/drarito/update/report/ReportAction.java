/*
 * Each constant holds a lowercase code string, e.g. D_BEGIN carries "download_begin".
 */
package cn.drarito.update.report;

/**
 * 升级上报动作
 */
public enum ReportAction {
    D_BEGIN("download_begin"),
    D_END("download_end"),
    U_BEGIN("upgrade_begin"),
    U_END("upgrade_end"),
    LATER("later");

    public final String code;

    ReportAction(String code) {
        this.code = code;
    }
}
