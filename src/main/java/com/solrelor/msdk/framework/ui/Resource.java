/*
 * Reads a resource id by reflection; for example, package a.b, type layout and name main read
 * a.b.R$layout.main. Any failure is logged and gives 0.
 */
package com.solrelor.msdk.framework.ui;

import android.util.Log;

public class Resource {

    /**
     * 根据包名、类型与名字，从应用生成的 R 类中读取资源 ID；找不到时返回 0。
     */
    public static int getResourseIdByName(String packageName, String className, String resourceName) {
        try {
            Class<?> rClass = Class.forName(packageName + ".R$" + className);
            return rClass.getField(resourceName).getInt(null);
        } catch (Exception e) {
            Log.d("Resource_Tag", "no resource " + className + "/" + resourceName + " in " + packageName);
            return 0;
        }
    }
}
