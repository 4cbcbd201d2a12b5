/*
 * Reflection helpers that construct objects and read or write fields regardless of access
 * modifiers. newInstance first tries the constructor whose parameter types equal the arguments'
 * runtime classes. If none exists, it scans every declared constructor with instanceOf, which also
 * accepts boxed values for primitive parameters. getField and setField look up a field by name on
 * the object's class, and on request up through its superclasses, stopping before Object. Checked
 * reflection failures are printed and reported as null or false instead of being thrown.
 */
package com.belbetra.nv.util;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;

/**
 *	动态加载工具类
 *
 */

public class ReflectUtil {
	
	
	/**
	 * 直接传入class对象和参数，支持有参数和无参数
	 * @param cls
	 * @param args
	 * @return
	 */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static Object newInstance(Class<?> cls, Object... args) {
    	Object retObj = null;
    	
    	// 获取构造函数与参数对应的class
    	Class[] argTypes = null;
    	// The runtime classes are used, so an Integer argument gives Integer.class. An exact
    	// lookup then misses a constructor declared with int or with a supertype, and such cases
    	// fall through to the scan below.
    	if(args != null && args.length > 0) {
    		argTypes = new Class[args.length];
    		for(int i = 0; i < args.length; i++) {
    			// 判空
    			if(args[i] == null) {
    				argTypes[i] = null;
    			} else {
    				argTypes[i] = args[i].getClass();
    			}
    		}
    	} else {
    		argTypes = new Class[0];
    	}
    	
    	// 先直接通过方法签名加载反射构造函数
    	try {
			// setAccessible lets private and package-private constructors be used.
			Constructor constructor = cls.getDeclaredConstructor(argTypes);
			constructor.setAccessible(true);
			
			// 创建新对象
			if(args.length == 0) {
				retObj = constructor.newInstance();
			} else {
				retObj = constructor.newInstance(args);
			}
			return retObj;
		} catch (NoSuchMethodException e) {
			// 签名不匹配时，逐个尝试参数个数和类型相符的构造函数
			Constructor[] declaredConstructors = cls.getDeclaredConstructors();
			Constructor constructor = null;
			Class[] parameterTypes = null;
			// Only constructors with the same parameter count, and whose every parameter accepts
			// the matching argument, are tried. The loop does not stop after a success, so when
			// several fit, the returned object comes from the last one that constructs without
			// error. A null argument never matches.
			for(int i = 0; declaredConstructors != null && i < declaredConstructors.length; i++) {
				constructor = declaredConstructors[i];
				parameterTypes = constructor.getParameterTypes();
				
				if(parameterTypes == null || args.length != parameterTypes.length) {
					continue;
				}
				
				boolean isMatch = true;
				for(int j = 0; j < parameterTypes.length; j++) {
					if(!instanceOf(args[j], parameterTypes[j])) {
						isMatch = false;
						break;
					}
				}
				
				if(!isMatch) {
					continue;
				}
				
				constructor.setAccessible(true);
				try {
					if(args.length == 0) {
						retObj = constructor.newInstance();
					} else {
						retObj = constructor.newInstance(args);
					}
				} catch (IllegalArgumentException e1) {
					e1.printStackTrace();
				} catch (InstantiationException e1) {
					e1.printStackTrace();
				} catch (IllegalAccessException e1) {
					e1.printStackTrace();
				} catch (InvocationTargetException e1) {
					e1.printStackTrace();
				}
			}
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}

    	// Null when no constructor matched or every attempt threw.
    	return retObj;
    }
    
    /**
     * 判断src object是否属于dest class的实例
     * @param src
     * @param dest
     * @return
     */
	public static boolean instanceOf(Object src, Class<?> dest) {
		// A primitive class takes its box: an element of a new int[1] is an Integer.
		if (dest.isPrimitive() && src != null) {
			return Array.get(Array.newInstance(dest, 1), 0).getClass() == src.getClass();
		}
		// isInstance is false for null, so null is never accepted, not even for reference types.
		return dest.isInstance(src);
	}
	public static Object getField(String fieldName, Object src) {
	    return getField(fieldName, src, false);
	}
	public static Object getField(String fieldName, Object src, boolean isFindInParent) {
	    Object fieldObj = null;
	    
	    // src must be non-null. Only the fields declared on each class are searched, so a subclass
	    // field hides a field of the same name in a superclass.
	    Class<?> clazz = src.getClass();
        while(clazz != null && !clazz.getName().equals("java.lang.Object")){
            // 尝试获取本类
            Field[] declaredFields = clazz.getDeclaredFields();
            Field targetField = null;
            for(int i = 0; declaredFields != null && i < declaredFields.length; i++) {
                Field checkField = declaredFields[i];
                if(checkField.getName().equals(fieldName)) {
                    targetField = checkField;
                    break;
                }
            }

            if(targetField != null) {
                try {
                    targetField.setAccessible(true);
                    // A null return does not tell a missing field, an access failure and a field
                    // holding null apart.
                    fieldObj = targetField.get(src);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                //找到后直接返回
                return fieldObj;
            }
            
            // Without parent search, only the runtime class of src is examined.
            if(isFindInParent) {
                clazz = clazz.getSuperclass();
            } else {
                break;
            }
        }
        
        return fieldObj;
	}
	
	public static boolean setField(String fieldName, Object src, Object fieldObj) {
	    return setField(fieldName, src, fieldObj, false);
	}
	public static boolean setField(String fieldName, Object src, Object fieldObj, boolean isFindInParent) {
	    boolean isHandle = false;
	    
	    Class<?> clazz = src.getClass();
        while(clazz != null && !clazz.getName().equals("java.lang.Object")){
            // 尝试获取本类
            Field[] declaredFields = clazz.getDeclaredFields();
            Field targetField = null;
            for(int i = 0; declaredFields != null && i < declaredFields.length; i++) {
                Field checkField = declaredFields[i];
                if(checkField.getName().equals(fieldName)) {
                    targetField = checkField;
                    break;
                }
            }

            if(targetField != null) {
                try {
                    targetField.setAccessible(true);
                    // A value of an incompatible type makes Field.set throw
                    // IllegalArgumentException, which is not caught here.
                    targetField.set(src, fieldObj);
                    isHandle = true;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                //设置成功后直接返回
                if(isHandle) {
                    return isHandle;
                }
            }
            
            if(isFindInParent) {
                clazz = clazz.getSuperclass();
            } else {
                break;
            }
        }
	    
	    return isHandle;
	}
}
