/*
 * Converts offer attribute labels to positions or codes and back, one V2P method and usually one
 * P2V method per attribute: color, fuelType, isNew, maintain, target and transmission. Each V2P
 * method calls equals on its argument, so that argument must not be null. An unrecognised label
 * falls back to a fixed default. Each P2V method returns an empty string for a position it does
 * not know. Known values round-trip, but the int fallbacks make an unknown label look the same as
 * the label that owns that default position.
 */
package com.daltatia.cherokee.utils;

public class OfferInfoVPTrans {

    // VALUE TO POS

    public static int colorV2P(String color) {
        // Positions 1 to 14 follow the order of the labels. Any other string, even one that
        // differs only by spacing, gives 0, which colorP2V turns back into "".
        if (color.equals("黑色"))
            return 1;
        else if (color.equals("白色"))
            return 2;
        else if (color.equals("银灰色"))
            return 3;
        else if (color.equals("深灰色"))
            return 4;
        else if (color.equals("香槟色"))
            return 5;
        else if (color.equals("红色"))
            return 6;
        else if (color.equals("蓝色"))
            return 7;
        else if (color.equals("绿色"))
            return 8;
        else if (color.equals("黄色"))
            return 9;
        else if (color.equals("橙色"))
            return 10;
        else if (color.equals("咖啡色"))
            return 11;
        else if (color.equals("紫色"))
            return 12;
        else if (color.equals("多彩色"))
            return 13;
        else if (color.equals("其他"))
            return 14;
        else
            return 0;
    }

    /**
     * Known labels map to 0 to 4. An unknown label also gives 0, the first label's position, so
     * fuelTypeP2V(fuelTypeV2P(x)) returns the first label for any unrecognised x.
     */
    public static int fuelTypeV2P(String fuelType) {

        if (fuelType.equals("汽油")) {
            return 0;
        } else if (fuelType.equals("柴油")) {
            return 1;
        } else if (fuelType.equals("燃气")) {
            return 2;
        } else if (fuelType.equals("混合动力")) {
            return 3;
        } else if (fuelType.equals("纯动力")) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * Labels map to 0 to 5 in order. An unknown label also gives 0, so it reads back as the first
     * label.
     */
    public static int isNewV2P(String isNew) {

        if (isNew.equals("一手车")) {
            return 0;
        } else if (isNew.equals("二次")) {
            return 1;
        } else if (isNew.equals("三次")) {
            return 2;
        } else if (isNew.equals("四次")) {
            return 3;
        } else if (isNew.equals("五次")) {
            return 4;
        } else if (isNew.equals("五次以上")) {
            return 5;
        } else {
            return 0;
        }

    }

    /**
     * Three labels map to 0 to 2, and an unknown label gives 0, the same as the first label.
     */
    public static int maintainV2P(String maintain) {
        if (maintain.equals("4S定期保养"))
            return 0;
        else if (maintain.equals("非4S定期保养"))
            return 1;
        else if (maintain.equals("无定期保养"))
            return 2;
        else
            return 0;
    }

    /**
     * Positions start at 1 here, unlike fuelType and isNew. An unknown label gives 1, the first
     * label's position, and targetP2V has no label for 0.
     */
    public static int targetV2P(String target) {

        if (target.equals("非营运")) {
            return 1;
        } else if (target.equals("营运")) {
            return 2;
        } else if (target.equals("营转非")) {
            return 3;
        } else if (target.equals("租赁")) {
            return 4;
        } else if (target.equals("单位用车")) {
            return 5;
        } else {
            return 1;
        }

    }

    /**
     * Returns a code string "1" to "6" rather than an int, and "" for an unknown label. So an
     * unknown label round-trips: transmissionP2V("") also gives "".
     */
    public static String transmissionV2P(String str) {

        if (str.equals("手动"))
            return "1";
        else if (str.equals("自动"))
            return "2";
        else if (str.equals("手自一体"))
            return "3";
        else if (str.equals("无级变速"))
            return "4";
        else if (str.equals("双离合"))
            return "5";
        else if (str.equals("其它"))
            return "6";
        else
            return "";
    }

    /**
     * Inverse of transmissionV2P; the argument must be non-null. For example, "3" returns the
     * third label and "7" returns "".
     */
    public static String transmissionP2V(String str) {

        if (str.equals("1")) {
            return "手动";
        }
        else if (str.equals("2")) {
            return "自动";
        }
        else if (str.equals("3")) {
            return "手自一体";
        }
        else if (str.equals("4")) {
            return "无级变速";
        }
        else if (str.equals("5")) {
            return "双离合";
        }
        else if (str.equals("6")) {
            return "其它";
        }
        else {
            return "";
        }

    }

    // POS TO VALUE

    public static String colorP2V(int str) {

        // Starts empty, so values with no case, such as 0 or 15, fall to default and return "".
        String value = "";
        switch (str) {
            case 1:
                value = "黑色";
                break;
            case 2:
                value = "白色";
                break;
            case 3:
                value = "银灰色";
                break;
            case 4:
                value = "深灰色";
                break;
            case 5:
                value = "香槟色";
                break;
            case 6:
                value = "红色";
                break;
            case 7:
                value = "蓝色";
                break;
            case 8:
                value = "绿色";
                break;
            case 9:
                value = "黄色";
                break;
            case 10:
                value = "橙色";
                break;
            case 11:
                value = "咖啡色";
                break;
            case 12:
                value = "紫色";
                break;
            case 13:
                value = "多彩色";
                break;
            case 14:
                value = "其他";
                break;
            default:
                break;
        }
        return value;
    }

    public static String fuelTypeP2V(int str) {

        // Case 0 is a real label here, so only values outside 0 to 4 give "".
        String value = "";
        switch (str) {
            case 0:
                value = "汽油";
                break;
            case 1:
                value = "柴油";
                break;
            case 2:
                value = "燃气";
                break;
            case 3:   
                value = "混合动力";
                break;
            case 4:
                value = "纯动力";
                break;
            default:
                break;
        }
        return value;
    }

    /**
     * Covers 0 to 5, matching the positions isNewV2P produces.
     */
    public static String isNewP2V(int str) {
    	String value = "";
    	
    	switch (str) {
    	case 0:
    		value = "一手车";
    		break;
    	case 1:
    		value = "二次";
    		break;
    	case 2:
    		value = "三次";
    		break;
    	case 3:
    		value = "四次";
    		break;
    	case 4:
    		value = "五次";
    		break;
    	case 5:
    		value = "五次以上";
    		break;		
    	default:
    		break;
    	}
    	return value;
    }

    public static String maintainP2V(int str) {
    	
    	String value = "";
    	
    	switch (str) {
    	case 0:
    		value = "4S定期保养";
    		break;
    	case 1:
    		value = "非4S定期保养";
    		break;
    	case 2:
    		value = "无定期保养";
    		break;
    	default:
    		break;
    	}
    
        return value;
    }

    /**
     * There is no case 0, so 0 returns "", and targetV2P never produces 0.
     */
    public static String targetP2V(int str) {
    	
    	String value = "";
    	
    	switch (str) {
    	case 1:
    		value = "非营运";
    		break;
    	case 2:
    		value = "营运";
    		break;
    	case 3:
    		value = "营转非";
    		break;
    	case 4:
    		value = "租赁";
    		break;
    	case 5:
    		value = "单位用车";
    		break;
    	default:
    		break;
    	}
    
    	return value;
    }

}
