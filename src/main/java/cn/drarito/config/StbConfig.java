/*
 * Reads the set-top box properties file found beneath the Android system root directory and
 * returns it as a Properties object, or null when the file cannot be opened or read. The version
 * and device-model keys are only checked and logged when missing or empty; their absence never
 * fails the load, so callers must still handle missing values themselves.
 */
package cn.drarito.config;

import android.os.Environment;
import android.util.Log;

import cn.drarito.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Properties;

public class StbConfig
{
	private static final String STB_CONFIG_FILE_PATH="/etc/itv_stb_config.properties";
	
	private static final String KEY_STB_VERSION="stb_version";
	private static final String KEY_DEV_MODEL="device_model";
	
	/**
	 * 加载机顶盒配置 
	 * @return 配置,文件不存在或读取失败时返回null
	 */
	public static Properties loadStbProperties()
	{
		FileInputStream fis=null;
		File stbFile=null;
		File rootDir=null;
		try
		{
			//配置文件路径
			rootDir=Environment.getRootDirectory();
			// The path is joined onto the system root directory, so its leading slash does not
			// make it replace that directory.
			stbFile=new File(rootDir,STB_CONFIG_FILE_PATH);
			
			fis=new FileInputStream(stbFile);
			// 加载机顶盒配置
			final Properties stbProp = new Properties();
			stbProp.load(fis);
			
			// 机顶盒版本为空
			final String stbVersion=(String) stbProp.get(KEY_STB_VERSION);
			if(StringUtils.isEmpty(stbVersion))
			{
				Log.d(StbConfig.class.getSimpleName(), "STB Config \""+KEY_STB_VERSION+"\" is null");
			}
			
			final String deviceModel=(String) stbProp.get(KEY_DEV_MODEL);
			if(StringUtils.isEmpty(deviceModel))
			{
				Log.d(StbConfig.class.getSimpleName(), "STB Config \""+KEY_DEV_MODEL+"\" is null");
			}
			
			return stbProp;
		}
		catch (FileNotFoundException e)
		{
			return null;
		}
		catch (IOException e)
		{
			return null;
		}
		finally
		{
			// Runs on every exit path, including both null returns, and swallows close errors so
			// they cannot replace the result.
			if(fis!=null)
			{
				try
				{
					fis.close();
					fis=null;
				} 
				catch (IOException e)
				{
				}
			}
		}
	}
}
