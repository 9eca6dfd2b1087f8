/*
 * Static helpers over string arrays and lists: one membership test and two removals. The removals
 * edit the caller's list in place through its iterator, so that list must support removal.
 */
package com.daltatia.cherokee.utils;

import java.util.Iterator;
import java.util.List;

public class ListUtils {
    /**
     * judge whether the support in the supportArray
     */
    public static boolean hasSupport(String[] supportArray, String support) {
        if (null == supportArray || null == support) {
            return false;
        }

        for (String element : supportArray) {
            if (element.equals(support)) {
                return true;
            }
        }

        return false;
    }
    
    /**
     * remove the entries containing the same "key=" prefix
     */
    public static void removeContain(String support,List<String> result){
        if(null == support || null == result){
            return;
        }
        
        // Only the text before the first "=" is kept. For example, "color=red" gives "color=", and
        // every entry containing "color=" anywhere, not only at its start, is removed.
        String [] stringArray = support.split("=");
        
        // split drops trailing empty strings, so a support of "=" alone yields an empty array and
        // the list is left unchanged.
        if(stringArray.length < 1){
            return;
        }
        
        String compare = stringArray[0] + "=";
        
        Iterator<String> itr = result.iterator();
        while(itr.hasNext()) {
            String tmp = itr.next();
            if (tmp.contains(compare)) {
                itr.remove();
            }
        }
    }
    
    /**
     * remove the same
     */
    public static void removeSame(String support,List<String> result){
        if(null == support || null == result){
            return;
        }
        
        // Removes every entry equal to support, not just the first one.
        Iterator<String> itr = result.iterator();
        while(itr.hasNext()) {
            String tmp = itr.next();
            if (tmp.equals(support)) {
                itr.remove();
            }
        }
    }
}
