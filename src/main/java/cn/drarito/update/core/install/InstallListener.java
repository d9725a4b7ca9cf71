package cn.drarito.update.core.install;

/**
 * 升级包安装回调接口
 */
public interface InstallListener {
	/**
	 * 安装失败
	 */
	public void onFailure();
}
