package com.calsaza.quxiao.util;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 按字段的 getter 排序列表
 */
public class ListSortUtil {

    /**
     * 按 "get" + 字段名 的返回值排序，order 为 "desc" 时降序，其他为升序
     */
    public <T> void sortByGetter(List<T> list, final String field, final String order) {
        final String getter = "get" + field.substring(0, 1).toUpperCase() + field.substring(1);
        Collections.sort(list, new Comparator<T>() {
            @Override
            @SuppressWarnings("unchecked")
            public int compare(T a, T b) {
                try {
                    Method method = a.getClass().getMethod(getter);
                    int result = ((Comparable<Object>) method.invoke(a)).compareTo(method.invoke(b));
                    return "desc".equals(order) ? -result : result;
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        });
    }
}
