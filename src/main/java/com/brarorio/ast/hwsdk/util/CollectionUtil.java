/*
 * Splits a string list into consecutive chunks of pageSize elements, and the last chunk holds the
 * remainder.
 */
package com.brarorio.ast.hwsdk.util;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Description:[集合工具类]
 */
public class CollectionUtil {


    /**
     * 将字符串集合按指定分数分解成多个集合
     *
     * @param list
     * @param pageSize
     * @return
     */
    public static List<List<String>> splitList(List<String> list, int pageSize) {

        int listSize = list.size();
        // Ceiling division: 10 items with pageSize 3 give (10+2)/3 = 4 pages, cut as [0,3), [3,6),
        // [6,9), [9,10); an empty list gives no pages, and pageSize 0 throws ArithmeticException.
        int page = (listSize + (pageSize - 1)) / pageSize;//计算一共可以按指定分数分多少页

        List<List<String>> listArray = new ArrayList<>(page);//创建分数的集合
        for (int i = 0; i < page; i++) {
            // subList returns views backed by the input list, so structural changes to that list
            // afterwards invalidate the chunks.
            List<String> subList = list.subList(i * pageSize, listSize < (i + 1) * pageSize ? listSize : (i + 1) * pageSize);
            listArray.add(subList);//将分数截取的集合放在集合中
        }

        return listArray;
    }
}
