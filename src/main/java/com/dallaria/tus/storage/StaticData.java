/*
 * Process-wide static fields that any class can read or overwrite; they start at these defaults
 * when the class loads.
 */
package com.dallaria.tus.storage;

import com.dallaria.tus.model.Konu;

import java.util.List;

public class StaticData {
    public static List<Konu> konuList = null;
    public static String QUIZ_CAT = "";
    public static int CAT_TYPE = 1;
    public static int SUB_ID = -1;
}
