/*
 * Holds static two-level lookup tables and one selector method that returns, for a package name, a
 * map from three-digit codes to id strings. Each table maps the same four package-name keys to its
 * own inner map holding the codes 000 to 004. selectAdIds picks exactly one table from a channel
 * code, a position code and, for the tt channel only, an adType string, then indexes that table by
 * package name. All tables are built once during class initialization and are shared, mutable
 * static state. No method in this class writes to them afterwards, so any later change comes from
 * code outside it.
 */
package com.jallenia.base;

import com.jallenia.enums.AdChannelEnum;
import com.jallenia.enums.AdPositionEnum;

import ad.config.type.AdIdBean;

import java.util.HashMap;

/**
 * Every member is static, so callers reach the tables and selectAdIds through the class name
 * without creating an instance.
 */
public class CommonAdKeyBean {
    /**
     * Table for the tt channel at the video position, used when adType is anything other than
     * AdIdBean.TYPE_VIDEO_ALT. Every table except ttVideoAltIds is a non-final public static
     * field, so any code can reassign it. selectAdIds reads whichever map the field refers to at
     * the moment of the call.
     */
    public static  HashMap<String,HashMap<String,String>> ttVideoDefaultIds =new HashMap<String, HashMap<String, String>>(){
        {
            // Each inner map uses double-brace initialization: an anonymous HashMap subclass whose
            // instance initializer runs the put calls, so all five entries exist before the outer
            // put stores the map. The same pattern, with five codes per package, repeats in every
            // table below. Adding a code or a package therefore means editing each table that
            // should carry it.
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","TT_VIDEO_DEFAULT_ID_CSSQ_000");
                put("001","TT_VIDEO_DEFAULT_ID_CSSQ_001");
                put("002","TT_VIDEO_DEFAULT_ID_CSSQ_002");
                put("003","TT_VIDEO_DEFAULT_ID_CSSQ_003");
                put("004","TT_VIDEO_DEFAULT_ID_CSSQ_004");
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","TT_VIDEO_DEFAULT_ID_CSXX_000");
                put("001","TT_VIDEO_DEFAULT_ID_CSXX_001");
                put("002","TT_VIDEO_DEFAULT_ID_CSXX_002");
                put("003","TT_VIDEO_DEFAULT_ID_CSXX_003");
                put("004","TT_VIDEO_DEFAULT_ID_CSXX_004");
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","TT_VIDEO_DEFAULT_ID_HAPPY_000");
                put("001","TT_VIDEO_DEFAULT_ID_HAPPY_001");
                put("002","TT_VIDEO_DEFAULT_ID_HAPPY_002");
                put("003","TT_VIDEO_DEFAULT_ID_HAPPY_003");
                put("004","TT_VIDEO_DEFAULT_ID_HAPPY_004");
            }}) ;
            // This fourth package key gets the same value strings as the third key, but in a
            // separate inner map instance, so changing one of the two maps at run time leaves the
            // other as it was. The same sharing of values between these two keys holds in every
            // table of the class.
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","TT_VIDEO_DEFAULT_ID_HAPPY_000");
                put("001","TT_VIDEO_DEFAULT_ID_HAPPY_001");
                put("002","TT_VIDEO_DEFAULT_ID_HAPPY_002");
                put("003","TT_VIDEO_DEFAULT_ID_HAPPY_003");
                put("004","TT_VIDEO_DEFAULT_ID_HAPPY_004");
            }}) ;
        }
    };

    /**
     * Table for the tt video position when adType equals AdIdBean.TYPE_VIDEO_ALT. It is the only
     * table declared final, so the field cannot be pointed at another map, yet the map and its
     * inner maps still accept put and remove.
     */
    public static final HashMap<String,HashMap<String,String>> ttVideoAltIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","TT_VIDEO_ALT_ID_CSSQ_000");
                put("001","TT_VIDEO_ALT_ID_CSSQ_001");
                put("002","TT_VIDEO_ALT_ID_CSSQ_002");
                put("003","TT_VIDEO_ALT_ID_CSSQ_003");
                put("004","TT_VIDEO_ALT_ID_CSSQ_004");
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","TT_VIDEO_ALT_ID_CSXX_000");
                put("001","TT_VIDEO_ALT_ID_CSXX_001");
                put("002","TT_VIDEO_ALT_ID_CSXX_002");
                put("003","TT_VIDEO_ALT_ID_CSXX_003");
                put("004","TT_VIDEO_ALT_ID_CSXX_004");
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","TT_VIDEO_ALT_ID_HAPPY_000");
                put("001","TT_VIDEO_ALT_ID_HAPPY_001");
                put("002","TT_VIDEO_ALT_ID_HAPPY_002");
                put("003","TT_VIDEO_ALT_ID_HAPPY_003");
                put("004","TT_VIDEO_ALT_ID_HAPPY_004");
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","TT_VIDEO_ALT_ID_HAPPY_000");
                put("001","TT_VIDEO_ALT_ID_HAPPY_001");
                put("002","TT_VIDEO_ALT_ID_HAPPY_002");
                put("003","TT_VIDEO_ALT_ID_HAPPY_003");
                put("004","TT_VIDEO_ALT_ID_HAPPY_004");
            }}) ;
        }
    };


    /**
     * Splash table for tt. selectAdIds returns it whatever adType is, because the splash test
     * comes before any adType comparison, so a null adType causes no exception on this path.
     */
    public static HashMap<String,HashMap<String,String>> ttSplashIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","TT_SPLASH_ID_CSSQ_000");
                put("001","TT_SPLASH_ID_CSSQ_001");
                put("002","TT_SPLASH_ID_CSSQ_002");
                put("003","TT_SPLASH_ID_CSSQ_003");
                put("004","TT_SPLASH_ID_CSSQ_004");
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","TT_SPLASH_ID_CSXX_000");
                put("001","TT_SPLASH_ID_CSXX_001");
                put("002","TT_SPLASH_ID_CSXX_002");
                put("003","TT_SPLASH_ID_CSXX_003");
                put("004","TT_SPLASH_ID_CSXX_004");
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","TT_SPLASH_ID_HAPPY_000");
                put("001","TT_SPLASH_ID_HAPPY_001");
                put("002","TT_SPLASH_ID_HAPPY_002");
                put("003","TT_SPLASH_ID_HAPPY_003");
                put("004","TT_SPLASH_ID_HAPPY_004");
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","TT_SPLASH_ID_HAPPY_000");
                put("001","TT_SPLASH_ID_HAPPY_001");
                put("002","TT_SPLASH_ID_HAPPY_002");
                put("003","TT_SPLASH_ID_HAPPY_003");
                put("004","TT_SPLASH_ID_HAPPY_004");
            }}) ;
        }
    };

    /**
     * Returned for the tt insert position only when adType equals AdIdBean.TYPE_INSERT_ALT.
     * Passing AdIdBean.TYPE_VIDEO_ALT at the insert position does not reach this table; it falls
     * through to ttInsertDefaultIds.
     */
    public static HashMap<String,HashMap<String,String>> ttInsertAltIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","TT_INSERT_ALT_ID_CSSQ_000");
                put("001","TT_INSERT_ALT_ID_CSSQ_001");
                put("002","TT_INSERT_ALT_ID_CSSQ_002");
                put("003","TT_INSERT_ALT_ID_CSSQ_003");
                put("004","TT_INSERT_ALT_ID_CSSQ_004");
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","TT_INSERT_ALT_ID_CSXX_000"  );
                put("001","TT_INSERT_ALT_ID_CSXX_001"  );
                put("002","TT_INSERT_ALT_ID_CSXX_002"  );
                put("003","TT_INSERT_ALT_ID_CSXX_003"  );
                put("004","TT_INSERT_ALT_ID_CSXX_004"  );
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","TT_INSERT_ALT_ID_HAPPY_000");
                put("001","TT_INSERT_ALT_ID_HAPPY_001");
                put("002","TT_INSERT_ALT_ID_HAPPY_002");
                put("003","TT_INSERT_ALT_ID_HAPPY_003");
                put("004","TT_INSERT_ALT_ID_HAPPY_004");
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","TT_INSERT_ALT_ID_HAPPY_000");
                put("001","TT_INSERT_ALT_ID_HAPPY_001");
                put("002","TT_INSERT_ALT_ID_HAPPY_002");
                put("003","TT_INSERT_ALT_ID_HAPPY_003");
                put("004","TT_INSERT_ALT_ID_HAPPY_004");
            }}) ;
        }
    };

    /**
     * Fallback table for the tt insert position, chosen for every adType not equal to
     * AdIdBean.TYPE_INSERT_ALT, including the type constants tested in other branches.
     */
    public static HashMap<String,HashMap<String,String>> ttInsertDefaultIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","TT_INSERT_DEFAULT_ID_CSSQ_000");
                put("001","TT_INSERT_DEFAULT_ID_CSSQ_001");
                put("002","TT_INSERT_DEFAULT_ID_CSSQ_002");
                put("003","TT_INSERT_DEFAULT_ID_CSSQ_003");
                put("004","TT_INSERT_DEFAULT_ID_CSSQ_004"  );
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","TT_INSERT_DEFAULT_ID_CSXX_000"  );
                put("001","TT_INSERT_DEFAULT_ID_CSXX_001"  );
                put("002","TT_INSERT_DEFAULT_ID_CSXX_002"  );
                put("003","TT_INSERT_DEFAULT_ID_CSXX_003"  );
                put("004","TT_INSERT_DEFAULT_ID_CSXX_004"  );
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","TT_INSERT_DEFAULT_ID_HAPPY_000"  );
                put("001","TT_INSERT_DEFAULT_ID_HAPPY_001"  );
                put("002","TT_INSERT_DEFAULT_ID_HAPPY_002"  );
                put("003","TT_INSERT_DEFAULT_ID_HAPPY_003"  );
                put("004","TT_INSERT_DEFAULT_ID_HAPPY_004"  );
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","TT_INSERT_DEFAULT_ID_HAPPY_000"  );
                put("001","TT_INSERT_DEFAULT_ID_HAPPY_001"  );
                put("002","TT_INSERT_DEFAULT_ID_HAPPY_002"  );
                put("003","TT_INSERT_DEFAULT_ID_HAPPY_003"  );
                put("004","TT_INSERT_DEFAULT_ID_HAPPY_004"  );
            }}) ;
        }
    };

    /**
     * First of the tt tables for positions that are neither splash, video nor insert. It is chosen
     * when adType equals AdIdBean.TYPE_OTHER_A, which selectAdIds tests before TYPE_OTHER_B and
     * TYPE_OTHER_C.
     */
    public static HashMap<String,HashMap<String,String>> ttOtherAIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_A_ID_CSSQ_000");
                put("001","TT_OTHER_A_ID_CSSQ_001");
                put("002","TT_OTHER_A_ID_CSSQ_002");
                put("003","TT_OTHER_A_ID_CSSQ_003");
                put("004","TT_OTHER_A_ID_CSSQ_004"  );
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_A_ID_CSXX_000"  );
                put("001","TT_OTHER_A_ID_CSXX_001"  );
                put("002","TT_OTHER_A_ID_CSXX_002"  );
                put("003","TT_OTHER_A_ID_CSXX_003"  );
                put("004","TT_OTHER_A_ID_CSXX_004"  );
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_A_ID_HAPPY_000"  );
                put("001","TT_OTHER_A_ID_HAPPY_001"  );
                put("002","TT_OTHER_A_ID_HAPPY_002"  );
                put("003","TT_OTHER_A_ID_HAPPY_003"  );
                put("004","TT_OTHER_A_ID_HAPPY_004"  );
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_A_ID_HAPPY_000"  );
                put("001","TT_OTHER_A_ID_HAPPY_001"  );
                put("002","TT_OTHER_A_ID_HAPPY_002"  );
                put("003","TT_OTHER_A_ID_HAPPY_003"  );
                put("004","TT_OTHER_A_ID_HAPPY_004"  );
            }}) ;
        }
    };

    /**
     * Chosen for the remaining tt positions when adType equals AdIdBean.TYPE_OTHER_B. The tests
     * run in the order A, B, C, so if two of these constants held equal strings, the earlier test
     * would win and this table would not be reached.
     */
    public static HashMap<String,HashMap<String,String>> ttOtherBIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_B_ID_CSSQ_000"  );
                put("001","TT_OTHER_B_ID_CSSQ_001"  );
                put("002","TT_OTHER_B_ID_CSSQ_002"  );
                put("003","TT_OTHER_B_ID_CSSQ_003"  );
                put("004","TT_OTHER_B_ID_CSSQ_004"  );
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_B_ID_CSXX_000"  );
                put("001","TT_OTHER_B_ID_CSXX_001"  );
                put("002","TT_OTHER_B_ID_CSXX_002"  );
                put("003","TT_OTHER_B_ID_CSXX_003"  );
                put("004","TT_OTHER_B_ID_CSXX_004"  );
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_B_ID_HAPPY_000"  );
                put("001","TT_OTHER_B_ID_HAPPY_001"  );
                put("002","TT_OTHER_B_ID_HAPPY_002"  );
                put("003","TT_OTHER_B_ID_HAPPY_003"  );
                put("004","TT_OTHER_B_ID_HAPPY_004"  );
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_B_ID_HAPPY_000"  );
                put("001","TT_OTHER_B_ID_HAPPY_001"  );
                put("002","TT_OTHER_B_ID_HAPPY_002"  );
                put("003","TT_OTHER_B_ID_HAPPY_003"  );
                put("004","TT_OTHER_B_ID_HAPPY_004"  );
            }}) ;
        }
    };
    /**
     * Fallback for the remaining tt positions when adType matches none of TYPE_OTHER_A,
     * TYPE_OTHER_B or TYPE_OTHER_C. It is declared before ttOtherCIds but tested after it, because
     * selection order comes from selectAdIds and not from field order.
     */
    public  static HashMap<String,HashMap<String,String>> ttOtherDefaultIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_DEFAULT_ID_CSSQ_000"  );
                put("001","TT_OTHER_DEFAULT_ID_CSSQ_001"  );
                put("002","TT_OTHER_DEFAULT_ID_CSSQ_002"  );
                put("003","TT_OTHER_DEFAULT_ID_CSSQ_003"  );
                put("004","TT_OTHER_DEFAULT_ID_CSSQ_004"  );
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_DEFAULT_ID_CSXX_000"  );
                put("001","TT_OTHER_DEFAULT_ID_CSXX_001"  );
                put("002","TT_OTHER_DEFAULT_ID_CSXX_002"  );
                put("003","TT_OTHER_DEFAULT_ID_CSXX_003"  );
                put("004","TT_OTHER_DEFAULT_ID_CSXX_004"  );
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_DEFAULT_ID_HAPPY_000"  );
                put("001","TT_OTHER_DEFAULT_ID_HAPPY_001"  );
                put("002","TT_OTHER_DEFAULT_ID_HAPPY_002"  );
                put("003","TT_OTHER_DEFAULT_ID_HAPPY_003"  );
                put("004","TT_OTHER_DEFAULT_ID_HAPPY_004"  );
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_DEFAULT_ID_HAPPY_000"  );
                put("001","TT_OTHER_DEFAULT_ID_HAPPY_001"  );
                put("002","TT_OTHER_DEFAULT_ID_HAPPY_002"  );
                put("003","TT_OTHER_DEFAULT_ID_HAPPY_003"  );
                put("004","TT_OTHER_DEFAULT_ID_HAPPY_004"  );
            }}) ;
        }
    };


    /**
     * Chosen for the remaining tt positions when adType equals AdIdBean.TYPE_OTHER_C and neither
     * of the two earlier type tests matched.
     */
    public static HashMap<String,HashMap<String,String>> ttOtherCIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_C_ID_CSSQ_000");
                put("001","TT_OTHER_C_ID_CSSQ_001");
                put("002","TT_OTHER_C_ID_CSSQ_002");
                put("003","TT_OTHER_C_ID_CSSQ_003");
                put("004","TT_OTHER_C_ID_CSSQ_004"  );
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_C_ID_CSXX_000"  );
                put("001","TT_OTHER_C_ID_CSXX_001"  );
                put("002","TT_OTHER_C_ID_CSXX_002"  );
                put("003","TT_OTHER_C_ID_CSXX_003"  );
                put("004","TT_OTHER_C_ID_CSXX_004"  );
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_C_ID_HAPPY_000"  );
                put("001","TT_OTHER_C_ID_HAPPY_001"  );
                put("002","TT_OTHER_C_ID_HAPPY_002"  );
                put("003","TT_OTHER_C_ID_HAPPY_003"  );
                put("004","TT_OTHER_C_ID_HAPPY_004"  );
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","TT_OTHER_C_ID_HAPPY_000"  );
                put("001","TT_OTHER_C_ID_HAPPY_001"  );
                put("002","TT_OTHER_C_ID_HAPPY_002"  );
                put("003","TT_OTHER_C_ID_HAPPY_003"  );
                put("004","TT_OTHER_C_ID_HAPPY_004"  );
            }}) ;
        }
    };


    /**
     * gdt table for any position code that is not splash, video or insert. The gdt branch never
     * reads adType, so each gdt position leads to exactly one table.
     */
    public static HashMap<String,HashMap<String,String>> gdtOtherIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","GDT_OTHER_ID_CSSQ_000");
                put("001","GDT_OTHER_ID_CSSQ_001");
                put("002","GDT_OTHER_ID_CSSQ_002");
                put("003","GDT_OTHER_ID_CSSQ_003");
                put("004","GDT_OTHER_ID_CSSQ_004"  );
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","GDT_OTHER_ID_CSXX_000"  );
                put("001","GDT_OTHER_ID_CSXX_001"  );
                put("002","GDT_OTHER_ID_CSXX_002"  );
                put("003","GDT_OTHER_ID_CSXX_003"  );
                put("004","GDT_OTHER_ID_CSXX_004"  );
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","GDT_OTHER_ID_HAPPY_000"  );
                put("001","GDT_OTHER_ID_HAPPY_001"  );
                put("002","GDT_OTHER_ID_HAPPY_002"  );
                put("003","GDT_OTHER_ID_HAPPY_003"  );
                put("004","GDT_OTHER_ID_HAPPY_004"  );
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","GDT_OTHER_ID_HAPPY_000"  );
                put("001","GDT_OTHER_ID_HAPPY_001"  );
                put("002","GDT_OTHER_ID_HAPPY_002"  );
                put("003","GDT_OTHER_ID_HAPPY_003"  );
                put("004","GDT_OTHER_ID_HAPPY_004"  );
            }}) ;
        }
    };

    /**
     * gdt table for the insert position. Unlike the tt insert branch, there is no alternate table
     * here.
     */
    public static HashMap<String,HashMap<String,String>> gdtInsertIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","GDT_INSERT_ID_CSSQ_000"  );
                put("001","GDT_INSERT_ID_CSSQ_001"  );
                put("002","GDT_INSERT_ID_CSSQ_002"  );
                put("003","GDT_INSERT_ID_CSSQ_003"  );
                put("004","GDT_INSERT_ID_CSSQ_004"  );
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","GDT_INSERT_ID_CSXX_000"  );
                put("001","GDT_INSERT_ID_CSXX_001"  );
                put("002","GDT_INSERT_ID_CSXX_002"  );
                put("003","GDT_INSERT_ID_CSXX_003"  );
                put("004","GDT_INSERT_ID_CSXX_004"  );
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","GDT_INSERT_ID_HAPPY_000"  );
                put("001","GDT_INSERT_ID_HAPPY_001"  );
                put("002","GDT_INSERT_ID_HAPPY_002"  );
                put("003","GDT_INSERT_ID_HAPPY_003"  );
                put("004","GDT_INSERT_ID_HAPPY_004"  );
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","GDT_INSERT_ID_HAPPY_000"  );
                put("001","GDT_INSERT_ID_HAPPY_001"  );
                put("002","GDT_INSERT_ID_HAPPY_002"  );
                put("003","GDT_INSERT_ID_HAPPY_003"  );
                put("004","GDT_INSERT_ID_HAPPY_004"  );
            }}) ;
        }
    };

    /**
     * gdt table for the video position, returned whatever adType is passed, even null.
     */
    public static HashMap<String,HashMap<String,String>> gdtVideoIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","GDT_VIDEO_ID_CSSQ_000"  );
                put("001","GDT_VIDEO_ID_CSSQ_001"  );
                put("002","GDT_VIDEO_ID_CSSQ_002"  );
                put("003","GDT_VIDEO_ID_CSSQ_003"  );
                put("004","GDT_VIDEO_ID_CSSQ_004"  );
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","GDT_VIDEO_ID_CSXX_000"  );
                put("001","GDT_VIDEO_ID_CSXX_001"  );
                put("002","GDT_VIDEO_ID_CSXX_002"  );
                put("003","GDT_VIDEO_ID_CSXX_003"  );
                put("004","GDT_VIDEO_ID_CSXX_004"  );
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","GDT_VIDEO_ID_HAPPY_000"  );
                put("001","GDT_VIDEO_ID_HAPPY_001"  );
                put("002","GDT_VIDEO_ID_HAPPY_002"  );
                put("003","GDT_VIDEO_ID_HAPPY_003"  );
                put("004","GDT_VIDEO_ID_HAPPY_004"  );
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","GDT_VIDEO_ID_HAPPY_000"  );
                put("001","GDT_VIDEO_ID_HAPPY_001"  );
                put("002","GDT_VIDEO_ID_HAPPY_002"  );
                put("003","GDT_VIDEO_ID_HAPPY_003"  );
                put("004","GDT_VIDEO_ID_HAPPY_004"  );
            }}) ;
        }
    };

    /**
     * gdt table for the splash position, tested first in the gdt branch just as in the tt branch.
     */
    public static HashMap<String,HashMap<String,String>> gdtSplashIds =new HashMap<String, HashMap<String, String>>(){
        {
            put("com.jallenia.walker", new HashMap<String,String>(){{
                put("000","GDT_SPLASH_ID_CSSQ_000"  );
                put("001","GDT_SPLASH_ID_CSSQ_001"  );
                put("002","GDT_SPLASH_ID_CSSQ_002"  );
                put("003","GDT_SPLASH_ID_CSSQ_003"  );
                put("004","GDT_SPLASH_ID_CSSQ_004"  );
            }}) ;
            put("com.csxx.walker", new HashMap<String,String>(){{
                put("000","GDT_SPLASH_ID_CSXX_000"  );
                put("001","GDT_SPLASH_ID_CSXX_001"  );
                put("002","GDT_SPLASH_ID_CSXX_002"  );
                put("003","GDT_SPLASH_ID_CSXX_003"  );
                put("004","GDT_SPLASH_ID_CSXX_004"  );
            }}) ;
            put("com.happy.walker", new HashMap<String,String>(){{
                put("000","GDT_SPLASH_ID_HAPPY_000"  );
                put("001","GDT_SPLASH_ID_HAPPY_001"  );
                put("002","GDT_SPLASH_ID_HAPPY_002"  );
                put("003","GDT_SPLASH_ID_HAPPY_003"  );
                put("004","GDT_SPLASH_ID_HAPPY_004"  );
            }}) ;
            put("com.joy.walker", new HashMap<String,String>(){{
                put("000","GDT_SPLASH_ID_HAPPY_000"  );
                put("001","GDT_SPLASH_ID_HAPPY_001"  );
                put("002","GDT_SPLASH_ID_HAPPY_002"  );
                put("003","GDT_SPLASH_ID_HAPPY_003"  );
                put("004","GDT_SPLASH_ID_HAPPY_004"  );
            }}) ;
        }
    };



    // Picks the per-app ad slot id table for the given channel, position and ad type; null for unknown channels.
    public static HashMap<String,String> selectAdIds(String adPackageName,  Integer channelCode,Integer positionCode,String adType) {
        // channelCode must be non-null, since equals is called on it. Integer.equals compares
        // values rather than references, so any Integer holding the same code matches, not only a
        // cached instance.
        if (channelCode.equals(AdChannelEnum.tt.getCode())) {
            // Positions are tested in the order splash, video, insert, then a catch-all. Once the
            // channel matches, positionCode must be non-null as well, because equals is called on
            // it here.
            if (positionCode.equals(AdPositionEnum.splash.getCode())) {
                // HashMap.get hands back the stored inner map itself, not a copy. A caller that
                // puts into the returned map therefore changes the ids that every later call sees
                // for that package.
                return ttSplashIds.get(adPackageName);
            } else if (positionCode.equals(AdPositionEnum.video.getCode())) {
                // Worked example: with channelCode equal to tt's code, positionCode equal to
                // video's code and adType equal to AdIdBean.TYPE_VIDEO_ALT, this test passes and
                // the method returns ttVideoAltIds.get(adPackageName). For a known package that is
                // a five-entry map keyed 000 to 004. With any other adType, the same call returns
                // the inner map from ttVideoDefaultIds. adType must be non-null, because equals is
                // called on it.
                if (adType.equals(AdIdBean.TYPE_VIDEO_ALT)) {
                    return ttVideoAltIds.get(adPackageName);
                } else {
                    // Any adType other than the video alt constant lands here, so an unrecognized
                    // type string quietly yields the default table rather than an error.
                    return ttVideoDefaultIds.get(adPackageName);
                }
            } else if (positionCode.equals(AdPositionEnum.insert.getCode())) {
                // Insert follows the same rule as video: one alt constant selects ttInsertAltIds,
                // and every other non-null adType selects ttInsertDefaultIds.
                if (adType.equals(AdIdBean.TYPE_INSERT_ALT)) {
                    return ttInsertAltIds.get(adPackageName);
                } else {
                    return ttInsertDefaultIds.get(adPackageName);
                }
            } else {
                // Any position code that is not splash, video or insert ends in this catch-all,
                // including codes that none of the position enum constants define. This branch
                // never fails for lack of a matching position, but it still returns null when
                // adPackageName is not a key of the chosen table.
                if (adType.equals(AdIdBean.TYPE_OTHER_A)) {
                    return ttOtherAIds.get(adPackageName);
                } else if (adType.equals(AdIdBean.TYPE_OTHER_B)) {
                    return ttOtherBIds.get(adPackageName);
                } else if (adType.equals(AdIdBean.TYPE_OTHER_C)) {
                    return ttOtherCIds.get(adPackageName);
                } else {
                    // Reached for the remaining tt positions when adType matched none of the three
                    // other-type constants.
                    return ttOtherDefaultIds.get(adPackageName);
                }
            }
        } else if (channelCode.equals(AdChannelEnum.gdt.getCode())) {
            // The gdt branch ignores adType entirely, so only channelCode and positionCode must be
            // non-null for a gdt lookup. A null adType is accepted on every gdt path.
            if (positionCode.equals(AdPositionEnum.splash.getCode())) {
                return gdtSplashIds.get(adPackageName);
            } else if (positionCode.equals(AdPositionEnum.video.getCode())) {
                // Video and insert each map to a single gdt table, so the adType values that split
                // the tt branches have no effect here.
                return gdtVideoIds.get(adPackageName);
            } else if (positionCode.equals(AdPositionEnum.insert.getCode())) {
                return gdtInsertIds.get(adPackageName);
            } else {
                // Like the tt catch-all, any unmatched position code selects this table, so null
                // here can only mean the package name is missing.
                return gdtOtherIds.get(adPackageName);
            }
        }
        // Reached only when channelCode matches neither tt nor gdt. Callers see null both here
        // and, through HashMap.get, when adPackageName is not one of the four keys or is null, and
        // the result alone cannot tell these cases apart.
        return null;
    }
}
