/*
 * Classifies an offer by its integer status, compared against the position of an OFFER_STATUS
 * constant, and declares related enums. Each check has an OfferVo and an OfferDetailVo form. Both
 * forms return false for a null object or a null status. Otherwise they compare the unboxed status
 * with an enum ordinal.
 */
package com.daltatia.cherokee.utils;

import com.daltatia.cherokee.vo.OfferDetailVo;
import com.daltatia.cherokee.vo.OfferVo;

public class OfferHelper {

    /**
     * Statuses are matched by ordinal: UNLIMITED 0, INVENTORY 1, SELL 2, SOLD 3, DELETED 4, DRAFT
     * 5, REDRAFT 6. Reordering or inserting constants changes what every stored status number
     * means.
     */
    public enum OFFER_STATUS {
        UNLIMITED, INVENTORY, SELL, SOLD, DELETED, DRAFT, REDRAFT
    }

    public enum WHOSALE_TYPE {// 批发车

        NO, YES
    }

    /**
     * Each constant supplies its own getSiteId body; TAOCHE returns 2.
     */
    public enum SYNC_SITE {
        TAOCHE {
                    @Override
                    public Integer getSiteId() {
                        return 2;
                    }
                };
        /**
         * Declared abstract, so every added constant must provide its own id.
         */
        public abstract Integer getSiteId();
    }

    // 是否是在售车辆
    public static boolean isSelling(OfferVo offerVo) {

        // The null status check must come first. Comparing an int with a null Integer unboxes it
        // and throws NullPointerException.
        if (offerVo != null && offerVo.getStatus() != null
                && OFFER_STATUS.SELL.ordinal() == offerVo.getStatus()) {
            return true;
        }

        return false;

    }

    // 判断车辆是否未售出(在售、草稿或重新草稿)
    public static boolean isNotSold(OfferVo offerVo) {

        // True for SELL (2), DRAFT (5) or REDRAFT (6). INVENTORY, SOLD, DELETED and UNLIMITED all
        // give false.
        if (offerVo != null
                && offerVo.getStatus() != null
                && (OFFER_STATUS.SELL.ordinal() == offerVo.getStatus()
                        || OFFER_STATUS.DRAFT.ordinal() == offerVo.getStatus() || OFFER_STATUS.REDRAFT
                        .ordinal() == offerVo.getStatus())) {
            return true;
        }

        return false;

    }

    // 是否是在售车辆
    public static boolean isSelling(OfferDetailVo offerDetailVo) {

        if (offerDetailVo != null && offerDetailVo.getStatus() != null
                && OFFER_STATUS.SELL.ordinal() == offerDetailVo.getStatus()) {
            return true;
        }

        return false;

    }

    public static boolean isDraft(OfferVo offerVo) {

        if (offerVo != null && offerVo.getStatus() != null
                && OFFER_STATUS.DRAFT.ordinal() == offerVo.getStatus()) {

            return true;
        }

        return false;

    }

    public static boolean isDraft(OfferDetailVo offerDetailVo) {

        if (offerDetailVo != null && offerDetailVo.getStatus() != null
                && OFFER_STATUS.DRAFT.ordinal() == offerDetailVo.getStatus()) {

            return true;
        }

        return false;

    }

    /**
     * 是否重新被加入到草稿
     */
    public static boolean isReDraft(OfferVo offerVo) {

        if (offerVo != null && offerVo.getStatus() != null
                && OFFER_STATUS.REDRAFT.ordinal() == offerVo.getStatus()) {
            return true;
        }
        return false;
    }

    public static boolean isReDraft(OfferDetailVo offerDetailVo) {

        if (offerDetailVo != null && offerDetailVo.getStatus() != null
                && OFFER_STATUS.REDRAFT.ordinal() == offerDetailVo.getStatus()) {
            return true;
        }
        return false;
    }

}
