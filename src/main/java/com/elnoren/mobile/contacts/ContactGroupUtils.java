package com.elnoren.mobile.contacts;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * Groups persons by the first letter of their name's full pinyin, A to Z, then "#" for names whose
 * pinyin does not start with a letter (or is unknown). The persons keep their order in a group.
 */
public class ContactGroupUtils {

    public static List<ContactPersonGroup> groupByHeadPinyin(List<ContactPersonInfo> persons) {
        Map<String, ContactPersonGroup> groups = new TreeMap<String, ContactPersonGroup>();
        for (ContactPersonInfo person : persons) {
            String pinyin = person.getFullpinyin();
            String head = pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase(Locale.ROOT);
            if (head.charAt(0) < 'A' || head.charAt(0) > 'Z') {
                head = "#";
            }
            ContactPersonGroup group = groups.get(head);
            if (group == null) {
                group = new ContactPersonGroup(head);
                groups.put(head, group);
            }
            group.getPersonList().add(person);
        }
        List<ContactPersonGroup> result = new ArrayList<ContactPersonGroup>(groups.values());
        // "#" sorts before the letters in the map; it goes last.
        if (!result.isEmpty() && "#".equals(result.get(0).getHeadPinyin())) {
            result.add(result.remove(0));
        }
        return result;
    }
}
