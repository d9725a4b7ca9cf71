package cn.drarito.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectUtils
{
	private static Object invokeQuietly(Method method, Object object, Object... args)
	{
		try
		{
			return method.invoke(object, args);
		} catch (InvocationTargetException e)
		{
			RuntimeException cause = new RuntimeException(e);
			throw cause;
		} catch (Exception e)
		{
			return null;
		}
	}

	public static String getSystemProperty(String property)
	{
		Class systemProperties = loadClass("android.os.SystemProperties");
		Method get = findMethod(systemProperties, "get", String.class);
		return (String) invokeQuietly(get, null, property);
		
	}
	
	/**
	 * Finds a method declared in the given class, returning null if the method could
	 * not be found.
	 *
	 * @param klass the class to search
	 * @param methodName the name of the method to find
	 * @param paramTypes the types of parameters the method should have
	 */
	private static Method findMethod(Class klass, String methodName, Class... paramTypes)
	{
		try
		{
			return klass.getDeclaredMethod(methodName, paramTypes);
		} catch (Exception e)
		{
			return null;
		}
	}
	
	/**
	* Loads the class <code>className</code>.
	*
	* @param className the name of the class to load
	*
	* @return the class, or null
	*/
	private static Class loadClass(String className)
	{
		try
		{
			return Class.forName(className);
		} catch (ClassNotFoundException e)
		{
			return null;
		}
	}
}
