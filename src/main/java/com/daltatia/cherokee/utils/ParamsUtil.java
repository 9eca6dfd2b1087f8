/*
 * Turns a JSON object into form body fields on an xUtils RequestParams, for three kinds of record
 * chosen by an integer type. addParams parses the JSON text and walks its top-level keys. It hands
 * each key and value to one translator, which looks the key up in a fixed table and adds zero, one
 * or two body fields under server-side names. Keys missing from a table are dropped, and values
 * are sent as their String.valueOf text. Callers build the RequestParams, call addParams, and may
 * add the androidUpdate flag separately.
 */
package com.daltatia.cherokee.utils;

import com.daltatia.cherokee.vo.SettingsVo;
import com.daltatia.cherokee.vo.WorksheetVo;
import com.google.gson.Gson;
import com.lidroid.xutils.http.RequestParams;

import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ParamsUtil {
    /**
     * Selectors for the type argument of addParams. The switch there matches the literals 0, 1 and
     * 2, not these fields, so each field must keep its value to pick the matching translator; any
     * other type adds nothing.
     */
    public static int OfferDetail = 0;
    public static int Order = 1;
    public static int CostInfo = 2;

    /**
     * Parses info once and dispatches every key to the translator for type, so the set and order
     * of added fields follow the JSON keys, not the translator's table. The full info text also
     * goes to orderTrans, which needs it to read the settings list as a whole.
     */
    public static void addParams(String info, RequestParams params, int type) {
        try {
            // Malformed info throws here, before any field is added, so on bad input params is
            // left as it was and the error only reaches the stack trace.
            JSONObject job = new JSONObject(info);
            Iterator<String> it = job.keys();
            while (it.hasNext()) {
                String key = it.next();
                // get returns the raw JSON value: nested objects and arrays pass through, and
                // String.valueOf later turns them into their JSON text, while a JSON null becomes
                // the text null.
                Object value = job.get(key);
                switch (type) {
                    case 0:
                        offerDetailTrans(params, key, value);
                        break;
                    case 1:
                        orderTrans(params, key, value, info);
                        break;
                    case 2:
                        costInfoTrans(params, key, value);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps one offer key to its form field. Most keys get an offer. prefix, while series,
     * licenceDate, the expiry dates and the warranty fields go out bare. A few are renamed:
     * defaultConfig becomes configure, customerConfig becomes carConfig, selectedCustomerConfig
     * becomes carCustomerConfig and dealPrice becomes offer.deal, and dealTime shares saleTime
     * with the saleTime key. First match wins, so each key yields one field except typeId and a
     * long licenceNumber, which yield two; unknown keys add nothing.
     */
    private static void offerDetailTrans(RequestParams params, String key, Object value) {
        if (key.equals("vin"))
            params.addBodyParameter("offer.vin", String.valueOf(value));
        else if (key.equals("makeId"))
            params.addBodyParameter("offer.makeId", String.valueOf(value));
        else if (key.equals("modelId"))
            params.addBodyParameter("offer.modelId", String.valueOf(value));
        else if (key.equals("series"))
            params.addBodyParameter("series", String.valueOf(value));
        else if (key.equals("typeId")) {
            params.addBodyParameter("typeId", String.valueOf(value));
            params.addBodyParameter("offer.typeId", String.valueOf(value));
        } else if (key.equals("customerYear"))
            params.addBodyParameter("offer.customerYear", String.valueOf(value));
        else if (key.equals("customerTypeName"))
            params.addBodyParameter("offer.customerTypeName", String.valueOf(value));
        else if (key.equals("color"))
            params.addBodyParameter("offer.color", String.valueOf(value));
        else if (key.equals("mileage"))
            params.addBodyParameter("offer.mileage", String.valueOf(value));
        else if (key.equals("licenceDate"))
            params.addBodyParameter("licenceDate", String.valueOf(value));
        else if (key.equals("retail"))
            params.addBodyParameter("offer.retail", String.valueOf(value));
        else if (key.equals("fixedPrice"))
            params.addBodyParameter("offer.fixedPrice", String.valueOf(value));
        else if (key.equals("registerFee"))
            params.addBodyParameter("offer.registerFee", String.valueOf(value));
        else if (key.equals("registerType"))
            params.addBodyParameter("offer.registerType", String.valueOf(value));
        else if (key.equals("totalCost"))
            params.addBodyParameter("offer.totalCost", String.valueOf(value));
        else if (key.equals("vehicleCost"))
            params.addBodyParameter("offer.vehicleCost", String.valueOf(value));
        else if (key.equals("wholesale"))
            params.addBodyParameter("offer.wholesale", String.valueOf(value));
        else if (key.equals("wholesaleType"))
            params.addBodyParameter("offer.wholesaleType", String.valueOf(value));
        else if (key.equals("stockNo"))
            params.addBodyParameter("offer.stockNo", String.valueOf(value));
        else if (key.equals("licenceNumber1"))
            params.addBodyParameter("licenceNumber1", String.valueOf(value));
        else if (key.equals("licenceNumber2"))
            params.addBodyParameter("licenceNumber2", String.valueOf(value));
        else if (key.equals("inspectionExpire"))
            params.addBodyParameter("inspectionExpire", String.valueOf(value));
        else if (key.equals("insurance1Expire"))
            params.addBodyParameter("insurance1Expire", String.valueOf(value));
        else if (key.equals("insurance2Expire"))
            params.addBodyParameter("insurance2Expire", String.valueOf(value));
        else if (key.equals("taxExpire"))
            params.addBodyParameter("taxExpire", String.valueOf(value));
        else if (key.equals("fuelType"))
            params.addBodyParameter("offer.fuelType", String.valueOf(value));
        else if (key.equals("target"))
            params.addBodyParameter("offer.target", String.valueOf(value));
        else if (key.equals("isNew"))
            params.addBodyParameter("offer.isNew", String.valueOf(value));
        else if (key.equals("maintain"))
            params.addBodyParameter("offer.maintain", String.valueOf(value));
        else if (key.equals("maintainRecord"))
            params.addBodyParameter("offer.maintainRecord", String.valueOf(value));
        else if (key.equals("onewordAd"))
            params.addBodyParameter("offer.onewordAd", String.valueOf(value));
        else if (key.equals("detail"))
            params.addBodyParameter("offer.detail", String.valueOf(value));
        else if (key.equals("serviceSupport"))
            params.addBodyParameter("offer.serviceSupport", String.valueOf(value));
        else if (key.equals("warrantyMonth"))
            params.addBodyParameter("warrantyMonth", String.valueOf(value));
        else if (key.equals("warrantyMileage"))
            params.addBodyParameter("warrantyMileage", String.valueOf(value));
        else if (key.equals("interiorColor"))
            params.addBodyParameter("offer.interiorColor", String.valueOf(value));
        else if (key.equals("interior"))
            params.addBodyParameter("offer.interior", String.valueOf(value));
        else if (key.equals("exterior"))
            params.addBodyParameter("offer.exterior", String.valueOf(value));
        else if (key.equals("accident"))
            params.addBodyParameter("offer.accident", String.valueOf(value));
        else if (key.equals("drivingLicence"))
            params.addBodyParameter("offer.drivingLicence", String.valueOf(value));
        else if (key.equals("registerLicence"))
            params.addBodyParameter("offer.registerLicence", String.valueOf(value));
        else if (key.equals("invoice"))
            params.addBodyParameter("offer.invoice", String.valueOf(value));
        else if (key.equals("auctionSiteIds"))
            params.addBodyParameter("auctionSiteIds", String.valueOf(value));
        else if (key.equals("offerImages"))
            params.addBodyParameter("offerImages", String.valueOf(value));
        else if (key.equals("engineCapacity"))
            params.addBodyParameter("offer.engineCapacity", String.valueOf(value));
        else if (key.equals("transmission"))
            params.addBodyParameter("offer.transmission", String.valueOf(value));
        else if (key.equals("emissionStandard"))
            params.addBodyParameter("offer.emissionStandard", String.valueOf(value));
        else if (key.equals("comment"))
            params.addBodyParameter("offer.comment", String.valueOf(value));
        else if (key.equals("saleTime"))
            params.addBodyParameter("saleTime", String.valueOf(value));
        else if (key.equals("buyTime"))
            params.addBodyParameter("buyTime", String.valueOf(value));
        else if (key.equals("carKeys"))
            params.addBodyParameter("offer.carKeys", String.valueOf(value));
        else if (key.equals("manual"))
            params.addBodyParameter("offer.manual", String.valueOf(value));
        else if (key.equals("spareTire"))
            params.addBodyParameter("offer.spareTire", String.valueOf(value));
        else if (key.equals("vehicleTool"))
            params.addBodyParameter("offer.vehicleTool", String.valueOf(value));
        else if (key.equals("tripod"))
            params.addBodyParameter("offer.tripod", String.valueOf(value));
        else if (key.equals("fireExtinguisher"))
            params.addBodyParameter("offer.fireExtinguisher", String.valueOf(value));
        else if (key.equals("defaultConfig"))
            params.addBodyParameter("configure", String.valueOf(value));
        else if (key.equals("customerConfig"))
            params.addBodyParameter("carConfig", String.valueOf(value));
        else if (key.equals("selectedCustomerConfig"))
            params.addBodyParameter("carCustomerConfig", String.valueOf(value));
        else if (key.equals("envionmentalSign"))
            params.addBodyParameter("offer.envionmentalSign", String.valueOf(value));
        else if (key.equals("purchaseTax"))
            params.addBodyParameter("offer.purchaseTax", String.valueOf(value));
        else if (key.equals("currentCarOwnerName"))
            params.addBodyParameter("offer.currentCarOwnerName", String.valueOf(value));
        else if (key.equals("currentLicenceNumber"))
            params.addBodyParameter("offer.currentLicenceNumber", String.valueOf(value));
        else if (key.equals("settledName"))
            params.addBodyParameter("offer.settledName", String.valueOf(value));
        else if (key.equals("licenceNumber")) {
            // A combined plate number is split after its first two characters, so "AB12345" sends
            // licenceNumber1=AB and licenceNumber2=12345. Two characters or fewer go whole into
            // licenceNumber1 and no licenceNumber2 is added. If the JSON also carries
            // licenceNumber1 or licenceNumber2 keys, those fields are added a second time.
            if (String.valueOf(value).length() > 2) {
                params.addBodyParameter("licenceNumber1", String.valueOf(value).substring(0, 2));
                params.addBodyParameter("licenceNumber2", String.valueOf(value).substring(2));
            } else {
                params.addBodyParameter("licenceNumber1", String.valueOf(value));
            }
        } else if (key.equals("currentAddress"))
            params.addBodyParameter("offer.currentAddress", String.valueOf(value));
        else if (key.equals("fallDate"))
            params.addBodyParameter("fallDate", String.valueOf(value));
        else if (key.equals("originalCarOwnerName"))
            params.addBodyParameter("offer.originalCarOwnerName", String.valueOf(value));
        else if (key.equals("originalLicenceNumber"))
            params.addBodyParameter("offer.originalLicenceNumber", String.valueOf(value));
        else if (key.equals("originalAddress"))
            params.addBodyParameter("offer.originalAddress", String.valueOf(value));
        else if (key.equals("dealPrice"))
            params.addBodyParameter("offer.deal", String.valueOf(value));
        else if (key.equals("dealTime"))
            params.addBodyParameter("saleTime", String.valueOf(value));
        else if (key.equals("firstCardPlace"))
            params.addBodyParameter("offer.firstCardPlace", String.valueOf(value));
        else if (key.equals("engineNumber"))
            params.addBodyParameter("offer.engineNumber", String.valueOf(value));
        else if (key.equals("factoryWarrenty"))
            params.addBodyParameter("factoryWarrenty", String.valueOf(value));
    }

    /**
     * Maps one order key to form fields. The statements form several separate if chains rather
     * than one, so a key that ends one chain and starts the next is added twice. orderId goes to
     * orderId and orderDo.id, mailId to mailDao.mailId and orderDo.mailId, and offerId to
     * orderDo.offerId and offerId. tradePrice goes to dealDo.tradePrice and tradeDo.price, and
     * loanPrice to dealDo.tradeLoan and tradeDo.loan. Joining the chains with else would drop the
     * second field.
     */
    private static void orderTrans(RequestParams params, String key, Object value, String infos) {
        if (key.equals("orderId"))
            params.addBodyParameter("orderId", String.valueOf(value));
        // A new chain starts here, so orderId reaches this branch after the one above.
        if (key.equals("orderId"))
            params.addBodyParameter("orderDo.id", String.valueOf(value));
        else if (key.equals("mailId"))
            params.addBodyParameter("mailDao.mailId", String.valueOf(value));
        if (key.equals("mailId"))
            params.addBodyParameter("orderDo.mailId", String.valueOf(value));
        else if (key.equals("offerId"))
            params.addBodyParameter("orderDo.offerId", String.valueOf(value));
        if (key.equals("offerId"))
            params.addBodyParameter("offerId", String.valueOf(value));
        else if (key.equals("dealTime"))
            params.addBodyParameter("dealTime", String.valueOf(value));
        else if (key.equals("salesmanId"))
            params.addBodyParameter("dealDo.userId", String.valueOf(value));
        else if (key.equals("dealPrice"))
            params.addBodyParameter("dealDo.price", String.valueOf(value));
        else if (key.equals("tradePrice"))
            params.addBodyParameter("dealDo.tradePrice", String.valueOf(value));
        if (key.equals("tradePrice"))
            params.addBodyParameter("tradeDo.price", String.valueOf(value));
        else if (key.equals("loanPrice"))
            params.addBodyParameter("dealDo.tradeLoan", String.valueOf(value));
        if (key.equals("loanPrice"))
            params.addBodyParameter("tradeDo.loan", String.valueOf(value));
        else if (key.equals("totalPrice"))
            params.addBodyParameter("dealDo.totalPrice", String.valueOf(value));
        else if (key.equals("payTypeId"))
            params.addBodyParameter("dealDo.payType", String.valueOf(value));
        else if (key.equals("settingsVos")) {
            // The value passed in is not used: the whole infos text is parsed again with Gson into
            // a WorksheetVo and the settings are read from that, so they must have the shape
            // WorksheetVo expects.
            Gson gson = new Gson();
            WorksheetVo worksheetVo = gson.fromJson(infos, WorksheetVo.class);
            List<SettingsVo> vos = worksheetVo.getSettingsVos();
            // Each setting adds one dealSerivceIds and one dealSerivce field, so the two repeated
            // names line up by position in list order. A setting with useRate "1" gets % after its
            // id, so id 7 with value 3 sends dealSerivceIds=7% and dealSerivce=3; with useRate 0
            // it sends 7 and 3. An empty list adds neither name.
            for (SettingsVo vo : vos) {
                if (vo.getUseRate().equals("1"))
                    params.addBodyParameter("dealSerivceIds", vo.getSettingsId() + "%");
                else
                    params.addBodyParameter("dealSerivceIds", vo.getSettingsId());
                params.addBodyParameter("dealSerivce", vo.getValue());
            }
        }
    }

    /**
     * Maps one cost-record key to its field. The id, offer, vendor id, amount and comment go under
     * costInfoDo., categoryId is renamed to costInfoDo.costCategoryId, and vendorName,
     * categoryName and invoiceDate stay bare. First match wins and unknown keys add nothing; being
     * public, it can also be called for a single key outside addParams.
     */
    public static void costInfoTrans(RequestParams params, String key, Object value) {
        if (key.equals("costInfoId"))
            params.addBodyParameter("costInfoDo.id", String.valueOf(value));
        else if (key.equals("offerId"))
            params.addBodyParameter("costInfoDo.offerId", String.valueOf(value));
        else if (key.equals("vendorName"))
            params.addBodyParameter("vendorName", String.valueOf(value));
        else if (key.equals("categoryName"))
            params.addBodyParameter("categoryName", String.valueOf(value));
        else if (key.equals("categoryId"))
            params.addBodyParameter("costInfoDo.costCategoryId", String.valueOf(value));
        else if (key.equals("invoiceDate"))
            params.addBodyParameter("invoiceDate", String.valueOf(value));
        else if (key.equals("vendorId"))
            params.addBodyParameter("costInfoDo.vendorId", String.valueOf(value));
        else if (key.equals("costAmount"))
            params.addBodyParameter("costInfoDo.costAmount", String.valueOf(value));
        else if (key.equals("comment"))
            params.addBodyParameter("costInfoDo.comment", String.valueOf(value));
    }

    /**
     * Adds androidUpdate=true to the body, and a null params is ignored instead of throwing. It
     * does not depend on addParams, so it can run before or after it.
     */
    public static void addAndroidUpdateFlagWhenOfferUpdate(RequestParams params) {
        if (params != null) {
            params.addBodyParameter("androidUpdate", "true");
        }
    }
}
